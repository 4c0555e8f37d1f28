/* Stand-in for the printer SDK's PrintService (the vendor SDK can't be had): it turns text and
 * bitmaps into the bytes an ESC/POS printer takes. */
package com.mivevio.helper.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class PrintService {
	public static boolean isFUll = false;
	/** Bytes in one raster row of an image: 48 (384 dots, 58 mm paper) or 72 (576 dots, 80 mm). */
	public static int imageWidth = 48;

	/** One byte a char (ISO-8859-1), so the command bytes that Print keeps in a String pass unchanged. */
	public byte[] getText(String text) {
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * The bitmap as an ESC/POS raster bit image (GS v 0): imageWidth bytes a row, a dark dot a set
	 * bit; a bitmap wider than the row is scaled down to it.
	 */
	public byte[] getImage(Bitmap bitmap) {
		int dots = imageWidth * 8;
		if (bitmap.getWidth() > dots) {
			bitmap = Bitmap.createScaledBitmap(bitmap, dots, Math.max(1, bitmap.getHeight() * dots / bitmap.getWidth()), true);
		}
		int h = bitmap.getHeight();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {0x1D, 'v', '0', 0, (byte) imageWidth, (byte) (imageWidth >> 8), (byte) h, (byte) (h >> 8)}, 0, 8);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < dots; x += 8) {
				int b = 0;
				for (int i = 0; i < 8; i++) {
					b = b << 1 | (dark(bitmap, x + i, y) ? 1 : 0);
				}
				out.write(b);
			}
		}
		return out.toByteArray();
	}

	private static boolean dark(Bitmap bitmap, int x, int y) {
		if (x >= bitmap.getWidth()) {
			return false;
		}
		int c = bitmap.getPixel(x, y);
		return Color.alpha(c) > 127 && Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 < 128000;
	}

	/** The text in UTF-8, for printers set to Unicode. */
	public byte[] getTextUnicode(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
