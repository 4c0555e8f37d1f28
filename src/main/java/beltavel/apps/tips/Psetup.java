/*
 * Finds an attached USB printer whose vendor and product IDs appear in lists kept in preferences,
 * then sends the shared print buffer to it on a worker thread. GetPdev registers the permission
 * receiver and either requests permission, in which case mUsbReceiver1 continues after the grant,
 * or restarts the worker at once and flushes. flush, stop and the worker coordinate through the
 * monitor sSendLock, the flag mStop and Print.usbready. flush clears usbready and notifies; the
 * worker wakes, sets usbready back to true and bulk-transfers Print.canvasp encoded as ISO-8859-1.
 * All state is static, and startHandler refuses while a loop exists, so stop has to run before
 * each new start.
 */
package beltavel.apps.tips;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

public class Psetup {
	
    /**
     * The PendingIntent and the IntentFilter in GetPdev use this same action, so mUsbReceiver1
     * reacts only to replies to its own permission requests.
     */
    protected static final String ACTION_USB_PERMISSION =
            "beltavel.apps.poslite.USB_PERMISSION";
    private static UsbManager lUsbManager;
    private static UsbRunnable mLoop;

	private static Thread mUsbThread;
    private static String TAG = "USBPRINT";
    
    /**
     * On a grant with a device, repeats the already-permitted path in GetPdev (stop, startHandler,
     * flush) but without the 400 ms pause; a denial is only logged. synchronized(this) locks this
     * receiver object, not sSendLock.
     */
    private static final BroadcastReceiver mUsbReceiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if(device != null){
                          //call method to set up device communication
                            stop();
                            log("Paro realizado");
                            startHandler(device);
                        	log("Manejador Iniciado jlgz");
							flush();
							log("Flush realizado");
                        }
                    } 
                    else {
                        log("permission denied for device " + device);
                    }
                }
            }
        }
    };
	/**
	 * Zero-length array used only as the monitor shared by flush, stop and the worker loop.
	 */
	private static final Object[] sSendLock = new Object[0];
	private static boolean mStop = false;
	
	private static final IUsbConnectionHandler mConnectionHandler = new IUsbConnectionHandler() {
		
		@Override
		public void onUsbStopped() {
			L.e("Usb stopped!");
		}
		
		@Override
		public void onErrorLooperRunningAlready() {
			L.e("Looper already running!");
		}
		
		@Override
		public void onDeviceNotFound() {
			L.e("Device not found");
		}
	};
    
    /**
     * Returns true as soon as a device matches, whether permission was requested or the worker was
     * started, and false when none matches. It needs TIPSActivity.mUsbManager to be set and
     * registers the receiver on every call.
     */
    public static boolean GetPdev(Context Cprin, SharedPreferences pref) {    
   
    lUsbManager = TIPSActivity.mUsbManager;
    PendingIntent mPermissionIntent = PendingIntent.getBroadcast(Cprin, 0, new Intent(
            ACTION_USB_PERMISSION), 0);
    IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
    Cprin.registerReceiver(mUsbReceiver1, filter);
    log("Buscando Dispositivo");

    HashMap<String, UsbDevice> devlist = lUsbManager.getDeviceList();
    Iterator<UsbDevice> deviter = devlist.values().iterator();
    // lista de VID y PID de los dispositivos soportados
    String tvids = pref.getString("usbvidl", "7358,1208,1305,6790,1208,1208");
	// The two lists are parallel: VID entry j pairs with PID entry j. Their size comes from the
	// VID count, so a shorter PID list throws ArrayIndexOutOfBoundsException, and any non-numeric
	// entry throws NumberFormatException.
	String[] ptvids = tvids.split(",");
	final int prno = ptvids.length; //numero de dispositivos
	
	int[] vids = new int[prno];
	int j=0;
	for(j=0; j<prno; j++){
		vids[j] = Integer.parseInt(ptvids[j]);
	}
	
	String tpids = pref.getString("usbpidl", "2,514,11,30084,3605,514");
	
	String[] ptpids = tpids.split(",");	
	int[] pids = new int[prno];
	
	for(j=0; j<prno; j++){
		pids[j] = Integer.parseInt(ptpids[j]);
	}

    while(deviter.hasNext()){
    	
        UsbDevice d = deviter.next();
        // The log shows hexadecimal IDs, while the optional toast shows decimal IDs, the same form
        // the usbvidl and usbpidl lists use.
        log("Found device: "+String.format("%04X:%04X", d.getVendorId(), d.getProductId()));
        if(pref.getBoolean("showvpid", false))
        	// se etiquetan los valores de vendorid y productid disponibles
            Toast.makeText(Cprin, 
            	"Found device: "+String.format("%d:%d", d.getVendorId(), d.getProductId()), 
            	Toast.LENGTH_LONG).show();
        
        // Returns from inside the loop, so only the first device matching any pair is used.
        for(j=0; j<vids.length; j++){
                if(d.getVendorId() == vids[j] && d.getProductId() == pids[j] )
                {
                    log("Device under: "+d.getDeviceName());
                  //connect -  after permission
                    if(!lUsbManager.hasPermission(d)){
                        log("Solicitando Permiso de Acceso");
                        // requestPermission is asynchronous: GetPdev returns true before any data
                        // is sent, and the work goes on in mUsbReceiver1.
                        lUsbManager.requestPermission(d, mPermissionIntent);
                        return true;
                    }
                    else{
                        log("Permiso Otorgado");
                        stop();
                    	startHandler(d);
                        log("Manejador Iniciado");
                        //hacer que espere
                    	try{
                        	// Pauses the calling thread for 400 ms between starting the worker and
                        	// calling flush.
                        	Thread.sleep(400);
                        }
                        catch(InterruptedException e){
                        	e.printStackTrace();
                        }
                        
                        flush();
                    }
                    return true;
                }
            }
    }
    log("Dispositivo no encontrado");
    mConnectionHandler.onDeviceNotFound();
    return false;

   }

	/**
	 * mStop is set before notify so the woken worker leaves its loop without sending; join then
	 * waits for it to end before the fields and any buffer left waiting are cleared.
	 */
	private static void stop() {
        mStop = true;
        synchronized (sSendLock) {
        	sSendLock.notify();
        }
        try {
			// join has no timeout, so the caller blocks until the worker ends, including any bulk
			// transfer still in progress for up to its 1000 ms timeout.
			if (mUsbThread != null)
				mUsbThread.join();
		} catch (InterruptedException e) {
            logError(e);
		}
        mStop = false;
        Print.usbready = true;
        mLoop = null;
        mUsbThread = null;
    }

	private static void log(final Object msg) {
        Log.d(TAG, ">==< " + msg.toString() + " >==<");
	}

    private static void logError(final Object msg) {
        Log.e(TAG, ">==< " + msg.toString() + " >==<");
    }
	
    /**
     * Starts a new worker only when mLoop is null, which stop guarantees; otherwise it only
     * reports through mConnectionHandler.
     */
    private static void startHandler(UsbDevice d) {
		if (mLoop == null) {
			mLoop = new UsbRunnable(d);
	        mUsbThread = new Thread(mLoop);
	        mUsbThread.start();
		} else {
			mConnectionHandler.onErrorLooperRunningAlready();
		}
    }
    
	/**
	 * Clears usbready to mark the buffer as waiting and wakes the worker, which looks at the flag
	 * before it waits, so a flush is kept until the worker takes it and never blocks the caller.
	 */
	public static void flush () {
		synchronized (sSendLock) {
			Log.d(TAG, "Entering  Flush");
			Print.usbready = false;
			sSendLock.notify();
		}
    }
    
	// espera hasta que la conexion USB quede marcada como lista
	private static class Waitpresp extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... pars) {
            while (!UsbBRec.pconn);
            return null;
        }
    }
	
	private static class UsbRunnable implements Runnable {
		
		private final UsbDevice mDevice;
		
		public UsbRunnable(UsbDevice dev) {
			mDevice = dev;
		}
		
		@Override
		public void run() {
	        
	        // Opens the device, claims interface 0 and takes its bulk endpoints; when several bulk
	        // endpoints share a direction, the last one found is used. If the claim fails, run
	        // returns without setting UsbBRec.pconn and without calling onUsbStopped.
	        UsbDeviceConnection conn = lUsbManager.openDevice(mDevice);
	    	//initialize the USB communication - just direct access to printer, no use lp device driver
	        	
	        boolean force=true;
	        // force=true asks Android to detach any kernel driver bound to the interface before
	        // claiming it.
	        if (conn.claimInterface(mDevice.getInterface(0), force))
	        {
	
	            UsbEndpoint epOUT = null, epIN=null;
	            UsbInterface usbIf = mDevice.getInterface(0);
	            for (int i = 0; i < usbIf.getEndpointCount(); i++) {
	                if (usbIf.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
	                    if (usbIf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN)
	                        epIN = usbIf.getEndpoint(i);
	                    else
	                        epOUT = usbIf.getEndpoint(i);
	                }
	            }
	            // Marks the connection ready for anything waiting on UsbBRec.pconn, such as
	            // Waitpresp.
	            UsbBRec.pconn = true;

	            do {
	                synchronized (sSendLock) {

	                    Log.d(TAG, "Entering wait state");
	                    try {

	                        // The condition is checked again after every wake-up, and the worker
	                        // does not wait at all if flush has already cleared usbready. It
	                        // leaves the wait once flush clears usbready or stop sets mStop.
	                        while (Print.usbready && !mStop)
	                            sSendLock.wait();
	                    } catch (InterruptedException e) {
	                        if (mStop) {
	                        	mConnectionHandler.onUsbStopped();
	                            return;
	                        }
	                        e.printStackTrace();
	                    }
	                    // Resetting usbready inside the lock means a flush that arrives during the
	                    // transfer clears it again and is sent on the next pass.
	                    Print.usbready = true;
	                }
	                if (mStop)
	                    break;
	                Log.d(TAG, "Leaving wait state");
	                Log.d(TAG, "Sending data to USB port");

	                // ISO-8859-1 gives one byte per character, so the array length equals
	                // canvasp.length(); characters outside Latin-1 are encoded as '?'.
	                byte[] mybuffer = new byte[Print.canvasp.length()];
	                try {
	                    mybuffer = Print.canvasp.getBytes("ISO-8859-1");
	                } catch (UnsupportedEncodingException e) {
	                    e.printStackTrace();
	                }
	                int sres = 0;
	                // One transfer with a 1000 ms timeout; a negative result means failure, and it
	                // is only logged before the loop waits again.
	                sres = conn.bulkTransfer(epOUT, mybuffer, mybuffer.length, 1000);

	                if (sres < 0) log("No fue posible enviar informaci\ufffdn al Puerto USB");
	                else log("Informaci\ufffdn Enviada al Puerto USB:"+sres);

	            } while (!mStop);
	            // Reached after stop ends the loop normally; an interrupt during stop returns
	            // earlier and makes the same call.
	            mConnectionHandler.onUsbStopped();
	        }        
		}
	}
}
