/*
 * Drives a receiving screen: the user types or scans a vendor code, the vendor's details are
 * fetched from the configured server and shown, item rows returned by a child activity build up in
 * fillMaps, and the whole list is posted to the server as one XML document. Control moves through
 * public click handlers that take a View and through onActivityResult, which dispatches on request
 * codes 0 (scanner), 1 (vendor search), 2 (new item) and 3 (preferences). OnClickBtnAccept has two
 * roles, chosen by which field has focus. The torch state is shared with other screens through
 * static fields of TIPSActivity and is toggled by both a drawn gesture and a menu item.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Mreception extends Activity {
	/**
	 * Static flag that other screens can read; set true in onCreate and cleared only when the user
	 * confirms leaving through the back-key dialog.
	 */
	public static Boolean active4=true;
	public String contents;
	public String format;
	EditText editText1;
	EditText editText2;
	Button buttonScan;
	TextView textView18;
	TextView textView4;
	TextView textView6;
	TextView textView8;
	TextView textView10;
	TextView textView12;
	TextView textView14;
	TextView textView16;
	TextView textView21;
	TextView textView23;
	View linearLayout1;
	View linearLayout8;
	View linearLayout9;
	View linearLayout11;
	View linearLayout13;
	Button buttonAccept;
	ListView listView1;
	AlertDialog.Builder alertdialog1;
	Camera.Parameters p;
	SurfaceTexture mPreviewTexture;
	SharedPreferences pref;
	AlertDialog.Builder dialogalert;
	private GestureLibrary gestureLib;
	GestureOverlayView gestureOverlayView1;
	/**
	 * Item rows with keys rowid and dat_1 to dat_4; the same list backs the ListView adapter and
	 * is read when sending, so removing a row here removes it from both.
	 */
	List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
	Integer recordsused=0;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mreception);
		pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		// The title depends on the merchrecp7 preference, defaulting to true (server title); the
		// same choice is made again when the preferences screen returns with request code 3.
		if (pref.getBoolean("merchrecp7", true)) {
			setTitle(NetPrefs.servertitle);
		}
		else
		{
			setTitle(getResources().getText(R.string.offline).toString());
		}
		// Clears the static flags of the other screens and sets this one's own, so at most this
		// screen is marked active after creation.
		Iteminfo.active1=false;
		Physicalinventry.active2=false;
		Priceaudit.active3=false;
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
		active4=true;
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		textView18 = (TextView) findViewById(R.id.textView18);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView8 = (TextView) findViewById(R.id.textView8);
		textView10 = (TextView) findViewById(R.id.textView10);
		textView12 = (TextView) findViewById(R.id.textView12);
		textView14 = (TextView) findViewById(R.id.textView14);
		textView16 = (TextView) findViewById(R.id.textView16);
		textView21 = (TextView) findViewById(R.id.textView21);
		textView23 = (TextView) findViewById(R.id.textView23);
		linearLayout1 = findViewById(R.id.linearLayout1);
		linearLayout8 = findViewById(R.id.linearLayout8);
		linearLayout9 = findViewById(R.id.linearLayout9);
		linearLayout11 = findViewById(R.id.linearLayout11);
		linearLayout13 = findViewById(R.id.linearLayout13);

    	listView1 = (ListView) findViewById(R.id.listView1);

		gestureOverlayView1 = (GestureOverlayView) findViewById(R.id.gestureOverlayView1);

		final Button buttonaccept = (Button) findViewById(R.id.buttonaccept);

		// Enter in either field acts like pressing accept; it reacts only to ACTION_UP, so one key
		// press triggers one call, and other keys return false so they still reach the field.
		OnKeyListener okl = new OnKeyListener() {
		    @Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
		    	boolean handled=false;
		        if ((event.getAction() == KeyEvent.ACTION_UP)
		                && (keyCode == KeyEvent.KEYCODE_ENTER)) {
		        	OnClickBtnAccept(buttonaccept);
		        	handled=true;
		        }

		        return handled;
		    }
		};
		editText1.setOnKeyListener(okl);
		editText2.setOnKeyListener(okl);
		
		gestureLib = GestureLibraries.fromRawResource(this, R.raw.gestures);

		if (!gestureLib.load()) 
		     finish();

		// The "light" gesture toggles the camera torch
		OnGesturePerformedListener handleGestureListener = new OnGesturePerformedListener() {

		    @Override
		    public void onGesturePerformed(GestureOverlayView gestureView,
		            Gesture gesture) {

		        ArrayList<Prediction> predictions = gestureLib .recognize(gesture);
		        // Only the best prediction is checked, and it must both score above 1.0 and be
		        // named "light" before the torch is toggled.
		        if (predictions.size() > 0) { 
		            Prediction prediction = predictions.get(0); 
		            if (prediction.score > 1.0) { 
		            	if (prediction.name.equals("light")){
		            		// When the torch is on, releasing the shared camera turns it off; the
		            		// flag is reset so the next gesture opens the camera again.
		            		if (TIPSActivity.flashonoff){
		            			TIPSActivity.mCam.release();
		            			TIPSActivity.flashonoff=false;
		            		} else {
		            	        boolean hasFlash = getApplicationContext().getPackageManager()
		            	                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH); 
		            			// The camera is opened only when the device reports a flash
		            			// feature, and the torch state flips to on only if open returned a
		            			// camera.
		            			if (hasFlash){
		            				try { TIPSActivity.mCam = Camera.open(); } catch (RuntimeException re) { TIPSActivity.mCam = null; }
		            				if (TIPSActivity.mCam!=null){
				            	        p = TIPSActivity.mCam.getParameters();
				            	        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				            	        TIPSActivity.mCam.setParameters(p);
				            	        // Preview needs a target surface; an off-screen
				            	        // SurfaceTexture serves, and an IOException from setting
				            	        // it is ignored, with preview started anyway.
				            	        mPreviewTexture = new SurfaceTexture(0);
				            	        try {
											TIPSActivity.mCam.setPreviewTexture(mPreviewTexture);
										} catch (IOException e) {}
		                                TIPSActivity.mCam.startPreview();
		                                TIPSActivity.flashonoff=true;
		            				}
		                        }
		                        
		            		}
		            	}
		            }
		        }
		    }

		};
		
		gestureOverlayView1.addOnGesturePerformedListener(handleGestureListener);
		
        // Keeps the soft keyboard hidden on arrival and puts focus on the vendor field, so a
        // scanner or Enter press goes straight into the lookup branch of OnClickBtnAccept.
        InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        editText1.requestFocus();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Scanner result: the scanned text is placed in editText1 and accept is run at once, as if
		// the user had typed the code and pressed Enter.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				contents = intent.getStringExtra("SCAN_RESULT");
				format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				editText1.setText(contents);
				OnClickBtnAccept(buttonScan);
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, R.string.scanerror, Toast.LENGTH_LONG)
						.show();
			}
		}
		// Vendor search result: RESULT_OK carries the chosen code in "codigo" and triggers the
		// lookup; RESULT_FIRST_USER carries a message in "mensaje" and returns the user to
		// the code field.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				editText1.setText(intent.getStringExtra("codigo"));
				OnClickBtnAccept(buttonAccept);
			} else if (resultCode == RESULT_FIRST_USER) {
				Toast.makeText(this, intent.getStringExtra("mensaje"), Toast.LENGTH_LONG).show();
				editText1.setVisibility(View.VISIBLE);
				editText1.requestFocus();
			}
		}
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
			    // Row numbers are one more than the last listed row's, e.g. with rows 1 and 3 listed
			    // the new row gets rowid "4" and textView23 shows 4, so a deleted row's number is not
			    // given again.
			    Integer ind=fillMaps.isEmpty()?1:Integer.valueOf(fillMaps.get(fillMaps.size()-1).get("rowid"))+1;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("rowid", ind.toString());
				map.put("dat_1", intent.getStringExtra("codigo"));
				map.put("dat_2", intent.getStringExtra("cantidad"));
				map.put("dat_3", intent.getStringExtra("mult"));
				map.put("dat_4", intent.getStringExtra("descripcion"));
				fillMaps.add(map);
    			textView23.setText(ind.toString());
				
				// Column order differs from key order: dat_1 goes to textView1, dat_2 to
				// textView4, dat_3 to textView2 and dat_4 to textView3 in the row layout.
				final SimpleAdapter sa = new SimpleAdapter(Mreception.this,fillMaps,
				        R.layout.mreceplistlay,
				        new String[] {"dat_1","dat_2","dat_3","dat_4"},
				        new int[] {R.id.textView1, R.id.textView4, R.id.textView2, R.id.textView3});
				
				listView1.setAdapter(sa);
				alertdialog1 = new AlertDialog.Builder(Mreception.this);
				// Tapping a row asks whether to delete it
				listView1.setOnItemClickListener(new OnItemClickListener() {
				    @Override
					public void onItemClick(AdapterView<?> parent, 
				        final View view,
				        final int position, 
				        long id) {
						final int recpos = position;
						AlertDialog alert1;
				    	alertdialog1.setMessage(R.string.deleteitem)
				    	.setCancelable(false)
				    	.setPositiveButton(R.string.yesm, new DialogInterface.OnClickListener() {
				    		public void onClick(DialogInterface dialog, int id) {
					        	fillMaps.remove(recpos);
					        	listView1.setAdapter(sa);
				    		}
				    	})
				    	.setNegativeButton(R.string.nom, new DialogInterface.OnClickListener() {
				    		public void onClick(DialogInterface dialog, int id) {
				    			dialog.cancel();
				    		}
				    	});
				    	alert1 = alertdialog1.create();
				    	alert1.show();
				    } 
				});

			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, R.string.itemnotadded, Toast.LENGTH_LONG)
						.show();
			}
		}
		// Returning from preferences re-reads merchrecp7, since the user may have switched between
		// the server title and the offline title.
		if (requestCode == 3) {
			pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
			if (pref.getBoolean("merchrecp7", true)) {
				setTitle(NetPrefs.servertitle);
			}
			else
			{
				setTitle(getResources().getText(R.string.offline).toString());
			}
		}
	}

	// Escapes text placed inside the XML document
	private static String escapeXml(Object value) {
		// The ampersand is replaced first so the entities added by later replacements are not
		// escaped again, e.g. a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	public void OnClickBtnSend(View Button) {
		   String lstore;
		   if (fillMaps.size() > 0){
			pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		   // The store sent depends on mrlink: true (the default) uses mrstore, otherwise servsto,
		   // both defaulting to "1".
		   if (pref.getBoolean("mrlink", true)) {
			    lstore = pref.getString("mrstore", "1");
			} else {
				lstore = pref.getString("servsto", "1");
			}
		   HashMap<String,String> map1 = new HashMap<String,String>();
		   // With one row the document is <Recepcion tienda="1" referencia="R1"
		   // numprov="V7"><Registro><recno>1</recno><codigo>A1</codigo><cantidad>5</cantidad></Registro></Recepcion>;
		   // numprov is the vendor code stored in textView21 by a successful lookup, and only
		   // dat_1 and dat_2 are sent.
		   String xml = "<Recepcion tienda=\""+lstore+"\" referencia=\""+ escapeXml(editText2.getText().toString())+"\" numprov=\""+escapeXml(textView21.getText().toString())+ "\">";
		   for (int i = 0; i < fillMaps.size();i++){
	    	   map1 = fillMaps.get(i);
	    	   xml+="<Registro><recno>"+map1.get("rowid")+"</recno>"+"<codigo>"+escapeXml(map1.get("dat_1"))+"</codigo><cantidad>"+escapeXml(map1.get("dat_2"))+"</cantidad></Registro>";
		   }
		   xml+="</Recepcion>";
			// On success the vendor panel is hidden and the server message is shown; on failure
			// Errorscan is opened with the message. A failed post or an empty list returns before
			// the reset below, so the vendor and the rows stay for another send.
			if (rutinas_comunicacion.postEnvioDocRecMcia(
						"http://" + pref.getString("server",
								"tips-server.example:6002"), lstore,
						xml, pref.getString("phoneid", ""))) {
								linearLayout13.setVisibility(View.GONE);
								editText1.requestFocus();
								Toast.makeText(this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG)
								.show();
				} else {
					Intent i3 = new Intent(this, Errorscan.class);
					i3.putExtra("msj", "   !!!! ERROR !!!!   \n"
							+ rutinas_comunicacion.mensaje + "\n"
							+ getString(R.string.pressret));
					startActivity(i3);
					return;
				}
		   } else {
			   Toast.makeText(this, "NO EXISTEN REGISTROS", Toast.LENGTH_LONG).show(); 
			   return;
		   }
			// Same reset as the confirmed cancel in onClickBtnCancel; a field added to the screen
			// has to be cleared in both places.
			editText1.setText("");
			editText2.setText("");
			textView18.setText("");
			textView4.setText("");
			textView6.setText("");
			textView8.setText("");
			textView10.setText("");
			textView12.setText("");
			textView14.setText("");
			textView16.setText("");
			textView21.setText("");
			textView23.setText("");
			fillMaps.clear();
			linearLayout1.setVisibility(View.INVISIBLE);
			linearLayout8.setVisibility(View.GONE);
			linearLayout9.setVisibility(View.INVISIBLE);
			linearLayout13.setVisibility(View.GONE);
			listView1.setVisibility(View.GONE);
			editText1.setVisibility(View.VISIBLE);
			editText1.clearFocus();
			editText1.requestFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
	}	
	/**
	 * The SCAN intent is pinned to the scanner app's package, and isCallable checks that something
	 * can handle it before launching, since startActivityForResult throws when nothing resolves.
	 */
	public void OnClickBtnScan(View Button) {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.setPackage("com.google.zxing.client.android");
		if (isCallable(intent)) {
			startActivityForResult(intent, 0);
		} else {
			Toast.makeText(this, R.string.scanna, Toast.LENGTH_LONG).show(); 
		}
	}	
	/**
	 * The search screen is configured through static fields of VentanaBuscar plus extras; the
	 * preference flags are read fresh on each call so changes take effect without recreating this
	 * screen.
	 */
	public void OnClickBtnSearch(View button) {
		pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		VentanaBuscar.shorttap = true;
		VentanaBuscar.f11showprice = pref.getBoolean("prauditp9", true);
		VentanaBuscar.f11showinv = pref.getBoolean("prauditp10", true);
		VentanaBuscar.f11showmr = pref.getBoolean("merchrecp6", false);
		InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText2.getWindowToken(), 0);
		Intent i3 = new Intent(this, VentanaBuscar.class);
		i3.putExtra("host", "http://" + pref.getString("server", "tips-server.example:6002"));
		i3.putExtra("tipo", "PROVEEDORES");
		i3.putExtra("consulta", editText1.getText().toString());
		i3.putExtra("onl", pref.getBoolean("merchrecp7", true));
		i3.putExtra("preciodt", "0");
		// An empty code shows an error and starts no search.
		if (!(editText1.getText().toString().equals(""))) {
			startActivityForResult(i3, 1);
		} else {
			Toast.makeText(this, R.string.errorcodelen,
					Toast.LENGTH_LONG).show();
		}
	}		
	public void OnClickBtnAccept(View button) {
		// Focus picks the branch: with editText1 focused this is a vendor lookup, otherwise the
		// user is past the vendor step and the item section is revealed.
		if(editText1.hasFocus()){
			if (!(editText1.getText().toString().equals(""))){
				pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
				// The lookup runs synchronously, and its fields are read back by key through
				// regresa_valor; an empty code skips the call entirely and nothing changes on
				// screen.
				if (rutinas_comunicacion.postgetInfoProv("http://" + pref.getString("server","tips-server.example:6002"),editText1.getText().toString(),pref.getString("phoneid", ""))) { 
				textView18.setText(rutinas_comunicacion.regresa_valor("nombre"));
				textView4.setText(rutinas_comunicacion.regresa_valor("direccion"));
				textView6.setText(rutinas_comunicacion.regresa_valor("ciudad"));
				textView8.setText(rutinas_comunicacion.regresa_valor("estado"));
				textView10.setText(rutinas_comunicacion.regresa_valor("codigopostal"));
				textView12.setText(rutinas_comunicacion.regresa_valor("telefono"));
				textView14.setText(rutinas_comunicacion.regresa_valor("rfc"));
				textView16.setText(rutinas_comunicacion.regresa_valor("curp"));
				// The looked-up code is kept in textView21 for the numprov attribute when sending;
				// hiding editText1 and moving focus to editText2 means the next Enter takes the
				// reveal branch.
				textView21.setText(editText1.getText().toString());
				editText1.setVisibility(View.GONE);
				linearLayout11.setVisibility(View.GONE);
				linearLayout1.setVisibility(View.VISIBLE);
				linearLayout13.setVisibility(View.VISIBLE);
		    	editText2.requestFocus();
		    	InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText2.getWindowToken(), 0);
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
				} else {
					Toast.makeText(this, rutinas_comunicacion.regresa_valor("mensaje"), Toast.LENGTH_LONG)
					.show();
				}
			}
		}
		else
		{
        	// Shows the list, its header and the bottom bar, which appear only after a vendor has
        	// been accepted.
        	InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(editText2.getWindowToken(), 0);
			linearLayout8.setVisibility(View.VISIBLE);
			listView1.setVisibility(View.VISIBLE);
			linearLayout9.setVisibility(View.VISIBLE);
		}
	}	
	/**
	 * Clears the code and hides the vendor panel, but leaves the detail texts and textView21 as
	 * they were.
	 */
	public void OnClickBtnCancelVendor(View button) {
		editText1.setText("");
		linearLayout13.setVisibility(View.GONE);
		editText1.requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
    	imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
	}	
	public void OnClickBtnHideShow(View Button) {
		if (linearLayout13.isShown())
			linearLayout13.setVisibility(View.GONE);
		else
			linearLayout13.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Tapping the vendor area toggles its panel only once the item section (linearLayout9) is
	 * visible.
	 */
	public void OnClickCustLayout(View Button) {
		if (linearLayout9.isShown())
			OnClickBtnHideShow(Button);
	}
		
	/**
	 * MATCH_DEFAULT_ONLY matches how startActivity resolves implicit intents, so a true result
	 * means at least one activity will accept it.
	 */
	public boolean isCallable(Intent intent) {
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Request code 2 routes the returned item into the row-adding branch of onActivityResult.
	 */
	public void OnClickBtnAdd(View Button) {
			Intent i1 = new Intent(this, Recepnewitem.class);
			startActivityForResult(i1, 2);
	}
	
	/**
	 * Everything is reset only after the user confirms; choosing no keeps the current vendor and
	 * rows.
	 */
	public void onClickBtnCancel(View v){
		AlertDialog alert;
		dialogalert = new AlertDialog.Builder(Mreception.this);
    	dialogalert.setMessage(R.string.confirmcancelm)
    	.setCancelable(false)
    	.setPositiveButton(R.string.yesm, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			editText1.setText("");
    			editText2.setText("");
    			textView18.setText("");
    			textView4.setText("");
    			textView6.setText("");
    			textView8.setText("");
    			textView10.setText("");
    			textView12.setText("");
    			textView14.setText("");
    			textView16.setText("");
    			textView21.setText("");
    			textView23.setText("");
    			fillMaps.clear();
    			linearLayout1.setVisibility(View.INVISIBLE);
    			linearLayout8.setVisibility(View.GONE);
    			linearLayout9.setVisibility(View.INVISIBLE);
    			linearLayout13.setVisibility(View.GONE);
    			listView1.setVisibility(View.GONE);
    			editText1.setVisibility(View.VISIBLE);
    			editText1.clearFocus();
    			editText1.requestFocus();
    			InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
    			imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    		}
    	})
    	.setNegativeButton(R.string.nom, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			dialog.cancel();
    		}
    	});
    	alert = dialogalert.create();
    	alert.show();
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i1;
		Intent i2;
		Intent i3;
		Intent LaunchIntent;
		// Always returns false, even for handled items.
		switch (item.getItemId()) {
		case R.id.calculator:
			// The calculator package comes from the calcpack preference; getLaunchIntentForPackage
			// returns null when that package has no launcher activity, which shows the same
			// message as an unresolvable intent.
			LaunchIntent = getPackageManager().getLaunchIntentForPackage(pref.getString("calcpack", "uk.co.nickfines.RealCalc"));
			if (LaunchIntent != null) {
				if (isCallable(LaunchIntent)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
					startActivity(LaunchIntent);
				} else {
					Toast.makeText(this, R.string.calcna, Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(this, R.string.calcna, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.flashlight:
			// Same torch toggle as the "light" gesture, sharing TIPSActivity's camera and flag, so
			// either control can turn off a torch the other turned on.
			if (TIPSActivity.flashonoff) {
				TIPSActivity.mCam.release();
				TIPSActivity.flashonoff = false;
			} else {
				boolean hasFlash = getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_CAMERA_FLASH);
				if (hasFlash) {
					try { TIPSActivity.mCam = Camera.open(); } catch (RuntimeException re) { TIPSActivity.mCam = null; }
					if (TIPSActivity.mCam != null) {
						p = TIPSActivity.mCam.getParameters();
						p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						TIPSActivity.mCam.setParameters(p);
						mPreviewTexture = new SurfaceTexture(0);
						try {
							TIPSActivity.mCam.setPreviewTexture(mPreviewTexture);
						} catch (IOException e) {
						}
						TIPSActivity.mCam.startPreview();
						TIPSActivity.flashonoff = true;
					}
				}
			}
			break;
		case R.id.acercaDe:
			i1 = new Intent(this, AcercaDe.class);
			startActivity(i1);
			break;
		case R.id.network:
			i2 = new Intent(this, NetPrefs.class);
			startActivity(i2);
			break;
		case R.id.config:
			i3 = new Intent(this, Preferencias.class);
			// Started with request code 3 so the title is refreshed when the user comes back.
			startActivityForResult(i3, 3);
			break;
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menurecep, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and asks for confirmation; only the confirm button clears
		// active4 and finishes, while choosing no leaves the screen as it was.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.quit)
					.setMessage(R.string.really_quit)
					.setPositiveButton(R.string.yesm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									active4=false;
									finish();
								}
							}).setNegativeButton(R.string.nom, null).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
