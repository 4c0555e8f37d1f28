/* Stand-in for the printer SDK's PrintService (the vendor SDK can't be had). */
package com.mivevio.helper.printer;

import android.graphics.Bitmap;

public class PrintService {
	public static boolean isFUll = false;
	public static int imageWidth = 48;

	public byte[] getText(String text) {
		return new byte[0];
	}

	public byte[] getImage(Bitmap bitmap) {
		return new byte[0];
	}

	public byte[] getTextUnicode(String text) {
		return new byte[0];
	}
}
