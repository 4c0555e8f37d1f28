/* Stand-in for the Star printer SDK's StarIOPort (a device, not to be had): the port appends what
 * it is sent to star.prn in the app's files folder and reports the printer online. */
package com.starmicronics.stario;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StarIOPort {
	private final FileOutputStream out;

	private StarIOPort(FileOutputStream out) {
		this.out = out;
	}

	public static StarIOPort getPort(String portName, String portSettings, int timeout, Context context) throws StarIOPortException {
		try {
			return new StarIOPort(new FileOutputStream(new File(context.getFilesDir(), "star.prn"), true));
		} catch (IOException e) {
			throw new StarIOPortException(e.getMessage());
		}
	}

	public static void releasePort(StarIOPort port) throws StarIOPortException {
		try {
			port.out.close();
		} catch (IOException e) {
			throw new StarIOPortException(e.getMessage());
		}
	}

	public StarPrinterStatus beginCheckedBlock() throws StarIOPortException {
		return new StarPrinterStatus();
	}

	public int writePort(byte[] data, int offset, int size) throws StarIOPortException {
		try {
			out.write(data, offset, size);
			return size;
		} catch (IOException e) {
			throw new StarIOPortException(e.getMessage());
		}
	}

	public StarPrinterStatus endCheckedBlock() throws StarIOPortException {
		return new StarPrinterStatus();
	}
}
