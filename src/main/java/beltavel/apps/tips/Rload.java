/*
 * Builds a route load: a list of products with quantities and multipliers kept in the local rload
 * table, which can then be sent to the server as an XML CargaRuta document, printed, exported to a
 * file, or filled from a CSV file or from server documents. Entry happens in two stages. A code
 * typed or scanned into editCode1 is looked up through rutinas_comunicacion, and the static
 * results it leaves behind (descripcion and the values read through regresa_valor) are read back
 * when the quantity is accepted and the row is inserted. Activity results are routed by request
 * code: 0 scanner, 1 search window, 2 preferences, 3 file picker. Stores, server, print layout and
 * options are read from the beltavel.apps.tips_preferences file on most actions, and the torch and
 * the printer column count are shared through TIPSActivity's static fields.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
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
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The handlers share their state through fields: the DBAdapter opened and closed around each use,
 * the print builders, the scratch strings aux1 to aux3, and the flags canti and shlist that track
 * which entry stage or view is showing.
 */
public class Rload extends Activity {
	
	/**
	 * Static screen flag. onCreate clears every sibling screen's flag and sets this one; a
	 * confirmed Back clears it before finishing.
	 */
	public static Boolean active7 = true;
	int batchrecfail;
	
	Uri fileUri;
	ContentResolver cR;
	
    EditText editCode1;
    EditText editTextquantity;
    TextView textView2;
    TextView textView4;
    TextView textView6;
    TextView textView11;
    View linearLayout1;
    View linearLayout2;
    View linearLayout3;
    View linearLayout6;
    View linearLayout8;
    View linearLayout10;
    Button buttonaccept;
    Button buttonscan;
    Button buttonsearch;
    Button button2;
    Button button3;
    Button button4;
    Button button5;
    SharedPreferences pref;
    SharedPreferences.Editor prefed;
    ListView listView1;
    ScrollView scrollView1;
	/**
	 * Camera parameters reused each time the torch is switched on, from the gesture handler or
	 * from the flashlight menu item.
	 */
	Camera.Parameters p;
    /**
     * Beep player created in onCreate; plays() stops it and replaces it with a fresh player for
     * each sound.
     */
    MediaPlayer mp;
    /**
     * Scratch strings for the print layouts: aux1 holds a field's text, aux2 a run of spaces whose
     * length is the column width, and aux3 the line being assembled.
     */
    String aux1 = "";
	String aux2 = "";
	String aux3 = "";
	/**
	 * Set by onClickBtnqty after the typed text has been moved into the quantity field. While it
	 * is true, the next Enter only closes the quantity panel and returns focus to the code field;
	 * it does not accept.
	 */
	public Boolean canti = false;    	
    /**
     * True while the entry view is showing. onClickBtnshowl flips it when it switches to the list
     * and back.
     */
    public Boolean shlist = true;
    SurfaceTexture mPreviewTexture;
    private GestureLibrary gestureLib;
    GestureOverlayView gestureOverlayView1;
    
    /**
     * Format and text of the last scanner result, filled under request code 0.
     */
    public String format = null;
    public String contents = null;
    /**
     * Destination store, chosen by rslinkb: srstoreb when it is set, servsto otherwise, both
     * defaulting to "1".
     */
    public String lstore;
    public String multiplier;
    
    InputMethodManager imm;
    /**
     * Report builders. Text added through them is collected and then either shown as a preview or
     * flushed to the printer.
     */
    private Print mprint = new Print();
	PrintDoc mprintdoc = new PrintDoc();
	String canvasprintant = "";
    String canvasprint = "";
    /**
     * Local database adapter. Each use opens it, runs the queries and closes it again.
     */
    DBAdapter db = new DBAdapter(this);
	Cursor lc;
	/**
	 * Rows from the last CSV read by readCsv. onActivityResult walks this field after the call,
	 * not the returned list.
	 */
	List<String[]> TransList = null;
	/**
	 * Back asks for confirmation only while this list is non-empty. SendRload clears it unless the
	 * send failed.
	 */
	List<HashMap<String, String>> listloadr = new ArrayList<HashMap<String, String>>();
	/**
	 * US currency format used by addcurrDouble, e.g. 1234.5 becomes "$1,234.50".
	 */
	NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
	NumberFormat nfnum = NumberFormat.getNumberInstance(Locale.US);
    
	/**
	 * Sets the title, claims the active-screen flag, binds the views, and wires the Enter
	 * handling, the delete-on-long-click, the torch gesture and the beep player. The code field
	 * ends with focus, so the first Enter or accept is a lookup.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.rload);
	    
	    // saleroutep26b picks the title: NetPrefs.servertitle when it is set, the offline string
	    // otherwise. onActivityResult repeats the same choice after the preferences screen
	    // returns.
	    pref = getSharedPreferences("beltavel.apps.tips_preferences", 
	    		MODE_PRIVATE);	
		
		// Proceso para ajustar el título
		if (pref.getBoolean("saleroutep26b",false)) {
			this.setTitle(NetPrefs.servertitle);
		} else {
			this.setTitle((getResources().
					getText(R.string.offline).toString()));
		}
		// Fixes quantities to exactly two decimals, so 12 prints as "12.00" and 1234.5 as
		// "1,234.50".
		nfnum.setMaximumFractionDigits(2);
		nfnum.setMinimumFractionDigits(2);
		
		// Every screen's static flag is cleared first and this screen's flag is set last. The
		// earlier false assignment to active7 is therefore undone and only this screen ends marked
		// active.
		Iteminfo.active1 = false;
		Physicalinventry.active2 = false;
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
		Rload.active7 = true;
		
		// Obteniendo identificadores.
		editCode1 = (EditText) findViewById(R.id.editCode1);
		editTextquantity = (EditText) findViewById(R.id.editTextquantity);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView11 = (TextView) findViewById(R.id.textView11);
		linearLayout1 = findViewById(R.id.linearLayout1);
		linearLayout2 = findViewById(R.id.linearLayout2);
		linearLayout3 = findViewById(R.id.linearLayout3);
		linearLayout6 = findViewById(R.id.linearLayout6);
		linearLayout8 = findViewById(R.id.linearLayout8);
		linearLayout10 = findViewById(R.id.linearLayout10);
		scrollView1 = (ScrollView)findViewById(R.id.scrollView1);
		gestureOverlayView1 = (GestureOverlayView)
        		findViewById(R.id.gestureOverlayView1);

		
		buttonaccept = (Button) findViewById(R.id.buttonaccept);
	    buttonscan = (Button) findViewById(R.id.buttonscan);
		buttonsearch = (Button) findViewById(R.id.buttonsearch);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		button5 = (Button) findViewById(R.id.button5);
		listView1 = (ListView) findViewById(R.id.listView1);
		// Ocultando layouts que no son de entrada de datos.
		linearLayout3.setVisibility(View.GONE);
		linearLayout6.setVisibility(View.GONE);
		// The quantity defaults to 1, so a code accepted without typing a quantity loads one unit.
		editTextquantity.setText("1");
		// Esconder teclado virtual
		InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the code field, then toggles it with SHOW_FORCED. The same pair
		// is repeated after most actions to bring the keyboard back.
		imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		// Asigando listeners.
	
		View.OnKeyListener ok1 = new View.OnKeyListener() {

		    // This listens for the user to release a key.
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		    	// Here we check that the key is an "enter" and it was a
		    	// "key up" event so it doesn't repeat.
		    	boolean response = false;	    	
		    	// Only the key-up of Enter is handled and consumed. Other keys, and the key-down,
		    	// fall through to the default handling.
		    	if (event.getAction() == KeyEvent.ACTION_UP) {
		    		switch (keyCode) {
		    		// The code field is first stripped with \W, which keeps only letters, digits and
		    		// underscore, so "AB-12 " becomes "AB12".
		    		case KeyEvent. KEYCODE_ENTER:
		    		// Inserts or trims the edit fields.
		    			editCode1.setText(editCode1.getText().toString().replaceAll("\\W", ""));
				    	// After onClickBtnqty the quantity is already set, so Enter only closes
				    	// the quantity panel. Otherwise Enter runs the same accept path as the
				    	// button, which looks up or saves depending on which field has focus.
				    	if (canti) {					    		
				    		editCode1.requestFocus();
				    		canti = false;
				    		linearLayout3.setVisibility(View.GONE);
				    	} else {
				    		OnClickBtnAccept(buttonaccept);
				    	}
				    	response = true;
				    	break;				
		    		}				
		    	}	    	
		        return (response);
		    }
		};
		
		// One builder is reused for every long click; its message and buttons are set again each
		// time before a new dialog is created.
		final AlertDialog.Builder alertdialog1 = new AlertDialog.Builder(this);	
    	listView1.setOnItemLongClickListener(new
    			AdapterView.OnItemLongClickListener() {	
    	    public boolean onItemLongClick(
    	    		AdapterView<?> parent, View view, 
    	    		int position, final long id) {
    	    	// The id passed by the cursor adapter is the row's _id in rload, and it is kept
    	    	// final for use inside the dialog callback.
    	    	final long localid = id;
    	    	alertdialog1.setMessage(R.string.deleteitem)
    			.setCancelable(false)
    			.setPositiveButton(R.string.yesm, 
    					new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int id) {									
    					// Eliminar el registro de la BASE DE DATOS
    					// y actualizar
    					db.open();
    					// Deletes the row by _id, then builds a new adapter on a fresh cursor. The
    					// from and to arrays match the ones in onClickBtnshowl, so the rows look
    					// the same after the refresh.
    					db.deleteItemrload(localid);
    					// Obtenemos el cursor con todos los elementos.
    			        Cursor m1 = db.getAllItemsrload();			        
    			    	SimpleCursorAdapter adapter1 =
    			    	new SimpleCursorAdapter(
    			        		getApplicationContext(), 
    			        		R.layout.rloadlist, 
    			        		m1,
    			        		new String[] { "_id", "rldesc", 
    			        				"rlcant", "rlcodsol"},
    			        		new int[] {R.id.textView4, R.id.textView1, 
    			        			R.id.textView2, R.id.textView3}, 0); 	
    			       	listView1.setAdapter(adapter1);				            			       	        
    					db.close();
    				}
    			})
    			.setNegativeButton(R.string.nom,new 
    					DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int id) {
    					dialog.cancel();
    				}
    			});
    			
    	    AlertDialog alert1 = alertdialog1.create();
    		alert1.show();	    	
    	    return true;                
    	    }
    	});
    	
    	
    	// The gesture set comes from a raw resource. If it fails to load, finish() is called, but
    	// the rest of onCreate still runs.
    	gestureLib = GestureLibraries.
    			fromRawResource(this, R.raw.gestures);
        if (!gestureLib.load()) {
            finish();
        }
        GestureOverlayView.OnGesturePerformedListener handleGestureListener =
            new GestureOverlayView.OnGesturePerformedListener() {
			@Override
			public void onGesturePerformed(GestureOverlayView gestureView,
					Gesture gesture) {
				 ArrayList<Prediction> predictions = gestureLib.recognize(gesture);
				 // The first prediction is taken as the best match. Scores of 1.0 or lower are
				 // ignored, so a vague stroke does nothing.
				 if (predictions.size() > 0) {
		                Prediction prediction = predictions.get(0);
		                // We want at least some confidence in the result
		                if (prediction.score > 1.0) {
		                    // The "light" gesture toggles the torch shared through
		                    // TIPSActivity.mCam and flashonoff, exactly like the flashlight menu
		                    // item. Switching it off releases the camera; switching it on opens
		                    // the camera, sets FLASH_MODE_TORCH and starts a preview on a
		                    // throwaway SurfaceTexture.
		                    if (prediction.name.equals("light")) {
		                    	if (TIPSActivity.flashonoff) {
		                    		TIPSActivity.mCam.release();
		                    		TIPSActivity.flashonoff = false;
		                    	} else {
		                    		// Camera.open is tried only on a device with a flash.
		                    		boolean hasFlash =
		                    				getApplicationContext()
		                    				.getPackageManager()
		                    				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		                    		if (hasFlash) { 
		                    			try { TIPSActivity.mCam = Camera.open(); } catch (RuntimeException re) { TIPSActivity.mCam = null; }
		                    			if (TIPSActivity.mCam != null) {
		                    				p = TIPSActivity.mCam.getParameters();
		                    				p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		                    				TIPSActivity.mCam.setParameters(p);
		                    				mPreviewTexture = new SurfaceTexture(0);
		                    				try {
		                    					TIPSActivity.mCam.setPreviewTexture(mPreviewTexture);
		                    				} catch (IOException ex) {
		                    					// Ignore
		                    				}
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
        gestureOverlayView1.addOnGesturePerformedListener(handleGestureListener);
        // The completion listener stops the player after each beep.
        mp = MediaPlayer.create(this, R.raw.beep8);
        
        mp.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer player) {
				mp.stop();
			}
		});
			
		
		// Both fields share the one Enter handler, so Enter in either field moves the two-stage
		// entry forward.
		editCode1.setOnKeyListener(ok1);
		editTextquantity.setOnKeyListener(ok1);
		editCode1.requestFocus();
	}
	
	/**
	 * Routes results by request code. 0 is the scanner, 1 is the search window, 2 is the
	 * preferences screen, and 3 is the file picker for CSV import.
	 */
	public void onActivityResult(int requestCode, int resultCode, 
			Intent intent) {
		// The scanned text replaces the code field and accept runs. Accept decides its stage by
		// focus, so this is a lookup only while editCode1 holds focus.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				contents = intent.getStringExtra("SCAN_RESULT");
				format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				editCode1.setText(contents);
				OnClickBtnAccept(buttonaccept);
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, R.string.scanerror, 
						  Toast.LENGTH_LONG).show();
			}
		}
		// The search window returns the chosen product in "codigo". RESULT_FIRST_USER is a custom
		// result carrying a "mensaje" to toast; any other non-OK result just restores the
		// keyboard.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				editCode1.setText(intent.getStringExtra("codigo"));
				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE); 
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				OnClickBtnAccept(buttonaccept);
			} else {
				if (resultCode == RESULT_FIRST_USER) {
					Toast.makeText(this, 
							intent.getStringExtra("mensaje"), 
							Toast.LENGTH_LONG).show();
				}
				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE); 
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		}
		// The preferences may have changed saleroutep26b, so the title is recomputed whatever the
		// result code.
		if (requestCode == 2) {
			pref = getSharedPreferences("beltavel.apps.tips_preferences", 
		    		MODE_PRIVATE);
			if (pref.getBoolean("saleroutep26b",false)) {
				this.setTitle(NetPrefs.servertitle);
			} else {
				this.setTitle((getResources().
						getText(R.string.offline).toString()));
			}
		}
		// The picked file is read through the content resolver. A null MIME type from the provider
		// rejects the file with errorfilename.
		if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				cR = getContentResolver();
				fileUri = intent.getData();
				// Check the file type before import
		        // open stream for file.
		        InputStream fileStream;
				try {
					fileStream = cR.openInputStream(fileUri);
					String mime = cR.getType(fileUri);
					if (mime != null) {						
						// open our preferences
						pref = getSharedPreferences(
				    			"beltavel.apps.tips_preferences", 
				    			MODE_PRIVATE);
						// readCsv fills TransList. Each row needs at least six fields: fields 1, 2
						// and 5 are stored as text, fields 3 and 4 are parsed as numbers with 0
						// for bad text, and field 0 is not used. A shorter row, such as a blank
						// line, is skipped.
						readCsv(fileStream, mime);
						batchrecfail = 0;
						db.open();
						// Rows are appended to whatever rload already holds. OnClickBtnLoadFile
						// empties the table before opening the picker when the user agrees.
						for (int i = 0; i < TransList.size(); i++) {
							if (TransList.get(i).length < 6) {
								continue;
							}
							db.insertItemrload(
									TransList.get(i)[1], 
									TransList.get(i)[2],
									getdvalue(TransList.get(i)[3],(double)0), 
									getdvalue(TransList.get(i)[4],(double)0),
									TransList.get(i)[5]);
						}
						db.close();
					} else {
						Toast.makeText(this, 
								getString(R.string.errorfilename), 
								Toast.LENGTH_LONG).show();
					}
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					Toast.makeText(this, 
							getString(R.string.filenotfound), 
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, 
						getString(R.string.cancelop), 
						Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Starts an external barcode scanner by its intent action and package, but only when some
	 * activity resolves the intent; otherwise it shows scanna. The result returns under request 0.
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
	 * Runs the two-stage entry, choosing the stage by which field has focus. With focus on the
	 * code field it looks the code up on the server and switches to the quantity stage. Otherwise
	 * it validates the quantity and inserts a rload row using the values left by the last lookup,
	 * so a lookup must come first.
	 */
	public void OnClickBtnAccept(View Button1) {
		// Si estas en el edittext del código se busca el código del producto
		// en el server para obtener la descripción y el código del producto.
		pref = getSharedPreferences("beltavel.apps.tips_preferences",
				MODE_PRIVATE);
		// Same store choice as the lstore field: srstoreb when rslinkb is set, servsto otherwise.
		if (pref.getBoolean("rslinkb", true)) {
			lstore = pref.getString("srstoreb", "1");
		} else {
			lstore = pref.getString("servsto", "1");
		}
		if (editCode1.hasFocus()) {
			// Returns true when the code is found. The description and the "mult" and "codigo"
			// values stay in rutinas_comunicacion's static state for the save stage; on failure
			// rutinas_comunicacion.mensaje holds the reason.
			if (rutinas_comunicacion.postConsultaInvFis(
					"http://" + pref.getString("server", 
							"tips-server.example:6002"),lstore,
							editCode1.getText().toString(), 
							pref.getBoolean("saleroutep26b",false),
							db, pref.getString("phoneid", ""))) {
				// Showing the quantity panels and disabling scan and search holds the screen in
				// the quantity stage until the row is saved or onClickBtnCancel runs.
				linearLayout6.setVisibility(View.VISIBLE);
				linearLayout3.setVisibility(View.VISIBLE);
				buttonscan.setEnabled(false);
				buttonsearch.setEnabled(false);
				textView4.setText(rutinas_comunicacion.descripcion);
				textView6.setText(getResources().getText(R.string.labelmult)+
						" "+rutinas_comunicacion.regresa_valor("mult"));
				editTextquantity.requestFocus();
			} else {
				// Failed lookup: the error beep and message play, then the fields reset so the
				// next scan starts clean.
				plays(R.raw.beep10);
				Toast.makeText(this, 
						rutinas_comunicacion.mensaje,
						Toast.LENGTH_LONG).show();
				editTextquantity.setText("1");
				textView6.setText("");
				editCode1.setText("");
				editCode1.requestFocus();
			}	
		} else {  // Si no, agregamos el registro a la tabla rload
			// This local string hides the canti field, which is not changed here.
			String canti = editTextquantity.
					getText().toString().trim();
			// The quantity must be non-empty and pass checkqty, meaning it parses and is at most
			// 99999.99, and the code field must not be blank. "3" with a code passes; "100000"
			// fails.
			if (!canti.equals("")&&checkqty(canti)
					&& !editCode1.getText().toString().trim().equals("")) {
				plays(R.raw.beep8);
				db.open();
				// Stores the code as typed, the server's codigo and mult from the last lookup, the
				// parsed quantity (bad text becomes 0) and the description shown on screen.
				db.insertItemrload(editCode1.getText().toString(),
						rutinas_comunicacion.regresa_valor("codigo"),
						getdvalue(editTextquantity.getText().toString()),
						getdvalue(rutinas_comunicacion.regresa_valor("mult")),
						textView4.getText().toString());
				// After saving, the screen returns to the code stage with quantity 1, ready for
				// the next scan.
				linearLayout3.setVisibility(View.GONE);
				linearLayout6.setVisibility(View.GONE);
				buttonscan.setEnabled(true);
				buttonsearch.setEnabled(true);
				editTextquantity.setText("1");
				textView4.setText("");
				textView6.setText("");
				editCode1.setText("");
				editCode1.requestFocus();
			} else {
				Toast.makeText(this, R.string.quantityerror, 
						Toast.LENGTH_LONG).show();
			}	
		}	
	}

	
	/**
	 * Leaves the quantity stage without saving. It undoes the panel, button and field changes made
	 * by a successful lookup and gives focus back to the code field.
	 */
	public void onClickBtnCancel(View v) {
		linearLayout3.setVisibility(View.GONE);
		linearLayout6.setVisibility(View.GONE);
		buttonscan.setEnabled(true);
		buttonsearch.setEnabled(true);
		editCode1.setText("");
		editTextquantity.setText("1");
		textView4.setText("");
		textView6.setText("");
		editCode1.requestFocus();	
		InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	/**
	 * Lets the quantity be typed before the code. The text in the code field becomes the quantity
	 * and the code field is cleared. For example, typing 6 and pressing this button leaves
	 * quantity 6 and an empty code field, and canti makes the next Enter only close the panel.
	 */
	public void onClickBtnqty(View v) {
		editTextquantity.setText(editCode1.getText());
		editCode1.setText("");
		linearLayout3.setVisibility(View.VISIBLE);
		editCode1.requestFocus();
		canti = true;
	}
    /**
     * Toggles between the entry view and the list of rload rows, using shlist to know which is
     * showing.
     */
    public void onClickBtnshowl(View v) {
        	if (shlist) {
        		db.open();
    			Cursor m = db.getAllItemsrload();
    			 // If moveToFirst fails, rload is empty: the entry view stays, a toast is shown,
    			 // and shlist is left true.
    			 if (m.moveToFirst()) {	            
    				// Esconder teclado virtual
    				 InputMethodManager imm = (InputMethodManager)getSystemService(
    			                Context.INPUT_METHOD_SERVICE);
    			    imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
    			    // Esconde items no necesarios.
    			    linearLayout1.setVisibility(View.GONE);
    			    linearLayout2.setVisibility(View.GONE);
    			    linearLayout3.setVisibility(View.GONE);
    			    linearLayout6.setVisibility(View.GONE);
    			    // Muestra lista
    			    linearLayout8.setVisibility(View.VISIBLE);	       
    			   	SimpleCursorAdapter adapter1 =
    		    	new SimpleCursorAdapter(
    		        		this, 
    		        		R.layout.rloadlist, 
    		        		m,
    		        		new String[] { "_id", "rldesc", 
    		        				"rlcant", "rlcodsol"},
    		        		new int[] {R.id.textView4, R.id.textView1, 
    		        			R.id.textView2, R.id.textView3}, 0); 	
    		       	// The columns bound here are the same as in the long-click refresh, so a
    		       	// deletion redraws rows the same way.
    		       	listView1.setAdapter(adapter1);
    		       	listView1.setVisibility(View.VISIBLE);
    		       	// shlist false means the next press returns to the entry view.
    		       	shlist = false;
    			 } else {
    				 Toast.makeText(this,R.string.norecordsf, 
    						 Toast.LENGTH_LONG).show();
    				 // Esconder teclado virtual
    				 InputMethodManager imm = (InputMethodManager)getSystemService(
    			                Context.INPUT_METHOD_SERVICE);
    			    imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
    			    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    			 }		        
    			 db.close();
        		
        		
    		} else {
        		// Back to the entry view. Both input panels and the list are hidden, while
        		// linearLayout6 is shown.
        		linearLayout1.setVisibility(View.VISIBLE);
    		    linearLayout2.setVisibility(View.VISIBLE);
    		    linearLayout3.setVisibility(View.GONE);
    		    linearLayout6.setVisibility(View.VISIBLE);
    		    linearLayout8.setVisibility(View.GONE);
	    		listView1.setVisibility(View.GONE);
	    		// Esconder teclado virtual
				InputMethodManager imm = 
						(InputMethodManager)getSystemService(
			             Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
			    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			    shlist = true;
    		}
    	}    	
	
	/**
	 * When saleroutep36b is set, asks for the starting mileage before sending; otherwise it sends
	 * straight away.
	 */
	public void onClickBtnsendl(View v) {
		pref = getSharedPreferences("beltavel.apps.tips_preferences",
				MODE_PRIVATE);
		if (pref.getBoolean("saleroutep36b",false)) {
			// Solicitar el kilometraje inicial antes de enviar la carga
			AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		    builder.setTitle(R.string.mileage); 
		    builder.setIcon(R.drawable.mileage);
			builder.setMessage(R.string.inimileage);	
			// Aplicamos las últimas preferencias para poner la cantidad.
			final EditText input = new EditText(this);
			input.setInputType(InputType.TYPE_CLASS_NUMBER);					
			// The box is prefilled with endkms, default 0, and select-all lets a new number
			// replace it with one entry.
			input.setText(""+pref.getInt("endkms", 0));
			input.setSelectAllOnFocus(true);
			
			builder.setView(input);
			builder.setPositiveButton(R.string.okm,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Proceso para guardar el kilometraje inicial
					prefed = pref.edit();
					// checkint turns non-numeric text into 0, so an empty box stores initkms 0.
					// The load is sent only from OK; Cancel sends nothing.
					prefed.putInt("initkms", 
							checkint(input.getText().toString()));
					prefed.commit();
					dialog.dismiss();
					SendRload();	
				}
			});
			
			builder.setNegativeButton(R.string.cancel, 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Canceled.
					dialog.cancel();
				}
			});
			// Esconder teclado virtual
			InputMethodManager imm = 
					(InputMethodManager)getSystemService(
		                Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
		    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			// The dialog shows without waiting, so the keyboard toggle above runs before the user
			// answers.
			builder.show();
		
		} else {
			SendRload();
		}
	}
	
	/**
	 * Sends every rload row to the server as one CargaRuta XML document. Only if the server
	 * accepts it does this add each row's quantity times multiplier to the local product stock and
	 * empty rload. The screen is then reset to the entry view whatever the outcome.
	 */
	public void SendRload() {
		
		
		boolean error=false;
		db.open();
		Cursor m = db.getAllItemsrload();
		// With no rows nothing is posted and only norecordsf is shown.
		if (m.getCount()>0) {
			// Obteniendo el almacén de destino.
			String lstore;
			if (pref.getBoolean("rslinkb",true)) {
				lstore = pref.getString("srstoreb", "1");
			} else {
				lstore = pref.getString("servsto", "1");
			}
			// Obteniendo el almacén origen.
			String dstore = pref.getString("saleroutep27b", "1");	    			
			// Attribute and code values are passed through htmlEncode so quotes, <, > and & cannot
			// break the XML; a code "A&1" is sent as "A&amp;1".
			String xml = "<CargaRuta tiendao=\"" + TextUtils.htmlEncode(dstore) + 
					"\" tiendad=\""  + TextUtils.htmlEncode(lstore) + "\">";
			do {					

					// One Registro per row, e.g.
					// <Registro><codigo>X1</codigo><cantidad>2</cantidad><mult>12</mult><importe>0</importe></Registro>.
					// The importe is always 0 and the quantity and multiplier are sent as stored
					// text.
					xml = xml + "<Registro>" + "<codigo>" + 
							TextUtils.htmlEncode(m.getString(m.getColumnIndex("rlcode"))) + 
							"</codigo>" + "<cantidad>"+ 
							m.getString(m.getColumnIndex("rlcant"))+
							"</cantidad>" + "<mult>" + 
							m.getString(m.getColumnIndex("rlmult"))+ 
							"</mult>" + "<importe>"+ 0 + "</importe>" + 
							"</Registro>";
									
		    	} while (m.moveToNext());	    			
	    	xml = xml + "</CargaRuta>";
	    	// A true result means the server accepted the load. rutinas_comunicacion.mensaje is
	    	// toasted in both cases.
	    	if (rutinas_comunicacion.postGral(
					"http://"+pref.getString("server","tips-server.example:6002"),
					"CargaRuta",xml,pref.getString("phoneid",""),true)) { 

				Toast.makeText(this,rutinas_comunicacion.mensaje,
							Toast.LENGTH_LONG).show();
				Double canti = (double) 0;
				Double multi = (double) 0;
				Double exist = (double) 0;
				// Volvemos a pasar por todos los registros para meter lo existente
				m.moveToFirst();
				// A second pass over the same cursor updates local stock for each row that was
				// sent.
				do {
					// Buscar y actualizar el registro en la base de datos.
					Cursor c1 = db.getItemmnluscod1(m.getString(m.getColumnIndex("rlcode")));
					// The product is found by rlcode. Column 21 is the current value and column 0
					// the key for the update.
					if (c1.moveToFirst()) {
						canti = Double.parseDouble(m.getString(m.getColumnIndex("rlcant")));
						multi = Double.parseDouble(m.getString(m.getColumnIndex("rlmult")));
						// New value = column 21 + quantity × multiplier, e.g. 5 + 2 × 12 = 29. A
						// failed lookup or write is toasted and the loop goes on with the next
						// row.
						exist = c1.getDouble(21) + (canti * multi);
						// Modificamos la cantidad en la BD.			
						if (!db.updateinvrutaandini(c1.getString(0), exist)) {
							Toast.makeText(this,"ERROR AL ESCRIBIR EN BASE DE DATOS MNLUS", 
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this,"ERROR AL BUSCAR REGISTRO", 
								Toast.LENGTH_LONG).show();
					}
				} while (m.moveToNext());	
				Toast.makeText(this,"INVENTARIO LOCAL ACTUALIZADO", 
		      	   Toast.LENGTH_LONG).show();
				// rload is emptied once the server accepted the load, even if some local updates
				// failed. After a failed send the rows are kept so they can be sent again.
				db.deleteAllrload(); 
			} else {
				Toast.makeText(this,rutinas_comunicacion.mensaje,
						Toast.LENGTH_LONG).show();
				error = true;
			}
		}    
		else {
			Toast.makeText(this,R.string.norecordsf, 
					Toast.LENGTH_LONG).show();
		}
		db.close();
		editCode1.setText("");
		editTextquantity.setText("1");			
		// listloadr is kept after a failed send, so Back still asks before leaving.
		if (!error) {
			listloadr.clear();
		}
		editCode1.requestFocus();
		// Restores the entry view exactly as the second branch of onClickBtnshowl does.
		linearLayout1.setVisibility(View.VISIBLE);
	    linearLayout2.setVisibility(View.VISIBLE);
	    linearLayout3.setVisibility(View.GONE);
	    linearLayout6.setVisibility(View.VISIBLE);
	    linearLayout8.setVisibility(View.GONE);
		listView1.setVisibility(View.GONE);
		// Esconder teclado virtual
		InputMethodManager imm = 
				(InputMethodManager)getSystemService(
	             Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
	    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		
	
	}	
	
	
	/**
	 * Builds the route inventory report as a preview: header, one or two lines per product, totals
	 * and the stores. The text collected in Print.canvasp is cleared at the start and shown in
	 * textView11 at the end, and onClickPrintInv later prints it, so this must run first.
	 */
	public void OnClickPrintInvPrev(View Button) {
		int codigo;
		int priceindex;
    	
		// Para borrar el canvas de impresion
		Print.canvasp = "";
		
    	// Ocultamos los botones de impresion
    	linearLayout10.setVisibility(View.GONE);
    	// Mostramos el scrollview con la vista previa
    	scrollView1.setVisibility(View.VISIBLE);
    	double totcant = 0, totamt = 0;
    	pref = getSharedPreferences("beltavel.apps.tips_preferences", 
    					MODE_PRIVATE);
	    	// saleroutep28b is read as a number and capped at 20; the code here only tests it for
	    	// zero, which drops the code column. Non-numeric text becomes 0.
	    	codigo = checkint(pref.getString("saleroutep28b",
	    			"13"));
	    	// The price column is priceindex + 2. With preciodf1b "1", priceindex is 2 and the
	    	// price is read from column 4.
	    	priceindex = checkint(pref.
	    			getString("preciodf1b", "1")) + 1;
	    	if (codigo > 20) {
	    		codigo = 20;
	    	}
	    	mprintdoc.AddHeader(pref,true);
	        mprint.addtext(1,getResources().getText(R.string.invrouteexit).toString());
	        mprintdoc.PrintSep();	        
			mprint.addtext(0,"FECHA/HORA: " + gfdate());
			mprintdoc.PrintSep();	        
			// Headers exist only for 32, 40, 42 and 48 printer columns; for any other width no
			// header line is added.
			switch (TIPSActivity.pcolumns)  {
				case 32: mprint.addtext(0, "DESCRIPCION      CANT.    IMP.P1");
    					break;
				case 40: mprint.addtext(0, "DESCRIPCION         CANT.         IMP.P1");
						break;
				case 42: mprint.addtext(0, "DESCRIPCION           CANT.         IMP.P1");
						break;
				case 48: mprint.addtext(0, "DESCRIPCION                 CANT.         IMP.P1");
						break;
			}
			// When saleroutep30b is set, each product gets a second line, with or without the code
			// depending on whether codigo is zero.
			if (pref.getBoolean("saleroutep30b",true)) {
				if (codigo == 0) {
					switch (TIPSActivity.pcolumns)  {
						case 32: mprint.addtext(0, "             MR         P.UNIT  ");
	    							break;
						case 40: mprint.addtext(0, "                  MR           P.UNIT   ");
								break;
						case 42: mprint.addtext(0, "                  MR           P.UNIT     ");
								break;
						case 48: mprint.addtext(0, "                  MR           P.UNIT           ");
								break;
					}
				} else {
					switch (TIPSActivity.pcolumns)  {
					case 32: mprint.addtext(0, "CODIGO       MR         P.UNIT  ");
						break;
					case 40: mprint.addtext(0, "CODIGO            MR        P.UNIT     ");
						break;
					case 42: mprint.addtext(0, "CODIGO            MR          P.UNIT      ");
						break;
					case 48: mprint.addtext(0, "CODIGO            MR          P.UNIT            ");
					break;
					}
				}				
			}
			mprintdoc.PrintSep();	        
	        // Create DB object
				db.open();
				Cursor c;	
				// saleroutep29b lists every product; otherwise only products whose route inventory
				// is not zero.
				if (pref.getBoolean("saleroutep29b",false)) {
					// Obtenemos el cursor con todos los items del mnlus
					c = db.getAllItemsmnlusselflds();
				} else {
					// Obtenemos el cursor con los items del mnlus con inventario
					c = db.getAllItemsmnlusInvnotZ();
				}
				
				// Verificamos que existan registros.
				if (c.moveToFirst()) {					         
					// The loop runs getCount times and advances with moveToNext at the end of each
					// pass, starting from the row moveToFirst selected.
					for (int i = 0; i < c.getCount(); i++) {
						aux1="";
						aux2="";
						aux3="";
						// The description width depends on the printer columns: 11, 17, 19 or 25
						// spaces.
						switch (TIPSActivity.pcolumns)  {
							case 32: aux2 = "           ";
				     					break;
							case 40: aux2 = "                 ";
									break;
							case 42: aux2 = "                   ";
									break;
							case 48: aux2 = "                         ";
									break;
						}
						// get all columns
						aux1 = c.getString(c.getColumnIndex("descripcion")); 
						// The description is left-aligned: it is cut to the width or padded with
						// spaces on the right. At 32 columns "AGUA 1L" becomes "AGUA 1L    " and
						// "REFRESCO COLA 2L" becomes "REFRESCO CO".
						if (aux1.length() > aux2.length()) {
							aux3 = aux3 + aux1.substring(0,aux2.length()) + " ";
						} else {
							aux3 = aux3 + aux1.concat(aux2.substring(0,aux2.length()-aux1.length())) + " ";
						}
					
					// Campo 2
						aux2 = "         ";
						// The quantity is right-aligned in 9 characters, so 12 becomes "
						// 12.00".
						aux1 = nfnum.format(c.getDouble(c.getColumnIndex("invruta")));
						if (aux1.length() > aux2.length()) {
							aux3 = aux3 + aux1.substring(0,aux2.length()) + " ";
						} else {
							aux3 = aux3 + (aux2.substring(0,aux2.length()-aux1.length())).concat(aux1) + " ";
						}
	
					// CAMPO 3
						switch (TIPSActivity.pcolumns)  {
						case 32: aux2 = "          ";
		     					break;
						case 40: aux2 = "             ";
								break;
						case 42: aux2 = "             ";
								break;
						case 48: aux2 = "             ";
								break;
						}
						
						// Amount = invruta × price column. For 12 × 10.5 = 126 this is "$126.00";
						// at 32 columns the "$" and "," are removed, leaving "126.00"
						// right-aligned in 10 characters.
						aux1 = addcurrDouble(c.getDouble(c.getColumnIndex("invruta")) * c.getDouble(priceindex+2));
						if (TIPSActivity.pcolumns == 32) {
							aux1 = aux1.replaceAll("[$,]","");
						}
				        if (aux1.length() > aux2.length()) {
				        	aux3 = aux3 + aux1.substring(0,aux2.length());
						} else {
							aux3 = aux3 + (aux2.substring(0,aux2.length()-aux1.length())).concat(aux1);
						}
						mprint.addtext(0,aux3);
					// The totals use the same quantity and amount as the printed line.
					totcant = totcant + c.getDouble(c.getColumnIndex("invruta"));
					totamt = totamt + c.getDouble(c.getColumnIndex("invruta")) * c.getDouble(priceindex+2);
					aux1="";
					aux2="";
					aux3="";
					// Second line: code left-aligned when codigo is non-zero, then mr with two
					// decimals, then the unit price right-aligned.
					if (pref.getBoolean("saleroutep30b",true)) {
							if (codigo != 0) {
								switch (TIPSActivity.pcolumns)  {
									case 32: aux2 = "             ";
										break;
									case 40: aux2 = "                    ";
											break;
									case 42: aux2 = "                      ";
											break;
									case 48: aux2 = "                            ";
											break;
								}
								aux1 = c.getString(c.getColumnIndex("codigo"));
								if (aux1.length() > aux2.length()) {
									aux3 = aux3 + aux1.substring(0,aux2.length()) + " ";
								} else {
									aux3 = aux3 + aux1.concat(aux2.substring(0,aux2.length()-aux1.length())) + " ";
								}
							}
						// CAMPO 3
							switch (TIPSActivity.pcolumns)  {
							case 32: aux2 = "       ";
			     					break;
							case 40: aux2 = "        ";
									break;
							case 42: aux2 = "        ";
									break;
							case 48: aux2 = "        ";
									break;
							}
							// String.format is fixed to US, as nfnum is, so a device whose locale
							// writes a decimal comma still prints 12.00, not 12,00 (1200 at 32).
							aux1 = String.format(Locale.US, "%.2f", c.getDouble(c.getColumnIndex("mr")));
							if (TIPSActivity.pcolumns == 32) {
								aux1 = aux1.replaceAll("[$,]","");
							}
						    if (aux1.length() > aux2.length()) {
					        	aux3 = aux3 + aux1.substring(0,aux2.length()) + " ";
							} else {
								aux3 = aux3 + (aux2.substring(0,aux2.length()-aux1.length())).concat(aux1) + " ";
							}
						// CAMPO 4
							switch (TIPSActivity.pcolumns)  {
							case 32: aux2 = "          ";
			     					break;
							case 40: aux2 = "            ";
									break;
							case 42: aux2 = "            ";
									break;
							case 48: aux2 = "            ";
									break;
							}
							// The unit price comes from the same column as the amount, so amount =
							// quantity × this printed price.
							aux1 = addcurrDouble(c.getDouble(priceindex+2));
							if (TIPSActivity.pcolumns == 32) {
								aux1 = aux1.replaceAll("[$,]","");
							}
						    if (aux1.length() > aux2.length()) {
					        	aux3 = aux3 + aux1.substring(0,aux2.length());
							} else {
								aux3 = aux3 + (aux2.substring(0,aux2.length()-aux1.length())).concat(aux1);
							}						
							mprint.addtext(0,aux3);
						}
						// Advances the cursor for the next pass; the loop bound is the row count,
						// not moveToNext's result.
						c.moveToNext();	                
					}
				} else {
					mprint.addtext(1,getResources().getText(R.string.noregsindb).toString());
				}
			// Close db
			db.close();
			// Totals line: a label sized to the printer width, the quantity total right-aligned in
			// 12 characters and the currency total right-aligned in 14.
			mprintdoc.PrintSep();
			switch (TIPSActivity.pcolumns)  {
			case 32: aux3 = "TOT. ";
				break;
			case 40: aux3 = "TOTAL ...... ";
				break;
			case 42: aux3 = "TOTAL ........ ";
				break;
			case 48: aux3 = "TOTAL .............. ";
			break;
			}
			aux2 = "            ";
			aux1 = nfnum.format(totcant);
			if (aux1.length() > aux2.length()) {
				aux3 = aux3 + aux1.substring(0,aux2.length()) + " ";
			} else {
				aux3 = aux3 + (aux2.substring(0,aux2.length()-aux1.length())).concat(aux1) + " ";
			}
			aux2 = "              ";
			aux1 = addcurrDouble(totamt);
			aux2 = (aux2.substring(0,aux2.length()-aux1.length())).concat(aux1);
			aux3 = aux3 + aux2;
			mprint.addtext(0,aux3);
			mprintdoc.PrintSep();
			// Both store lines print the raw preference values: saleroutep27b as origin and
			// srstoreb as the route store.
			mprint.addtext(0, "ALMACEN ORIGEN:" +pref.getString("saleroutep27b", "1"));
			mprint.addtext(0, "ALMACEN DE RUTA:" +pref.getString("srstoreb", "1"));
			mprintdoc.PrintSep();
			mprintdoc.AddFooter(pref);
		InputMethodManager imm = (InputMethodManager)getSystemService(
               Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
	    // The collected report text is shown in the preview scroll view, replacing the print
	    // buttons hidden at the start.
	    textView11.setText(Print.canvasp);		
}

	/**
	 * Prints the current rload list straight to the printer: header, one line per row with code,
	 * description and quantity, the two stores and the footer, then cut and flush. An empty table
	 * only shows norecordsf.
	 */
	public void onClickBtnprintl(View v) {
		db.open();
		Cursor m = db.getAllItemsrload();
		if (m.getCount() > 0) {
			pref = getSharedPreferences("beltavel.apps.tips_preferences",
					MODE_PRIVATE);
			// Agregamos el encabezado de la impresión
			mprintdoc.AddHeader(pref,true);
			// Agregamos el título de la lista de carga de ruta
			mprint.addtext(1,getResources().getText(R.string.listroute).toString());
			mprintdoc.PrintSep();	        
			mprint.addtext(0,"FECHA/HORA: " + gfdate());
			mprintdoc.PrintSep();
			switch (TIPSActivity.pcolumns)  {
				case 32: mprint.addtext(0, "CODIGO   DESCRIPCION    CANTIDAD");
    					break;
				case 40: mprint.addtext(0, "CODIGO      DESCRIPCION         CANTIDAD");
						break;
				case 42: mprint.addtext(0, " CODIGO       DESCRIPCION         CANTIDAD");
						break;
				case 48: mprint.addtext(0, " CODIGO          DESCRIPCION            CANTIDAD");
						break;
			}
			mprintdoc.PrintSep();
			Double tempd;
			// Each row builds a fresh line in aux3 from three right-aligned fields whose widths
			// depend on pcolumns.
			do {
				aux1 = "";
				aux2 = ""; 
				aux3 = "";
				switch (TIPSActivity.pcolumns)  {
				case 32: aux2 = "           ";
     					break;
				case 40: aux2 = "             ";
						break;
				case 42: aux2 = "              ";
						break;
				case 48: aux2 = "                ";
						break;
				}
				// Comienza la impresión de datos del artículo
				aux1 = m.getString(m.getColumnIndex("rlcodsol")) ;
				// The code is right-aligned here, unlike the preview's left-aligned description:
				// at 32 columns "123" becomes "        123" and longer codes are cut to 11
				// characters.
				if (aux1.length() > aux2.length()) {
					aux2 = aux1.substring(0,aux2.length());
				} else {
					aux2 = (aux2.substring(0,aux2.length()-aux1.length())).concat(aux1);
				}
				aux3 += aux2 + " ";
				switch (TIPSActivity.pcolumns)  {
				case 32: aux2 = "           ";
     					break;
				case 40: aux2 = "               ";
						break;
				case 42: aux2 = "                  ";
						break;
				case 48: aux2 = "                      ";
						break;
				}
				// Comienza la impresión de datos del artículo
				aux1 = m.getString(m.getColumnIndex("rldesc")) ;
				// The description is right-aligned the same way: 11, 15, 18 or 22 characters by
				// printer width.
				if (aux1.length() > aux2.length()) {
					aux2 = aux1.substring(0,aux2.length());
				} else {
					aux2 = (aux2.substring(0,aux2.length()-aux1.length())).concat(aux1);
				}
				aux3 += aux2 + " ";
				// Campo 3
				switch (TIPSActivity.pcolumns)  {
				case 32: aux2 = "        ";
     					break;
				case 40: aux2 = "        ";
						break;
				case 42: aux2 = "        ";
						break;
				case 48: aux2 = "        ";
						break;
				}
				// Comienza la impresión de datos del artículo
				tempd = Double.valueOf(m.getString(m.getColumnIndex("rlcant"))) ;
				// rlcant is read as text and parsed, then formatted with two decimals in 8
				// characters, so 2 becomes "    2.00".
				aux1 = nfnum.format(tempd);
				if (TIPSActivity.pcolumns == 32) {
					aux1 = aux1.replaceAll("[$,]","");
				}
				if (aux1.length() > aux2.length()) {
					aux2 = aux1.substring(0,aux2.length());
				} else {
					aux2 = (aux2.substring(0,aux2.length()-aux1.length())).concat(aux1);
				}
				aux3 += aux2;
				mprint.addtext(0,aux3);
			} while (m.moveToNext());
			mprintdoc.PrintSep();
			mprint.addtext(0, "ALMACEN ORIGEN:" +pref.getString("saleroutep27b", "1"));
			mprint.addtext(0, "ALMACEN DE RUTA:" +pref.getString("srstoreb", "1"));
			mprintdoc.PrintSep();
			mprintdoc.AddFooter(pref);
			// The paper is cut before the flush sends the collected text to the printer.
			mprint.cutpaper(this,pref);
			mprint.FlushPrint(this, pref);
		} else {
			Toast.makeText(this,R.string.norecordsf, 
					Toast.LENGTH_LONG).show();
			InputMethodManager imm = (InputMethodManager)getSystemService(
	               Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}	
		db.close();
	}	
	
	/**
	 * Prints the report built by OnClickPrintInvPrev: it forces printing through Print.forcep,
	 * cuts the paper and flushes.
	 */
	public void onClickPrintInv(View Button) {
		pref = getSharedPreferences("beltavel.apps.tips_preferences",
				MODE_PRIVATE);
		Print.forcep = true;
		mprint.cutpaper(getApplicationContext(), pref);
		mprint.FlushPrint(this, pref);
	}	
	
	/**
	 * Stops the current beep if one is playing and releases its player, then creates and starts a
	 * new player for the given raw sound.
	 */
	public void plays(int sound) { 	
		if(mp.isPlaying()){
			mp.stop();
		}
		mp.release();
	    mp = MediaPlayer.create(this, sound);
	    mp.start();
	}

	/**
	 * Reads the CSV stream to its end and keeps nothing. No rows reach TransList or the database
	 * here, and an IOException ends the read early.
	 */
	public void readCsvwrite2db(InputStream is, String lmime) {
		try {
			InputStreamReader csvStreamReader = new InputStreamReader(is);
			CSVReader csvReader = new CSVReader(csvStreamReader);
			String[] line;
			// Reads the lines to the end without storing them
			do {
				line = csvReader.readNext();
			} while (line != null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the current date and time with each time part padded to two digits, e.g. a time of
	 * "9:05:07" is printed as "09:05:07".
	 */
	public String gfdate() {
		String mydate = DateFormat.format(
		    "yyyy-MM-dd k:mm:ss", new java.util.Date()).toString();
		// The first 11 characters are the date plus its trailing space, so the time follows
		// directly after.
		String fecha = mydate.substring(0, 11);
		String time = mydate.split("\\ ")[1];
		String hora   = time.split("\\:")[0];
		String minuto = time.split("\\:")[1];
		String segundo = time.split("\\:")[2];
		// Each part is padded only when it has a single digit, so two-digit parts pass through
		// unchanged.
		if (hora.length()==1) {
			hora = "0"+hora;
		}
		if (minuto.length()==1) {
			minuto = "0"+minuto;
		}
		if (segundo.length()==1) {
			segundo = "0"+segundo;
		}
		return fecha + hora + ":" + minuto + ":" + segundo;

	}	
	
	/**
	 * True when at least one activity resolves the intent with MATCH_DEFAULT_ONLY. It guards the
	 * scanner and calculator launches.
	 */
	public boolean isCallable(Intent intent) {
		List<ResolveInfo> list =
			getPackageManager().queryIntentActivities(intent,
			PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
	
	/**
	 * Opens the product search window, starting the query from the current text of the code field.
	 * Display options go through VentanaBuscar's static fields and the rest through intent extras;
	 * the chosen code comes back under request 1.
	 */
	public void OnClickBtnSearch(View button) {
		// Esconder teclado virtual
		InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
		pref = getSharedPreferences("beltavel.apps.tips_preferences",
				MODE_PRIVATE);
		// Set the static variables and call the Activity
		VentanaBuscar.shorttap = pref.getBoolean("phyinvp3", true);
		// The static flags are set before the activity starts, so they are in place when it
		// begins.
		VentanaBuscar.f11showprice = pref.getBoolean("phyinvp4",true);
		VentanaBuscar.f11showinv = pref.getBoolean("phyinvp5",true);
		VentanaBuscar.f11showmr = pref.getBoolean("phyinvp6",false);
		Intent intent3 = new Intent(this, VentanaBuscar.class);
		intent3.putExtra("host", "http://"+pref.getString("server",
		"tips-server.example:6002"));
		intent3.putExtra("consulta", editCode1.getText().toString());
		intent3.putExtra("noprecio", "-1");
		intent3.putExtra("preciodt", pref.getString("preciodf1b", "0"));
		// Here saleroutep26b defaults to true, whereas elsewhere in this class it defaults to
		// false.
		intent3.putExtra("onl", pref.getBoolean("saleroutep26b",true));
		startActivityForResult(intent3, 1);	
	}
	
	/**
	 * Leaves the preview: shows the print buttons again, hides the scroll view and restores the
	 * keyboard.
	 */
	public void OnClickBtnReturnfinv(View button) {
		linearLayout10.setVisibility(View.VISIBLE);
		scrollView1.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	/**
	 * Formats with the US currency format, e.g. 126.0 becomes "$126.00".
	 */
	public String addcurrDouble(Double val) {	
		return nf.format(val);
	}
	      
    /**
     * Parses text as a number; text that does not parse, such as "abc", gives 0.
     */
    public Double getdvalue(String val) {
    	Double temp =(double) 0; 
    	try {
            temp = Double.parseDouble(val);
    	} catch (NumberFormatException e) {
    		temp = (double) 0;
    	}
    
    	return (temp);
    }      
    
    /**
     * Accepts a quantity that parses and is at most 99999.99: "99999.99" passes, "100000" and
     * "abc" fail. It shows quantityerror itself on rejection.
     */
    public boolean checkqty(String qtys) {
    	Double lqty = (double)0;
    	boolean aprvd = true;
    	try {
    		lqty = Double.parseDouble(qtys);
    	} catch (NumberFormatException e) {
    		aprvd = false;
    	}
    	if (aprvd && lqty>99999.99) {
    		aprvd = false;
    	}
    	if (!aprvd) {
    		Toast.makeText(this, R.string.quantityerror, 
					Toast.LENGTH_LONG).show();
    	}
    	return (aprvd);
    } 
    
    /**
     * Parses an integer; any text that does not parse, such as "12a" or "", gives 0.
     */
    public int checkint(String myns) {

    	int myNum = 0;

    	try {
    	    myNum = Integer.parseInt(myns);
    	} catch(NumberFormatException nfe) {
    	 	// Handle parse error.
    	}
    	return (myNum);
    }  
    
	/**
	 * Opens the file picker for a CSV import. If rload already has rows, the user must first agree
	 * to delete them all. The picked file returns under request 3.
	 */
	public void OnClickBtnLoadFile(View button) {
		db.open();
		lc = db.getAllItemsrload();
		if (lc.moveToFirst()) {
			db.close();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this); 
			builder.setTitle(getString(R.string.importfile));
			builder.setMessage(
					getString(R.string.loadwillbedeleted))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.yesm), 
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, 
								int id) {
							// Borramos la carga que se tenía.
							db.open();
			            	// The delete runs before the picker opens, so cancelling the picker
			            	// leaves rload empty.
			            	db.deleteAllrload();
			            	db.close();
			            	Toast.makeText(getApplicationContext(), 
			    					getString(R.string.selectfile), 
			    					Toast.LENGTH_LONG).show();
			        		Intent intent2Browse = new Intent();
			        		intent2Browse.addCategory(
			        				Intent.CATEGORY_OPENABLE);
			        		intent2Browse.setType("application/*");
			        		intent2Browse.setAction(
			        				Intent.ACTION_GET_CONTENT);
			        		startActivityForResult(intent2Browse, 3);
						}
			        })
			        .setNegativeButton(
			        		getString(R.string.nom), 
			        		new DialogInterface.OnClickListener() {
				        		public void onClick(DialogInterface dialog, 
				        				int id) {
				        			dialog.cancel();
			        			}
			        		});        
			    AlertDialog alert = builder.create();
				alert.show();
		} else {
			// With rload empty the picker opens straight away, with no confirmation.
			db.close();
			Toast.makeText(this, 
					getString(R.string.selectfile), 
					Toast.LENGTH_LONG).show();
    		Intent intent2Browse = new Intent();
    		intent2Browse.addCategory(
    				Intent.CATEGORY_OPENABLE);
    		intent2Browse.setType("application/*");
    		intent2Browse.setAction(
    				Intent.ACTION_GET_CONTENT);
    		startActivityForResult(intent2Browse, 3);
		}
	} 
	
	
	/**
	 * Writes the rload rows to a transfer file through DbInfo2TxtFile, passing the cursor already
	 * moved to its first row. With no rows it shows norecords2genf.
	 */
	public void OnClickBtnGenerateFile(View button) {		
		db.open();
		lc = db.getAllItemsrload();
		if (lc.moveToFirst()) {
			// Create a new DbInfo2TxtFile file object.
			DbInfo2TxtFile lgentransfile = 
					new DbInfo2TxtFile();	
			// The cursor is handed over while the database is still open; the close follows the
			// write.
			lgentransfile.WriteTransFile(this,lc);
			
		} else {
			Toast.makeText(this, getString(R.string.norecords2genf), 
					Toast.LENGTH_LONG).show();
		}
		// Close the database
		db.close();
	}
	
	/**
	 * Asks for a date range and downloads the documents for the chosen store. Each item received
	 * is stored both in the orders table and in rload, so the load is built from those documents.
	 */
	public void OnClickBtnLoadDocsSan(View button) {
		pref = getSharedPreferences("beltavel.apps.tips_preferences",
				MODE_PRIVATE);
		if (pref.getBoolean("rslinkb",true)) {
			lstore = pref.getString("srstoreb", "1");
		} else {
			lstore = pref.getString("servsto", "1");
		}
		imm = (InputMethodManager) getSystemService(
				  Activity.INPUT_METHOD_SERVICE);
		// The keyboard is toggled only when an input method is taking text.
		if (imm.isAcceptingText()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this); 
		builder.setTitle(R.string.datesrange);
		builder.setIcon(R.drawable.calendar2);
		builder.setMessage(R.string.datesrangehlp)
				.setCancelable(false);
		// Layout params for ambas cajas de texto.
		LinearLayout linearLayout1 = new LinearLayout(this);
		linearLayout1.setOrientation(LinearLayout.VERTICAL);
		LinearLayout linearLayout2 = new LinearLayout(this);
		linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout linearLayout3 = new LinearLayout(this);
		linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
		
		
		TextView label1 = new TextView(this);
		TextView label2 = new TextView(this);
		final EditText input1 = new EditText(this);
		final EditText input2 = new EditText(this);
						
		LinearLayout.LayoutParams layoutParams1 = new 
				LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.
				MATCH_PARENT, LinearLayout.LayoutParams.
				WRAP_CONTENT, 1);
		
		label1.setLayoutParams(layoutParams1);
		label2.setLayoutParams(layoutParams1);
		input1.setLayoutParams(layoutParams1);
		input2.setLayoutParams(layoutParams1);
		
		label1.setTextAppearance(this, R.style.instructions5);
		label2.setTextAppearance(this, R.style.instructions5);
		
		input1.setTextAppearance(this, R.style.campomediano5);
		input2.setTextAppearance(this, R.style.campomediano5);

		final DatePicker datePicker = new DatePicker(this); 
		
		label1.setText(getResources().getText(R.string.initdate1));
		label2.setText(getResources().getText(R.string.enddate1));
		
		// TYPE_NULL stops the keyboard from editing the dates; they change only through the picker
		// below.
		input1.setInputType( InputType.TYPE_NULL );
		input2.setInputType( InputType.TYPE_NULL );
		
		// Both dates start as today from gfodate, which keeps a trailing space after the date.
		input1.setText(gfodate());
		input2.setText(gfodate());
		
		Calendar c = Calendar.getInstance();

		DatePicker.OnDateChangedListener mydcl = new 
		DatePicker.OnDateChangedListener(){
			@Override
			public void onDateChanged(DatePicker dp, int newYear,
					int newMonth, int newDay) {
				// The field that has focus receives the picked date; input1 is focused first, so
				// it gets the first change. The month is zero-based in the picker, hence the +1:
				// month 0, day 5 gives "YYYY-01-05".
				if (input1.hasFocus()) {
					// El edittext uno tiene el focus.
					String day = "" + datePicker.getDayOfMonth();
					String month = "" + (datePicker.getMonth() + 1);
					if (day.length()==1) {
						day = "0"+day;
					}
					if (month.length()==1) {
						month = "0"+month;
					}
					input1.setText(datePicker.getYear() + "-" + month + "-" + day);					
				} else {
					// El edittext dos tiene el focus.
					String day = "" + datePicker.getDayOfMonth();
					String month = "" + (datePicker.getMonth() + 1);
					if (day.length()==1) {
						day = "0"+day;
					}
					if (month.length()==1) {
						month = "0"+month;
					}
					input2.setText(datePicker.getYear() + "-" + month + "-" + day);
				}
			}
		};
		// The picker starts on today's date and reports every change to the listener.
		datePicker.init(c.get(Calendar.YEAR), 
				c.get(Calendar.MONTH), 
				c.get(Calendar.DAY_OF_MONTH),
		        mydcl);
		
		
		linearLayout2.addView(label1);
		linearLayout2.addView(label2);
		
		linearLayout3.addView(input1);
		linearLayout3.addView(input2);
		
		linearLayout1.addView(linearLayout2);
		linearLayout1.addView(linearLayout3);
		linearLayout1.addView(datePicker);
		
		
		builder.setView(linearLayout1);
		// Focus starts on the start-date field, so picker changes go there until the end-date
		// field is tapped.
		input1.requestFocus();
		
		// On OK the documents are requested with the chosen store, "-1" and the two dates as
		// typed. A false result only toasts rutinas_comunicacion.mensaje.
		builder.setPositiveButton(R.string.okm, 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, 
					int which) {
				// Descarga todos los documentos del vendedor
				// en el rango de fechas indicado.
				if (rutinas_comunicacion.
				postReceiveDocVtaRuta("http://"
						+pref.getString("server", 
				"192.168.1.15:6002"), 
				lstore, "-1", 
				input1.getText().toString(), 
				input2.getText().toString(), 
				pref.getString("phoneid", ""))) {
					// The response is parsed from rutinas_comunicacion.res_xml. The count of
					// documents comes from the num_docs attribute of the first "docs" element.
					// Parse the XML response
					Document doc = 
							rutinas_comunicacion.
							XMLfromString(rutinas_comunicacion.res_xml);
		    		NodeList nodes = 
		    				doc.getElementsByTagName("docs");
		    		Element e = (Element) nodes.item(0);
		    		int docs = checkint(e.getAttribute("num_docs"));
		    		// Recibir los documentos en el catálogo 
		    		// de pedidos.
		    		db.open();
		    		// Document j is the j-th docGral element; its number, status and customer are
		    		// read as integers (bad text becomes 0), and its reference and fechaent as
		    		// text.
		    		for (int j=0; j<docs; j++) {
		    			 	nodes = 
		    				doc.getElementsByTagName("docGral");
		    			 	e = (Element) nodes.item(j);
		    			 	int docno = checkint(
		    			 			e.getAttribute("numdoc"));
		    			 	int sts = checkint(
		    			 			e.getAttribute("status"));
		    			 	int cust = checkint(
		    			 			e.getAttribute("numcte"));
		    			 	String ref = e.getAttribute("referencia"); 
		    			 	String fechaent = e.getAttribute("fechaent");
		    			 	// get each node child and get values
		    			 	NodeList nodes1 = e.getChildNodes();
		    			 	// Every child of a document is one item, and each item produces two
		    			 	// inserts.
		    			 	for (int i = 0; i < nodes1.getLength(); i++) {
		    			 		// In the orders table the amount is importe plus tax1 to tax9,
		    			 		// e.g. 100 + 16 = 116. The date is today from gfodate, and each
		    			 		// tax and the salesman are also stored on their own. The same item
		    			 		// then goes into rload with codsol, codigo, cantidad, mult and
		    			 		// descrip.
		    			 		Element e1 = (Element) nodes1.item(i);
		    			 		// Inserta los docs.
		    			 		db.insertItemsanordersfrs(
		    			 				docno, cust, gfodate(),
		    			 				rutinas_comunicacion.getValue(e1, "codigo"), 
		    			 				rutinas_comunicacion.getValue(e1, "codsol"), 
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "mult"),(double)0), 
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "cantidad"),(double)0), 
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "importe"),(double)0)+
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "tax1"),(double)0)+
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "tax2"),(double)0)+ 
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "tax3"),(double)0)+
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "tax4"),(double)0)+
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "tax5"),(double)0)+
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "tax6"),(double)0)+
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "tax7"),(double)0)+
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "tax8"),(double)0)+ 
		    			 				getdvalue(rutinas_comunicacion.getValue(e1,"tax9"),(double)0),
		    			 				rutinas_comunicacion.getValue(e1, "descrip"), 
		    			 				"", ref, "", "", "", 
		    			 				sts, fechaent, 
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "tax1"),(double)0),
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "tax2"),(double)0), 
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "tax3"),(double)0),
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "tax4"),(double)0), 
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "tax5"),(double)0),
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "tax6"),(double)0), 
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "tax7"),(double)0),
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "tax8"),(double)0), 
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "tax9"),(double)0),
		    			 				checkint(rutinas_comunicacion.getValue(e1, "salesman")));
		    			 		// Inserta el item en la carga de ruta
		    			 		db.insertItemrload(
		    			 				rutinas_comunicacion.getValue(e1, "codsol"), 
		    			 				rutinas_comunicacion.getValue(e1, "codigo"), 
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "cantidad"),(double)0), 
		    			 				getdvalue(rutinas_comunicacion.getValue(e1, "mult"),(double)0),
		    			 				rutinas_comunicacion.getValue(e1, "descrip"));		    			 					
		    			 	} 						    
		    		} 
		    		// The count shown is num_docs, not the number of items inserted.
		    		db.close();
		    		Toast.makeText(getApplicationContext(), 
		    				getString(R.string.recdocs)+" "+docs, 
		   	       			Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(),
							rutinas_comunicacion.mensaje, 
							Toast.LENGTH_LONG).show();
				}	
			}
		});
		builder.setNegativeButton(R.string.cancel, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Canceled.
				dialog.cancel();
			}
		});
		builder.show();
	}
	
	/**
	 * Replaces TransList with a new list and adds every CSV line as a String array. An IOException
	 * stops the read, keeping the lines read so far. The list is both stored in the field and
	 * returned.
	 */
	public List<String[]> readCsv(InputStream is, String lmime) {
		//List that will hold the values
		TransList = new ArrayList<String[]>();
		// lmime is passed in but the reading below does not depend on it.
		try {
			InputStreamReader csvStreamReader = new InputStreamReader(is);
			//we created our file reader
			CSVReader csvReader = new CSVReader(csvStreamReader);
			//this will read one line at a time
			String[] line;
			//then read to the end
			while ((line = csvReader.readNext()) != null) {
				//now we add each line to our list
				TransList.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		//we are done here, let's return to the newly 
		//created list with all the data
		return TransList;
	}
	
    /**
     * Parses text as a number, returning def when it does not parse, e.g. ("abc", 0) gives 0.
     */
    public Double getdvalue(String val, Double def) {
    	Double temp =(double) 0; 
    	try {
            temp = Double.parseDouble(val);
    	} catch (NumberFormatException e) {
    		temp = def;
    	}
    	return (temp);
    }
    
	/**
	 * Returns today's date formatted as yyyy-MM-dd followed by a space; the substring keeps the
	 * first 11 characters, so the space stays.
	 */
	public String gfodate() {           		
		return DateFormat.format(
		"yyyy-MM-dd ", new java.util.Date()).toString().substring(0, 11);
	}
	
	/**
	 * Handles the menu: about screen, network settings, torch toggle, an external calculator and
	 * the preferences screen. Preferences are opened under request 2 so the title is refreshed
	 * when they close.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.acercaDe :
			Intent i = new Intent(this, AcercaDe.class);
			startActivity(i);
			break;
        case R.id.network :
			Intent i3 = new Intent(this, NetPrefs.class);
			startActivity(i3);
			break;
        // Same torch toggle as the "light" gesture, sharing TIPSActivity.mCam and flashonoff.
        case R.id.flashlight :
        	if (TIPSActivity.flashonoff) {
        		TIPSActivity.mCam.release();
        		TIPSActivity.flashonoff = false;
        	} else {
        		boolean hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        		if (hasFlash) { 
        			try { TIPSActivity.mCam = Camera.open(); } catch (RuntimeException re) { TIPSActivity.mCam = null; }
        			if (TIPSActivity.mCam != null) {
        				p = TIPSActivity.mCam.getParameters();
        				p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        				TIPSActivity.mCam.setParameters(p);
        				mPreviewTexture = new SurfaceTexture(0);
        				try {
        					TIPSActivity.mCam.setPreviewTexture(mPreviewTexture);
        				} catch (IOException ex) {
        					// Ignore
        				}
        				TIPSActivity.mCam.startPreview();
        				TIPSActivity.flashonoff = true;
        			}
        		}
        	}
        	break;
        // The calculator package name comes from calcpack. It launches only when a launch intent
        // exists and resolves; otherwise calcna is shown.
        case R.id.calculator :		
			// Comprobar si la calculadora está instalada.
			Intent LaunchIntent = getPackageManager()
					.getLaunchIntentForPackage(
					pref.getString("calcpack", "com.example.calculator"));
			if (LaunchIntent !=null && isCallable(LaunchIntent)) {
				// Esconder teclado virtual
			    InputMethodManager imm = 
			    		(InputMethodManager)getSystemService(
			               Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
				startActivity(LaunchIntent);
			} else {
				Toast.makeText(this, R.string.calcna, Toast.LENGTH_LONG).show();
			}	
			break;
        // Request 2 brings the title refresh in onActivityResult.
        case R.id.config :
			Intent i2 = new Intent(this, Preferencias.class);
			startActivityForResult(i2, 2);	
			break;
        default:
        	break;
        }
        // Returns false for every item, handled or not.
        return false;
	}
	/**
	 * Fills the options menu from menusroute.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menusroute, menu);
	    return true;
	}
		
	/**
	 * Back asks for confirmation only while listloadr has entries. Confirming clears the active
	 * flag and finishes; in all other cases Back gets the default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && listloadr.size() > 0) {
            new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.quit)
            .setMessage(R.string.losslist)
            .setPositiveButton(R.string.yesm, 
            		new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, 
                		int which) {   
                	Rload.active7 = false;
                	Rload.this.finish();
                }
            })
            .setNegativeButton(R.string.nom, null)
            .show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
	}
}
