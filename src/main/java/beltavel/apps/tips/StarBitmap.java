package beltavel.apps.tips;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/** A picture as Star raster rows ("b n1 n2 d1...dk", transfer raster data with line feed), a dark dot a set bit. */
public class StarBitmap {
	private final Bitmap picture;

	/** A picture wider than maxWidth dots is scaled down to it; dots are thresholded, not dithered. */
	public StarBitmap(Bitmap picture, boolean supportDithering, int maxWidth) {
		if (picture.getWidth() > maxWidth) {
			picture = Bitmap.createScaledBitmap(picture, maxWidth, Math.max(1, picture.getHeight() * maxWidth / picture.getWidth()), true);
		}
		this.picture = picture;
	}

	/** With compression a row leaves out its blank bytes at the end, and a blank row is a one dot feed (ESC * r Y 1 NUL). */
	public byte[] getImageRasterDataForPrinting(boolean compressionEnable) {
		int w = picture.getWidth(), bytes = (w + 7) / 8;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int y = 0; y < picture.getHeight(); y++) {
			byte[] row = new byte[bytes];
			int k = compressionEnable ? 0 : bytes;
			for (int x = 0; x < w; x++) {
				int c = picture.getPixel(x, y);
				if (Color.alpha(c) > 127 && Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 < 128000) {
					row[x / 8] |= 0x80 >> (x % 8);
					k = Math.max(k, x / 8 + 1);
				}
			}
			if (k == 0) {
				out.write(new byte[] {0x1b, '*', 'r', 'Y', '1', 0}, 0, 6);
			} else {
				out.write('b');
				out.write(k % 256);
				out.write(k / 256);
				out.write(row, 0, k);
			}
		}
		return out.toByteArray();
	}
}
