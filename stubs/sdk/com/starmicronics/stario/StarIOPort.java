/* Stand-in for the Star printer SDK's StarIOPort (the vendor SDK can't be had). */
package com.starmicronics.stario;

import android.content.Context;

public class StarIOPort {
	public static StarIOPort getPort(String portName, String portSettings, int timeout, Context context) throws StarIOPortException {
		return new StarIOPort();
	}

	public static void releasePort(StarIOPort port) throws StarIOPortException {
	}

	public StarPrinterStatus beginCheckedBlock() throws StarIOPortException {
		return new StarPrinterStatus();
	}

	public int writePort(byte[] data, int offset, int size) throws StarIOPortException {
		return size;
	}

	public StarPrinterStatus endCheckedBlock() throws StarIOPortException {
		return new StarPrinterStatus();
	}
}
