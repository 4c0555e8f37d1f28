/*
 * Serves as the launcher screen and the owner of state that other screens read. In onCreate it
 * reads the stored preferences to build the server title, the print column width and a persistent
 * phone id. It then clears the other screens' active flags, loads the gesture library, hooks up a
 * torch gesture and starts CaptureService. The options menu opens the other activities, or it
 * toggles the camera torch. The torch code in the gesture handler and in the menu shares mCam and
 * flashonoff, so either one can switch off a torch that the other switched on.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.pda3505.Service.CaptureService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class TIPSActivity extends Activity {
	PackageManager packageManager = null;
    public static boolean labelp=false; 
	public static int qrcsize=13;
	/**
	 * True while mCam is open in torch mode; both toggles read it to choose between releasing and
	 * opening the camera.
	 */
	public static boolean flashonoff=false;
	public static Camera mCam;
	public static UsbManager mUsbManager,printusbmgr;
	public static boolean usbdevconnected=false;
	public static boolean rs232devconnected=false;
    private GestureLibrary gestureLib;
	/**
	 * Character width taken from the "columns" preference in onCreate; a stored value outside 1 to
	 * 4 leaves it unchanged.
	 */
	public static  int pcolumns;
	Camera.Parameters p;
	SurfaceTexture mPreviewTexture;
	private static String TAG = "MENUICON";
	SharedPreferences pref;
	SharedPreferences.Editor prefed;
 	GestureOverlayView gestureOverlayView1;
	String androidID;
	Random phoner;
	TextView textView4;
	/**
	 * Holds the application context so static callers can reach it through
	 * getContextOfApplication.
	 */
	public static Context   contextOfTips;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    	// Clears the search that VentanaBuscar keeps, so an empty item search right after launch
    	// closes instead of reusing an old term.
    	VentanaBuscar.lastdatosearch="";
        contextOfTips=getApplicationContext();
 	    packageManager = this.getPackageManager();
  	    pref =getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE);
	    // Reset to empty before appending, so each onCreate yields exactly the servert text
	    // followed by the stored server, or the default when none is stored.
	    NetPrefs.servertitle="";
	    NetPrefs.servertitle+=getResources().getText(R.string.servert);
	    NetPrefs.servertitle+=pref.getString("server", "server.example:6002");
	    // Maps setting 1, 2, 3 and 4 to 48, 42, 40 and 32 columns; for example, a stored 3 gives
	    // 40.
	    switch (pref.getInt("columns",1)) {
	    case 1:
	    	 	    		pcolumns=48;
	    	    				    	    		break;
	    case 2:
 	    		pcolumns=42;
	    	    				    	    		break;
	    case 3:
 	    		pcolumns=40;
	    	    				    	    		break;
	    case 4:
 	    		pcolumns=32;
	    	    				    	    		break;
    	default:
    	}
  	    // The id is created once and stored; later launches read it back. If ANDROID_ID is empty,
  	    // a random int is joined with the current second, so -12345 at second 7 gives "-123457".
  	    if (pref.getString("phoneid", "").length()==0) {
    	   androidID = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
           if (androidID.length()==0) {
        	   phoner=new Random();
         	   Calendar c=Calendar.getInstance();
       		   androidID=String.valueOf(phoner.nextInt())+c.get(Calendar.SECOND);
           }
    	   prefed=pref.edit();
    	   prefed.putString("phoneid", androidID);
    	   // commit writes synchronously, so the id is stored before the screen shows it.
    	   prefed.commit();
       } else {
    	   androidID=pref.getString("phoneid", "");
       }
         printusbmgr = (UsbManager) getSystemService(Context.USB_SERVICE);

        textView4= (TextView)findViewById(R.id.textView4);
        gestureOverlayView1= (GestureOverlayView)findViewById(R.id.gestureOverlayView1);
  	    textView4.setText(androidID); 
  	    // Every listed screen flag is reset to false on each launch of this activity.
  	    Iteminfo.active1=false;
		Physicalinventry.active2=false;
		Priceaudit.active3=false;
		Mreception.active4=false;
		Ordersruta.active5=false;
		CustInfo.active6=false;
		Rload.active7=false;
		Saleroute1.active8=false;
		RouteClose.active9=false;
		Transfer.active10=false;
		Posruta.active11=false;
		Vtaruta.active12=false;
		SendOrders.active13=false;
		Showorder.active14=false;
 	    mUsbManager= (UsbManager) getSystemService(Context.USB_SERVICE);
        makeActionOverflowMenuShown();
        gestureLib = GestureLibraries.fromRawResource(this, R.raw.gestures);
        // finish only schedules the close, so the setup below still runs when the library fails to
        // load.
        if (!gestureLib.load()) {
            finish();
        }
    	GestureOverlayView.OnGesturePerformedListener handleGestureListener
		 = new GestureOverlayView.OnGesturePerformedListener() {

        public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture)
         {
        	// the "light" gesture toggles the camera torch
        	ArrayList<Prediction> predictions= gestureLib.recognize(gesture);
 		    	    // recognize orders predictions by score, so only the best match is checked,
 		    	    // and only when its score exceeds 1.0.
 		    	    if (predictions.size()>0) {
 		    	    	Prediction prediction=predictions.get(0);
 		    	    	if (prediction.score >1.0) {
 		    	    		if (prediction.name.equals("light")) {
   		    	        		// A second "light" gesture releases the camera. Otherwise the
   		    	        		// camera is opened in torch mode with a SurfaceTexture as its
   		    	        		// preview target, and the preview is started.
   		    	        		if (flashonoff) {
 		    	        			mCam.release();
 		    	        			flashonoff=false;
		    	        		} else {
		    	        			 boolean hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		    	        			    if (hasFlash) {
		    	                       	// If Camera.open throws, mCam becomes null and flashonoff
		    	                       	// stays false, so the next gesture tries to open it again.
		    	                       	try { mCam=Camera.open(); } catch (RuntimeException re) { mCam=null; }
		    	        			    if (mCam!=null){
		    	               	    	 p=mCam.getParameters();
		    	               	    	p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		    	               	    	mCam.setParameters(p);
		    	               	    	
		    	               	    	mPreviewTexture=new SurfaceTexture(0);
		    	               	    	try {mCam.setPreviewTexture(mPreviewTexture);
		    	               	    	} catch (IOException ioe) {
 		    	               	    	}
		    	               	    	mCam.startPreview();
 		    	               	    flashonoff=true;
		    	        			    }
		    	        			    }
		    	        		}
		    	        		
			        	    		}	
 		    	    	}   
 		    	    
            }
         }
         };
      
	gestureOverlayView1.addOnGesturePerformedListener(handleGestureListener);

		
		// The device name is computed here, but the result is not used.
		getDeviceName();
        startService(new Intent(this, CaptureService.class));

    }
      /**
       * Returns the model alone when it already starts with the manufacturer; otherwise it joins
       * them. For example, "acme" and "X1" give "Acme X1".
       */
      public String getDeviceName() {
    	  String manufacturer =Build.MANUFACTURER;
    	  String model = Build.MODEL;

    	  if (model.startsWith(manufacturer)) {
    	    return capitalize(model);
    	  } else {
    	    return capitalize(manufacturer) + " " + model;
    	  }
    	}

    	/**
    	 * Returns "" for null or empty input and upper-cases only the first character, leaving the
    	 * rest as given.
    	 */
    	private String capitalize(String s) {
    	  if (s == null || s.length() == 0) {
    	    return "";
    	  }
    	  char first = s.charAt(0);
    	  if (Character.isUpperCase(first)) {
    	    return s;
    	  } else {
    	    return Character.toUpperCase(first) + s.substring(1);
    	  }
    	}
 
       /**
        * Takes a View so it matches the click-handler signature; the argument is not used.
        */
       public void lanzarContinua(View Button) {
 		    			Intent i = new Intent(this,Continua.class);
		    			startActivity(i);

	    }
       
       public void dBase(View Button) {
    			Intent i = new Intent(this,DataBaseActivityant.class);
    			startActivity(i);
   
       }
       public static Context getContextOfApplication() {
   		return contextOfTips;
   	
   	}
       
       /**
        * Uses reflection to set ViewConfiguration's sHasPermanentMenuKey to false, so the action
        * bar shows the overflow menu. Any reflection failure is only logged.
        */
       private void makeActionOverflowMenuShown() {
   		
   		// devices with a hardware menu button don't show the action overflow menu

   		try {
   			ViewConfiguration config = ViewConfiguration.get(this);
   			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");

   			if (menuKeyField != null) {
   				menuKeyField.setAccessible(true);
   				menuKeyField.setBoolean(config, false);
   			}
   		} catch (Exception e) {
   			Log.d(TAG, e.getLocalizedMessage());
   		}
   	}
       
       /**
        * Each item starts its activity, except flashlight, which toggles the torch in place. Every
        * path returns false.
        */
       @Override
   	public boolean onOptionsItemSelected(MenuItem item) {
   		Intent i;
   		switch (item.getItemId()) {
   		case R.id.acercaDe:
   			
   			i = new Intent(this, AcercaDe.class);
   			startActivity(i);
   			break;
   			case R.id.network:
       			
       			i = new Intent(this, NetPrefs.class);
       			startActivity(i);
       			break;
   			case R.id.register:
      			i = new Intent(this, Register.class);
       			startActivity(i);
        			break;
   			case R.id.printer:
  			    
      			i = new Intent(this, Printer.class);
      			startActivity(i);
 			    break;
   			case R.id.calcdef:
        			i = new Intent(this, Calcdef.class);
         			startActivity(i);
          			    break;
     		case R.id.tservice:
      			i = new Intent(this, ExportData.class);
      		startActivity(i);
 					    break;	
   			// Same toggle as the gesture handler, using the same static mCam and flashonoff, so
   			// this item can turn off a torch lit by a gesture.
   			case R.id.flashlight:
     					    if(flashonoff) {
    					    	mCam.release();
     					    	flashonoff=false;
    					    } else {
    
    					    boolean hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    					     if (hasFlash) {
    					    	try { mCam=Camera.open(); } catch (RuntimeException re) { mCam=null; }
 					    	 if (mCam!=null){
 			               	    	p=mCam.getParameters();
 			               	    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			               	    	mCam.setParameters(p);
			               	    	
			               	    	mPreviewTexture=new SurfaceTexture(0);
			               	    	try {mCam.setPreviewTexture(mPreviewTexture);
			               	    	} catch (IOException ioe) {
			               	    	}
			               	    	mCam.startPreview();
			               	    flashonoff=true;
 					    }	
 					    }
      			    } 	
 					    break;
 			case R.id.specialscan:
   			    i = new Intent(this, SpecialScan.class);
       			startActivity(i);
 			break;
   			case R.id.sendemailacc:
   			    i = new Intent(this, SendEmailAccProp.class);
   			startActivity(i);
   			break;    
   		default:
   			break;
   		}

   		return false;
   	}
   	
   	/**
   	 * Returning true makes the inflated menu visible.
   	 */
   	@Override
   	public boolean onCreateOptionsMenu(Menu menu) {
   		super.onCreateOptionsMenu(menu);
   		MenuInflater inflater = getMenuInflater();
   		inflater.inflate(R.menu.menu, menu);
   		return true;
   	}

    
   }
