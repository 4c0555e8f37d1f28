/*
 * Serves as a menu screen: each button handler starts another activity, and the options menu opens
 * an external calculator, network settings or an about screen, or toggles the torch. Drawing the
 * "light" gesture toggles the torch too. Both torch paths read and write the static
 * TIPSActivity.mCam and TIPSActivity.flashonoff, so the torch state stays the same whichever
 * screen or input changed it. onCreate must load the raw gesture library before any stroke can be
 * matched. onCreateOptionsMenu inflates the menu whose item ids onOptionsItemSelected switches on.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Continua extends Activity {
	TextView textView1;
	GestureOverlayView gestureOverlayView1;
	/**
	 * Private preferences file, read here only for the "calcpack" key that picks the calculator
	 * app.
	 */
	SharedPreferences pref;
	/**
	 * Gestures loaded from R.raw.gestures; recognize() on this library scores each drawn stroke
	 * against them.
	 */
	private GestureLibrary gestureLib;
	/**
	 * Camera parameters reused by both torch paths to switch the flash mode to torch.
	 */
	Parameters parameters;
	/**
	 * Off-screen preview target, so the camera can run a preview with no visible view.
	 */
	SurfaceTexture mPreviewTexture;

	/**
	 * Binds the views, opens the preferences, loads the gestures and registers the gesture
	 * listener, in that order.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.continua);


		textView1 = (TextView) findViewById(R.id.textView1);
		gestureOverlayView1 = (GestureOverlayView)findViewById(R.id.gestureOverlayView1);
		pref = getSharedPreferences("beltavel.apps.tips_preferences",MODE_PRIVATE);
		
		gestureLib = GestureLibraries.fromRawResource(this, R.raw.gestures);
		// finish() only asks the activity to close; the rest of onCreate still runs and the
		// listener is still registered.
		if (!gestureLib.load()) {
			finish();
		}
		GestureOverlayView.OnGesturePerformedListener handleGestureListener = new GestureOverlayView.OnGesturePerformedListener() {
			public void onGesturePerformed(GestureOverlayView gestureView,
					Gesture gesture) {
				// recognize returns predictions ordered best score first, so only element 0 is
				// checked.
				ArrayList<Prediction> predictions = gestureLib.recognize(gesture);

				if (predictions.size() > 0) {
					Prediction prediction = predictions.get(0);
					// We want at least some confidence in the result
					if (prediction.score > 1.0) {
						if (prediction.name.equals("light")) {
							// While the torch is on, releasing the shared camera turns it off and
							// frees the camera for the next Camera.open().
							if(TIPSActivity.flashonoff)
								{
				                TIPSActivity.mCam.release();
				                TIPSActivity.flashonoff = false;
								}
							else
					        {
							    // The check is for a flash; torch mode is then requested
							    // through the opened camera's parameters.
							    boolean hasFlash = getApplicationContext().getPackageManager()
							    		.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
							    if (hasFlash)
							    {
						        try { TIPSActivity.mCam = Camera.open(); }
						        catch (RuntimeException re) { TIPSActivity.mCam = null; }
						        // A null result from Camera.open(), or a camera that another app
						        // holds (open throws), skips setup and leaves flashonoff false, so
						        // the next toggle tries to open the camera again.
						        if (TIPSActivity.mCam != null)
						        {
		                         parameters = TIPSActivity.mCam.getParameters();
		                         parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
		                         TIPSActivity.mCam.setParameters(parameters);
		                         // The preview is pointed at an off-screen texture so that
		                         // startPreview can run with torch mode applied and no view on
		                         // screen.
		                         mPreviewTexture = new SurfaceTexture(0);
		                         try 
		                         {
		                              TIPSActivity.mCam.setPreviewTexture(mPreviewTexture);
		                         } 
		                         catch (IOException ex) {}
		                         TIPSActivity.mCam.startPreview();
		                         // Set only after the preview starts, so the flag is true only
		                         // when the shared camera is open.
		                         TIPSActivity.flashonoff = true;
						        }
							    }
					        }
						}
					}
				}
			}
		};
		gestureOverlayView1.addOnGesturePerformedListener(handleGestureListener);

	}
	/**
	 * Each OnClickBtn handler ignores its View argument and starts one screen with an explicit
	 * intent; none passes extras or waits for a result.
	 */
	public void OnClickBtnItemi(View Button) {
		Intent i1 = new Intent (this, beltavel.apps.tips.Iteminfo.class);  		
		startActivity(i1);  
	 }
		
	public void OnClickBtnCusti(View Button) { 
		Intent i1 = new Intent (this, CustInfo.class);  		
		startActivity(i1);  
	 }
	public void OnClickBtnPie(View Button) { 
		Intent i1 = new Intent (this, Physicalinventry.class);  		
		startActivity(i1); 
	 }
	public void OnClickBtnPriceaudit(View Button) { 
		Intent i2 = new Intent (this, Priceaudit.class);  		
		startActivity(i2);  
	 }
	public void OnClickBtnReception(View Button) { 
		Intent i3 = new Intent (this, Mreception.class);  		
		startActivity(i3);  
	 }
	public void OnClickBtnSalesroute(View Button) { 
		Intent i4 = new Intent (this, Ordersruta.class);  		
		startActivity(i4);  
	 }
	public void OnClickBtnPosroute(View Button) { 
		Intent i5 = new Intent (this, Posruta.class);  		
		startActivity(i5);  
	 }
	public void OnClickBtnLoadc(View Button) { 
		Intent i2 = new Intent (this, Loadcats.class);  		
		startActivity(i2);  
	 }
	public void OnClickTransfer(View Button) { 
		Intent i2 = new Intent (this, Transfer.class);
		startActivity(i2);  
	 }
	/**
	 * True when at least one activity matches the intent under MATCH_DEFAULT_ONLY, so
	 * startActivity has a target.
	 */
	public boolean isCallable(Intent intent) {
		   List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		   return list.size() > 0;
		}
	
	/**
	 * Returns false for every item, whether it was handled or not.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case R.id.calculator:
					{
					// The package name comes from the "calcpack" preference, with a fixed package
					// as the default; getLaunchIntentForPackage gives null when that package is
					// absent or has no launcher entry.
					Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(pref.getString("calcpack","uk.co.nickfines.RealCalc"));
					    if ((LaunchIntent != null) && isCallable(LaunchIntent)) {
					        // Hides the soft keyboard through textView1's window token before the
					        // other app comes up.
					        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(textView1.getWindowToken(), 0);	
					        startActivity(LaunchIntent);
					        
					}else{
						
						// Shown when there is no launch intent or nothing resolves it.
						Toast.makeText(this, R.string.calcna,
						        Toast.LENGTH_LONG).show();
					}
					

				}
	    
	    break;
	    case R.id.network:
		 {
		Intent i3 = new Intent (this, NetPrefs.class);  		
		startActivity(i3);  

			}
		break;
	    case R.id.flashlight:
		 {
	// Same toggle as the "light" gesture: release the camera when the torch is on, otherwise open
	// it, set torch mode and start the preview.
	if(TIPSActivity.flashonoff)
	{
		TIPSActivity.mCam.release();
		TIPSActivity.flashonoff = false;
	}
	else
	{
	    boolean hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	    if (hasFlash)
	    {
        try { TIPSActivity.mCam = Camera.open(); }
        catch (RuntimeException re) { TIPSActivity.mCam = null; }
        if (TIPSActivity.mCam != null)
        {
         parameters = TIPSActivity.mCam.getParameters();
         parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
         TIPSActivity.mCam.setParameters(parameters);
         mPreviewTexture = new SurfaceTexture(0);
         try 
         {
              TIPSActivity.mCam.setPreviewTexture(mPreviewTexture);
         } 
         catch (IOException ex) {}
         TIPSActivity.mCam.startPreview();
         TIPSActivity.flashonoff = true;
        }
	    }
	}
	     
		 }
	    
	    break;
	    case R.id.acercaDe:
                {	     	
                Intent i = new Intent (this, beltavel.apps.tips.AcercaDe.class);  		
                startActivity(i);  
	            }
	        break;		
	    }
	    return false;
	}

	/**
	 * Calls super first, then inflates menuaplic; returning true makes the menu show.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menuaplic, menu);
		return(true);
	}

}
