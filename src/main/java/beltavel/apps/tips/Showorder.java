/*
 * Lets the user pick a date range, lists the stored orders placed in that range, and either shows
 * one order with its customer data and totals or moves its lines back into the current transaction
 * for editing. Three panels share one screen: the range is confirmed in the first, the matching
 * orders appear in the second, and the chosen order's detail fills the third. The handlers share
 * the fields fecha1 and fecha2, the cursor lc and the DBAdapter, which each step opens and closes.
 * A drawn gesture or a menu item toggles the camera torch through static state kept in
 * TIPSActivity.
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
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public  class Showorder extends Activity{

		/**
		 * Both date fields get a null input type in onCreate, so they are filled only by the date
		 * picker and never by the keyboard.
		 */
		EditText editText1,editText2;
		TextView textView18,textView4,textView6,textView8,textView10,textView12,textView14,textView16,textView19,textView21;
		TextView textView25,textView27,textView29,textView57,textView48,textView32,textView34,textView36,textView38,textView40,textView42;
		TextView textView44,textView46,textView55,textView23,textView49,textView51,textView52,textView53;
		Button button1;
		ListView listView1,listView2;
		RelativeLayout relativeLayout1,relativeLayout2,relativeLayout3;
		LinearLayout linearLayout8,linearLayout9,linearLayout12,linearLayout19,linearLayout21;
		DatePicker datePicker1;
		private GestureLibrary gestureLib;
		GestureOverlayView gestureOverlayView1;
		Calendar c;
		/**
		 * Set in ShowPo: total sums extprice, vat sums the tax that each extprice includes, and
		 * subtotal is total minus vat.
		 */
		Double subtotal,vat,total;
	    String cfixp;
	    /**
	     * Holds the low three bits of the customer's params value minus one, so its range is -1 to
	     * 6.
	     */
	    Integer cfixpi;
		/**
		 * Public and static so other screens can test it; onCreate sets it true and the back key
		 * sets it false.
		 */
		static public  Boolean active14=true;
		SharedPreferences pref;
		/**
		 * Every handler calls open before it queries and close when done, so the adapter is never
		 * left open between events.
		 */
		DBAdapter db = new DBAdapter(this);  
		SimpleCursorAdapter transadapter1;
		/**
		 * Reused by every query in this class, so each new query replaces the cursor the previous
		 * handler left here.
		 */
		Cursor lc;  
		NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
		NumberFormat nfnum = NumberFormat.getNumberInstance(Locale.US);
		OnDateChangedListener mydcl = null;
		/**
		 * Start and end of the range in yyyy-MM-dd form; OnClickBtnAccept appends a time of day to
		 * each before querying.
		 */
		String fecha1 = "";
		String fecha2 = "";
		/**
		 * True while the start field has focus and false while the end field has focus; the date
		 * listener reads it to pick which field to fill.
		 */
		boolean entryt = true;
		
		Camera.Parameters p;
		SurfaceTexture mPreviewTexture;	

		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showorder);
		pref = getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE);
		// The online flag defaults to true here, so the server title is shown unless the
		// preference has been turned off.
		if (pref.getBoolean("saleroutep26", true)){
			setTitle(NetPrefs.servertitle);	
		}else{
			setTitle(getResources().getText(R.string.offline).toString());	
		}	
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		textView18 = (TextView) findViewById(R.id.textView18);
		textView4  = (TextView) findViewById(R.id.textView4);
		textView6  = (TextView) findViewById(R.id.textView6);
		textView8  = (TextView) findViewById(R.id.textView8);
		textView10 = (TextView) findViewById(R.id.textView10);
		textView12 = (TextView) findViewById(R.id.textView12);
		textView14 = (TextView) findViewById(R.id.textView14);
		textView16 = (TextView) findViewById(R.id.textView16);
		textView19 = (TextView) findViewById(R.id.textView19);
		textView21 = (TextView) findViewById(R.id.textView21);
		textView25 = (TextView) findViewById(R.id.textView25);
		textView27 = (TextView) findViewById(R.id.textView27);
		textView29 = (TextView) findViewById(R.id.textView29);
		textView57 = (TextView) findViewById(R.id.textView57);
		textView48 = (TextView) findViewById(R.id.textView48);
		textView32 = (TextView) findViewById(R.id.textView32);
		textView34 = (TextView) findViewById(R.id.textView34);
		textView36 = (TextView) findViewById(R.id.textView36);
		textView38 = (TextView) findViewById(R.id.textView38);
		textView40 = (TextView) findViewById(R.id.textView40);
		textView42 = (TextView) findViewById(R.id.textView42);
		textView44 = (TextView) findViewById(R.id.textView44);
		textView46 = (TextView) findViewById(R.id.textView46);
		textView55 = (TextView) findViewById(R.id.textView55);
		textView23 = (TextView) findViewById(R.id.textView23);
		textView49 = (TextView) findViewById(R.id.textView49);
		textView51 = (TextView) findViewById(R.id.textView51);
		textView52 = (TextView) findViewById(R.id.textView52);
		textView53 = (TextView) findViewById(R.id.textView53);
		listView1 = (ListView) findViewById(R.id.listView1);
		listView2 = (ListView) findViewById(R.id.listView2);
		linearLayout8 = (LinearLayout) findViewById(R.id.linearLayout8);
		linearLayout9 = (LinearLayout) findViewById(R.id.linearLayout9);
		linearLayout12 = (LinearLayout) findViewById(R.id.linearLayout12);
		linearLayout19 = (LinearLayout) findViewById(R.id.linearLayout19);
		linearLayout21 = (LinearLayout) findViewById(R.id.linearLayout21);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		datePicker1 = (DatePicker) findViewById(R.id.datePicker1);
		gestureOverlayView1 = (GestureOverlayView) findViewById(R.id.gestureOverlayView1);
		// Clears the active flag of every other screen and sets this screen's own flag, so only
		// this screen counts as active while it is open.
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
		active14 = true;  //activa
		// Forces exactly two decimals on nfnum, so 3 prints as 3.00 and 2.456 prints as 2.46.
		nfnum.setMaximumFractionDigits(2);
		nfnum.setMinimumFractionDigits(2);
		editText1.setInputType(InputType.TYPE_NULL);
		editText2.setInputType(InputType.TYPE_NULL);
	    // The current time seeds both default field values and, at the end of onCreate, the date
	    // picker's starting date.
	    c=Calendar.getInstance();
	    editText1.setText(gfodate());  //default
	    editText2.setText(gfodate());  //default

	    editText1.setOnFocusChangeListener(new OnFocusChangeListener() {
	        public void onFocusChange(View v, boolean hasFocus) {
	            if (hasFocus) {
	                  entryt = true;
	             }
	        }
	  	});
	    editText2.setOnFocusChangeListener(new OnFocusChangeListener() {
	        public void onFocusChange(View v, boolean hasFocus) {
	            if (hasFocus) {
	                  entryt = false;
	             }
	        }
	  	});
	    
	    // Builds a zero-padded date from the picker: month index 2 becomes "03" and day 5 becomes
	    // "05". It writes either fecha1 and the start field or fecha2 and the end field, depending
	    // on entryt.
	    mydcl= new OnDateChangedListener() {
			@Override
			 public void onDateChanged(DatePicker dp, int newYear, int newMonth, int newDay) {
			    if (entryt) { 
					String day = ""+datePicker1.getDayOfMonth(); // dia
					// DatePicker months run from 0 to 11, so one is added before padding.
					String month = ""+(datePicker1.getMonth() + 1);// mes (0-11)
					if (day.length() == 1)day = "0"+day;
					if (month.length() == 1)month = "0"+month;
					fecha1 = datePicker1.getYear() + "-" +month + "-" +day;
					editText1.setText(fecha1);
			    } else {
					String day = ""+datePicker1.getDayOfMonth();
					String month = ""+(datePicker1.getMonth() + 1);
					if (day.length() == 1)day = "0"+day;
					if (month.length() == 1)month = "0"+month;
					fecha2= datePicker1.getYear() + "-" + month + "-" + day;
					editText2.setText(fecha2);
			    }
			 }
		};
		
		// The row id selects the stored order line. If the current transaction table holds any
		// rows, the order is only shown, after the user confirms. If the table is empty, the
		// order's lines are copied into it and then removed from the stored orders.
		listView1.setOnItemClickListener(new OnItemClickListener() {
			   public void onItemClick(AdapterView<?> parent,final  View view,  int position, long id) {
					final long tid=id;
					db.open();	
					lc=db.getAllTrans();
					// A non-empty transaction table means a sale is already in progress, so this
					// branch only views the order and does not replace that sale.
					if (lc.getCount()!= 0) {
					    AlertDialog.Builder builder = new AlertDialog.Builder(Showorder.this);
						builder.setTitle(R.string.orderedit).setMessage(R.string.ordereditna)
								.setCancelable(false)
								.setPositiveButton(R.string.Buttonaccept, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// The row found by id supplies localno, and ShowPo then loads
									// every line that shares that number.
									lc=db.getItemPosxId(tid);
									int tlno=lc.getInt(lc.getColumnIndex("localno"));
									// Closed before ShowPo because ShowPo opens the adapter again.
									db.close();
									ShowPo(tlno);
									}
								}).setNegativeButton(R.string.buttoncancel2, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									db.close();
									dialog.cancel();
								}
						});
					    AlertDialog alert = builder.create();
					    alert.show();	
					
					}else{
						lc=db.getItemPosxId(tid);
						int tlno=lc.getInt(lc.getColumnIndex("localno"));
						lc=db.getItemPosxPon(tlno);
					 	if(lc.moveToFirst()) {
		    		 		do {
		    		 			// Copies every column of each order line into the transaction
		    		 			// table, one insert per line.
		    		 			db.insertItemtrans(lc.getString(lc.getColumnIndex("codsol")),lc.getDouble(lc.getColumnIndex("cantidad"))
					            ,lc.getDouble(lc.getColumnIndex("preciou")),lc.getString(lc.getColumnIndex("descripcion"))
					            ,lc.getDouble(lc.getColumnIndex("mult")),lc.getDouble(lc.getColumnIndex("extprice"))
					            ,lc.getString(lc.getColumnIndex("codigo")),lc.getDouble(lc.getColumnIndex("factax"))
					            ,lc.getInt(lc.getColumnIndex("pcustno")),lc.getString(lc.getColumnIndex("nota1"))
					            ,lc.getString(lc.getColumnIndex("nota2")),lc.getString(lc.getColumnIndex("nota3")));
		    		 			} while (lc.moveToNext());
		    		 	}
						// Deletes the order only after all its lines are copied, so it moves into
						// the transaction and does not stay in both places.
						db.deleteItemOrderxlon(tlno);
						db.close();
						Intent data = new Intent();  //  New Intent	
						// Returns RESULT_OK to the calling screen with an empty intent, then
						// closes this one.
						setResult(RESULT_OK,  data);  //      define RESULT_OK and add data parameters to parent
						finish();
					} 
				}
		  }); 
		listView1.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int index, long id) {
				// The adapter row id is one line of the order; its localno names the order to
				// delete, as the tap maps it.
				final long tid=id;
		    	AlertDialog.Builder builder = new AlertDialog.Builder(Showorder.this);
		    	builder.setTitle(R.string.orderdelete).setMessage(R.string.orderdelconfirm)
				.setCancelable(false)
				.setPositiveButton(R.string.Buttonaccept, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					db.open();
					lc=db.getItemPosxId(tid);
					db.deleteItemOrderxlon(lc.getInt(lc.getColumnIndex("localno")));
					// Runs the range query again with the current fecha1 and fecha2 and rebinds
					// the list, so the deleted order disappears at once.
					lc=db.getAllPosxDate(fecha1,fecha2);	   	    	
				    transadapter1 = new SimpleCursorAdapter(getApplicationContext(),R.layout.auxposlist,lc,new String[]{"localno","pono","pcustno","fecha","extprice"},new int[]{R.id.textView1,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5});
				    listView1.setAdapter(transadapter1);
					db.close();
					Toast.makeText(getApplicationContext(), R.string.orderdel,Toast.LENGTH_LONG).show();
					}
				}).setNegativeButton(R.string.buttoncancel2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		    	AlertDialog alert = builder.create();
		    	alert.show();
		    	return true;
			}
		});
		
				// gesture light 
				gestureLib = GestureLibraries.fromRawResource(this, R.raw.gestures);
				// If the gesture library cannot load, the screen closes instead of running without
				// gesture support.
				if (!gestureLib.load()) {
				    finish();
				}
				OnGesturePerformedListener handleGestureListener=new OnGesturePerformedListener() {
				public void onGesturePerformed(GestureOverlayView gestureView, Gesture gesture) {
				    ArrayList<Prediction> predictions = gestureLib.recognize(gesture);
				    if (predictions.size() > 0) {
				        Prediction prediction = predictions.get(0);
				        // We want at least some confidence in the result
				        if (prediction.score > 1.0) {
				            if(prediction.name.equals("light")){
						// TIPSActivity.flashonoff and TIPSActivity.mCam are shared with the menu's
						// torch option, so either control can switch off a torch the other one
						// started.
						if(TIPSActivity.flashonoff){
							TIPSActivity.mCam.release();
							TIPSActivity.flashonoff=false;
						}else{	
				      	    	boolean hasFlash=getApplicationContext().getPackageManager()
				        		           .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
				      	    	if (hasFlash){
						          	try { TIPSActivity.mCam = Camera.open(); } catch (RuntimeException re) { TIPSActivity.mCam = null; }
						          	if (TIPSActivity.mCam!= null){
						              	p = TIPSActivity.mCam.getParameters();
						              	p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						              	TIPSActivity.mCam.setParameters(p);
						              	// The torch is lit through a camera preview, which needs a
						              	// surface, so an unshown SurfaceTexture is attached before
						              	// startPreview.
						              	mPreviewTexture = new SurfaceTexture(0);
						              	try {
											TIPSActivity.mCam.setPreviewTexture(mPreviewTexture);
										} catch (IOException e) {
				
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
			// The picker is set up after mydcl exists, so date changes are reported from the
			// start, and it begins on today's date.
			datePicker1.init(c.get(Calendar.YEAR),c.get(Calendar.MONTH) ,c.get(Calendar.DAY_OF_MONTH),mydcl);
			// gfodate returns 11 characters, the date plus a trailing space, so the default range
			// is today to today.
			fecha1=gfodate();fecha2=gfodate();
			// Focusing the start field sets entryt to true, so the first date picked goes to the
			// start of the range.
			editText1.requestFocus();
		
	}
	
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {   //activityResult
        // Request code 0 matches the settings screen started from the config menu item. The title
        // is read again in case the online flag was changed there.
        if (requestCode == 0) {
			pref = getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE);
			if (pref.getBoolean("saleroutep26", false)){
				setTitle(NetPrefs.servertitle);	
			}else{
				setTitle(getResources().getText(R.string.offline).toString());	 					
			}    	            	
       }
   }
	public void OnClickBtnReturn(View vw){
				finish();	
	}
		
	public void OnClickBtnAccept(View vw){
		// fecha1 fecha2 yyyy-mm-dd
		db.open();	
		// Appends the time bounds, after a space as the stored dates have it, so the range covers
		// whole days. Each date gets its time once: a date picked again is short and gets it anew.
		if (fecha1.length()<12){
			fecha1=fecha1.trim()+" 00:00:00";
		}
		if (fecha2.length()<12){
			fecha2=fecha2.trim()+" 23:59:59";
		}
		lc=db.getAllPosxDate(fecha1,fecha2);
		// When at least one order falls in the range, the list panel replaces the others.
		// Otherwise a toast is shown and the panels stay as they are.
		if(lc.moveToFirst()) { 
			   transadapter1 = new SimpleCursorAdapter(getApplicationContext(),R.layout.auxposlist,lc,new String[]{"localno","pono","pcustno","fecha","extprice"},new int[]{R.id.textView1,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5});
			   listView1.setAdapter(transadapter1);
			   relativeLayout1.setVisibility(View.GONE);
			   relativeLayout2.setVisibility(View.VISIBLE);
			   relativeLayout3.setVisibility(View.GONE); 	
		    }else{
				Toast.makeText(getApplicationContext(), R.string.posnotav,Toast.LENGTH_LONG).show();
		    }
			db.close();
	}
	
	public void OnClickBtnHideShow(View Button){
		// Uses a non-short-circuit OR: if either block is visible, both are hidden. Otherwise the
		// first block is shown, and the shipping block is shown only when the shippingd preference
		// is on.
		if(linearLayout12.isShown() | linearLayout19.isShown()){
			 linearLayout12.setVisibility(View.GONE);
			 linearLayout19.setVisibility(View.GONE);
			}else{
			SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE);
		    linearLayout12.setVisibility(View.VISIBLE);
		    if (pref.getBoolean("shippingd", true)) linearLayout19.setVisibility(View.VISIBLE);
			} 
	}
	/**
	 * Goes back to the list panel and keeps the current list and range.
	 */
	public void OnClickBtnAnother(View vw){
			relativeLayout1.setVisibility(View.GONE);
			relativeLayout2.setVisibility(View.VISIBLE);
			relativeLayout3.setVisibility(View.GONE);
	}
	/**
	 * Loads every line of the order with local number lpono. The customer on its first line is
	 * looked up through rutinas_comunicacion, then customer, shipping and total fields are filled
	 * and the detail panel is shown. If the lookup returns false, nothing changes on screen.
	 */
	public void ShowPo(int lpono){
		db.open();	
		lc=db.getItemPosxPon(lpono);
		if(lc.moveToFirst()) { 
			SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE);
			// Passes the server address and phone id from preferences, the customer number from
			// the order's first line, the online flag, and the open adapter. Its results are then
			// read field by field through regresa_valor.
			if (rutinas_comunicacion.postgetInfoCte("http://"+pref.getString("server","tips-server.example:6002")
					  ,lc.getString(lc.getColumnIndex("pcustno"))
					  ,pref.getBoolean("saleroutep26", true),db,pref.getString("phoneid", ""),true)){
					  
			 			textView18.setText(rutinas_comunicacion.regresa_valor("nombre"));
			 			textView4.setText(rutinas_comunicacion.regresa_valor("direccion"));
			 			textView6.setText(rutinas_comunicacion.regresa_valor("ciudad"));
			 			textView8.setText(rutinas_comunicacion.regresa_valor("estado"));
			 			textView10.setText(rutinas_comunicacion.regresa_valor("codigopostal"));
			 			textView12.setText(rutinas_comunicacion.regresa_valor("telefono"));
			 			textView14.setText(rutinas_comunicacion.regresa_valor("rfc"));
			 			textView16.setText(rutinas_comunicacion.regresa_valor("curp"));
			 			// The customer number comes from the order line and not from the lookup
			 			// result.
			 			textView21.setText(lc.getString(lc.getColumnIndex("pcustno")));
			 			textView25.setText(rutinas_comunicacion.regresa_valor("num_ext"));
			 			textView27.setText(rutinas_comunicacion.regresa_valor("num_int"));
			 			textView29.setText(rutinas_comunicacion.regresa_valor("colonia"));
			 			textView57.setText(rutinas_comunicacion.regresa_valor("email"));
			 			textView48.setText(rutinas_comunicacion.regresa_valor("contacto1"));
			// SHIPPING
			         	textView34.setText(rutinas_comunicacion.regresa_valor("embarcara"));
			         	textView32.setText(rutinas_comunicacion.regresa_valor("direccione"));
			         	textView36.setText(rutinas_comunicacion.regresa_valor("num_extemb"));
			         	textView38.setText(rutinas_comunicacion.regresa_valor("num_intemb"));
			         	textView40.setText(rutinas_comunicacion.regresa_valor("coloniaemb"));
			         	textView42.setText(rutinas_comunicacion.regresa_valor("ciudade"));
			         	textView44.setText(rutinas_comunicacion.regresa_valor("estadoe"));
			         	textView46.setText(rutinas_comunicacion.regresa_valor("cpe"));
			         	textView55.setText(rutinas_comunicacion.regresa_valor("viae"));
			//totales
			      	textView23.setText(""+lc.getCount());
				    cfixp=rutinas_comunicacion.regresa_valor("params");
				    // Empty or "0" gives 0, which becomes -1 after the subtraction below.
				    // Otherwise only the low three bits are kept: "13" gives 13 & 7 = 5, then 4.
				    if (!(cfixp.equals("")) & !(cfixp.equals("0"))){
				     cfixpi = Integer.parseInt(cfixp);
				     cfixpi=cfixpi & 7;
				    }else{
				     cfixpi=0;
				    }
				    cfixpi=cfixpi-1;
				    cfixp=""+cfixpi;	
				    subtotal=0.0;vat=0.0;total=0.0;
		    		 // The cursor is already on its first row from the moveToFirst check. extprice
		    		 // includes tax, so a line's tax is extprice*factax/(1+factax): lines of 116 and
		    		 // 58 with factax 0.16 give total 174, vat 24 and subtotal 150.
		    		 do {
		    				total=total+lc.getDouble(lc.getColumnIndex("extprice"));
		    				vat=vat+lc.getDouble(lc.getColumnIndex("extprice"))*lc.getDouble(lc.getColumnIndex("factax"))/(1+lc.getDouble(lc.getColumnIndex("factax")));
		    				subtotal=total-vat;	
		    				} while (lc.moveToNext());
				    		setcurr(textView51,subtotal.toString());
				    		setcurr(textView52,vat.toString());
				    	// The subtotal and tax views are filled either way; the showsubtax
				    	// preference, on by default, only decides whether they are visible.
				    	if (pref.getBoolean("showsubtax", true) == true){	
				    		textView19.setVisibility(View.VISIBLE);
				    		textView49.setVisibility(View.VISIBLE);
				    		textView51.setVisibility(View.VISIBLE);
				    		textView52.setVisibility(View.VISIBLE);
				    	}else{
				    		textView19.setVisibility(View.GONE);
				    		textView49.setVisibility(View.GONE);
				    		textView51.setVisibility(View.GONE);
				    		textView52.setVisibility(View.GONE);
				    	}	    		
				    setcurr(textView53,total.toString());
				    // Binds the same cursor that was just iterated; the adapter repositions it for
				    // each row it draws.
				    SimpleCursorAdapter transadapter = new SimpleCursorAdapter(getApplicationContext(),R.layout.vtarutatablelayout,lc,new String[]{"codsol","cantidad","preciou","descripcion","mult","extprice"},new int[]{R.id.textView1,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView6});
				    listView2.setAdapter(transadapter);
				    relativeLayout1.setVisibility(View.GONE);
				    relativeLayout2.setVisibility(View.GONE);
				    relativeLayout3.setVisibility(View.VISIBLE);
					
				    linearLayout8.setVisibility(View.VISIBLE);
				    listView2.setVisibility(View.VISIBLE);
					linearLayout9.setVisibility(View.VISIBLE);
					if (pref.getBoolean("shippingd", true)) linearLayout19.setVisibility(View.VISIBLE);
					linearLayout21.setVisibility(View.VISIBLE);
				    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				    // Hides the soft keyboard so it does not cover the detail panel.
				    imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
		 }
		 }else {
			 Toast.makeText(getApplicationContext(),R.string.ponotexist,Toast.LENGTH_LONG).show();		 
		 }
	     db.close();  
	}
	/**
	 * Turns commas into dots and parses an int, returning 0 on any failure: "12" gives 12, but
	 * "3,5" becomes "3.5", which does not parse as an int and gives 0.
	 */
	public int checkint(String myns){
   	   myns=myns.replace(',', '.');
       int myNum = 0;
       try {
           myNum = Integer.parseInt(myns);
       } catch (NumberFormatException nfe) {
       }
       return myNum;
	    }	

	/**
	 * Parses value as a Float and shows it as US currency, so "126.0" shows as $126.00. If parsing
	 * fails, the view keeps its old text and the message is printed.
	 */
	public void setcurr(TextView v, String value) {
	    Float temp = new Float(0.0);
	    try {
	        temp = Float.valueOf(value);
	        v.setText(nf.format(temp));
	    } catch (NumberFormatException nfe) {
	        System.out.println("Nfe:"+nfe.getMessage());
	    }
	}
	/**
	 * Same conversion as setcurr, but returns the formatted text; if parsing fails, the input
	 * string is returned unchanged.
	 */
	public String addcurr(String v){
	    Float temp = new Float(0.0);
	    try {
	        temp = Float.valueOf(v);
	        v=nf.format(temp);
	    } catch (NumberFormatException nfe) {
	        System.out.println("Nfe:"+nfe.getMessage());
	    }
	    return v;

	}
	public String gfodate(){
		// The pattern puts a space after the date, so the first 11 characters are the date plus
		// that space and the time is dropped.
		String fecha=(DateFormat.format("yyyy-MM-dd k:mm:ss", new Date())).toString();
	 	fecha=fecha.substring(0, 11);
	    return fecha;
	}
	/**
	 * True when at least one activity can handle the intent with default matching, which keeps
	 * startActivity from being called on an intent nothing can open.
	 */
	public  boolean isCallable(Intent intent) {
		    List<ResolveInfo> list =  getPackageManager().queryIntentActivities(intent,
		            PackageManager.MATCH_DEFAULT_ONLY);
		    return list.size() > 0;
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.menusroute, menu);
    	return true;
	}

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
           // Same torch toggle as the "light" gesture, using the shared TIPSActivity camera and
           // flag.
           case R.id.flashlight:
            	if(TIPSActivity.flashonoff){
    				TIPSActivity.mCam.release();
    				TIPSActivity.flashonoff=false;
    			}else{	
    		        	boolean hasFlash = getPackageManager()
    		        		           .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    		        	if (hasFlash){
    		              	try { TIPSActivity.mCam = Camera.open(); } catch (RuntimeException re) { TIPSActivity.mCam = null; }
    		              	if (TIPSActivity.mCam!= null){
    		                  	p = TIPSActivity.mCam.getParameters();
    		                  	p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    		                  	TIPSActivity.mCam.setParameters(p);
    		                  	mPreviewTexture = new SurfaceTexture(0);
    		                  
    		                  	try {
    							TIPSActivity.mCam.setPreviewTexture(mPreviewTexture);
    		                  	} catch (IOException e) {
    		
    		                  	}
    		           	
    		                  	TIPSActivity.mCam.startPreview();
    		                  	TIPSActivity.flashonoff=true;
    		              	}              	  
    		        	}
    			} 
        	   
		break;
           case R.id.calculator:
            	// The package to launch comes from the calcpack preference. If it has no launch
            	// intent or nothing resolves it, a toast is shown instead.
            	Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(pref.getString("calcpack", "uk.co.nickfines.RealCalc"));
            	//Switch to the application if available...
            	if(LaunchIntent!=null && isCallable(LaunchIntent)){
            		   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            		   imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
                       startActivity(LaunchIntent);
            	}else{
            		Toast.makeText(this, R.string.calcna,  Toast.LENGTH_LONG).show();
            	}
           	   break;
           case R.id.config:
                i = new Intent(this, Preferencias.class);
                // Request code 0 is what onActivityResult checks before it refreshes the title.
                startActivityForResult(i, 0);
    	}   	
	    // Returns false on every path, including items this method has already handled.
	    return false;
	}

   @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=true;
		// Back sets the order-route screen's flag to active, clears this screen's flag and closes.
		// Returning true keeps the default back handling from running as well; other keys go to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			Ordersruta.active5=true;
			active14 = false;  //desactiva
		    finish();
		} else {
		       handled = super.onKeyDown(keyCode, event);
		 }
		   return handled;
	}	

}
