/* Stand-in for the printer SDK's PrinterClass interface (the vendor SDK can't be had). */
package com.mivevio.helper.printer;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public interface PrinterClass {
	boolean HasDevice(Context context);

	boolean open(Context context);

	boolean close(Context context);

	void scan();

	List<Device> getDeviceList();

	void stopScan();

	boolean connect(String device, int port);

	boolean disconnect();

	int getState();

	void setState(int state);

	boolean IsOpen();

	boolean write(byte[] buffer);

	boolean printText(String text);

	boolean printImage(Bitmap bitmap);

	boolean printUnicode(String text);

	String printImage1(Bitmap bitmap);
}
