/* Stand-in for the printer SDK's PrinterClassFactory (the vendor SDK can't be had): it makes the
 * printer for the interface chosen in the Printer screen. */
package com.mivevio.helper.printer;

import android.content.Context;
import android.os.Handler;

import com.mivevio.helper.printer.usb.UsbService;

public class PrinterClassFactory {
	/** 1 USB, 2 WiFi (TCP), 3 Bluetooth, 4 serial; state changes go to mhandler. */
	public static PrinterClass create(int type, Context context, Handler mhandler, Handler handler) {
		switch (type) {
			case 2:
				return new PortPrinter(context, mhandler, null);
			case 3:
				return new PortPrinter(context, mhandler, "bluetooth.prn");
			case 4:
				return new PortPrinter(context, mhandler, "serial.prn");
			default:
				return new UsbService(mhandler);
		}
	}
}
