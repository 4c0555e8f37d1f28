/*
 * Lets the user pick a date range, shows how many records in that range are already sent and how
 * many are still to be sent, and uploads new customers and pending sale documents to a server. A
 * single DatePicker feeds two read-only fields: the entryt flag, set by each field's focus
 * listener, chooses which of fecha1 or fecha2 receives the picked date. OnClickBtnInfo and
 * OnClickBtnSend both extend those strings with start and end times before querying DBAdapter, and
 * both must open the database before use and close it afterwards. The flashlight state is shared
 * with other screens through TIPSActivity.mCam and TIPSActivity.flashonoff.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.content.Context;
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
import android.os.Bundle;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SendOrders extends Activity {
	
	/**
	 * Static screen-active flag; onCreate sets it and the other screens' flags, and the back key
	 * clears it.
	 */
	public static Boolean active13=true;
	
	/**
	 * Each button handler opens this adapter on entry and closes it before returning.
	 */
	DBAdapter db=new DBAdapter(this);
	String cfixp;
	Integer cfixpi; 
	/**
	 * Reused for every query result; OnClickBtnSend also walks pending documents with it while lc2
	 * holds that document's detail lines.
	 */
	Cursor lc;
	Cursor lc2;
	
	EditText editText1;
	EditText editText2;
	TextView textView4;
	TextView textView6;
	
	Calendar c;
	
	NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
	NumberFormat nfnum = NumberFormat.getNumberInstance(Locale.US);
	
	SharedPreferences pref;
	
	DatePicker datePicker1;
	DatePicker.OnDateChangedListener mydcl = null;
	
	/**
	 * Query bounds as date strings; each gains a time suffix the first time a button handler runs
	 * after it is set.
	 */
	String fecha1="";
	String fecha2="";
	
	/**
	 * True while editText1 has focus and false while editText2 has it, so a date change goes to
	 * whichever field was touched last.
	 */
	boolean entryt=true;
	
	// Flashlight
    SurfaceTexture mPreviewTexture;
	/**
	 * Torch camera parameters and the dummy preview texture, set each time the light is switched
	 * on.
	 */
	Camera.Parameters p;
	// Flashlight
	
	// GESTURES
	private GestureLibrary gestureLib;
	GestureOverlayView gestureOverlayView1;
	// GESTURES
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendorders);
		
		pref=getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		
		// The title shows the server title when saleroutep26 is on and the offline text otherwise.
		if (pref.getBoolean("saleroutep26", true))  {
			this.setTitle(NetPrefs.servertitle);     
		} else { 
			this.setTitle(this.getResources().getText(R.string.offline).toString());
		}
		
		editText1=(EditText) findViewById(R.id.editText1);
		editText2=(EditText) findViewById(R.id.editText2);
		textView4=(TextView) findViewById(R.id.textView4);
		textView6=(TextView) findViewById(R.id.textView6);
		datePicker1=(DatePicker) findViewById(R.id.datePicker1);
		gestureOverlayView1=(GestureOverlayView) findViewById(R.id.gestureOverlayView1);
		
		// Finish rest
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
    	// All listed flags, including this screen's own, are cleared first; active13 is then set
    	// back to true, so afterwards it is the only one of them left true.
    	active13=false;
    	Showorder.active14=false;
    	// Finish rest
    	
    	active13=true;
    	
    	nfnum.setMaximumFractionDigits(2);
    	nfnum.setMinimumFractionDigits(2);
    	
    	// TYPE_NULL blocks typing, so the fields change only through the date picker.
    	editText1.setInputType(InputType.TYPE_NULL);
    	editText2.setInputType(InputType.TYPE_NULL);
    	
    	 c = Calendar.getInstance();
    	 
    	 // Both fields start on today's date as returned by gfodate.
    	 editText1.setText(gfodate());
    	 editText2.setText(gfodate());
	        
    	 
	     // Gaining focus sends later picker changes to the start-date field.
	     editText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    	 
		        public void onFocusChange(View v, boolean hasFocus) {
		           
		      		if (hasFocus) {
		      			
		      			entryt=true;
		      			
		    		}   
		      		
		        }
	    });
	    
	     
	     editText2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    	 
		        public void onFocusChange(View v, boolean hasFocus) {
		           
		      		if (hasFocus) {
		      			
		      			entryt=false;
		      			
		    		}   
		      		
		        }
	    });
	    
         // Writes the picked date into the field that currently has focus
         mydcl = new DatePicker.OnDateChangedListener() {
             

     		// The date is read back from datePicker1 rather than from the arguments. Day and month
     		// are zero-padded to two digits: getMonth() is zero-based, so month index 0 becomes
     		// "1" and then "01", and day 7 becomes "07".
     		public void onDateChanged(DatePicker dp, int newYear, int newMonth,
     				int newDay) {
     			
     			if (entryt==true) {
     			
         			String day=""+datePicker1.getDayOfMonth();
         			String month=""+(datePicker1.getMonth()+1);
         			
         			if (day.length()==1) {
         				day="0"+day;
         			}
         			
         			if (month.length()==1) {
         				month="0"+month;
         			}
         			
         			// Yields a ten-character yyyy-MM-dd string, unlike gfodate's eleven
         			// characters.
         			fecha1=""+datePicker1.getYear()+"-"+month+"-"+day;
        	 		editText1.setText(fecha1);
         			
     			} else {
     				
     				String day=""+datePicker1.getDayOfMonth();
         			String month=""+(datePicker1.getMonth()+1);
         			
         			if (day.length()==1) {
         				day="0"+day;
         			}
         			
         			if (month.length()==1) {
         				month="0"+month;
         			}
         			
     				fecha2=""+datePicker1.getYear()+"-"+month+"-"+day;
     				editText2.setText(fecha2);
         			
     			}
     		}
     		
         };
         
    	// GESTURES 
        gestureLib=GestureLibraries.fromRawResource(this, R.raw.gestures);
        
        // finish() only schedules the close, so the rest of onCreate still runs even when the
        // gesture library fails to load.
        if (!gestureLib.load()) {
			finish();
		}
        
        GestureOverlayView.OnGesturePerformedListener handleGestureListener = new GestureOverlayView.OnGesturePerformedListener() {
			
			@Override
			public void onGesturePerformed(GestureOverlayView gestureview,
					Gesture gesture) {
				
				// Only the first prediction is checked, the list being taken in the order
				// recognize returns it.
				ArrayList<Prediction> predictions=gestureLib.recognize(gesture);
				
				if (predictions.size()>0) {
					
					
					Prediction prediction=predictions.get(0);
				
					// The gesture must be named "light" and score above 1.0; weaker or other
					// matches do nothing.
					if (prediction.score>1.0 && prediction.name.equals("light")) {
						
						// INICIA LA LINTERNA
			       		if (TIPSActivity.flashonoff) {
			        		
			        		// Releasing the shared camera turns the torch off and frees it for
			        		// other screens.
			        		TIPSActivity.mCam.release();
			        		TIPSActivity.flashonoff=false;
			        		
			        	} else {
			        		
			        		boolean hasFlash = getApplicationContext().getPackageManager()
			        		        .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
			        		if (hasFlash)
			        		{
			        			// Camera.open() may return null, and the torch is set only when it
			        			// does not.
			        			try { TIPSActivity.mCam = Camera.open(); } catch (RuntimeException re) { TIPSActivity.mCam = null; }
			        			if (TIPSActivity.mCam != null) {
			        				p = TIPSActivity.mCam.getParameters();
			        				p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			        				TIPSActivity.mCam.setParameters(p);
			        				// The torch is lit by starting a preview on this throwaway
			        				// texture; an IOException from attaching it is ignored and the
			        				// preview still starts.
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
			            // TERMINA LA LINTERNA
						
					}
					
				}
				
			}
		};
		
		gestureOverlayView1.addOnGesturePerformedListener(handleGestureListener);
        // GESTURES
    	
	     datePicker1.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), mydcl);
	     // gfodate ends in a space, so each bound starts as eleven characters, which the length<12
	     // test in the button handlers relies on.
	     fecha1=gfodate();
	     fecha2=gfodate();
		 // Giving editText1 focus fires its listener, so the first date picked fills the start
		 // date.
		 editText1.requestFocus();
		
	}
	
	// Preference Activity result
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Request code 0 matches the Preferencias launch in onOptionsItemSelected; the title is
		// refreshed from the saved preferences.
		if(requestCode == 0){
			pref=getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		
			if (pref.getBoolean("saleroutep26", false)) {
				this.setTitle(NetPrefs.servertitle);     
			} else { 
				this.setTitle(this.getResources().getText(R.string.offline).toString());
			}
		}
	}
	// Preference Activity result
	
	public void OnClickBtnReturn(View vw) { 
		this.finish();
	}
	
	public void OnClickBtnInfo(View vw) {
		
		// Each bound gets its time after a space, as the stored dates have it. Appending the time
		// makes it nineteen characters long, so a second press leaves it unchanged until a new
		// date is picked for it.
		if (fecha1.length()<12) {
			fecha1=fecha1.trim()+" 00:00:00";
		}
		if (fecha2.length()<12) {
			fecha2=fecha2.trim()+" 23:59:59";
		}
		
    	db.open();
    	
    	// textView4 gets the count of sent records and textView6 the count of records still to be
    	// sent; only the cursors' row counts are used.
    	lc=db.getAllPosxDateSent(fecha1, fecha2);
    	
    	textView4.setText(""+lc.getCount());
    	
    	lc=db.getAllPosxDateTbs(fecha1, fecha2);
    	
    	textView6.setText(""+lc.getCount());
    	
    	db.close();
	}
	
	public void OnClickBtnSend(View vw) {
		
		String atributo="";
		String lstore="";
		String serverts = "";
		boolean jobres=true;
		
		if (fecha1.length()<12) {
			fecha1=fecha1.trim()+" 00:00:00";
		}
		if (fecha2.length()<12) {
			fecha2=fecha2.trim()+" 23:59:59";
		}
		
		pref=getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		
		if (pref.getString("saleroutep28", "").equals(""))  {
			serverts = pref.getString("server","server.example:6002");   
		} else {
			serverts = pref.getString("saleroutep28","");
		}
		
		// The editor is passed to postEditCliente along with the database and preferences.
		SharedPreferences.Editor prefed = pref.edit();
		
		// SEND N.CLIENTES ******
    	
    	db.open();
    	
		Cursor c=db.getAllNewCust();
		
		// With no new customers this step is skipped and the pending documents are still sent.
		if (c.getCount()!=0) {
			
			do {
				
				
				int clienten=c.getInt(c.getColumnIndex("numero"));
				// Each new customer is posted one by one, and the result message is shown whether
				// or not the post succeeds.
				boolean _segu = rutinas_comunicacion.postEditCliente(
						"http://"+serverts, 
						""+clienten,
						c.getString(c.getColumnIndex("nombre")),
						c.getString(c.getColumnIndex("direccion")),
						c.getString(c.getColumnIndex("num_ext")),
						c.getString(c.getColumnIndex("num_int")),
						c.getString(c.getColumnIndex("colonia")),
						c.getString(c.getColumnIndex("ciudad")),
						c.getString(c.getColumnIndex("estado")),
						c.getString(c.getColumnIndex("codigopostal")),
						c.getString(c.getColumnIndex("telefono")),
						c.getString(c.getColumnIndex("rfc")),
						c.getString(c.getColumnIndex("curp")),
						c.getString(c.getColumnIndex("email")),
						c.getString(c.getColumnIndex("contacto1")),
						pref.getString("phoneid", "1234567890"),
						true,
						db,
						pref,
						prefed,
						true);
				
				if (!_segu) {
					
					Toast.makeText(this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
					
				} else {
					
					// On success the local customer number is replaced by the code the server
					// returned, both on the customer and on its orders.
					db.setCltNoCust(""+clienten, rutinas_comunicacion.codigo);
					db.setCltNoPo(""+clienten, rutinas_comunicacion.codigo);
					Toast.makeText(this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
					
				}
				
			}
			while (c.moveToNext());
		
		}
		
		// SEND N.CLIENTES ******
		
		lc=db.getAllPosxDateTbs(fecha1, fecha2);
		
		// SEND REST
		if (lc.moveToFirst()) {
			
			 // This local pref shadows the field for the rest of the branch and reads the same
			 // preferences file.
			 SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences",MODE_PRIVATE);
			
			// When rslink is on the store comes from srstore, otherwise from servsto; both default
			// to "1".
			if (pref.getBoolean("rslink",true)) {
				
				lstore=pref.getString("srstore", "1");
				
			} else {
				
				lstore=pref.getString("servsto", "1");
				
			}
			
			do {
				
				// Fetches the detail lines for this document's local number; the notes in the
				// header come from this cursor.
				lc2=db.getAllPosxlnodetail(lc.getInt(lc.getColumnIndex("localno")));
			
				// The values are pasted in as they are. A document with two detail lines yields
				// one VtaRuta element holding two Registro elements.
				atributo="<VtaRuta tienda=\""+lstore+"\" referencia=\"\" numcte=\""+lc.getString(lc.getColumnIndex("pcustno"))+
				"\" nota1=\""+lc2.getString(lc2.getColumnIndex("nota1"))+
				"\" nota2=\""+lc2.getString(lc2.getColumnIndex("nota2"))+
				"\" nota3=\""+lc2.getString(lc2.getColumnIndex("nota3"))+
				"\">";
				
				// Rewinds the detail cursor so the loop starts from its first line.
				lc2.moveToFirst();
				
				do {
					
					atributo+="<Registro><recno>"+lc2.getString(lc2.getColumnIndex("_id"))+"</recno>"+
					"<codsol>"+lc2.getString(lc2.getColumnIndex("codsol"))+"</codsol>"+
					"<cantidad>"+lc2.getString(lc2.getColumnIndex("cantidad"))+"</cantidad>"+
					"<mult>"+lc2.getString(lc2.getColumnIndex("mult"))+"</mult>"+
					"<importe>"+lc2.getString(lc2.getColumnIndex("extprice"))+"</importe>"+
					"<codigo>"+lc2.getString(lc2.getColumnIndex("codigo"))+"</codigo>"+
					"</Registro>";
					
				} while (lc2.moveToNext());
				
				atributo+="</VtaRuta>";
				
				// Each document is posted separately, so one failure does not stop the rest.
				boolean _segu=rutinas_comunicacion.postEnvioDocVtaRuta("http://"+serverts, lstore, atributo, pref.getString("phoneid", ""));
				
				if (_segu) {
					
					// Marks the document as sent and stores the server's numdoc; checkint turns a
					// missing or non-numeric numdoc into 0.
					db.updatepos1(1, checkint(rutinas_comunicacion.regresa_valor("numdoc")), lc.getInt(lc.getColumnIndex("localno")));
				
				} else {
					
					// One failed document is enough to make the final toast report failure.
					jobres=false;
				
				}
				
				
			
			} while (lc.moveToNext());
			
			// One toast summarizes the whole batch after the loop.
			if (jobres) {
				
				Toast.makeText(getApplicationContext(), R.string.jobdoneok, Toast.LENGTH_LONG).show();
				
			} else {
				
				Toast.makeText(getApplicationContext(), R.string.jobdonenotok, Toast.LENGTH_LONG).show();
				
			}
			
		} else {
			
			// This toast shows when no documents are pending in the range.
			Toast.makeText(getApplicationContext(), R.string.posnotavtbs, Toast.LENGTH_LONG).show();
			
		}
		
		// SEND REST
    	
    	db.close();
		
	}
	
    //Get actual date method
    public String gfodate() {
        // k is the 1-24 hour field; only the date part is kept.
        CharSequence s  = DateFormat.format("yyyy-MM-dd k:mm:ss",
                 new Date());
   			// The first eleven characters are yyyy-MM-dd plus the separating space.
        return s.toString().substring(0,11);
    }
    
    // String check integer
    public int checkint(String myns) {
    	
        int myNum = 0;
        try
        {
            // Examples: "123" gives 123, while "", "12a" or null throw NumberFormatException and
            // give 0.
            myNum = Integer.parseInt(myns);
        }
        catch (NumberFormatException nfe)
        {
        }
        return myNum;
        
    }
    
    // Intent is Callable
	public boolean isCallable(Intent intent) {
	    // MATCH_DEFAULT_ONLY counts only activities that accept the default category, so true
	    // means startActivity has a target.
	    List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 
	                    PackageManager.MATCH_DEFAULT_ONLY);
	    return list.size() > 0;
	}
	// Intent is Callable
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every branch falls through to return false, even when it handles the item.
		switch (item.getItemId()) {
		
		case R.id.acercaDe:
			
			// intent aboutme
			Intent aboutIntent = new Intent(this, AcercaDe.class);
			startActivity(aboutIntent);
			// intent aboutme
			
			break;

		case R.id.network:
			// intent network preferences
			Intent networkIntent = new Intent(this, NetPrefs.class);
			startActivity(networkIntent);
			
			break;
			
		case R.id.flashlight:
			
			// Toggle the flashlight
			
			if (TIPSActivity.flashonoff) {
        		
        		// Same toggle as the "light" gesture, using the same shared camera and flag.
        		TIPSActivity.mCam.release();
        		TIPSActivity.flashonoff=false;
        		
        	} else {
        		
        		boolean hasFlash = getPackageManager()
        		        .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        		if (hasFlash)
        		{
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
        				TIPSActivity.flashonoff=true;
        			}
        		}
        		
        	}
			
			break;
			
		case R.id.calculator:
			
			// The calculator package comes from the calcpack preference; a missing package gives a
			// null intent and the calcna toast.
			Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(pref.getString("calcpack","uk.co.nickfines.RealCalc"));
			
			if (LaunchIntent != null && isCallable(LaunchIntent)) {
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
					// Hides the soft keyboard tied to editText1's window before leaving for the
					// calculator.
					imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
				startActivity(LaunchIntent);
			} else {
				Toast.makeText(SendOrders.this, R.string.calcna, Toast.LENGTH_LONG).show();
			}
			
			break;
		
		case R.id.config:
			
			// intent Preferences
			Intent prefsIntent = new Intent(this, Preferencias.class);
			// Started for a result so onActivityResult can refresh the title when it returns.
			startActivityForResult(prefsIntent, 0);
			// intent Preferences
			
			break;


		}

		return false;

	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The same menusroute menu drives onOptionsItemSelected.
        inflater.inflate(R.menu.menusroute, menu);
        return true;
    }
    
	// Back key cancels activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back marks the orders screen active and this one inactive before closing, and consumes
		 // the key; other keys go to the default handling.
		 if ((keyCode == KeyEvent.KEYCODE_BACK )) {
			 Ordersruta.active5=true;
			 active13=false;
			 finish();
			 return true;
		 }

		 return super.onKeyDown(keyCode, event);
	}
	// Back key cancels activity

    
}
