/*
 * Builds a local list of items to move from one store to another, then sends it to the server as
 * XML or prints it. OnClickBtnAccept works in two phases, chosen by whether editCode1 has focus.
 * In the first phase the code is looked up through rutinas_comunicacion and the quantity panel is
 * revealed. In the second phase the quantity is checked and a row is written to the DBAdapter
 * transfer table. The lookup must run first, because the insert reads codigo, mult and the shown
 * description from that lookup. The static active flags and the TIPSActivity camera and torch
 * state are shared with other screens.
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
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Transfer extends Activity {
	private GestureLibrary gestureLib;
	SharedPreferences pref;
	ListView listView1;
	GestureOverlayView gestureOverlayView1;
	/**
	 * Set true in onCreate while every other screen's flag is cleared, and set false only when the
	 * user confirms quitting from the back key.
	 */
	public static Boolean active10 = true;
	EditText editCode1, editTextquantity, editText1, editText2;
	TextView textView2, textView4,textView6;
	SurfaceTexture mPreviewTexture;
	View linearLayout1,linearLayout2,linearLayout3,linearLayout6,linearLayout8,linearLayout9;
	Button buttonaccept, buttonscan, buttonsearch,button2,button3,button4,button5;
	/**
	 * contents and format keep the last barcode scanner result; multiplier is not assigned here.
	 */
	public String contents, format,multiplier;
	Camera.Parameters p;
	MediaPlayer mp;
    /**
     * True when onClickBtnqty has already put a quantity in place, so the automatic accept keeps
     * that quantity instead of resetting it to 1; the quantity phase of OnClickBtnAccept clears
     * it.
     */
    public Boolean canti=false;
    /**
     * True while the entry panels are shown, so the next onClickBtnshowl call opens the list;
     * false while the list is shown.
     */
    public Boolean shlist=true;
    /**
     * Cursor over all transfer rows, replaced by a fresh query every time the list is read.
     */
    Cursor lc;
    private Print mprint=new Print();
    PrintDoc mprintdoc=new PrintDoc();
    String canvasprintant="";
    String canvasprint="";
    /**
     * Every method opens this adapter before use and closes it afterwards; it is not held open
     * across screens.
     */
    DBAdapter db=new DBAdapter(this);
    /**
     * Fixed to the US locale so amounts and quantities always use a dot as the decimal separator,
     * whatever the device language.
     */
    NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
    NumberFormat nfnum = NumberFormat.getNumberInstance(Locale.US);
    private SimpleCursorAdapter transadapter;	
    AlertDialog alertDialog2;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer);
		// transfp05 chooses the online server title or the offline text; the same check is
		// repeated after the preferences screen returns.
		pref=getSharedPreferences("beltavel.apps.tips_preferences",Context.MODE_PRIVATE);
		if (pref.getBoolean("transfp05",true))
		   setTitle(NetPrefs.servertitle);
		else
		   setTitle(getResources().getText(R.string.offline).toString());
/*for formating values with format of US locale*/
		nfnum.setMaximumFractionDigits(2);
		nfnum.setMinimumFractionDigits(2);
/*for report to the parents form that is active*/
		Iteminfo.active1=false;
		Physicalinventry.active2=false;
		Priceaudit.active3=false;
		Mreception.active4=false;
		Ordersruta.active5=false;
		CustInfo.active6=false;
		Rload.active7=false;
		Saleroute1.active8=false;
		RouteClose.active9=false;
		Posruta.active11=false;
		Vtaruta.active12=false;
		SendOrders.active13=false;
		Showorder.active14=false;
		active10=true;
		editCode1 = (EditText) findViewById(R.id.editCode1);
		editTextquantity = (EditText) findViewById(R.id.editTextquantity);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView6 = (TextView) findViewById(R.id.textView6);
		linearLayout1=findViewById(R.id.linearLayout1);
		linearLayout2=findViewById(R.id.linearLayout2);
		linearLayout3=findViewById(R.id.linearLayout3);
		linearLayout6=findViewById(R.id.linearLayout6);
		linearLayout8=findViewById(R.id.linearLayout8);
		linearLayout9=findViewById(R.id.linearLayout9);
		buttonaccept = (Button) findViewById(R.id.buttonaccept);
		buttonscan = (Button) findViewById(R.id.buttonscan);
		buttonsearch = (Button) findViewById(R.id.buttonsearch);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		button5 = (Button) findViewById(R.id.button5);
		listView1 = (ListView) findViewById(R.id.listView1);
		gestureOverlayView1 = (GestureOverlayView) findViewById(R.id.gestureOverlayView1);
		// Origin and destination store codes come from transfp01 and transfp02, with defaults "1"
		// and "2"; transfp03 and transfp04 decide whether the user may edit them.
		editText1.setText(pref.getString("transfp01", "1"));
		editText2.setText(pref.getString("transfp02", "2"));
		editText1.setEnabled(pref.getBoolean("transfp03",true));
		editText2.setEnabled(pref.getBoolean("transfp04",true));
		editTextquantity.setText("1");
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
        // The keyboard is hidden and then forced open, so it is showing for code entry when the
        // screen opens.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

		// One listener is shared by all four inputs. On Enter it removes every non-word character
		// from the store and code fields, e.g. "A-01" becomes "A01", and then runs the accept step. It acts only
		// on ACTION_UP, so one key press triggers a single accept, and it returns true so the key
		// is consumed.
		OnKeyListener ok1=new OnKeyListener(){
			public boolean onKey(View v, int keyCode, KeyEvent event) {
			    boolean resp = false;
				   if (event.getAction() == KeyEvent.ACTION_UP)
				   {
					  switch (keyCode)
					  {
						 case KeyEvent.KEYCODE_ENTER: 
							                        editText1.setText(editText1.getText().toString().replaceAll("\\W", ""));
						                            editText2.setText(editText2.getText().toString().replaceAll("\\W", ""));
						                            editCode1.setText(editCode1.getText().toString().replaceAll("\\W", ""));
						                            Transfer.this.OnClickBtnAccept(buttonaccept);
							                        resp = true;
							                        break;
					  }
				   }
		           return resp;
		      }
		   };
		   
		   // lc is still null here, so the list starts empty; onClickBtnshowl later builds a new
		   // adapter on a fresh cursor. The columns consec, codigo, cantidad and descripcion map
		   // in that order onto textView4, textView1, textView2 and textView3 of the row layout.
		   transadapter = new SimpleCursorAdapter(this.getApplicationContext(), R.layout.auxtransfer, lc,
						new String[] {"consec","codigo","cantidad","descripcion"},new int[] {R.id.textView4, R.id.textView1, R.id.textView2,R.id.textView3},0);
				listView1.setAdapter(transadapter);
/*make an alertbox for eliminate an item of list*/
				final AlertDialog.Builder alertdialog1 = new AlertDialog.Builder(Transfer.this);
		        listView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				   @Override
				   public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					   // id is the pressed row's _id, so the pressed line goes whatever its consec.
					   final long rowid = id;
					   alertdialog1.setMessage(R.string.deleteitem)
				       .setCancelable(false)
				       .setPositiveButton(R.string.yesm, new DialogInterface.OnClickListener() {
				       public void onClick(DialogInterface dialog, int id) {
	 		    	           db.open();
						       db.deleteItemrStrTra(rowid);
					    	   // After the delete, the list is queried again and swapped into the
					    	   // adapter, so the screen shows the table as it now stands.
					    	   lc=db.getAllItemsStoTransf();
						       transadapter.changeCursor(lc);
						       transadapter.notifyDataSetChanged();
						       db.close();
				           }
				       })
					   .setNegativeButton(R.string.nom, new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
						        dialog.cancel();
				            }
			               });
				       AlertDialog alert1 = alertdialog1.create();
					   alert1.show();  
					   return true;
				    }
			   });
		   
			/*Biginning for load gestures*/
			gestureLib = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// If the gesture library cannot load, finish() is requested, but the rest of onCreate
			// still runs.
			if (!gestureLib.load()){
				finish();
			}
			GestureOverlayView.OnGesturePerformedListener handleGestureListener = new GestureOverlayView.OnGesturePerformedListener() {
				@Override
				public void onGesturePerformed(GestureOverlayView gestureView,
						Gesture gesture) {
					// Only the best match is used, and only when its score is above 1.0. Only the
					// gesture named "light" does anything: it toggles the torch.
					ArrayList<Prediction> predictions = gestureLib.recognize(gesture);
					if (predictions.size() > 0) {
						Prediction prediction = predictions.get(0);
						if (prediction.score > 1.0) {
							if (prediction.name.equals("light")){
			              /*Turning Flashlight On or Off*/
							   if (TIPSActivity.flashonoff)
							   {
								   // Releasing the shared camera turns the torch off and frees it
								   // for the next open.
								   TIPSActivity.mCam.release();
								   TIPSActivity.flashonoff=false;
							   }
							   else
							   {
							      // Only a device with a flash reaches Camera.open.
							      boolean hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
								  if (hasFlash){
									  try { TIPSActivity.mCam = Camera.open(); } catch (RuntimeException re) { TIPSActivity.mCam = null; }
									  if (TIPSActivity.mCam != null) {
										p=TIPSActivity.mCam.getParameters();
								        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
								        TIPSActivity.mCam.setParameters(p);
								        // The torch is kept lit by a running preview, which needs
								        // a preview target; a texture that is never displayed is
								        // used for that, and a failure to attach it is ignored.
								        mPreviewTexture = new SurfaceTexture (0);
									    try {
									      TIPSActivity.mCam.setPreviewTexture(mPreviewTexture);
									    } catch (IOException t) {
									    }
										TIPSActivity.mCam.startPreview();
										// flashonoff becomes true only when the camera actually
										// opened, so a failed open leaves the torch state as off.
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
		/*END for load gestures*/
		   mp = MediaPlayer.create(this, R.raw.beep8);
		   mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer player) {
							mp.stop();
					}
		   });
		   editCode1.setOnKeyListener(ok1);
		   editTextquantity.setOnKeyListener(ok1);
		   editText1.setOnKeyListener(ok1);
		   editText2.setOnKeyListener(ok1);
}

	/**
	 * The request codes are 0 for the barcode scanner, 1 for the search screen and 2 for the
	 * preferences screen.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		/*catch return value of scan window*/
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				contents = intent.getStringExtra("SCAN_RESULT");
				format = intent.getStringExtra("SCAN_RESULT_FORMAT");
// Handle successful scan
				editCode1.setText(contents);
				// The scanned code is placed in the code field and accepted straight away, just as
				// if the user had typed it and pressed Enter.
				OnClickBtnAccept(buttonaccept);
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, R.string.scanerror, Toast.LENGTH_LONG).show();
			}
		}
        /*return value of searchform*/
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				/*copy value of seacrh to code input*/
				editCode1.setText(intent.getStringExtra("codigo"));
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,0);
				/*execute code of reading code button*/
				OnClickBtnAccept(buttonaccept);
			} else {
				// A result code of 1 from the search screen carries a text message in the
				// "mensaje" extra, which is shown to the user.
				if (resultCode==RESULT_FIRST_USER)
			       Toast.makeText(this, intent.getStringExtra("mensaje"), Toast.LENGTH_LONG).show();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,0);
             }	
		}
		/*update of the preferences form*/
		if (requestCode == 2) {
			  // The preferences are read again because the settings screen may have changed
			  // transfp05, which drives the title.
			  pref=getSharedPreferences("beltavel.apps.tips_preferences",Context.MODE_PRIVATE);
			  if (pref.getBoolean("transfp05",true))
			     setTitle(NetPrefs.servertitle);
			  else
				 setTitle(getResources().getText(R.string.offline).toString());
		}
	
	}

	
	public void OnClickBtnScan(View Button) {
		// Limiting the intent to one scanner package means only that app is asked; isCallable
		// checks first so that no launch is tried when the app is not installed.
		Intent intent1 = new Intent("com.google.zxing.client.android.SCAN");
		intent1.setPackage("com.google.zxing.client.android");
		if (isCallable(intent1)) {
			startActivityForResult(intent1, 0);
		} else {
			Toast.makeText(this, R.string.scanna, Toast.LENGTH_LONG).show();
		}
	}

		/*event of read code button*/
	public void OnClickBtnAccept(View Button1) {
		  // The store used for the lookup is physinstore when phlink is true, otherwise servsto,
		  // with "1" as the default for both.
		  String lstore="";
		  pref=getSharedPreferences("beltavel.apps.tips_preferences",Context.MODE_PRIVATE);
		  if (pref.getBoolean("phlink",true))
			 lstore=pref.getString("physinstore","1");
		  else
	         lstore=pref.getString("servsto", "1");
		  // Focus chooses the phase: with focus on the code field the code is looked up, otherwise
		  // the quantity is validated and the line is saved.
		  if (editCode1.hasFocus()){
			/*If aCode control has focus*/ 
		     if (rutinas_comunicacion.postConsultaInvFis("http://"
		    		 +pref.getString("server", "tips-server.example:6002"),
		    		 lstore,
		    		 editCode1.getText().toString(),
		    		 pref.getBoolean("transfp05",false),
		    		 db,
		    		 pref.getString("phoneid", ""))){
/*when the code is finded in the database*/
				 linearLayout6.setVisibility(View.VISIBLE);
				 linearLayout3.setVisibility(View.VISIBLE);
				 editCode1.setEnabled(false);
				 buttonscan.setEnabled(false);
				 buttonsearch.setEnabled(false);
				 textView4.setText(rutinas_comunicacion.descripcion);
				 textView6.setText(getResources().getText(R.string.labelmult)+" "+rutinas_comunicacion.regresa_valor("mult"));
			  /*Hide softkeyboard*/
				 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			     imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
			     imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
			     pref=getSharedPreferences("beltavel.apps.tips_preferences",Context.MODE_PRIVATE);
			     // Moving focus to the quantity field makes the next Enter or accept run the
			     // saving phase.
			     editTextquantity.requestFocus();
/*If quantity is not required, accept the line at once*/
			     if (!pref.getBoolean("transfp06",true)){
				    if (!canti)
				       editTextquantity.setText("1");
				    OnClickBtnAccept(buttonaccept);
			     }
		    }
		    else
		    {
			   // Not found: an error beep plays, the lookup's message is shown and the screen is
			   // reset for a new code.
			   plays(R.raw.beep10);  
		   	   Toast.makeText(this,	rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
			   editTextquantity.setText("1");
		   	   textView6.setText("");
		   	   editCode1.setText("");
		   	   editCode1.requestFocus();
		    }
		  }
		   else {
			   // The field is cleared here; the local string with the same name declared next
			   // holds the quantity text.
			   canti=false;
			   String canti=editTextquantity.getText().toString().trim();
			   // A line is refused when the quantity is empty, is not a number or is above
			   // 99999.99, or when the code field is empty.
			   if (canti.equals("") || !checkqty(canti) || editCode1.getText().toString().trim().equals("")){
				   Toast.makeText(this,R.string.quantityerror, Toast.LENGTH_LONG).show();
			   }
			   else
			   {
/*Write a transfer line*/
				   plays(R.raw.beep8);
				   db.open();
				   lc=db.getAllItemsStoTransf();
				   // The new line's consec is one more than the last listed line's, e.g. after lines
				   // 1 and 3 the new line is number 4, so a deleted line's number is not given again.
				   int reccount=lc.moveToLast()?lc.getInt(lc.getColumnIndex("consec"))+1:1;
				   // Stores the looked-up codigo, the typed code, the shown description, and the
				   // quantity and multiplier converted by chkd.
				   db.insertItemStotransfer(reccount, rutinas_comunicacion.regresa_valor("codigo"), editCode1.getText().toString(), textView4.getText().toString(), chkd(editTextquantity.getText().toString()), chkd(rutinas_comunicacion.regresa_valor("mult")));
				   db.close();
				   linearLayout3.setVisibility(View.GONE);
				   linearLayout6.setVisibility(View.GONE);
				   buttonscan.setEnabled(true);
				   buttonsearch.setEnabled(true);
				   editTextquantity.setText("1");
			       textView4.setText("");
			       textView6.setText("");
			       editCode1.setText("");
				   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			       imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
			       imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
			   	   editCode1.requestFocus();
			   }
			   // The code field is enabled again whatever the outcome; after a rejected quantity
			   // the quantity panel stays visible.
			   editCode1.setEnabled(true);
		   }
	}
	/*End Event of Acept button*/

/*Button for cancel read code operation*/
	public void onClickBtnCancel(View v) {
		// Returns to code entry without writing anything: the panels are hidden, the fields are
		// reset and the keyboard is shown again.
		linearLayout3.setVisibility(View.GONE);
		linearLayout6.setVisibility(View.GONE);
		buttonscan.setEnabled(true);
		buttonsearch.setEnabled(true);
		editCode1.setEnabled(true);
		editCode1.setText("");
		editTextquantity.setText("1");
		textView4.setText("");
		textView6.setText("");
		editCode1.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
	}
	
	/**
	 * Lets the code field be used to type a quantity. A nonzero number such as "6" is moved to the
	 * quantity field and canti is set; "0" or text that is not a number is refused. In both cases
	 * the code field is cleared.
	 */
	public void onClickBtnqty(View v) {
/*Transfer value of edtCode to editqty and set the flag canti in true for indicate to enter codeb that the quantity was entered*/
		if ((!editCode1.getText().toString().equals("")) && (getdvalue(editCode1.getText().toString(),(double) 0).doubleValue()!=0))
		{
			editTextquantity.setText(editCode1.getText());
			canti=true;
		}else
		   Toast.makeText(this,R.string.quantityerror, Toast.LENGTH_LONG).show();
		editCode1.setText("");
		editCode1.requestFocus();
	}	

	public void onClickBtnEraList(View v) {
	/* Open the database to fill listcursor*/
		db.open();
		lc=db.getAllItemsStoTransf();
		if (lc.getCount()!=0){
		    final AlertDialog.Builder adb = new AlertDialog.Builder(Transfer.this);
		    adb.setMessage(R.string.confirmdel)
			.setTitle(R.string.eraselist)
	        .setCancelable(false)
			.setPositiveButton(R.string.yesm, new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int id) {
					       // Deletes every transfer line and returns to the entry layout with the
					       // list buttons disabled.
					       db.deleteAllStoTrans()	;
					       db.close();
						   linearLayout1.setVisibility(View.VISIBLE);
						   linearLayout2.setVisibility(View.VISIBLE);
						   linearLayout3.setVisibility(View.GONE);
						   linearLayout6.setVisibility(View.VISIBLE);
						   linearLayout8.setVisibility(View.GONE);
						   linearLayout9.setVisibility(View.VISIBLE);
						   listView1.setVisibility(View.GONE);
                           InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                           imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
                           imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
						   button3.setEnabled(false);
						   button4.setEnabled(false);
						   button5.setEnabled(false);
						   shlist=true;
						   editCode1.requestFocus();
					 }
		        })
			.setNegativeButton(R.string.nom, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog , int id) {
							db.close();
					    	dialog.cancel() ;
					    }
		        });
				alertDialog2 = adb.create();
				alertDialog2.show();
		} else
			Toast.makeText(this, R.string.norecordsf, Toast.LENGTH_LONG).show();     			
	}
	
	/**
	 * Toggles between the entry panels and the list, using shlist to decide which way to go.
	 */
	public void onClickBtnshowl(View v) {
	   if (shlist){
		   db.open();
		   lc=db.getAllItemsStoTransf();
		   // Only a null cursor counts as no records; an empty cursor still switches to an empty
		   // list.
		   if (lc!=null)
		   {
			   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			   imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
			   linearLayout1.setVisibility(View.GONE);
			   linearLayout2.setVisibility(View.GONE);
			   linearLayout3.setVisibility(View.GONE);
			   linearLayout6.setVisibility(View.GONE);
			   linearLayout8.setVisibility(View.VISIBLE);
			   linearLayout9.setVisibility(View.GONE);
		       listView1.setVisibility(View.VISIBLE);
		       shlist=false;
			   button3.setEnabled(true);
			   button4.setEnabled(true);
			   button5.setEnabled(true);
			   // A new adapter is built on each fresh cursor so the list shows the rows as they
			   // are now.
			   transadapter = new SimpleCursorAdapter(this.getApplicationContext(), R.layout.auxtransfer, lc,
						new String[] {"consec","codigo","cantidad","descripcion"},new int[] {R.id.textView4, R.id.textView1, R.id.textView2,R.id.textView3},0);
				listView1.setAdapter(transadapter);		   
		   } else 
		   {
			   Toast.makeText(this, R.string.norecordsf, Toast.LENGTH_LONG).show();
			   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			   imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
               imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
		   }
		  db.close();
	     }
	   else
	   {
		   // Restores the entry layout, disables the list buttons and sets shlist so the next
		   // press shows the list again.
		   linearLayout1.setVisibility(View.VISIBLE);
		   linearLayout2.setVisibility(View.VISIBLE);
		   linearLayout3.setVisibility(View.GONE);
		   linearLayout6.setVisibility(View.VISIBLE);
		   linearLayout8.setVisibility(View.GONE);
		   linearLayout9.setVisibility(View.VISIBLE);
		   listView1.setVisibility(View.GONE);
		   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		   imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
		   imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
		   button3.setEnabled(false);
		   button4.setEnabled(false);
		   button5.setEnabled(false);
		   shlist=true;
		   editCode1.requestFocus();
	   }
	}
	
	/**
	 * Sends the whole list to the server, then clears it unless the send failed.
	 */
	public void onClickBtnsendl(View v) {
         db.open();
		 boolean error=false;
	     lc=db.getAllItemsStoTransf();
         if (lc.getCount()>0){
	    	 pref=getSharedPreferences("beltavel.apps.tips_preferences",Context.MODE_PRIVATE);
    		/*CREATE STRING IN XML HEADCARGARUTA*/
        	 String lstore = editText2.getText().toString();
    		 // The origin store goes into tiendao and the destination into tiendad, e.g.
    		 // <CargaRuta tiendao="1" tiendad="2">. Each row then adds one <Registro> holding
    		 // codigo, cantidad, mult and an importe of 0.
    		 String dstore = editText1.getText().toString();
    		 String xml="<CargaRuta tiendao=\""+xmlEscape(dstore)+"\" tiendad=\""+xmlEscape(lstore)+"\">";
        	 // Each row is read and then the cursor is moved on, so the loop expects the returned
        	 // cursor to be already on its first row.
        	 for(int i=0;i<lc.getCount();i++){
        		xml=xml+"<Registro>"+
    					 "<codigo>"+xmlEscape(lc.getString(lc.getColumnIndex("codigosol")))+"</codigo>"+
    					 "<cantidad>"+lc.getString(lc.getColumnIndex("cantidad"))+"</cantidad>"+
    					 "<mult>"+lc.getString(lc.getColumnIndex("multi"))+"</mult>"+
    					 "<importe>"+0+"</importe>"
    					 +"</Registro>";
        	    lc.moveToNext();
	         }
	         xml=xml+"</CargaRuta>";
	         // The "CargaRuta" document is posted with the phone id. The server's message is shown
	         // in both cases, and only a failure sets error so the list is kept for another try.
	         if ( rutinas_comunicacion.postGral("http://"+pref.getString("server", "tips-server.example:6002"),
	    	                                    "CargaRuta",
	    	                                    xml,
	    	                                    pref.getString("phoneid",""),
	    	                                    true))
	    	   Toast.makeText(this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
	         else
	    	   {
	    		 Toast.makeText(this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();  
	    		 error=true;
	    	   }
         }
         else
	         Toast.makeText(this, R.string.norecordsf, Toast.LENGTH_LONG).show();
         editCode1.setText("");
         editTextquantity.setText("1");
         // error is false on success and also when the list was empty, so both cases clear the
         // table and reset the screen.
         if (!error)
         {
             db.deleteAllStoTrans()	;
             db.close();
    	     linearLayout1.setVisibility(View.VISIBLE);
    	     linearLayout2.setVisibility(View.VISIBLE);
    	     linearLayout3.setVisibility(View.GONE);
    	     linearLayout6.setVisibility(View.VISIBLE);
    	     linearLayout8.setVisibility(View.GONE);
    	     linearLayout9.setVisibility(View.VISIBLE);
    	     listView1.setVisibility(View.GONE);
             InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
             imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
             imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    	     button3.setEnabled(false);
    	     button4.setEnabled(false);
    	     button5.setEnabled(false);
    	     shlist=true;
    	     editCode1.requestFocus();
         }
	     db.close();
	     InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
         imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }

	/*escape text placed in XML content or attributes*/
	private static String xmlEscape(String s) {
		if (s == null)
			return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Prints the list: header, title, date, column heads, then two lines per row (the number line
	 * and then the description), the two store codes and the footer.
	 */
	public void onClickBtnprintl(View v) {
         db.open();
	     lc=db.getAllItemsStoTransf();
         if (lc.getCount()>0){
    	     pref=getSharedPreferences("beltavel.apps.tips_preferences",Context.MODE_PRIVATE);
/*print header of document*/
 	    	 mprintdoc.AddHeader(pref,true);
 	    	 mprint.addtext(1,getResources().getText(R.string.listtransf).toString());
 	    	 mprintdoc.PrintSep();
 	    	 mprint.addtext(0,"FECHA / HORA: "+ DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime())); 			   
		     mprintdoc.PrintSep();
             // Column heads exist only for 40, 42 and 48 print columns; any other width prints no
             // head line.
             switch (TIPSActivity.pcolumns)
		     {
		        case 40: mprint.addtext(1," NO.        CODIGO               CANT."); 
		                 mprint.addtext(1," DESCRIPCION                          ");
		                 break;
		        case 42: mprint.addtext(1," NO.          CODIGO               CANT.");
		                 mprint.addtext(1," DESCRIPCION                            ");
		                 break;
		        case 48: mprint.addtext(1," NO.                CODIGO               CANT.");
		                 mprint.addtext(1," DESCRIPCION                                  ");
		                 break;
		     }				   
		     mprintdoc.PrintSep();
             for(int i=0;i<lc.getCount();i++){
				  String lstore="";
				  String aux2="";
/*Consecutive number, right aligned*/
				  switch (TIPSActivity.pcolumns)
				  {		
					// Each field is right-aligned by cutting a block of spaces to its width minus
					// the text length. For 40 columns the widths are 8, 14 and 16, so 8+1+14+1+16
					// gives 40. For 42 they are 8, 16 and 16, and for 48 they are 10, 20 and 16.
					// A number or code longer than its block, and any at another width such as
					// 32, is printed whole with no padding.
					case 40: aux2="        "; break;
					case 42: aux2="        "; break;
					case 48: aux2="          "; break;
				  }
				  String aux1=lc.getString(lc.getColumnIndex("consec"));
				  // Example for 40 columns: consec "7" keeps 7 of the 8 spaces and adds "7".
				  aux2=aux2.substring(0, Math.max(0, aux2.length()-aux1.length())).concat(aux1);
				  lstore=lstore+aux2+" ";
/*SKU, right aligned*/
				  switch (TIPSActivity.pcolumns)
				  {
				     case 40: aux2="              "; break;
				     case 42: aux2="                "; break;
				     case 48: aux2="                    "; break;
				}
				aux1=lc.getString(lc.getColumnIndex("codigo"));
				aux2=aux2.substring(0, Math.max(0, aux2.length()-aux1.length())).concat(aux1);
				lstore=lstore+aux2+" ";
/*Quantity, right aligned*/
		    	aux2="                ";
		    	Double tempd=lc.getDouble(lc.getColumnIndex("cantidad"));
				// The quantity gets two decimals, e.g. 2.5 becomes "2.50", padded on the left to
				// 16 characters.
				aux1=nfnum.format(tempd);
				aux2=aux2.substring(0, aux2.length()-aux1.length()).concat(aux1);
				lstore=lstore+aux2;
			    mprint.addtext(0,lstore);
		        lstore=lc.getString(lc.getColumnIndex("descripcion"));
/*Description on its own line*/
		   		mprint.addtext(0,lstore);
		   		lc.moveToNext();
	         }
             mprintdoc.PrintSep();
    	     mprint.addtext(0,"ALMACEN ORIGEN:"+editText1.getText().toString()); 
    	     mprint.addtext(0,"ALMACEN DESTINO:"+editText2.getText().toString()); 
             mprintdoc.PrintSep();
/*print footer of document*/
	    	 mprintdoc.AddFooter(pref);		   
	    	 // The paper is cut before the flush sends the collected text to the printer.
	    	 mprint.cutpaper(getApplicationContext(),pref);
	    	 mprint.FlushPrint(this, pref);
         }
         else
	        Toast.makeText(this, R.string.norecordsf, Toast.LENGTH_LONG).show();
    }
	/**
	 * Stops a sound that is still playing, releases its player and starts a new player for the
	 * requested sound.
	 */
	public void plays (int sound)
	{
		if (mp.isPlaying())
	    {
			 mp.stop();
		}
		mp.release();
		mp=MediaPlayer.create(this,sound);
		mp.start();
	}

	/**
	 * Builds the date as yyyy-MM-dd followed by a padded time. The first 11 characters are the
	 * date plus its trailing space, and any time part of one digit gets a leading zero, e.g.
	 * 9:05:07 becomes 09:05:07.
	 */
	public String gfdate()
	{
/*Rutina para generar fecha de operacion en formato yyyy-MM-dd HH:mm:ss*/
		String mydate = android.text.format.DateFormat.format("yyyy-MM-dd k:mm:ss", new java.util.Date()).toString();
        String fecha=mydate.substring(0,11);
        String time=mydate.split("\\ ")[1];
		String hora=time.split("\\:")[0];
        String minuto=time.split("\\:")[1];
		String segundo=time.split("\\:")[2];
        if (hora.length()==1) 
	       hora="0"+hora;
        if (minuto.length()==1) 
  	       minuto="0"+minuto;
   	    if (segundo.length()==1) 
  	       segundo="0"+segundo;
        return (fecha+hora+":"+minuto+":"+segundo);
}

	/**
	 * True when at least one installed activity can handle the intent.
	 */
	public boolean isCallable(Intent intent) {
		   List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		  return list.size() > 0;
		  }

	public void OnClickBtnSearch(View button){
	  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	  imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
	  pref=getSharedPreferences("beltavel.apps.tips_preferences",Context.MODE_PRIVATE);
	  VentanaBuscar.shorttap=pref.getBoolean("phyinvp3",true);
	  VentanaBuscar.f11showprice=pref.getBoolean("phyinvp4",true);
	  VentanaBuscar.f11showinv=pref.getBoolean("phyinvp5",true);
	  VentanaBuscar.f11showmr=pref.getBoolean("phyinvp6",false);
	  
	  Intent intent3 = new Intent(this, VentanaBuscar.class);
	  intent3.putExtra("host","http://"+pref.getString("server", "tips-server.example:6002"));
	  intent3.putExtra("consulta",editCode1.getText().toString());
	  intent3.putExtra("noprecio","-1");
	  intent3.putExtra("preciodt","0");
	  startActivityForResult(intent3,1);
	  
	  
  }
	  /**
	   * Formats as US currency, e.g. 3.5 becomes "$3.50".
	   */
	  public String addcurrDouble(Double val){
		   return nf.format(val);
	  }
	  
	  /**
	   * Returns def when val cannot be parsed; onClickBtnqty passes 0, so text that is not a
	   * number counts as zero.
	   */
	  public Double getdvalue(String val,Double def) {
          Double resp=(double) 0;
          try
	      {
	         resp=Double.parseDouble(val);
          }catch(NumberFormatException e) {
        	  resp=def;
          }
          return (resp);
      }
	  
	  /**
	   * Accepts a quantity that parses as a number no greater than 99999.99, e.g. "100000" is
	   * refused. It shows its own error message whenever it refuses.
	   */
	  public boolean checkqty(String qtys)
	  {
		 boolean aprvd=true;
		 Double lqty=(double) 0;
		 try
		 {
		    lqty=Double.parseDouble(qtys);
		 }catch(NumberFormatException e) {			 
		    aprvd=false;
		 }
		 if (aprvd)
		     if (lqty>99999.99)
		         aprvd=false;
		 if (!aprvd)
		     Toast.makeText(this,R.string.quantityerror, Toast.LENGTH_LONG).show();
		 return aprvd;
	  }
	  
	  /**
	   * Returns 0 for text that is not a whole number.
	   */
	  public int checkint(String myns) {
          int myNum=0;
	  	  try
	      {
	      myNum = Integer.parseInt(myns);
	      }
	      catch(NumberFormatException e)
	      {
	      myNum=0;
	      }
       return (myNum);
      }

	  /**
	   * Turns a comma into a dot before parsing, so "2,5" gives 2.5; anything that cannot be
	   * parsed gives 0.
	   */
	  public double chkd(String myns) {
		  double myNum=0;
		  String temp1=myns.replace(',','.');
		  try
		  {
		     myNum=Double.parseDouble(temp1);
		  }
		  catch(NumberFormatException e)
		  {
		     myNum=0;
		  }
		  return (myNum);
      }
	  
@Override
public boolean onOptionsItemSelected(MenuItem item) {
  // Every menu item is handled here, and false is returned after handling.
  switch (item.getItemId())
  {
  case R.id.acercaDe:
	  Intent i = new Intent(this, AcercaDe.class);
      startActivity(i);
      break;
  case R.id.network:
	  	Intent i3 = new Intent(this, NetPrefs.class);
      	startActivity(i3);
      	break;
  case R.id.flashlight:
	  // The same torch toggle as the "light" gesture, acting on the shared TIPSActivity camera.
	  if (TIPSActivity.flashonoff) {
	    	   TIPSActivity.mCam.release();
	    	   TIPSActivity.flashonoff=false;
	       }
	       else
	       {
		      boolean hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
			  if (hasFlash){
				  try { TIPSActivity.mCam = Camera.open(); } catch (RuntimeException re) { TIPSActivity.mCam = null; }
				  if (TIPSActivity.mCam != null) {
					p=TIPSActivity.mCam.getParameters();
			        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			        TIPSActivity.mCam.setParameters(p);
			        mPreviewTexture = new SurfaceTexture (0);
				    try {
				      TIPSActivity.mCam.setPreviewTexture(mPreviewTexture);
				    } catch (IOException t) {
				    }
					TIPSActivity.mCam.startPreview();
					TIPSActivity.flashonoff=true;
				  }
				}
		     }
      	break;
  case R.id.calculator:
	  // The calculator package is read from calcpack, with a fixed default; the app is launched
	  // only when a launch intent exists and resolves.
	  Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(pref.getString("calcpack", "uk.co.nickfines.RealCalc"));
	  if (LaunchIntent!=null && isCallable(LaunchIntent)) {
              InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
              startActivity(LaunchIntent);
	      }
	      else
		      Toast.makeText(this, R.string.calcna, Toast.LENGTH_LONG).show();
      break;
  case R.id.config:
      Intent i2 = new Intent(this, Preferencias.class);
      // Opened with request code 2 so that onActivityResult refreshes the title when the settings
      // screen closes.
      startActivityForResult(i2,2);
      break;
  }
	return false;
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menusroute, menu);
    return true;
}

/**
 * Back asks for confirmation instead of leaving. Yes clears active10 and finishes the screen, and
 * the key is consumed either way.
 */
public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
	      new AlertDialog.Builder(this)
	           .setIcon(android.R.drawable.ic_dialog_alert)
	           .setTitle(R.string.quit)
	           .setMessage(R.string.really_quit)
	           .setPositiveButton(R.string.yesm, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	               active10=false;
	               Transfer.this.finish();
	           }
	           })
	           .setNegativeButton(R.string.nom, null)
	           .show();
	   return true;
   }
   else
	   return super.onKeyDown(keyCode, event);
}
  
}
