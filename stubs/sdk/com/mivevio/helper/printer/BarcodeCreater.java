/* Stand-in for the printer SDK's BarcodeCreater (the vendor SDK can't be had). */
package com.mivevio.helper.printer;

import android.content.Context;
import android.graphics.Bitmap;

public class BarcodeCreater {
	public static Bitmap creatBarcode(Context context, String contents, int width, int height, boolean displayCode, int barcodeType) {
		return null;
	}
}
