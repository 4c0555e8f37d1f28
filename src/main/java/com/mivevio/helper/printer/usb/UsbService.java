/*
 * Drives a USB-attached printer through Android's USB host API, using the byte encoders of
 * PrintService. open looks for an attached device whose vendor:product id is in a resource list
 * and connects it through connect. If the app lacks permission for that device, open asks the user
 * instead, and the static receiver finishes the connection later. The connection, interface,
 * endpoints and state sit in static fields, so all instances share one printer link. State changes
 * go to the handler as messages with what 1 and the state code in arg1, and writes are blocking
 * bulk transfers on the OUT endpoint.
 */
package com.mivevio.helper.printer.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;

import com.mivevio.helper.printer.Device;
import com.mivevio.helper.printer.PrintService;
import com.mivevio.helper.printer.PrinterClass;

import beltavel.apps.tips.R;
import beltavel.apps.tips.TIPSActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UsbService extends PrintService implements PrinterClass {

	private static final String TAG = "UsbService";
	protected static final String ACTION_USB_PERMISSION = "beltavel.apps.poslite.USB_PERMISSION";
	
	/**
	 * Set to the matched device by open or by the permission receiver; connect reads it, so it
	 * must be set before connect runs.
	 */
	public static UsbDevice lusbd;
	private static UsbDeviceConnection lusbconn;
	private static UsbInterface lusbintf;
	/**
	 * Filled from the bulk endpoints of interface 0; write uses only the OUT endpoint.
	 */
	private static UsbEndpoint lusbendpin,lusbendpout;

	/**
	 * Copied from the activity when the class is first initialised, so the activity's manager must
	 * already be set by then.
	 */
	private static UsbManager lprintusbmgr = TIPSActivity.printusbmgr;
	/**
	 * Static, so the handler from the most recently constructed instance gets all messages,
	 * including those sent by the static receiver.
	 */
	private static Handler mHandler;

	public static boolean usbbusy = false;
	private static boolean lregistered = false;
	/**
	 * Holds the last state code: 0 after disconnect, 3 once connected, 5 when no device could be
	 * connected.
	 */
	private static int scanState = 0;

	/**
	 * Encoder that the print methods use to turn text and images into bytes before writing them.
	 */
	PrintService printservice = new PrintService();

	public byte[] lbuff;
	public boolean READ_ENABLE = false;
	public UsbService(Handler _mHandler) {
		this.mHandler = _mHandler;
	}
	
	@Override
	public boolean HasDevice(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_USB_HOST);
	}
	@Override
	public boolean open(Context context){
		boolean lresp = true;
		// When the activity already marks a device as connected, nothing is scanned and true is
		// returned.
		if (TIPSActivity.usbdevconnected == false) {

			PendingIntent mPermissionIntent = PendingIntent.getBroadcast(
					context, 0, new Intent(ACTION_USB_PERMISSION), 0);
			IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
			// The static receiver is registered once, on the application's context, and stays
			// for the life of the app.
			if (!lregistered) {
				context.getApplicationContext().registerReceiver(mUsbReceiver1, filter);
				lregistered = true;
			}

			HashMap<String, UsbDevice> deviceList = TIPSActivity.printusbmgr
					.getDeviceList();
			Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
			boolean foundd = false;
			while (deviceIterator.hasNext()) {
				UsbDevice d = deviceIterator.next();
				// Builds the key matched against the resource list, upper-case hex padded to four
				// digits; for example, vendor 0x0416 and product 0x5011 give "0416:5011".
				String pid = String.format("%04X:%04X", d.getVendorId(),
						d.getProductId());
				String[] pavs = context.getResources().getStringArray(
						R.array.printer_array_vusb);
				for (int i = 0; i < pavs.length; i++) {
					if (pid.equals(pavs[i])) {
						// Without permission the device is only requested; the receiver connects it later
						if (lprintusbmgr.hasPermission(d) == false) {
							lprintusbmgr.requestPermission(d,
									mPermissionIntent);
						} else {
							TIPSActivity.usbdevconnected = true;
							lusbd = d;
							connect("", 0);
							foundd = true;
						}
						// Stops checking further ids for this device once one matches, while the
						// outer loop goes on to the remaining devices.
						break;
					}
				}
			}
			// Also reached when a match was found but only permission was requested, so open
			// returns false then; the receiver later reports state 3 or 5.
			if (foundd == false) {
				setState(5);
				mHandler.obtainMessage(1, 5, -1).sendToTarget();
				TIPSActivity.usbdevconnected = false;
				lresp = false;
			}
		}
		return lresp;
	}
	@Override
	public boolean close(Context context) {
		boolean lresp = false;
		// Only an open connection is closed, but the connected flag is cleared either way so the
		// next open scans again.
		if (this.lusbconn != null) {
			lusbconn.close();
			lusbconn = null;
			lresp = true;
		}
		TIPSActivity.usbdevconnected = false;
		return lresp;
	}

	@Override
	public void scan() {
	}

	@Override
	public List<Device> getDeviceList() {
		return null;
	}

	@Override
	public void stopScan() {
	}

	@Override
	public boolean connect(String device,int port) {
		boolean lresp = false;
		if (TIPSActivity.usbdevconnected == true) {
			lusbconn = lprintusbmgr.openDevice(lusbd);

			// Only interface 0 is searched for bulk endpoints; with several OUT endpoints, the
			// last one found is kept.
			lusbintf = lusbd.getInterface(0);

			for (int i = 0; i < lusbintf.getEndpointCount(); i++) {

				if (lusbintf.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
					if (lusbintf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
						lusbendpin = lusbintf.getEndpoint(i);
					} else {
						lusbendpout = lusbintf.getEndpoint(i);
					}
				}

			}
			// openDevice can return null, and in that case state 5 is reported instead of 3 and the
			// device no longer counts as connected, so the next open scans again.
			if (lusbconn != null) {
				Log.e(TAG, " Conectado");
				setState(3);
				mHandler.obtainMessage(1, 3, -1).sendToTarget();
				lresp = true;
			} else {
				TIPSActivity.usbdevconnected = false;
				setState(5);
				mHandler.obtainMessage(1, 5, -1).sendToTarget();
			}
		} else {
			setState(5);
			mHandler.obtainMessage(1, 5, -1).sendToTarget();
		}
		return lresp;
	}

	@Override
	public boolean disconnect() {
		setState(0);
		// The state becomes 0 while the handler is sent code 4; the connection itself stays open
		// until close.
		mHandler.obtainMessage(1, 4, -1).sendToTarget();
		return true;
	}

	@Override
	public int getState() {
		return scanState;
	}

	@Override
	public void setState(int state) {
		Log.i(TAG, "setState:" + state);
		this.scanState = state;
	}
	@Override
	public boolean IsOpen() {
		return TIPSActivity.usbdevconnected;
	}


	@Override
	public boolean write(byte[] buffer) {
		// A one-element array lets the worker thread hand its result back; it stays -1 when no
		// connection exists.
		final int[] lsent = {-1};
		if (lusbconn != null) {
			// The interface is claimed with force on every write, which detaches any kernel driver
			// bound to it.
			lusbconn.claimInterface(lusbintf, true);
			final byte[] lbuff1 = buffer;
			Thread usbwt = new Thread(new Runnable() {
				@Override
				public void run() {
					Log.i(TAG, "in run thread");
					// The bulk transfer waits up to 10000 ms; the returned count, or a negative
					// value on failure, is logged and kept for write's result.
					int b = lusbconn.bulkTransfer(lusbendpout, lbuff1,
							lbuff1.length, 10000);
					Log.i(TAG, "bytes transmitidos-->" + b);
					lsent[0] = b;
				}
			});
			usbwt.start();
			try {
				// Joining makes write block until the transfer ends, so callers get the result
				// synchronously.
				usbwt.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Returns false when no connection is open or the transfer fails.
		return lsent[0] >= 0;
	}

	@Override
	public boolean printText(String textStr) {
		return write(printservice.getText(textStr));
	}

	@Override
	public boolean printImage(Bitmap bitmap) {
		return write(printservice.getImage(bitmap));
	}
	@Override
	public boolean printUnicode(String textStr) {
		return write(printservice.getTextUnicode(textStr));
	}
	@Override
	public String printImage1(Bitmap bitmap) {
		// Uses the inherited image encoder rather than the printservice field.
		byte[] resp = getImage(bitmap);
		String str = "";
		try {
			// ISO-8859-1 maps each byte to the char of the same value, so the string carries the
			// raw bytes one per char.
			str = new String(resp, 0, resp.length, "ISO-8859-1");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Formats the first lenth bytes as space-separated two-digit upper-case hex; for example,
	 * {0x1B, 0x40} with lenth 2 gives "1B 40". lenth must not exceed b.length.
	 */
	public static String byte2HexStr(byte[] b, int lenth) {
		StringBuilder sb = new StringBuilder("");
		String stmp = "";
		for (int n = 0; n < lenth; n++) {
			stmp = Integer.toHexString(b[n] & 0XFF);
			sb.append((stmp.length() == 1) ? ("0" + stmp) : stmp);
			sb.append(" ");
		}
		return sb.toString().toUpperCase().trim();
	}

	/**
	 * Runs when the user answers the permission request sent from open; on a grant it repeats
	 * connect's setup for the device in the intent.
	 */
	private static final BroadcastReceiver mUsbReceiver1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_USB_PERMISSION.equals(action)) {
				// Locks on the receiver instance itself, which is one shared static object.
				synchronized (this) {
					UsbDevice device = (UsbDevice) intent
							.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (intent.getBooleanExtra(
							UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						if (device != null) {
							TIPSActivity.usbdevconnected = true;
							lusbd = device;
							lusbconn = lprintusbmgr.openDevice(lusbd);
							lusbintf = lusbd.getInterface(0);

							for (int i = 0; i < lusbintf.getEndpointCount(); i++) {

								if (lusbintf.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
									if (lusbintf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
										lusbendpin = lusbintf.getEndpoint(i);
									} else {
										lusbendpout = lusbintf.getEndpoint(i);
									}
								}

							}
							if (lusbconn != null) {
								Log.e(TAG, " Conectado");
								// Sets the state field directly, so unlike setState it writes no
								// log line.
								scanState = 3;
								mHandler.obtainMessage(1, 3,
										-1).sendToTarget();
							} else {
								TIPSActivity.usbdevconnected = false;
								scanState = 5;
								mHandler.obtainMessage(1, 5, -1)
										.sendToTarget();
							}
						}
					} else {
						// On denial the connected flag and state are left unchanged and no handler
						// message is sent.
						Log.e(TAG, "permission denied for device " + device);
					}
				}
			}
		}
	};

	char readBuffer[];
	int size;

	protected final Object ThreadLock = new Object();
	boolean iswrite = false;
	boolean canWrite = false;
}
