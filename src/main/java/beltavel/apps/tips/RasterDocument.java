package beltavel.apps.tips;

import java.nio.charset.StandardCharsets;

/**
 * The commands that open and close a Star raster document (Star line mode specification, raster
 * commands): numbers are sent as ASCII decimal digits ended by NUL.
 */
public class RasterDocument {
	/** Raster print quality n (ESC * r Q): 1 normal. */
	public enum RasSpeed { Medium(1); final int n; RasSpeed(int n) { this.n = n; } }

	/** FF and EOT modes n (ESC * r F, ESC * r E): what the printer does at a page end or the document end. */
	public enum RasPageEndMode {
		FeedAndFullCut(9);

		final int n;

		RasPageEndMode(int n) {
			this.n = n;
		}
	}

	/** Raster top margin n (ESC * r T): 2 standard. */
	public enum RasTopMargin { Standard(2); final int n; RasTopMargin(int n) { this.n = n; } }

	private final String begin;

	/** pageLength 0 prints continuously; the margins are in units of 8 dots. */
	public RasterDocument(RasSpeed speed, RasPageEndMode pageEndMode, RasPageEndMode endOfDocumentMode, RasTopMargin topMargin, int pageLength, int leftMargin, int rightMargin) {
		begin = "\u001b*rA" + "\u001b*rQ" + speed.n + "\0" + "\u001b*rT" + topMargin.n + "\0"
				+ "\u001b*rP" + pageLength + "\0" + "\u001b*rml" + leftMargin + "\0" + "\u001b*rmr" + rightMargin + "\0"
				+ "\u001b*rF" + pageEndMode.n + "\0" + "\u001b*rE" + endOfDocumentMode.n + "\0";
	}

	/** Enter raster mode, then the quality, top margin, page length, margins, FF and EOT modes. */
	public byte[] BeginDocumentCommandData() {
		return begin.getBytes(StandardCharsets.ISO_8859_1);
	}

	/** Execute the EOT mode (ESC FF EOT), then quit raster mode (ESC * r B). */
	public byte[] EndDocumentCommandData() {
		return "\u001b\f\u0004\u001b*rB".getBytes(StandardCharsets.ISO_8859_1);
	}
}
