/* Stand-in for the printer SDK's PrinterClassFactory (the vendor SDK can't be had). */
package com.mivevio.helper.printer;

import android.content.Context;
import android.os.Handler;

import com.mivevio.helper.printer.usb.UsbService;

public class PrinterClassFactory {
	public static PrinterClass create(int type, Context context, Handler mhandler, Handler handler) {
		return new UsbService(mhandler);
	}
}
