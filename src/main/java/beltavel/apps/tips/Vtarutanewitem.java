/*
 * Runs the entry screen for adding or editing one sale line in three steps: look up the item code,
 * check the quantity against the item's sale multiple, then propose and validate a unit price
 * taken from one of five price levels. The focused EditText marks the current step, so
 * OnClickBtnAccept branches on focus whether it is called from the accept button, the Enter key, a
 * scan result or a search result. Item data is read through rutinas_comunicacion.regresa_valor
 * after its lookup calls. The finished line goes back to the caller through setResult, and the
 * flashlight state lives in TIPSActivity's static fields.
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
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Vtarutanewitem extends Activity {
	/**
	 * Text and barcode format of the last successful scan, set in onActivityResult.
	 */
	public String contents;
	public String format;
	/**
	 * Price string chosen by funpxmr; it is set to "0" when the chosen price level is switched off
	 * in preferences.
	 */
	public String preca="";
	String codigo;
	String codsol;
	/**
	 * A null or "-1" value lets funpxmr choose the price level itself. Otherwise it names a fixed
	 * level from 0 to 4.
	 */
	String cpindex;
	/**
	 * Copy of the caller's cpricei extra, forwarded to the search screen as "noprecio".
	 */
	String cpindexfijo;
	View linearLayout2;
	View linearLayout4;
	View linearLayout5;
	View linearLayout6;
	View linearLayout7;
	EditText editText1;
	EditText editText2;
	EditText editText3;
	TextView textView4;
	TextView textView5;
	TextView textView6;
	TextView textView9;
	TextView textView11;
	Button buttonaccept;
	Button button1,button4,button5;
	/**
	 * The caller's "edit" extra, compared as a string: "true" edits an existing line and skips all
	 * lookups, "false" adds a new one.
	 */
	String editsts;
	String factax;
	GestureOverlayView gestureOverlayView1;
	private GestureLibrary gestureLib;
	SharedPreferences pref;
	Camera.Parameters p;
	SurfaceTexture mPreviewTexture;
	/**
	 * Price level from 0 to 4 shown by the change-price button. It starts at 0, so the first tap
	 * moves to level 1.
	 */
	int prind=0;
	Double itemqty=0.0;
	Double itemprice=0.0;
	Double extprice=0.0;
	Double cantsol=0.0;
	/**
	 * Sale multiple from "mult"; the quantity entered is multiplied by it.
	 */
	Double rmult;
	/**
	 * Item multiple from "mult_art". It is reset to 1.0 when it is zero or larger than rmult.
	 */
	Double rmr;
	/**
	 * Five quantity breaks for the price levels; index 0 pairs with precio1.
	 */
	Double vrrup[];
	Double runitp= 0.0;
	/**
	 * Proposed price (an edited line's own price) that saleroutep30 and saleroutep31 compare the
	 * entered price against.
	 */
	Double poriginal= 0.0;
	boolean online=true;
	DBAdapter db=new DBAdapter(this);
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vtarutanewitem);
		// Recuperamos las preferencias de los parametros de conexion
				pref= getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
				// saleroutep26 chooses online or offline mode; the same flag is passed to every
				// lookup call.
				if (pref.getBoolean("saleroutep26", true) ) {
					// Online
					online=true;
					setTitle(NetPrefs.servertitle);
				} else { // Offline
					online=false;
					setTitle(getResources().getText(R.string.offline).toString());
				};
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2= (EditText) findViewById(R.id.editText2);
		editText3= (EditText) findViewById(R.id.editText3);
		textView4= (TextView)findViewById(R.id.textView4);
		textView5= (TextView)findViewById(R.id.textView5);
		textView6= (TextView)findViewById(R.id.textView6);
		textView9= (TextView)findViewById(R.id.textView9);
		textView11= (TextView)findViewById(R.id.textView11);
		linearLayout2= findViewById(R.id.linearLayout2);
		linearLayout4= findViewById(R.id.linearLayout4);
		linearLayout5= findViewById(R.id.linearLayout5);
		linearLayout6= findViewById(R.id.linearLayout6);
		linearLayout7= findViewById(R.id.linearLayout7);
		buttonaccept=(Button)findViewById(R.id.button2);
		button1=(Button)findViewById(R.id.button1);
		button4=(Button)findViewById(R.id.button4);
		button5=(Button)findViewById(R.id.button5);
		gestureOverlayView1=(GestureOverlayView)findViewById(R.id.gestureOverlayView1);
		// changpbe enables the change-price button and editpe enables typing a price by hand. Without
		// editpe the price field stays focusable, so the price step is still reached.
		if (pref.getBoolean("changpbe", false)) {
			button5.setEnabled(true);
		} else { button5.setEnabled(false); };
		if (pref.getBoolean("editpe", false)) {
			editText3.setEnabled(true);
			} else { 
			editText3.setKeyListener(null); }
		// The caller's current values prefill the form. codsol fills the code field and is also
		// kept as the value returned later.
		Bundle extras=getIntent().getExtras();
		editText1.setText(extras.getString("codsol"));
		textView4.setText(extras.getString("descrip"));
		textView5.setText(extras.getString("multip"));
		editText2.setText(extras.getString("cantid"));
		editText3.setText(extras.getString("preciou"));
		codigo=extras.getString("codig");
		codsol=extras.getString("codsol");
		editsts=extras.getString("edit");
		factax=extras.getString("ittax");
		cpindex=extras.getString("cpricei");
		cpindexfijo=cpindex;
		
		// Enter on any field strips every non-word character from the code field and advances
		// one step through OnClickBtnAccept. Only ACTION_UP is handled, so one key press triggers
		// one step.
		OnKeyListener ok1=new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean okee=false;
				if (event.getAction()==KeyEvent.ACTION_UP && keyCode==KeyEvent.KEYCODE_ENTER) {
					editText1.setText(editText1.getText().toString().replaceAll("\\W", ""));
					OnClickBtnAccept(buttonaccept);
					okee=true;
				};
				return okee;
			}
		};
		editText1.setOnKeyListener(ok1);
		editText2.setOnKeyListener(ok1);
		editText3.setOnKeyListener(ok1);
		// Returning to the quantity field hides the price row, so the price is proposed again
		// after the quantity changes.
		editText2.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) { linearLayout5.setVisibility(View.INVISIBLE); }
			}
		});
		// Gestos
				gestureLib = GestureLibraries.fromRawResource(this, R.raw.gestures);
				// The activity closes when the gesture library cannot load.
				if (!gestureLib.load()) { finish(); }
		 
				OnGesturePerformedListener handleGestureListener = new OnGesturePerformedListener() {
		 
					@Override
					public void onGesturePerformed(GestureOverlayView gestureView, Gesture gesture) {
		 
						/*
						 *  Check if recognize gesture
						 */
						ArrayList<Prediction> predictions = gestureLib.recognize(gesture);
		 
						// Only the best prediction counts, and it acts only when its score is
						// above 1.0 and its name is "light".
						if (predictions.size() > 0) {
		 
							Prediction prediction = predictions.get(0);
		 
							/*
							 * Prediction score and gesture name >
							 * Set the appropriate operation to the action
							 */
		 
							if (prediction.score > 1.0 && prediction.name.equals("light")) {
								// Toggles the torch. If it is on, the shared camera is released.
								// Otherwise the camera is opened, torch mode is set and a preview
								// is started on an off-screen SurfaceTexture.
								if(TIPSActivity.flashonoff) { TIPSActivity.mCam.release(); TIPSActivity.flashonoff=false;  }
								else {
								boolean hasFlash = getApplicationContext().getPackageManager()
										.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
								if (hasFlash) {
									// open the camera
									try { TIPSActivity.mCam = Camera.open(); } catch (RuntimeException re) { TIPSActivity.mCam = null; }
									if(TIPSActivity.mCam!=null) {
									p=TIPSActivity.mCam.getParameters();
									p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
									TIPSActivity.mCam.setParameters(p);
									mPreviewTexture=new SurfaceTexture(0);
									try { TIPSActivity.mCam.setPreviewTexture(mPreviewTexture); } catch (IOException ex) {}
									TIPSActivity.mCam.startPreview();  TIPSActivity.flashonoff=true; }
								}
								} }
						}}}; 
						gestureOverlayView1.addOnGesturePerformedListener(handleGestureListener);
		// Edit mode parses both multiples, falling back to 1.0, and takes the line's price as the
		// one the price checks compare against. It then calls OnClickBtnAccept with the code field
		// focused; because editsts is "true" no lookup runs, and the screen goes straight to the
		// quantity step.
		if (editsts.equals("true")) {
			textView9.setText(extras.getString("multip"));
			try { rmr=new Double(textView9.getText().toString()); }
			catch(NumberFormatException nfe) {
				rmr= 1.0;
				System.out.println("Nfe:" + nfe.getMessage());
			}
			try { rmult=new Double(textView5.getText().toString()); }
			catch(NumberFormatException nfe) {
				rmult= 1.0;
				System.out.println("Nfe:" + nfe.getMessage());
			}
			poriginal=getdvalue(extras.getString("preciou"), 0.0);
			editText1.requestFocus();
			OnClickBtnAccept(buttonaccept);
		} 
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request 0 is the barcode scanner. A scanned code is placed in the code field and run
		// through the lookup step, which acts only while that field still has focus.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				contents = intent.getStringExtra("SCAN_RESULT");
				format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				// Handle successful scan
				editText1.setText(contents);
				OnClickBtnAccept(buttonaccept);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}  else if (resultCode == RESULT_CANCELED) {
				 Toast toast= Toast.makeText(this,R.string.scanerror, Toast.LENGTH_LONG);
				  toast.show();
			}
		}
		// Request 1 is VentanaBuscar; RESULT_FIRST_USER carries a "mensaje" to show. The keyboard is
		// shown again whatever the outcome.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				editText1.setText(intent.getStringExtra("codigo"));
				OnClickBtnAccept(buttonaccept);
			} else { if (resultCode == RESULT_FIRST_USER) {
				Toast toast = Toast.makeText(this,intent.getStringExtra("mensaje"),
						Toast.LENGTH_LONG);
				toast.show();} }
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	/**
	 * Starts the scanner only if some installed activity can handle its intent; otherwise it shows
	 * a toast.
	 */
	public void OnClickBtnScan(View Button) {
		//Boton Escaneador para el lector de codigos de barra
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.setPackage("com.google.zxing.client.android");
				if (isCallable(intent)) {
			 startActivityForResult(intent,0);
		 } else {
			  Toast toast= Toast.makeText(this,R.string.scanna, Toast.LENGTH_LONG);
			  toast.show();
		 }
	}

/**
 * Runs one step chosen by focus. Code field: look up the item, then move to quantity. Quantity
 * field: check it and propose a price. Otherwise: validate the price and return the line.
 */
public void OnClickBtnAccept(View Button1) {
	Boolean resp=true;
	SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
	// Only new items are looked up. In edit mode resp stays true and the fields keep the caller's
	// values.
	if (editsts.equals("false") && editText1.hasFocus()) {
		if (rutinas_comunicacion.postgetPrecio( "http://"+pref.getString("server", "tips-server.example:6002"),editText1.getText().toString(),pref.getBoolean("saleroutep26", true),db,pref.getString("phoneid", ""))) { resp=true; } else { resp=false; }
		
	}
	if (editText1.hasFocus()) {
			if (resp) {
			if (editsts.equals("false")) {
			// The item's values are read through regresa_valor after postgetPrecio succeeds.
			factax=rutinas_comunicacion.regresa_valor("factorimps");
			// The description gets a leading asterisk whenever factorimps is anything other than
			// "0".
			if (factax.equals("0")) {textView4.setText(rutinas_comunicacion.descripcion); }
			else {textView4.setText("*"+rutinas_comunicacion.descripcion);} 
			textView5.setText(rutinas_comunicacion.regresa_valor("mult"));
			textView9.setText(rutinas_comunicacion.regresa_valor("mult_art"));
			codigo=rutinas_comunicacion.regresa_valor("codigo");
			codsol=rutinas_comunicacion.regresa_valor("codsol");
			rmult=getdvalue(textView5.getText().toString(), 0.0);
			rmr=getdvalue(textView9.getText().toString(), 1.0);
			// Example: mult 6 and mult_art 12 give rmr 12, which is larger than 6, so rmr becomes
			// 1.0.
			if (rmr>rmult || rmr==0) { rmr=1.0; };
			// Missing or non-numeric break quantities become 0.0.
			vrrup= new Double[5];
			vrrup[0]=getdvalue(rutinas_comunicacion.regresa_valor("rup_p1"), 0.0);
			vrrup[1]=getdvalue(rutinas_comunicacion.regresa_valor("rup_p2"), 0.0);
			vrrup[2]=getdvalue(rutinas_comunicacion.regresa_valor("rup_p3"), 0.0);
			vrrup[3]=getdvalue(rutinas_comunicacion.regresa_valor("rup_p4"), 0.0);
			vrrup[4]=getdvalue(rutinas_comunicacion.regresa_valor("rup_p5"), 0.0);
			String lstore="";
			// The stock lookup uses srstore when rslink is on, otherwise servsto; both default to
			// "1". If the lookup fails, "0,0" is shown as the stock.
			if (pref.getBoolean("rslink", true)) { lstore=pref.getString("srstore", "1");} else { lstore=pref.getString("servsto", "1");}
			if (rutinas_comunicacion.postInfoArt("http://"+pref.getString("server", "tips-server.example:6002"),lstore,editText1.getText().toString(),pref.getBoolean("saleroutep26", true),db,pref.getString("phoneid", ""))) {
				textView11.setText(rutinas_comunicacion.regresa_valor("existencia"));
			} else { textView11.setText("0,0"); 
			};
			} 
				// Shows the detail rows and locks the code field and the scan and search buttons,
				// so the code can't change after lookup. An empty quantity defaults to 1.
				linearLayout2.setVisibility(View.VISIBLE);
				linearLayout4.setVisibility(View.VISIBLE);
				linearLayout6.setVisibility(View.VISIBLE);
				linearLayout7.setVisibility(View.VISIBLE);
				editText1.setEnabled(false);
				button1.setEnabled(false);
				button4.setEnabled(false);
				if (editText2.getText().toString().equals("")) { editText2.setText("1");}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
			  imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			  editText2.requestFocus();
			} else { 
				Toast toast= Toast.makeText(this,rutinas_comunicacion.mensaje, Toast.LENGTH_LONG);
				toast.show();
				textView4.setText("");
				textView5.setText("");
				editText2.setText("");
				editText1.setText("");
				editText1.requestFocus();
			}
	} else if (editText2.hasFocus()) {
		// A non-numeric quantity counts as 1.0.
		try { itemqty=new Double(editText2.getText().toString()); }
		catch(NumberFormatException nfe) {
			itemqty= 1.0;
			System.out.println("Nfe:" + nfe.getMessage());
		};
		// Example: with rmult 2, a quantity of 0.5 gives cantsol 1 and is rejected, while a
		// quantity of 1 gives 2 and passes. With rmult 1.0 any quantity passes.
		cantsol=itemqty*rmult;
		if (rmult==1.0 || cantsol>=rmult) {
			// Only new lines get a proposed price. Edited lines keep the price passed in as
			// preciou.
			if (editsts.equals("false")) {poriginal=funpxmr();
			editText3.setText(String.format(java.util.Locale.US,"%.2f",poriginal));}
			linearLayout5.setVisibility(View.VISIBLE);
			editText3.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
			// The keyboard is forced open only when price editing is allowed.
			if (pref.getBoolean("editpe", true)) {
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				}
		} else {
		  Toast toast= Toast.makeText(this,R.string.errorcantpre, Toast.LENGTH_LONG);
		  toast.show(); }
	} else if (editText2.getText().toString().equals("")  | editText3.getText().toString().equals("")) {
	   Toast toast= Toast.makeText(this,R.string.errorcantpre, Toast.LENGTH_LONG);
	   toast.show();
	} else if (editText3.getText().toString().equals("0") && !pref.getBoolean("saleroutep23", true)) {
		Toast toast= Toast.makeText(this,R.string.errorvtaz, Toast.LENGTH_LONG);
		toast.show();}
	 else if (!pref.getBoolean("saleroutep30", true) && getdvalue(editText3.getText().toString(),0.0)<poriginal) {
		 Toast toast= Toast.makeText(this,R.string.errordownp, Toast.LENGTH_LONG);
		 toast.show();
	 }
	  else if (!pref.getBoolean("saleroutep31", true) && getdvalue(editText3.getText().toString(),0.0)>poriginal) {
		  Toast toast= Toast.makeText(this,R.string.errorupp, Toast.LENGTH_LONG);
		  toast.show();
	  } else {
	linearLayout2.setVisibility(View.INVISIBLE);
	linearLayout4.setVisibility(View.INVISIBLE);
	linearLayout5.setVisibility(View.INVISIBLE);
	linearLayout6.setVisibility(View.INVISIBLE);
	linearLayout7.setVisibility(View.INVISIBLE);
	// The result holds the quantity as entered plus the multiple, so the caller receives both
	// values.
	Intent data=new Intent();
	data.putExtra("codsol",codsol);
	data.putExtra("cantidad",Double.toString(itemqty));
	data.putExtra("mult", Double.toString(rmult));
	data.putExtra("descripcion",textView4.getText().toString());
	data.putExtra("preciou",editText3.getText().toString());
	data.putExtra("codigo",codigo);
	data.putExtra("factax", factax);
	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	imm.hideSoftInputFromWindow(editText2.getWindowToken(), 0);
	// Clears the per-line numbers and unlocks the code step before finishing.
	rmult=0.0;
	rmr=1.0;
	cantsol=0.0;
	itemqty=0.0;
	runitp= 0.0;
	cantsol=0.0;
	editText1.setEnabled(true);
	button1.setEnabled(true);
	button4.setEnabled(true);
	setResult(RESULT_OK,data);
	finish();
	}
	
} 

public void onClickCalc(View v) {
	// The calculator package comes from the calcpack preference. A toast is shown when it has no
	// launch intent or nothing resolves it.
	Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(pref.getString("calcpack", "uk.co.nickfines.RealCalc"));
	if( LaunchIntent!=null && isCallable(LaunchIntent)) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
		startActivity(LaunchIntent);
	} else {
			Toast toast= Toast.makeText(this,R.string.calcna, Toast.LENGTH_LONG);
			toast.show();
	}
} 

/**
 * Returns true when at least one activity matches the intent under MATCH_DEFAULT_ONLY.
 */
public boolean isCallable(Intent intent) {
	List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
		PackageManager.MATCH_DEFAULT_ONLY);
	return list.size() > 0;
}

/**
 * For a new item, cancel clears the form and goes back to the code step. In edit mode it finishes
 * without setResult, so the caller gets RESULT_CANCELED.
 */
public void onClickBtnCancel1(View v) {
	if (editsts.equals("false")) {
	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	editText1.setText("");
	editText2.setText("");
	textView4.setText("");
	textView5.setText("");
	linearLayout2.setVisibility(View.INVISIBLE);
	linearLayout4.setVisibility(View.INVISIBLE);
	linearLayout5.setVisibility(View.INVISIBLE);
	linearLayout6.setVisibility(View.INVISIBLE);
	linearLayout7.setVisibility(View.INVISIBLE);
	editText1.setEnabled(true);
	button1.setEnabled(true);
	button4.setEnabled(true);
	editText1.requestFocus();
	} else { finish(); }
}

/**
 * Example: quantity 3 with rmult 2 gives 6. With breaks {5,10,…}, 6 is not below 5 but is below
 * 10, so cpi becomes 1 and precio2 is used.
 */
public Double funpxmr() {
	 pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
	 Integer cpi;
	 if (cpindex==null || cpindex.equals("-1") ) {
		 if (pref.getBoolean("saleroutep25", false)) {
			 // First price level whose break quantity is above the requested amount
			 cpi=0;
			 while (cpi<5) {
				 if ((itemqty*rmult) < vrrup[cpi]) { break; } else { cpi++; }
			 };
			 // If no break is above the amount, the level falls back to preciodf1.
			 if (cpi<5) { } else { cpi=Integer.parseInt(pref.getString("preciodf1", "0"));}
			 } else { cpi=Integer.parseInt(pref.getString("preciodf1", "0")); }
	 } else { cpi=Integer.parseInt(cpindex); };
	 // Levels 0 to 4 map to precio1 through precio5, each gated by saleroutep18 through
	 // saleroutep22. Any other level leaves preca unchanged.
	 switch (cpi) {
		case 0:
			if (pref.getBoolean("saleroutep18", true)) { preca=rutinas_comunicacion.regresa_valor("precio1").trim(); } else { preca="0"; };
			break;
		case 1:
			if (pref.getBoolean("saleroutep19", true)) { preca=rutinas_comunicacion.regresa_valor("precio2").trim(); } else { preca="0"; };
			break;
		case 2:
			if (pref.getBoolean("saleroutep20", true)) { preca=rutinas_comunicacion.regresa_valor("precio3").trim(); } else { preca="0"; };
			break;
		case 3:
			if (pref.getBoolean("saleroutep21", true)) { preca=rutinas_comunicacion.regresa_valor("precio4").trim(); } else { preca="0"; };
			break;
		case 4:
			if (pref.getBoolean("saleroutep22", true)) { preca=rutinas_comunicacion.regresa_valor("precio5").trim(); } else { preca="0"; };
			break;
	}; 
	// A price that doesn't parse becomes 0.0.
	try { runitp=new Double(preca); }
	catch(NumberFormatException nfe) {
		runitp= 0.0;
		System.out.println("Nfe:" + nfe.getMessage());
	};
	return runitp;
}

/**
 * Each tap moves to the next price level, wrapping from 4 back to 0. It writes that level's price
 * into the price field and makes it the new poriginal.
 */
public void OnClickBtnChangep(View button) {
	String pricea="";
	if (prind<4)  { prind++;} else { prind=0; };
	switch (prind) {
		case 0:
			if (pref.getBoolean("saleroutep18", true)) { pricea=rutinas_comunicacion.regresa_valor("precio1").trim(); } else { pricea="0"; };
			break;
		case 1:
			if (pref.getBoolean("saleroutep19", true)) { pricea=rutinas_comunicacion.regresa_valor("precio2").trim(); } else { pricea="0"; };
			break;
		case 2:
			if (pref.getBoolean("saleroutep20", true)) { pricea=rutinas_comunicacion.regresa_valor("precio3").trim(); } else { pricea="0"; };
			break;
		case 3:
			if (pref.getBoolean("saleroutep21", true)) { pricea=rutinas_comunicacion.regresa_valor("precio4").trim(); } else { pricea="0"; };
			break;
		case 4:
			if (pref.getBoolean("saleroutep22", true)) { pricea=rutinas_comunicacion.regresa_valor("precio5").trim(); } else { pricea="0"; };
			break;
	}; 
	editText3.setText(pricea);
	poriginal=getdvalue(pricea,0.0);
	// The label shows the level counting from 1.
	textView6.setText(getResources().getText(R.string.pricelabel).toString()+String.valueOf(prind+1)+":");
}

/**
 * The search screen's display options are set through its static fields before it starts. The
 * search text and price settings go as extras, and the result arrives as request 1.
 */
public void OnClickBtnSearchrec1(View button) {
	
	SharedPreferences pref= getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
	VentanaBuscar.shorttap=pref.getBoolean("saleroutep13", true);
	VentanaBuscar.f11showprice=pref.getBoolean("saleroutep14",true);
	VentanaBuscar.f11showinv=pref.getBoolean("saleroutep15",true);
	VentanaBuscar.f11showmr=pref.getBoolean("saleroutep17",false);
	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
	Intent intent3 = new Intent(Vtarutanewitem.this, VentanaBuscar.class);
	intent3.putExtra("host","http://"+pref.getString("server", "tips-server.example:6002"));
	intent3.putExtra("consulta", editText1.getText().toString());
	intent3.putExtra("onl", online);
	intent3.putExtra("noprecio",cpindexfijo);
	intent3.putExtra("preciodt", pref.getString("preciodf1", "0"));
	startActivityForResult(intent3,1);
}
/**
 * Returns def when val isn't a number, for example getdvalue("abc", 1.0) gives 1.0.
 */
public Double getdvalue(String val, Double def) {
	Double resp=0.0;
	try { resp=Double.parseDouble(val);}
	catch (NumberFormatException nfe) {resp=def;} 
	return resp;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.acercaDe:
                Intent i = new Intent(this, AcercaDe.class);
                startActivity(i);
                break;
            case R.id.network:
                Intent i3 = new Intent(this,NetPrefs.class);
                startActivity(i3);
                break;
            // Uses the same torch toggle as the "light" gesture, with state shared through
            // TIPSActivity.
            case R.id.flashlight:
            	if(TIPSActivity.flashonoff) { TIPSActivity.mCam.release(); TIPSActivity.flashonoff=false;  }
				else {
				boolean hasFlash = getPackageManager()
						.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
				if (hasFlash) {
					// open the camera
					try { TIPSActivity.mCam = Camera.open(); } catch (RuntimeException re) { TIPSActivity.mCam = null; }
					if(TIPSActivity.mCam!=null) {
					p=TIPSActivity.mCam.getParameters();
					p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					TIPSActivity.mCam.setParameters(p);
					mPreviewTexture=new SurfaceTexture(0);
					try { TIPSActivity.mCam.setPreviewTexture(mPreviewTexture); } catch (IOException ex) {}
					TIPSActivity.mCam.startPreview();  TIPSActivity.flashonoff=true; }
				}
            	}
            break;
            case R.id.calculator:
            	Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(pref.getString("calcpack", "uk.co.nickfines.RealCalc"));
            	if( LaunchIntent!=null && isCallable(LaunchIntent)) {
            		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            		imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
            		startActivity(LaunchIntent);
            	} else {
            			Toast toast= Toast.makeText(this,R.string.calcna, Toast.LENGTH_LONG);
            			toast.show();
            	}
            	break;
        }
        // Returns false for every item, handled or not.
        return false;
    }

	/**
	 * Inflates the menusroute menu, whose items are handled in onOptionsItemSelected.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menusroute, menu);
        return true;
    }
}
