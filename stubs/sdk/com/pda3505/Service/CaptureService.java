/* Stand-in for the handheld's barcode scanner service (a device): a plain Service that does nothing. */
package com.pda3505.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CaptureService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
