/* Stand-in for the printer SDK's BarcodeCreater (the vendor SDK can't be had): ZXing's core
 * library encodes the code. */
package com.mivevio.helper.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class BarcodeCreater {
	/**
	 * A black on white bitmap of the code: barcodeType 1 a Code 128 barcode, 2 a QR code; with
	 * displayCode the contents are written under it. Null when the contents can't be encoded.
	 */
	public static Bitmap creatBarcode(Context context, String contents, int width, int height, boolean displayCode, int barcodeType) {
		BitMatrix m;
		try {
			m = new MultiFormatWriter().encode(contents, barcodeType == 2 ? BarcodeFormat.QR_CODE : BarcodeFormat.CODE_128, width, height);
		} catch (WriterException | IllegalArgumentException e) {
			return null;
		}
		int w = m.getWidth(), h = m.getHeight(), text = displayCode ? 24 : 0;
		int[] pixels = new int[w * (h + text)];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = i / w < h && m.get(i % w, i / w) ? Color.BLACK : Color.WHITE;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h + text, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h + text);
		if (displayCode) {
			Paint paint = new Paint();
			paint.setTextSize(20);
			paint.setTextAlign(Paint.Align.CENTER);
			new Canvas(bitmap).drawText(contents, w / 2f, h + 20, paint);
		}
		return bitmap;
	}
}
