package beltavel.apps.tips;

import android.graphics.Bitmap;

public class StarBitmap {
	public StarBitmap(Bitmap picture, boolean supportDithering, int maxWidth) {
	}

	public byte[] getImageRasterDataForPrinting(boolean compressionEnable) {
		return new byte[0];
	}
}
