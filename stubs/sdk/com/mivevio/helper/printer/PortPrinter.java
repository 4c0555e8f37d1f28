/* Stand-in for the printer SDK's WiFi, Bluetooth and serial printers (devices, not to be had):
 * on WiFi it sends the bytes over TCP to the address connect is given; the Bluetooth and serial
 * ones append them to a file of their own (bluetooth.prn, serial.prn) in the app's files folder. */
package com.mivevio.helper.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PortPrinter extends PrintService implements PrinterClass {
	private final Context context;
	private final Handler handler;
	private final String file;
	private volatile int state = 0;
	private volatile OutputStream out;
	private Socket socket;

	/** file null: a network printer. */
	public PortPrinter(Context context, Handler handler, String file) {
		this.context = context;
		this.handler = handler;
		this.file = file;
	}

	@Override
	public boolean HasDevice(Context context) {
		return true;
	}

	@Override
	public boolean open(Context context) {
		return true;
	}

	@Override
	public boolean close(Context context) {
		boolean open = out != null;
		try {
			if (out != null) {
				out.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			open = false;
		}
		out = null;
		socket = null;
		return open;
	}

	@Override
	public void scan() {
	}

	@Override
	public List<Device> getDeviceList() {
		return new ArrayList<Device>();
	}

	@Override
	public void stopScan() {
	}

	/** Connects on a worker thread (the network is not for the UI thread); the state becomes 3 or 5. */
	@Override
	public boolean connect(final String device, final int port) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (file != null) {
						out = new FileOutputStream(new File(context.getFilesDir(), file), true);
					} else {
						Socket s = new Socket();
						s.connect(new InetSocketAddress(device, port), 3000);
						socket = s;
						out = s.getOutputStream();
					}
					report(3);
				} catch (IOException | IllegalArgumentException e) {
					report(5);
				}
			}
		}).start();
		return true;
	}

	@Override
	public boolean disconnect() {
		close(context);
		report(4);
		return true;
	}

	private void report(int s) {
		state = s;
		handler.obtainMessage(1, s, -1).sendToTarget();
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public boolean IsOpen() {
		return out != null;
	}

	/** Writes on a worker thread and waits for it; a failed write reports the link lost (4). */
	@Override
	public boolean write(final byte[] buffer) {
		final OutputStream o = out;
		if (o == null) {
			return false;
		}
		final boolean[] done = {false};
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					o.write(buffer);
					o.flush();
					done[0] = true;
				} catch (IOException e) {
				}
			}
		});
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
		}
		if (!done[0]) {
			close(context);
			report(4);
		}
		return done[0];
	}

	@Override
	public boolean printText(String text) {
		return write(getText(text));
	}

	@Override
	public boolean printImage(Bitmap bitmap) {
		return write(getImage(bitmap));
	}

	@Override
	public boolean printUnicode(String text) {
		return write(getTextUnicode(text));
	}

	@Override
	public String printImage1(Bitmap bitmap) {
		return new String(getImage(bitmap), StandardCharsets.ISO_8859_1);
	}
}
