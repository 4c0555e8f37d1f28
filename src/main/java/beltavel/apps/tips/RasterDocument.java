package beltavel.apps.tips;

public class RasterDocument {
	public enum RasSpeed { Full, Medium, Low }

	public enum RasPageEndMode { Default, None, FeedToCutter, FeedToTearbar, FullCut, FeedAndFullCut, PartialCut, FeedAndPartialCut, Eject, FeedAndEject }

	public enum RasTopMargin { Default, Small, Standard }

	public RasterDocument(RasSpeed speed, RasPageEndMode pageEndMode, RasPageEndMode endOfDocumentMode, RasTopMargin topMargin, int pageLength, int leftMargin, int rightMargin) {
	}

	public byte[] BeginDocumentCommandData() {
		return new byte[0];
	}

	public byte[] EndDocumentCommandData() {
		return new byte[0];
	}
}
