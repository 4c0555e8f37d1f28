/*
 * Lets the user look up a customer by number and then opens EditCustomer with that customer's
 * data. The number can be typed, scanned with the external barcode scanner app, or picked in
 * VentanaBuscar. Every path ends in OnClickBtnAccept, which queries
 * rutinas_comunicacion.postgetInfoCte2 and reads the returned fields one by one with
 * regresa_valor. Child results come back through onActivityResult, keyed by request code: 0 is
 * scan, 1 is search, 2 is the customer editor, 3 is preferences and 4 is a new customer. The
 * camera torch state is shared with other screens through the static TIPSActivity.mCam and
 * TIPSActivity.flashonoff, and this screen also clears the static active flags of the other
 * activities.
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
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class CustInfo extends Activity {
	/**
	 * Static flag that onCreate sets to true and the Back key sets to false; other activities read
	 * their own flags the same way.
	 */
	public static Boolean active6 = true;
	/**
	 * Assigned from custinfp4 in onCreate and on the preferences return path (request 3), and
	 * passed as the online argument of postgetInfoCte2.
	 */
	Boolean online;
	
	/**
	 * Built with this activity as context before onCreate runs, and passed to postgetInfoCte2 for
	 * the customer lookup.
	 */
	DBAdapter db = new DBAdapter(this);
	
	/**
	 * Barcode text and format from the scanner result; contents is also copied into editText1.
	 */
	public String contents;
	public String format;
	
	Button buttonScan;
	/**
	 * Passed as the view argument to OnClickBtnAccept, which never reads its argument.
	 */
	Button buttonAccept;
	
	Button button5;
	Button button7;
	Button button9;

	SharedPreferences pref;
	
	EditText editText1;
	View linearLayout22;
	
	String cantid;
	String multip;
	String codigo;
	String ittax;
	String preciou;
	String descrip;
	String codsol;
	
	private GestureLibrary gestureLib;
	NumberFormat nf = NumberFormat.getCurrencyInstance();
	
	GestureOverlayView gestureOverlayView1;
	
	Intent intent4;
	Intent intent5;
	Intent intent6;
	
	SurfaceTexture mPreviewTexture;
	/**
	 * Camera parameters and preview texture used while the torch is switched on, from either the
	 * gesture or the menu.
	 */
	Camera.Parameters p;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Preferences name "beltavel.apps.tips_preferences" with MODE_PRIVATE is the same file
		// every handler re-reads.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.custinfo);
		
		// Recupera las preferencias del usuario
		pref = this.getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		
		// Si hay comunicacion se muestra el titulo del servidor
		if (pref.getBoolean("custinfp4", true)) {
			// custinfp4 defaults to true here, so a missing preference means online mode with the
			// server title.
			setTitle(NetPrefs.servertitle);
			online = true;
		}
		else{
			// Si no, muestra el titulo de modo sin conexion
			setTitle(this.getResources().getText(R.string.offline).toString());
			online = false;
		}
		
		// Marca las ventanas que pueden permancer abiertas al presionar el boton home
		Iteminfo.active1 = false;
		// Clears the flags of the other screens so that only this one is marked as open.
		Physicalinventry.active2 = false;
		Priceaudit.active3 = false;
		Mreception.active4 = false;
		Ordersruta.active5 = false;
		Rload.active7 = false;
		Saleroute1.active8 = false;
		RouteClose.active9 = false;
		Transfer.active10 = false;
		Posruta.active11 = false;
		Vtaruta.active12 = false;
		SendOrders.active13 = false;
		Showorder.active14 = false;
		active6 = true;
		// Stores the preference key string "custinfp2" in a static of EditCustomer before that
		// screen is launched.
		EditCustomer.upperc = "custinfp2";
		
		// Recupera los componentes dela forma
		editText1 = (EditText)findViewById(R.id.editText1);
		linearLayout22 = findViewById(R.id.linearLayout22);
		
		gestureOverlayView1 = (GestureOverlayView)findViewById(R.id.gestureOverlayView1);

		button5 = (Button)findViewById(R.id.button5);
		button7 = (Button)findViewById(R.id.button7);
		button9 = (Button)findViewById(R.id.button9);
		buttonScan = (Button)findViewById(R.id.button6);
		
		// Captura los eventos de teclas
		View.OnKeyListener okl = new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the release (KeyEvent.ACTION_UP) of Enter is consumed; the press
				// and all other keys go through to the EditText.
				boolean event_handled = false;
									
				// Al soltar la tecla Enter acepta el codigo capturado
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
					pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
					
					// Verifica se se agrega el caracter CR (mensajes del terminal)
					if (!pref.getBoolean("saleroutep16", false)){
						// With saleroutep16 true, Enter is consumed without accepting, so input
						// that ends in CR does not trigger a lookup.
						OnClickBtnAccept(buttonAccept);
					}
					
					event_handled = true;
				}
				
				return event_handled;
			}
		};

		// Gestos de la forma de informacion del cliente
		gestureLib = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!gestureLib.load()) {
			// finish() does not return from onCreate, so the setup below still runs and the
			// activity closes afterward.
			finish();
		}
		
		GestureOverlayView.OnGesturePerformedListener handleGestureListener;

		handleGestureListener = new GestureOverlayView.OnGesturePerformedListener() {
    		// Unico gesto para encender y apagar la linterna		
			@Override
			public void onGesturePerformed(GestureOverlayView gestureView, Gesture gesture) {
				ArrayList<Prediction> predictions = gestureLib.recognize(gesture);
				
				// recognize returns predictions ordered by score, so index 0 is the best match and
				// it is accepted only when its score is above 1.0.
				if (predictions.size() > 0) {
					Prediction prediction = predictions.get(0);
					
					if (prediction.score > 1.0) {
						if (prediction.name.equals("light")) {
							// Si flashonoff es verdadero, apaga la linterna (guarda la camara)
							if (TIPSActivity.flashonoff) {
								// Turning the torch off releases the shared camera, so any other
								// screen must call Camera.open() again before using it.
								TIPSActivity.mCam.release();
								TIPSActivity.flashonoff = false;
							}
							// Si no, verifica si el equipo tiene flash, valida que el objeto camara exista y arranca el preview, encender el flash
							else {
								// Checks that the device has a flash before torch mode is set.
								boolean hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
							
								if (hasFlash){ 
									// Camera.open() returns null when there is no back-facing
									// camera and throws when another app holds it, so the torch
									// stays off and flashonoff stays false.
									try { TIPSActivity.mCam = Camera.open(); }
									catch (RuntimeException re) { TIPSActivity.mCam = null; }
									
									if(TIPSActivity.mCam != null) {
										p = TIPSActivity.mCam.getParameters();
									    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
									    TIPSActivity.mCam.setParameters(p);
									
									    // The preview is given a texture so startPreview can run;
									    // an IOException from setPreviewTexture is ignored and the
									    // preview starts anyway.
									    mPreviewTexture = new SurfaceTexture(0); 
									    
									    try { 
									    	TIPSActivity.mCam.setPreviewTexture(mPreviewTexture); 
									    } 
									    catch (IOException ex) {}
									
									    TIPSActivity.mCam.startPreview();
									    TIPSActivity.flashonoff = true;
									}
								}
							}
						}
					}
				}
			}		
		};
		
		// Eventos intercepta los gestos
		gestureOverlayView1.addOnGesturePerformedListener(handleGestureListener);

		// Habilita o deshabilita button5 segun la preferencia
		if (pref.getBoolean("custinfp1", true)){
			// custinfp1 (default true) enables button5.
			button5.setEnabled(true);
		}
		else{
			button5.setEnabled(false);
		}

		// Asigna los eventos de la forma
		editText1.setOnKeyListener(okl);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request 0 is the scanner. The code is put in editText1 and accepted right away, but
		// OnClickBtnAccept does nothing unless editText1 has focus.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				contents = intent.getStringExtra("SCAN_RESULT");
				format = intent.getStringExtra("SCAN_RESULT_FORMAT");

				editText1.setText(contents);
				OnClickBtnAccept(buttonAccept);
				
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, R.string.scanerror, Toast.LENGTH_LONG).show();
				
				// Poco de hack, activar el teclado cuando ya se termina esta activadad para poder hindiar el softkeyboard
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden first and then forced on, so it is left visible after the
				// toast.
				imm.hideSoftInputFromWindow(editText1.getWindowToken(),0);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
			}
		}

		// Request 1 is VentanaBuscar. RESULT_OK (-1) delivers the picked code in "codigo". A
		// result code of 1 means the search sent back an error text in "mensaje".
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				editText1.setText(intent.getStringExtra("codigo"));
				OnClickBtnAccept(buttonAccept);
			} 
			else if (resultCode == RESULT_FIRST_USER) {
				Toast.makeText(this, intent.getStringExtra("mensaje"), Toast.LENGTH_LONG).show();
			}
		}

		// Request 2 is EditCustomer. On RESULT_OK the extra "cliente" must be present; a non-empty
		// value shows linearLayout22 again, which OnClickBtnAccept hid.
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				editText1.setText("");
				
				if (!intent.getStringExtra("cliente").equals("")){
					linearLayout22.setVisibility(View.VISIBLE);
				}
				else{
					Toast.makeText(this, R.string.customererrorm, Toast.LENGTH_LONG).show();
				}
			}
			else{
				Toast.makeText(this, R.string.customererrorm, Toast.LENGTH_LONG).show();
			}
		}

		// Request 3 is the preferences screen and refreshes the title and the mode. custinfp4
		// defaults to false here, unlike the true default in onCreate.
		if (requestCode == 3) {
			// Recupera las preferencias del usuario
			pref = this.getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);

			// Si hay comunicacion se muestra el titulo del servidor
			if (pref.getBoolean("custinfp4", false)) {
				setTitle(NetPrefs.servertitle);
				online = true;
			}
		
			else{
				// Si no, muestra el titulo de modo sin conexion
				setTitle(this.getResources().getText(R.string.offline).toString());
				online = false;
			}
		}
	}	

	public void OnClickBtnScan(View view) {
		// The intent is bound to the scanner package, so isCallable fails and the scanna toast
		// shows when that app is not installed.
		Intent intent1 = new Intent("com.google.zxing.client.android.SCAN");
		intent1.setPackage("com.google.zxing.client.android");

		if(isCallable(intent1)) {
			startActivityForResult(intent1, 0);
		} else {
			Toast.makeText(this, R.string.scanna, Toast.LENGTH_LONG).show();
		}
	}
	
	public void OnClicBtnCancelCst(View view) {
		// Cierra el softkeyboard, cuando lo genera un Toast y borra el contenido del la caja de texto
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding the keyboard and then forcing it on leaves it open for the next code after the
		// field is cleared.
		imm.hideSoftInputFromWindow(editText1.getWindowToken(),0);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
		editText1.setText("");
	}

	/**
	 * Searches customers by the typed text and returns the chosen code through request 1.
	 */
	public void OnClickBtnSearch(View button) {
		// Recupera las preferencias del usuario
		pref = this.getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		
		// Activa o desactiva los botones para la siguiente ventana (revisar como VentanaBuscar es un activity, se queda en la pila de activity)
		VentanaBuscar.shorttap = true;
		// VentanaBuscar reads these statics, so they are set before it starts; they are set even
		// when an empty field stops the search.
		VentanaBuscar.f11showprice = pref.getBoolean("prauditp9", true); 
		VentanaBuscar.f11showinv = pref.getBoolean("prauditp10", true);
		VentanaBuscar.f11showmr = pref.getBoolean("saleroutep17", false);

		// Cierra el softkeyboard cuando lo genera un Toast
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText1.getWindowToken(),0);
		
		// Busca un cliente existente
		Intent intent3 = new Intent(this, VentanaBuscar.class);
		intent3.putExtra("host", "http://" + pref.getString("server", "tips-server.example:6002"));
		intent3.putExtra("tipo", "CLIENTES");
		intent3.putExtra("consulta", editText1.getText().toString());
		intent3.putExtra("onl", pref.getBoolean("custinfp4", true));
		intent3.putExtra("preciodt", "0");
		
		// Si el campo de texto no esta vacio llama ventanabuscar
		if (!editText1.getText().toString().equals("")) {
			startActivityForResult(intent3, 1);			
		}
		else{
			Toast.makeText(this, R.string.errorcodelen, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Looks up the customer whose number is in editText1 and, if found, opens EditCustomer with
	 * the returned data under request 2.
	 */
	public void OnClickBtnAccept(View button) {
		// Verifica si el objeto pudo recibir foco, de no ser asi no ejecuta nada
		if (editText1.hasFocus()){
			// Recupera las preferencias del usuario
			pref = this.getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
			
			// Consulta la informacion del cliente
			if (rutinas_comunicacion.postgetInfoCte2("http://" + pref.getString("server", "tips-server.example:6002"), editText1.getText().toString(), pref.getString("phoneid", "1234567890"), online, db, true)){
				linearLayout22.setVisibility(View.GONE);

				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText1.getWindowToken(),0);

				intent6 = new Intent(this, EditCustomer.class);

				intent6.putExtra("cliente",rutinas_comunicacion.regresa_valor("nombre"));
				intent6.putExtra("direccion",rutinas_comunicacion.regresa_valor("direccion"));
				intent6.putExtra("noext",rutinas_comunicacion.regresa_valor("num_ext"));
				intent6.putExtra("noint",rutinas_comunicacion.regresa_valor("num_int"));
				intent6.putExtra("colonia",rutinas_comunicacion.regresa_valor("colonia"));
				intent6.putExtra("ciudad",rutinas_comunicacion.regresa_valor("ciudad"));
				intent6.putExtra("estado",rutinas_comunicacion.regresa_valor("estado"));
				intent6.putExtra("codigop",rutinas_comunicacion.regresa_valor("codigopostal"));
				intent6.putExtra("telefono",rutinas_comunicacion.regresa_valor("telefono"));
				intent6.putExtra("rfc",rutinas_comunicacion.regresa_valor("rfc"));
				intent6.putExtra("curp",rutinas_comunicacion.regresa_valor("curp"));
				intent6.putExtra("email", rutinas_comunicacion.regresa_valor("email"));
				intent6.putExtra("contacto1", rutinas_comunicacion.regresa_valor("contacto1"));

				// clienteno is the typed number; the new-customer path sends "-1" in its place.
				intent6.putExtra("clienteno",editText1.getText().toString());			
				intent6.putExtra("online",pref.getBoolean("custinfp4", true));
				intent6.putExtra("editsts",pref.getBoolean("custinfp3", true));
				
				// A missing saldo is sent as "0" so EditCustomer always receives a balance string.
				if (rutinas_comunicacion.regresa_valor("saldo") != null){
					intent6.putExtra("saldo",rutinas_comunicacion.regresa_valor("saldo"));
				}
				else{
					intent6.putExtra("saldo", "0");
				}

				startActivityForResult(intent6, 2);
			}
			else{
				// On failure the message from rutinas_comunicacion is shown and the field keeps
				// focus for a new entry.
				Toast.makeText(this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
				linearLayout22.setVisibility(View.VISIBLE);
	
				editText1.requestFocus();
	
				// Cierra el softkeyboard cuando lo genera un Toast
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText1.getWindowToken(),0);
				
				// Poco de hack, activar el teclado cuando ya se termina esta activadad para poder hindiar el softkeyboard
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
			}
		}
	}
	
	/**
	 * Opens EditCustomer with blank fields and clienteno "-1". Request 4 has no branch in
	 * onActivityResult, so its result is ignored and contacto1 is not sent.
	 */
	public void OnClickBtnNewc(View view) {
		// Recupera las preferencias del usuario
		pref = this.getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		
		intent6 = new Intent(this, EditCustomer.class);

		intent6.putExtra("cliente", "");
		intent6.putExtra("direccion", "");
		intent6.putExtra("noext", "");
		intent6.putExtra("noint", "");
		intent6.putExtra("colonia", "");
		intent6.putExtra("ciudad", "");
		intent6.putExtra("estado", "");
		intent6.putExtra("codigop", "");
		intent6.putExtra("telefono", "");
		intent6.putExtra("rfc", "");
		intent6.putExtra("curp", "");
		intent6.putExtra("email", "");
		intent6.putExtra("clienteno", "-1");			
		intent6.putExtra("online", pref.getBoolean("custinfp4", true));
		intent6.putExtra("editsts", pref.getBoolean("custinfp3", true));
		intent6.putExtra("saldo", "0");

		startActivityForResult(intent6, 4);
}

	/**
	 * Same launch as OnClickBtnSearch but with an empty consulta and no length check, so
	 * VentanaBuscar is asked for every customer.
	 */
	public void OnClickBtnallc(View view) {
		// Recupera las preferencias del usuario
		pref = this.getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		
		// Activa o desactiva los botones para la siguiente ventana (revisar como VentanaBuscar es un activity, se queda en la pila de activity)
		VentanaBuscar.shorttap = true;
		VentanaBuscar.f11showprice = pref.getBoolean("prauditp9", true); 
		VentanaBuscar.f11showinv = pref.getBoolean("prauditp10", true);
		VentanaBuscar.f11showmr = pref.getBoolean("saleroutep17", false);

		// Cierra el softkeyboard cuando lo genera un Toast
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText1.getWindowToken(),0);
	
		// Busca todos los clientes
		Intent intent3 = new Intent(this, VentanaBuscar.class);
		intent3.putExtra("host", "http://" + pref.getString("server", "tips-server.example:6002"));
		intent3.putExtra("tipo", "CLIENTES");
		intent3.putExtra("consulta", "");
		intent3.putExtra("onl", pref.getBoolean("custinfp4", true));
		intent3.putExtra("preciodt", "0");
	
		startActivityForResult(intent3, 1);			
	}
		
	/**
	 * True when at least one activity matches with MATCH_DEFAULT_ONLY; used before launching the
	 * scanner and the calculator.
	 */
	public boolean isCallable(Intent intent) {
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean event_handled = false;
	
		// Back clears active6 before finishing and consumes the key; every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			active6 = false;
			finish();
			event_handled = true;
		}
		else{
			event_handled = super.onKeyDown(keyCode, event);
		}
	
		return event_handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// Uses the menuvtaruta menu resource, whose items are handled in onOptionsItemSelected.
		inflater.inflate(R.menu.menuvtaruta, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Handle item selection
		switch (item.getItemId()){
			case R.id.network:
				Intent intent3 = new Intent(this, NetPrefs.class);
				startActivity(intent3);
				break;
			case R.id.flashlight:
				// Si flashonoff es verdadero, apaga la linterna (guarda la camara)
				if (TIPSActivity.flashonoff) {
					TIPSActivity.mCam.release();
					TIPSActivity.flashonoff = false;
				}
				// Si no, verifica si el equipo tiene flash, valida que el objeto camara exista y arranca el preview, encender el flash
				else {
					boolean hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
					
					if (hasFlash){ 
						try { TIPSActivity.mCam = Camera.open(); }
						catch (RuntimeException re) { TIPSActivity.mCam = null; }
						
						if(TIPSActivity.mCam != null) {
							p = TIPSActivity.mCam.getParameters();
						    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						    TIPSActivity.mCam.setParameters(p);
						
						    mPreviewTexture = new SurfaceTexture(0); 
						    
						    try { 
						    	TIPSActivity.mCam.setPreviewTexture(mPreviewTexture); 
						    } 
						    catch (IOException ex) {}
						
						    TIPSActivity.mCam.startPreview();
						    TIPSActivity.flashonoff = true;
						}
					}
				}				
				break;
			case R.id.calculator:
				// The calculator package comes from calcpack; getLaunchIntentForPackage returns
				// null when that package is not installed, and the calcna toast shows.
				Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(pref.getString("calcpack", "uk.co.nickfines.RealCalc"));
				
				if ((LaunchIntent != null) && isCallable(LaunchIntent)) {
					// Cierra el softkeyboard cuando lo genera un Toast
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText1.getWindowToken(),0);
					
					startActivity(LaunchIntent);
				}
				else{
					Toast.makeText(this, R.string.calcna, Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.acercaDe:
				Intent intent = new Intent(this, AcercaDe.class);
				startActivity(intent);
				break;
			case R.id.config:
				Intent intent2 = new Intent(this, Preferencias.class);
				// Started for result so onActivityResult (request 3) can refresh the title.
				startActivityForResult(intent2, 3);
				break;
		}
		// Returns false even for handled items.
		return false;
	}
}
