/*
 * Runs a physical inventory count screen: the user enters, scans or searches for an item code,
 * looks it up through rutinas_comunicacion, then records a counted quantity through the same
 * helper and the DBAdapter db. OnClickBtnAccept drives a two-step cycle based on which field has
 * focus. With focus in the code field it looks the item up and moves focus to the quantity field;
 * otherwise it saves the quantity and resets the form. Scanner, search window and preferences
 * report back through onActivityResult with request codes 0, 1 and 2. Dialog actions send, clear,
 * zero-fill or export the stored counts, and a gesture or menu item toggles the camera torch kept
 * in TIPSActivity's static fields.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

	/**
	 * Screen state lives in view visibility and focus rather than in explicit fields, so the order
	 * of setVisibility, setEnabled and requestFocus calls below decides what the next accept does.
	 */
	public class Physicalinventry extends Activity {
		
		/**
		 * Shared player for the beeps; plays() replaces it with a new player for each sound, so
		 * only the instance made in onCreate carries the completion listener.
		 */
		MediaPlayer mp;
		
		/**
		 * Filled from the scanner result in onActivityResult and copied into the code field before
		 * the lookup runs.
		 */
		public String contents;
		public String format;
		public String multiplier;

		Button buttonaccept, buttonscan, buttonsearch;
		EditText editCode1, editTextquantity;
		TextView textView2, textView4, textView5, textView6;
		View linearLayout3, linearLayout6;
		LinearLayout linearLayout4;
		SharedPreferences pref;
		
		Camera.Parameters p;
		SurfaceTexture mPreviewTexture;
		GestureOverlayView gestureOverlayView1;
	    private GestureLibrary gestureLib;
	    /**
	     * Set true in onCreate and cleared on the back key; onCreate also clears the matching
	     * flags of the other screens, so at most this screen's flag is left set by it.
	     */
	    public static Boolean active2 = true;

	    /**
	     * Shared cursor: OnClickBtnSend, OnClickBtnText and OnClickBtnZero assign it, and
	     * Createfilefromdbrecords reads it, so it must be loaded before that method runs.
	     */
	    Cursor lc;
	    Cursor lc1;
	    /**
	     * True when the quantity field was filled through onClickBtnqty, which stops the automatic
	     * accept from overwriting it with "1".
	     */
	    public Boolean canti=false;
		DBAdapter db = new DBAdapter(this);
	    
	    String TAG = "FILE";
	    File outFile;
	      
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		
		setContentView(R.layout.physicalinv);
		
		// Preference phyinvp7 (default true) picks online mode, showing the server title, or
		// offline mode, showing the offline text; onActivityResult repeats this check after the
		// preferences screen closes.
		pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		if (pref.getBoolean("phyinvp7", true)) {
			setTitle(NetPrefs.servertitle);
		} else {
			setTitle(getResources().getText(R.string.offline).toString());
		}
		
		// Clears the active flags of the other screens and sets this one's own flag.
		Iteminfo.active1 = false;
		Priceaudit.active3 = false;
		Mreception.active4 = false;
		Ordersruta.active5 = false;
		CustInfo.active6 = false;
		Rload.active7 = false;
		Saleroute1.active8 = false;
		RouteClose.active9 = false;
		Transfer.active10 = false;
		Posruta.active11 = false;
		Vtaruta.active12 = false;
		SendOrders.active13 = false;
		Showorder.active14 = false;
		active2 = true;

		editCode1 = (EditText) findViewById(R.id.editCode1);
		editTextquantity = (EditText) findViewById(R.id.editTextquantity);
		
	    textView2 = (TextView) findViewById(R.id.textView2);
	    textView4 = (TextView) findViewById(R.id.textView4);
	    textView5 = (TextView) findViewById(R.id.textView5);
	    textView6 = (TextView) findViewById(R.id.textView6);
		
		linearLayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
		linearLayout4 = (LinearLayout) findViewById(R.id.linearLayout4);
		linearLayout6 = (LinearLayout) findViewById(R.id.linearLayout6);

		buttonaccept = (Button) findViewById(R.id.buttonaccept);
		buttonscan = (Button) findViewById(R.id.buttonscan);
		buttonsearch = (Button) findViewById(R.id.buttonsearch);
		
		gestureOverlayView1 = (GestureOverlayView) findViewById(R.id.gestureOverlayView1);
		// Starts the quantity field empty and forces the soft keyboard open for typing the code.
		editTextquantity.setText("");
		InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm2.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
	    imm2.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	    
		// In online mode linearLayout4 is hidden; in offline mode it is shown, matching the title
		// chosen above.
		if (pref.getBoolean("phyinvp7", true)) {
			linearLayout4.setVisibility(View.GONE);
		} else {
			linearLayout4.setVisibility(View.VISIBLE);
		}
	    
	// -------------------------------------------------------------------------------------
	// Definicion de evento onKey
	// -------------------------------------------------------------------------------------
		View.OnKeyListener ok1 = new View.OnKeyListener() {
			// Enter on either field strips every character that is not a letter, digit or
			// underscore from the code field, then runs the accept step; for example "A-12 3" becomes
			// "A123". Only the key-up event acts, so a single press triggers one accept.
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP &&
						keyCode == KeyEvent.KEYCODE_ENTER) {
					editCode1.setText(editCode1.getText().toString().replaceAll("\\W", ""));
					OnClickBtnAccept(buttonaccept);
					return true;
				}
				return false;
			}
		};	      
	    
	// -------------------------------------------------------------------------------------
	// Definicion de sonido para beep
	// -------------------------------------------------------------------------------------
	    mp=MediaPlayer.create(this,R.raw.beep8);
		// Stops this first player once its sound ends.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
				mp.stop();
			}
	    });
	    
	    // If the gesture library cannot be loaded the screen closes at once.
	    gestureLib = GestureLibraries.fromRawResource(this, R.raw.gestures);
        if (!gestureLib.load()) {
            finish();
        }

		final GestureOverlayView.OnGesturePerformedListener handleGestureListener = new GestureOverlayView.OnGesturePerformedListener() {
	            // Only the best prediction counts, and only when its score is above 1.0 and its
	            // name is "light"; then the torch is switched on or off using the same steps as
	            // the flashlight menu item.
	            public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
	                ArrayList<Prediction> predictions = gestureLib.recognize(gesture);
	                if (predictions.size() > 0) {
	                    Prediction prediction = predictions.get(0);
	                    if (prediction.score > 1.0) {
	                        if (prediction.name.equals("light")) {	
	                			// flashonoff records whether TIPSActivity.mCam is currently held
	                			// with the torch on; releasing the camera turns the torch off.
	                			if (TIPSActivity.flashonoff) {
	                				TIPSActivity.mCam.release();
	                				TIPSActivity.flashonoff=false;
	            				} else { 
	    						boolean hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	    						if (hasFlash) {
	        						try { TIPSActivity.mCam = Camera.open(); } catch (RuntimeException re) { TIPSActivity.mCam = null; }
	        						if(TIPSActivity.mCam!=null){
	    	    			            p = TIPSActivity.mCam.getParameters();
	    	    			            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	    	    			            TIPSActivity.mCam.setParameters(p); 
	    	    							// A bare SurfaceTexture gives the camera a preview
	    	    							// target with no view on screen, so startPreview can
	    	    							// run and keep the torch lit; a failure to attach it
	    	    							// is ignored and the preview is still started.
	    	    							mPreviewTexture  = new SurfaceTexture(0);
	    	    		 					try {
	    	    		 					TIPSActivity.mCam.setPreviewTexture(mPreviewTexture); 
	    	    		 					} catch (IOException ex) {
	    	    		 					}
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
		
		editCode1.setOnKeyListener(ok1);
		editTextquantity.setOnKeyListener(ok1);		

	}

	// -------------------------------------------------------------------------------------
	// Funcion de respuesta a llamadas a subpantallas
	// -------------------------------------------------------------------------------------
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Request code 0 is the barcode scanner: a result fills the code field and runs the
			// lookup at once, and a cancel shows the scan error.
			if (requestCode == 0) {
				if (resultCode == RESULT_OK) {
					contents = data.getStringExtra("SCAN_RESULT");  
					format = data.getStringExtra("SCAN_RESULT_FORMAT");   
					editCode1.setText(contents);
					OnClickBtnAccept(buttonaccept);
				} else if (resultCode == RESULT_CANCELED) {
					Toast.makeText(this, R.string.scanerror, Toast.LENGTH_LONG).show();
				} 
			}
			
			// Request code 1 is the search window: RESULT_OK returns the chosen code and runs the
			// lookup; RESULT_FIRST_USER carries a message to show; any other result only brings the
			// keyboard back.
			if (requestCode == 1) {
				if (resultCode == RESULT_OK) {
					editCode1.setText(data.getStringExtra("codigo"));
					OnClickBtnAccept(buttonaccept);
				} else {
					if (resultCode == RESULT_FIRST_USER) {
						Toast.makeText(this, data.getStringExtra("mensaje"), Toast.LENGTH_LONG).show();	
					}
					InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm2.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				}
			}

			// Request code 2 is the preferences screen: online mode may have changed, so the
			// layout and title are chosen again.
			if (requestCode == 2){
				pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
				if (pref.getBoolean("phyinvp7", true)) {
					linearLayout4.setVisibility(View.GONE);
					setTitle(NetPrefs.servertitle);
				} else {
					linearLayout4.setVisibility(View.VISIBLE);
					setTitle(getResources().getText(R.string.offline).toString());
				}
			}			
		}
		
	// -------------------------------------------------------------------------------------
	// Botones de la Interfaz
	// -------------------------------------------------------------------------------------
		// Para hacer la llamada a escaner de barras
		public void OnClickBtnScan(View Button){ 
			// Targets the external scanner app by package; isCallable checks that some activity
			// can handle the intent, so a missing scanner gives a toast instead of an exception.
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.setPackage("com.google.zxing.client.android"); 
			if (isCallable(intent)) {
				startActivityForResult(intent, 0); 
			} else {
				Toast.makeText(this, R.string.scanna, Toast.LENGTH_LONG).show();			
			}
		} 
		

		/**
		 * The store code comes from physinstore when phlink is true and from servsto otherwise,
		 * both defaulting to "1"; the same choice is made again in OnClickBtnZero.
		 */
		public void OnClickBtnAccept(View Button1){
			pref = getSharedPreferences("beltavel.apps.tips_preferences",MODE_PRIVATE);
			String lstore;
			if (pref.getBoolean("phlink", true)) {
					lstore = pref.getString("physinstore", "1");
			} else {
					lstore = pref.getString("servsto", "1");
			}
			// The branch depends on focus: the lookup path moves focus to the quantity field, so
			// the next call to this method takes the save path.
			if (editCode1.hasFocus()) {
				// Aca va la validacion para saber si el dato existe y mostrarlo en pantalla
				if (rutinas_comunicacion.postConsultaInvFis1("http://" + pref.getString("server", "inventory.example:6002"), lstore, editCode1.getText().toString(), 
						pref.getBoolean("phyinvp7", true), db, pref.getString("phoneid", ""))) {
					linearLayout6.setVisibility(View.VISIBLE);
					linearLayout3.setVisibility(View.VISIBLE);
					// Scan and search stay disabled while an item is on screen so a new code
					// cannot replace it before it is saved or cancelled.
					buttonscan.setEnabled(false);
					buttonsearch.setEnabled(false);
					float unidext = Float.parseFloat(rutinas_comunicacion.regresa_valor("exisfis"));
	                textView4.setText(rutinas_comunicacion.descripcion);
	                textView5.setText(getResources().getText(R.string.fiscount) + " " + unidext);
	                textView6.setText(getResources().getText(R.string.labelmult) + " " + rutinas_comunicacion.regresa_valor("mult"));
	                pref = getSharedPreferences("beltavel.apps.tips_preferences",MODE_PRIVATE);
	                editTextquantity.requestFocus();
	                // When phyinvp9 is false the count is saved with no quantity entry: the
	                // quantity defaults to "1" unless onClickBtnqty already set it, and the
	                // recursive call finds focus on the quantity field and so runs the save
	                // branch.
	                if (!pref.getBoolean("phyinvp9", true)) {
    					if (!canti) {
				    	   editTextquantity.setText("1");
    					}
    					OnClickBtnAccept(buttonaccept);
    				}
				} else {
					// Unknown code: the error beep plays and the form resets with focus back in
					// the code field for the next try.
					plays(R.raw.beep10);
					editTextquantity.setText("1");
			    	textView5.setText("");
					textView6.setText("");
					editCode1.setText("");
		    	    editCode1.requestFocus();
				}
			} else {
				// Aca se guarda la informacion para enviarse posteriormente a el servidor
				canti=false;
				// A quantity that does not parse becomes 0.0; for example "abc" gives 0.0, and "3"
				// gives 3.0 for ccountv.
				double ccountv = getdvalue(editTextquantity.getText().toString(), 0.0);
				int tdav = checkint(lstore);
				// Both fields must be non-blank and the count below 99999.99; for example 100000
				// is refused with the quantity error.
				if (!editTextquantity.getText().toString().trim().equals("") && !editCode1.getText().toString().trim().equals("") && ccountv < 99999.99) {
					// Passes the online flag so rutinas_comunicacion can either post to the server
					// or store the count in db; on failure its mensaje is shown and the form stays
					// as it was.
					if (!rutinas_comunicacion.postAplicaInvFis("http://" + pref.getString("server", "inventory.example:6002"), lstore, editCode1.getText().toString(), 
							editTextquantity.getText().toString(), pref.getString("phoneid", ""), pref.getBoolean("phyinvp7", true), db, ccountv, 
							textView4.getText().toString(), tdav)) {
						Toast.makeText(this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
					} else {
						plays(R.raw.beep8);
						// After a save the form returns to its idle state: panels hidden, scan and
						// search enabled, quantity reset to "1", focus in the code field.
						linearLayout3.setVisibility(View.INVISIBLE);
						linearLayout6.setVisibility(View.INVISIBLE);
						buttonscan.setEnabled(true);
						buttonsearch.setEnabled(true);
						editTextquantity.setText("1");
				    	textView4.setText("");
				    	textView5.setText("");
					    textView6.setText("");
					    editCode1.setText("");
					    InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					    imm2.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
					    imm2.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					    editCode1.requestFocus();
					}
				} else {
					Toast.makeText(this, R.string.quantityerror, Toast.LENGTH_LONG).show();
				}
			} 
		} 
		
		
		/**
		 * Drops the item on screen without saving and restores the same idle state that a
		 * successful save leaves.
		 */
		public void onClickBtnCancel(View v) {
			linearLayout3.setVisibility(View.INVISIBLE);
			linearLayout6.setVisibility(View.INVISIBLE);
			buttonscan.setEnabled(true);
			buttonsearch.setEnabled(true);
	        editCode1.setText("");
	        editTextquantity.setText("1");
	        textView4.setText("");
	        textView5.setText("");
	        textView6.setText("");
	        editCode1.requestFocus();
		    InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm2.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
		    imm2.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}		

		
		/**
		 * Lets the code field carry a quantity: a value that parses to a nonzero number, for
		 * example "5", is copied into the quantity field and sets canti; blank, non-numeric or
		 * zero input shows the quantity error. The code field is cleared in every case.
		 */
		public void onClickBtnqty(View v) {
	   	    if (editCode1.getText().toString().equals("") || getdvalue(editCode1.getText().toString(), 0.0).doubleValue() == 0.0) {
	   	    	Toast.makeText(this, R.string.quantityerror, Toast.LENGTH_LONG).show();
	   	    } else {
	   	    	editTextquantity.setText(editCode1.getText());
	   	    	canti=true;
	   	    }
	        editCode1.setText("");
	        editCode1.requestFocus();
		}
		
	   	// Para hacer la llamada a la ventana de Busqueda
		public void OnClickBtnSearch(View button){
			// The keyboard is hidden before the search window opens; onActivityResult brings it
			// back when the search returns no code.
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm2.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
			pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
			// Leer aqui el valor de los parametros
			VentanaBuscar.shorttap = pref.getBoolean("phyinvp3", true);
			VentanaBuscar.f11showprice = pref.getBoolean("phyinvp4", true);
			VentanaBuscar.f11showinv = pref.getBoolean("phyinvp5", true);
			VentanaBuscar.f11showmr = pref.getBoolean("phyinvp6", false);
			Intent intent = new Intent(this, VentanaBuscar.class);
			intent.putExtra("host","http://" + pref.getString("server","inventory.example:6002"));
			// Whatever is typed in the code field becomes the initial search text.
			intent.putExtra("consulta", editCode1.getText().toString());
			intent.putExtra("noprecio", "-1");
			intent.putExtra("preciodt", "0");
			intent.putExtra("onl", pref.getBoolean("phyinvp7", true));
			startActivityForResult(intent, 1);
		}

		/**
		 * After confirmation every stored count row is deleted through deleteAllpic; cancelling
		 * does nothing.
		 */
		public void OnClickBtnInit(View button){
			new AlertDialog.Builder(this)
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setTitle(R.string.zapcount)
	        .setMessage(R.string.confirmzapcount)
	        .setPositiveButton(R.string.Buttonaccept, new DialogInterface.OnClickListener() {

	            public void onClick(DialogInterface dialog, int whichButton) {
	            	db.open();
	            	db.deleteAllpic();
	            	db.close();
				    Toast.makeText(getApplicationContext(),R.string.okactiondone, Toast.LENGTH_LONG).show();	            	
	            }
	        })
	        .setNegativeButton(R.string.buttoncancel2, null)
	        .show();  
		}

		public void OnClickBtnSend(View button){			
			pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
			new AlertDialog.Builder(this)
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setTitle(R.string.sendtosan)
	        .setMessage(R.string.confirmsend)
	        .setPositiveButton(R.string.Buttonaccept, new DialogInterface.OnClickListener() {

	            // Posts every stored count row with the online flag forced to true, using the
	            // row's own store, code, quantity and description; the loop stops at the first
	            // failure and shows its message, and the done message follows only a full pass.
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	db.open();
	            	lc = db.getAllItemspic();
	            	// An empty table skips the loop, since moveToFirst has no row to reach.
	            	if (lc.getCount() != 0) {
	                	lc.moveToFirst();
	            		do {
			        		if (!rutinas_comunicacion.postAplicaInvFis("http://" + pref.getString("server", "inventory.example:6002"),
			        				lc.getString(lc.getColumnIndex("almacen")), 
			        				lc.getString(lc.getColumnIndex("codigo")), 
			        				lc.getString(lc.getColumnIndex("cantidad")),
			        				pref.getString("phoneid", ""), 
			        										true, db, 
			        				lc.getDouble(lc.getColumnIndex("cantidad")),
			        				lc.getString(lc.getColumnIndex("descripcion")),
			        				lc.getInt(lc.getColumnIndex("almacen")))){
	        					Toast.makeText(getApplicationContext(),rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();			        					
			        			break;
			        		}
	        			} while (lc.moveToNext());
	        		}
	            	db.close();
	            	if (lc.getCount() == 0 || lc.isAfterLast())
				    Toast.makeText(getApplicationContext(),R.string.okactiondone, Toast.LENGTH_LONG).show();
	            }
	        })
	        .setNegativeButton(R.string.buttoncancel2, null)
	        .show();  
		}

		/**
		 * Asks for a file name and writes the stored counts to it under sdcard/download, in the
		 * layout chosen by preference phyinvp8.
		 */
		public void OnClickBtnText(View button){			
			pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
			AlertDialog.Builder alert = new AlertDialog.Builder(this); 
			LinearLayout lila1= new LinearLayout(this); 
			lila1.setOrientation(LinearLayout.VERTICAL);
			final EditText input = new EditText(this); 
			input.setSingleLine();
			input.setTextSize(14.0f);
			input.setTypeface(Typeface.DEFAULT_BOLD);
	        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			lila1.addView(input); 
			alert.setView(lila1);
			alert
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setTitle(R.string.createtxtfile)
	        .setMessage(R.string.enterfilename)
	        .setPositiveButton(R.string.Buttonaccept, new DialogInterface.OnClickListener() {

	            public void onClick(DialogInterface dialog, int whichButton) {
	            	// The format number comes from phyinvp8; a value that is not an integer
	            	// becomes 0, the first layout.
	            	int fform = checkint(pref.getString("phyinvp8","0"));
	            	Boolean proceso=false;
	            	db.open();
	            	// Loads the shared cursor that Createfilefromdbrecords reads, which is why it
	            	// is set before that call.
	            	lc = db.getAllItemspic();
						if (Createfilefromdbrecords("sdcard/download/"+ input.getText().toString(), fform)) {
							proceso=true;
						}
					if (proceso==true) {
				    	Toast.makeText(getApplicationContext(),R.string.okactiondone, Toast.LENGTH_LONG).show();
	            	} else {
				    	Toast.makeText(getApplicationContext(),R.string.actionnotdone, Toast.LENGTH_LONG).show();
	            	}
	            	db.close();

	            }
	        })
	        .setNegativeButton(R.string.buttoncancel2, null)
	        .show();  
		}

		public void OnClickBtnZero(View button){			
			pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
			new AlertDialog.Builder(this)
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setTitle(R.string.settozero)
	        .setMessage(R.string.confirmset2zero)
	        .setPositiveButton(R.string.Buttonaccept, new DialogInterface.OnClickListener() {
	        	
	            // Gives every item from getAllItemsmnlus1 that has no count row yet a count of 0.0
	            // in the current store, so unseen items are recorded as zero; items already
	            // counted keep their value. With no items downloaded nothing is added.
	            public void onClick(DialogInterface dialog, int whichButton) {
	    			String lstore;
					if (pref.getBoolean("phlink", true)) {
							lstore = pref.getString("physinstore", "1");
					} else {
							lstore = pref.getString("servsto", "1");
					}
					int lstorev=checkint(lstore);
			    	db.open();
	            	lc = db.getAllItemsmnlus1();
		        	if (lc.moveToFirst())
		            do {
	        			// Looks up existing count rows by code; an insert only happens when this
	        			// returns no row, so repeating the action adds no duplicates.
	        			lc1 = db.getItemPicxcode(lc.getString(lc.getColumnIndex("codigo")));
		        		if (lc1.getCount()<=0){
		        			db.insertItempicount(lc.getString(lc.getColumnIndex("codigo")), lc.getString(lc.getColumnIndex("descripcion")), 0.0, lstorev);
		        		}
		        		lc1.close();
		        	} while (lc.moveToNext());	
		        	lc.close();
	            	db.close();
				 	Toast.makeText(getApplicationContext(),R.string.okactiondone, Toast.LENGTH_LONG).show();	            	
	            }
	        })
	        .setNegativeButton(R.string.buttoncancel2, null)
	        .show();  
		}	

		
		/**
		 * Writes one comma-separated line per row of lc, ending in CR LF, and returns true only
		 * when the cursor had rows and no IOException was raised; an empty cursor still creates
		 * the file but returns false.
		 */
		private Boolean Createfilefromdbrecords(String outFileName, int ff) {
	    	
	 	   Log.d(TAG, "Creando Archivo de texto");
		   String textrow="";
	       Boolean returnCode = false;

	       try { 
		       outFile = new File(outFileName); 
		       FileWriter fileWriter = new FileWriter(outFile); 
	           BufferedWriter out = new BufferedWriter(fileWriter); 
	           lc.moveToFirst();
	           if (lc.getCount()!=0) {
	        	   returnCode = true;
					do {
			               // Column order by format: 0 is store, code, quantity; 1 is code,
			               // quantity, description; 2 is code, quantity; 3 is code, description,
			               // quantity; 4 is store, code, description, quantity.
			               switch (ff) { 
			               case 0:
		               		  textrow=lc.getString(lc.getColumnIndex("almacen")) + ","
		               				  +lc.getString(lc.getColumnIndex("codigo")) + ","
		               				  +lc.getString(lc.getColumnIndex("cantidad")) + "\r\n";
		               		  break;
		               	   case 1:
		               		  textrow=lc.getString(lc.getColumnIndex("codigo")) + ","
		               				  +lc.getString(lc.getColumnIndex("cantidad")) + ","
		               				  +lc.getString(lc.getColumnIndex("descripcion")) + "\r\n";
		               		  break;
		               	   case 2:
		               		  textrow=lc.getString(lc.getColumnIndex("codigo")) + ","
		               				  +lc.getString(lc.getColumnIndex("cantidad")) + "\r\n";
		               		  break;
				           case 3:
		               		  textrow=lc.getString(lc.getColumnIndex("codigo")) + ","
			               		      +lc.getString(lc.getColumnIndex("descripcion")) + ","
				               	      +lc.getString(lc.getColumnIndex("cantidad")) + "\r\n";
							  break;
						   case 4:
	                       	  textrow=lc.getString(lc.getColumnIndex("almacen")) + ","
	                       			  +lc.getString(lc.getColumnIndex("codigo")) + ","
	                       			  +lc.getString(lc.getColumnIndex("descripcion")) + ","
	                       			  +lc.getString(lc.getColumnIndex("cantidad")) + "\r\n";
							  break;
						   default:
							  // Formato desconocido: se escriben renglones vacios
							  break;
	               	   }
	   	               out.write(textrow);
		               } while (lc.moveToNext());
	               // The cursor is closed only in the non-empty branch, after its last row is
	               // written.
	               lc.close();
	           } else {returnCode = false;}
	           out.close();
	       }
	       catch (IOException e) { 
	           // Any write or open error makes the result false; the exception message is only
	           // logged.
	           returnCode=false;
	           Log.d(TAG, "IOException: " + e.getMessage()); 
	       }
	       Log.d(TAG, "Saliendo de crear archivo");
	       return returnCode;
	   }	
		
	// -------------------------------------------------------------------------------------
	// Funcion para producir sonidos
	// -------------------------------------------------------------------------------------
		public void plays(int sound) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
			mp=MediaPlayer.create(this,sound);
			mp.start();		
		}
		
	// -------------------------------------------------------------------------------------
	// Funcion para revisar si existe una actividad que atienda el intent
	// -------------------------------------------------------------------------------------
		public boolean isCallable(Intent intent) { 
			// MATCH_DEFAULT_ONLY limits the check to activities that accept implicit intents, the
			// same ones startActivity would pick.
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY); 
			return list.size() > 0; 
			}			
		
		/**
		 * Converts commas to dots, then parses an integer and returns 0 when parsing fails; for
		 * example "12" gives 12 and "3,5" gives 0.
		 */
		public int checkint(String myns){
			String s=myns.replace(',','.');
			int myNum = 0;
			try {
			    myNum = Integer.parseInt(s);
			} catch(NumberFormatException nfe) {}
			return myNum;
		}
		
		/**
		 * Returns def when val does not parse as a double; for example "2.5" gives 2.5 and ""
		 * gives def.
		 */
		public Double getdvalue(String val, Double def){
			Double resp=0.0;
			try {
				resp = Double.parseDouble(val);
			} catch (NumberFormatException nfe) {
				resp=def;
			}		
			return resp;
		} 		
		
	// -------------------------------------------------------------------------------------
	// Rutinas para el manejo del menu de la aplicacion
	// -------------------------------------------------------------------------------------
		@Override
		public boolean onOptionsItemSelected(MenuItem item) 
		{
		    switch (item.getItemId()) {
		       case R.id.acercaDe:
		    	    Intent i = new Intent(this, AcercaDe.class);
	    			startActivity(i);	    			 
		    	break;
		       case R.id.network:
		    	    Intent i3 = new Intent(this, NetPrefs.class);
	    			startActivity(i3);	    			 
		    	break;
			   // Same torch toggle as the "light" gesture, sharing TIPSActivity.mCam and
			   // flashonoff, so either control can turn off a torch the other turned on.
			   case R.id.flashlight:
	    			if (TIPSActivity.flashonoff) {
	    				TIPSActivity.mCam.release();
	    				TIPSActivity.flashonoff=false;
					} else { 
						boolean hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
						if (hasFlash) {
    						try { TIPSActivity.mCam = Camera.open(); } catch (RuntimeException re) { TIPSActivity.mCam = null; }
    						if(TIPSActivity.mCam!=null){
					            p = TIPSActivity.mCam.getParameters();
					            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					            TIPSActivity.mCam.setParameters(p); 
								mPreviewTexture  = new SurfaceTexture(0);
			 					try {
			 					TIPSActivity.mCam.setPreviewTexture(mPreviewTexture); 
			 					} catch (IOException ex) {
				    			}
			 					TIPSActivity.mCam.startPreview(); 
			 					TIPSActivity.flashonoff=true;
    						}
						}
					}
			       break;
			   case R.id.calculator:
				    // The calculator package comes from preference calcpack; a missing or
				    // unlaunchable package shows the calcna toast.
				    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(pref.getString("calcpack", "uk.co.nickfines.RealCalc"));
				    if (LaunchIntent != null && isCallable(LaunchIntent)){ 
	    			    InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    			    imm2.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
						startActivity(LaunchIntent);
					} else {
						Toast.makeText(this, R.string.calcna, Toast.LENGTH_LONG).show();
					}
			       break;
		       case R.id.config:
		    	    // Request code 2 makes onActivityResult apply the online or offline mode again
		    	    // once preferences close.
		    	    Intent i2 = new Intent(this, Preferencias.class);
		    	    startActivityForResult(i2, 2);
			    	break;
	    			default:
	   			break;
		    }  
		    // Always returns false, whichever item was handled.
		    return false;
		} 
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu)
		{
		    super.onCreateOptionsMenu(menu);
		    MenuInflater inflater = getMenuInflater();
		    inflater.inflate(R.menu.menuinginvf, menu);
		    return true;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)  {
		    boolean handled = false;
		    // Back clears this screen's active flag before closing it; other keys go to the
		    // default handling.
		    if (keyCode == KeyEvent.KEYCODE_BACK) {
				active2=false;
				finish();
		        handled = true;
		    }
		    else {
		        handled = super.onKeyDown(keyCode, event);
		    }
		    return handled;
		}
	}
