/*
 * Exports chosen tables for a date range as CSV or as a spreadsheet, or runs an import behind a
 * password dialog. onCreate wires the date picker to two read-only fields and ties panel
 * visibility to checkboxes and radio buttons. OnClickAcceptButton builds whole-day bounds and
 * creates the exporter that the format radio picks. For each checked table it then calls
 * doInBackground and onPostExecute back to back on the calling thread, passing a numeric selector
 * string. A toast reports the outcome from the shared gresult flag.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.Calendar;

public class ExportData extends Activity {

	Calendar c;
	EditText editText1,editText2;
	DatePicker datePicker1;
	LinearLayout linearLayout4,linearLayout5,linearLayout6,linearLayout7;
	CheckBox checkBox1,checkBox2,checkBox3,checkBox4,checkBox5,checkBox6;
	CheckBox checkBox7,checkBox8,checkBox9,checkBox10,checkBox13,checkBox25;
	RadioButton radio10,radio11,radio20,radio21;
	Button button2;
	RadioGroup radioGroup2;
	OnDateChangedListener mydcl = null;
	String fecha1 = "",fecha2 = "";
	Cursor lc;
	DBAdapter db = new DBAdapter(this);
	/**
	 * OnClickAcceptButton creates only the exporter that matches the checked format radio; the
	 * other stays null or keeps an instance from an earlier click.
	 */
	ExportDatabaseCSVTask expdbcsv=null;
	ExportDatabase2Excel expdbxls=null;
	/**
	 * Set to true at the start of each accept click; the closing toasts read it.
	 */
	boolean gresult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exportdata);
        editText1 = (EditText) findViewById(R.id.editText1);
        editText2 = (EditText) findViewById(R.id.editText2);
        datePicker1 = (DatePicker) findViewById(R.id.datePicker1);
        linearLayout4 = (LinearLayout) findViewById(R.id.linearLayout4);
        linearLayout5 = (LinearLayout) findViewById(R.id.linearLayout5);
        linearLayout6 = (LinearLayout) findViewById(R.id.linearLayout6);
        linearLayout7 = (LinearLayout) findViewById(R.id.linearLayout7);
        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
        checkBox4 = (CheckBox) findViewById(R.id.checkBox4);
        checkBox5 = (CheckBox) findViewById(R.id.checkBox5);
        checkBox6 = (CheckBox) findViewById(R.id.checkBox6);
        checkBox7 = (CheckBox) findViewById(R.id.checkBox7);
        checkBox8 = (CheckBox) findViewById(R.id.checkBox8);
        checkBox9 = (CheckBox) findViewById(R.id.checkBox9);
        checkBox10 = (CheckBox) findViewById(R.id.checkBox10); 
        checkBox13 = (CheckBox) findViewById(R.id.checkBox13);        
        checkBox25 = (CheckBox) findViewById(R.id.checkBox25);        
                
        radio10 = (RadioButton) findViewById(R.id.radio10);
        radio11 = (RadioButton) findViewById(R.id.radio11);
        radio20 = (RadioButton) findViewById(R.id.radio20);
        radio21 = (RadioButton) findViewById(R.id.radio21);    	
        button2 = (Button) findViewById(R.id.button2);    	
        radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup2);   
                        
        editText1.setInputType(InputType.TYPE_NULL);
        editText2.setInputType(InputType.TYPE_NULL);
        c = Calendar.getInstance();
        editText1.setText(gfodate());
        editText2.setText(gfodate());
        
        // Only checkBox1, 2, 3, 9 and 10 get this listener: if any of them is checked,
        // linearLayout4 and button2 show; otherwise linearLayout4 is removed and button2 becomes
        // INVISIBLE, so it still takes up space. Checking only boxes 4 to 8 does not change these
        // views.
        CompoundButton.OnCheckedChangeListener occl = new CompoundButton.OnCheckedChangeListener(){
        	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
        		if(checkBox1.isChecked()||checkBox2.isChecked()||checkBox3.isChecked()||
        				checkBox9.isChecked()||checkBox10.isChecked()){
        			linearLayout4.setVisibility(View.VISIBLE);
        			button2.setVisibility(View.VISIBLE);
        		}else{
        			linearLayout4.setVisibility(View.GONE);
        			button2.setVisibility(View.INVISIBLE);
        		}	
        	}	
        };
        checkBox1.setOnCheckedChangeListener(occl);
        checkBox2.setOnCheckedChangeListener(occl);
        checkBox3.setOnCheckedChangeListener(occl);        
        checkBox9.setOnCheckedChangeListener(occl);
        checkBox10.setOnCheckedChangeListener(occl);
        
        // The picked day goes to editText1 if it has focus, otherwise to editText2, with the month
        // moved from 0-based to 1-based and both parts padded to two digits.
        mydcl = new OnDateChangedListener() {
    		public void onDateChanged(DatePicker dp, int newYear, int newMonth,int newDay) {
    	     		if(editText1.hasFocus()){
    	     			String day = "" + datePicker1.getDayOfMonth();
    	     			String month = "" + (datePicker1.getMonth() + 1);
    	     			if(day.length()==1)day="0"+day;
    	     			if(month.length()==1)month="0"+month;
    	     			fecha1 = datePicker1.getYear() 
    	    		        + "-" + month + "-" + day;
    	     			editText1.setText(fecha1);
    	     		}else{
    	     			String day = "" + datePicker1.getDayOfMonth();
    	     			String month = "" + (datePicker1.getMonth() + 1);
    	     			if(day.length()==1)day="0"+day;
    	     			if(month.length()==1)month="0"+month;
    	     			fecha2 = datePicker1.getYear() 
    	    		        + "-" + month + "-" + day;
    	     			editText2.setText(fecha2);
    	     		}
    	     	}
    	};
    	
    	// When radio20 is checked, linearLayout5 shows and linearLayout6 and 7 hide; in any other
    	// state, which is radio21 here, the reverse holds.
    	View.OnClickListener first_radio_listener =  new View.OnClickListener() {
        	public void onClick(View v){
        		if (radio20.isChecked()) {
        			linearLayout5.setVisibility(View.VISIBLE);
        			linearLayout6.setVisibility(View.GONE);
        			linearLayout7.setVisibility(View.GONE);
        		}else{
        			linearLayout5.setVisibility(View.GONE);
        			linearLayout6.setVisibility(View.VISIBLE);
        			linearLayout7.setVisibility(View.VISIBLE);        			
        		}
        	}
        };
        radio20.setOnClickListener(first_radio_listener);
        radio21.setOnClickListener(first_radio_listener);
        
        // The same rule is applied once at start, because the click listener only runs on a later
        // click and the first radio state comes from the layout.
        if (radio20.isChecked()) {
			linearLayout5.setVisibility(View.VISIBLE);
			linearLayout6.setVisibility(View.GONE);
			linearLayout7.setVisibility(View.GONE);
		}else{
			linearLayout5.setVisibility(View.GONE);
			linearLayout6.setVisibility(View.VISIBLE);
			linearLayout7.setVisibility(View.VISIBLE);        			
		}
        
        // init attaches the listener and sets the picker to today.
        datePicker1.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH), mydcl);
        editText1.requestFocus();       
    }
    
    public void OnClickCancelButton(View v){
    	finish();	
    }
    
    public void OnClickAcceptButton(View v){
    
    	// Start at 00:00:00 and end at 23:59:59, so records on both boundary days are included.
    	fecha1 = editText1.getText().toString()+" 00:00:00";
    	fecha2 = editText2.getText().toString()+" 23:59:59";
    	gresult=true;
    	// radio10 leads to the CSV task and radio11 to the spreadsheet exporter; the calls below
    	// check the same radios again, so they only use an exporter created here.
    	if (radio10.isChecked()) {
			expdbcsv=new ExportDatabaseCSVTask(this);
		}
		if (radio11.isChecked()) {
			expdbxls=new ExportDatabase2Excel(this);
		}
    	// radio20 takes the export branch; otherwise the password dialog for import is shown.
    	if(radio20.isChecked()){
    		if(checkBox1.isChecked()){
    			if (radio10.isChecked()) {
    				// Calling doInBackground and onPostExecute directly runs each export to
    				// completion on this thread before the next checkbox is checked. The arguments
    				// are a label from resources, the two bounds and the table selector; the last
    				// argument is the slot where the import path passes its checkBox25 value.
    				expdbcsv.onPostExecute(expdbcsv.doInBackground(getResources().getText(R.string.purchase).toString(),fecha1,fecha2,"1","0"));
    			}
    			if (radio11.isChecked()) {
					expdbxls.onPostExecute(expdbxls.doInBackground(getResources().getText(R.string.purchase).toString(),fecha1,fecha2,"1","1","0"));
				}
        	}
    		
    		// Each further checkbox repeats the same pair of calls with its own label and
    		// selector, from 2 for checkBox2 up to 10 for checkBox10.
    		if(checkBox2.isChecked()){
    			if (radio10.isChecked()) {
    				expdbcsv.onPostExecute(expdbcsv.doInBackground(getResources().getText(R.string.sale).toString(),fecha1,fecha2,"2","0"));		
    			}
    			if (radio11.isChecked()) {
    				expdbxls.onPostExecute(expdbxls.doInBackground(getResources().getText(R.string.sale).toString(),fecha1,fecha2,"2","1","0"));
				}
        	}
    		
    		if(checkBox3.isChecked()){
    			if (radio10.isChecked()) {
    				expdbcsv.onPostExecute(expdbcsv.doInBackground(getResources().getText(R.string.adjustm).toString(),fecha1,fecha2,"3","0"));
    			}
    			if (radio11.isChecked()) {
    				expdbxls.onPostExecute(expdbxls.doInBackground(getResources().getText(R.string.adjustm).toString(),fecha1,fecha2,"3","1","0"));
				}
        	}
    		
    		// Selectors 4, 5 and 6 are the ones the table method below maps to whole tables.
    		if(checkBox4.isChecked()){
    			if (radio10.isChecked()) {
    				expdbcsv.onPostExecute(expdbcsv.doInBackground(getResources().getText(R.string.items).toString(),fecha1,fecha2,"4","0"));
    			}
    			if (radio11.isChecked()) {
    				expdbxls.onPostExecute(expdbxls.doInBackground(getResources().getText(R.string.items).toString(),fecha1,fecha2,"4","1","0"));
				}
        	}
    		
    		if(checkBox5.isChecked()){
    			if (radio10.isChecked()) {
    				expdbcsv.onPostExecute(expdbcsv.doInBackground(getResources().getText(R.string.customers).toString(),fecha1,fecha2,"5","0"));
    			}
    			if (radio11.isChecked()) {
    				expdbxls.onPostExecute(expdbxls.doInBackground(getResources().getText(R.string.customers).toString(),fecha1,fecha2,"5","1","0"));
				}
        	}
    		
    		if(checkBox6.isChecked()){
    			if (radio10.isChecked()) {
    				expdbcsv.onPostExecute(expdbcsv.doInBackground(getResources().getText(R.string.vendor).toString(),fecha1,fecha2,"6","0"));
    			}
    			if (radio11.isChecked()) {
    				expdbxls.onPostExecute(expdbxls.doInBackground(getResources().getText(R.string.vendor).toString(),fecha1,fecha2,"6","1","0"));
				}
        	}
    			
    		if(checkBox7.isChecked()){
    			if (radio10.isChecked()) {
    				expdbcsv.onPostExecute(expdbcsv.doInBackground(getResources().getText(R.string.empsm).toString(),fecha1,fecha2,"7","0"));
    			}
    			if (radio11.isChecked()) {
    				expdbxls.onPostExecute(expdbxls.doInBackground(getResources().getText(R.string.empsm).toString(),fecha1,fecha2,"7","1","0"));
				}
        	}
    		
    		if(checkBox8.isChecked()){
    			if (radio10.isChecked()) {
    				expdbcsv.onPostExecute(expdbcsv.doInBackground(getResources().getText(R.string.inventorylc).toString(),fecha1,fecha2,"8","0"));
    			}
    			if (radio11.isChecked()) {
    				expdbxls.onPostExecute(expdbxls.doInBackground(getResources().getText(R.string.inventorylc).toString(),fecha1,fecha2,"8","1","0"));
				}
        	}
    		
    		if(checkBox9.isChecked()){
    			if (radio10.isChecked()) {
    				expdbcsv.onPostExecute(expdbcsv.doInBackground(getResources().getText(R.string.airtimelc).toString(),fecha1,fecha2,"9","0"));
    			}
    			if (radio11.isChecked()) {
    				expdbxls.onPostExecute(expdbxls.doInBackground(getResources().getText(R.string.airtimelc).toString(),fecha1,fecha2,"9","1","0"));
				}
        	}
    		
    		if(checkBox10.isChecked()){
    			if (radio10.isChecked()) {
    				expdbcsv.onPostExecute(expdbcsv.doInBackground(getResources().getText(R.string.closingzlc).toString(),fecha1,fecha2,"10","0"));
    			}
    			if (radio11.isChecked()) {
    				expdbxls.onPostExecute(expdbxls.doInBackground(getResources().getText(R.string.closingzlc).toString(),fecha1,fecha2,"10","1","0"));
				}
        	}
    		
    		// Nothing in this method sets gresult to false, so this toast shows whatever the
    		// exporters, which were handed this activity, left in it.
    		if(gresult){	
	   	    	Toast.makeText(this, R.string.exportok, Toast.LENGTH_LONG).show();
	    	}else{			
	  	    	Toast.makeText(this, R.string.exportnotok, Toast.LENGTH_LONG).show();
	  	    }	    	
    	
    	}else{
    		// The import password depends on the current minute
    		final int minute = Calendar.getInstance().get( Calendar.MINUTE );
    		// The minute is read once, when the dialog is built, so the expected entry is fixed at
    		// that moment even if the user types it later.
    		AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    	alert.setTitle(getResources().getText(R.string.password).toString());
	    	alert.setMessage(getResources().getText(R.string.pswdrequestimport).toString());
	    	final EditText input = new EditText(ExportData.this);
	    	// The password variation masks the typed characters.
	    	input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
	    	alert.setView(input);
	    	alert.setPositiveButton(getResources().getText(R.string.okm).toString(), new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int whichButton) {
		    		String pswd=input.getText().toString();
		    		// The entry must equal the fixed prefix followed by the captured minute with
		    		// no padding: minute 7 gives the prefix plus 7, and minute 42 gives the prefix
		    		// plus 42.
		    		if(pswd.equals("tropmi"+minute)){
		    			String eraset = "0";
		    			// checkBox25 becomes the last argument of the import calls: 1 when
		    			// checked, 0 otherwise.
		    			if(checkBox25.isChecked())eraset = "1";		    			
		    			// Only checkBox13 starts an import here; both calls pass the items label
		    			// with selector 1 and one more argument than their export counterparts.
		    			if(checkBox13.isChecked()){
		    				if (radio10.isChecked()) {
		    					expdbcsv.onPostExecute(expdbcsv.doInBackground(getResources().getText(R.string.items).toString(),fecha1,fecha2,"1","1",eraset));			    			
		    				}
		    				if (radio11.isChecked()) {
		    					expdbxls.onPostExecute(expdbxls.doInBackground(getResources().getText(R.string.items).toString(),fecha1,fecha2,"1","1","1",eraset));
							}
		    			}	
		    			// The import calls above ran synchronously, so gresult already holds their
		    			// outcome.
		    			if(gresult){	
				   	    	Toast.makeText(getApplicationContext(),R.string.importok, Toast.LENGTH_LONG).show();
				    	}else{			
				  	    	Toast.makeText(getApplicationContext(),R.string.importnotok, Toast.LENGTH_LONG).show();
				  	    }			 			
				    	// The keyboard opened by the password field is hidden on every way out of
				    	// the dialog: accept with the right entry, accept with a wrong one, or
				    	// cancel.
				    	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				    	imm.hideSoftInputFromWindow(input.getWindowToken(), 0);				    	
		    		}else{
		    			Toast.makeText(getApplicationContext(), R.string.pswdnotok, Toast.LENGTH_LONG).show();				    	
		    			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				    	imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
	    		    }    		 			
		    	  }
	    	});		    	
	    	alert.setNegativeButton(getResources().getText(R.string.cancel).toString(),new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int whichButton) {
			    	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			    	imm.hideSoftInputFromWindow(input.getWindowToken(), 0);			    	
		  	    }
	    	});
	    	// show returns at once; the import runs later in the positive-button callback, after
	    	// OnClickAcceptButton has returned.
	    	alert.show();    		
    	}  	
    	
    }

    /** The whole table an export selector names; only items, customers and vendors have one. */
    Cursor table(String selector) {
    	// Selectors are compared as exact strings, so 4 matches but 04 or a padded value falls to
    	// the default branch and throws SQLException.
    	switch (selector) {
    	case "4":
    		return db.getAllItemsmnlus1();
    	case "5":
    		return db.getAllItemsclts();
    	case "6":
    		return db.getAllItemsprvs();
    	default:
    		throw new SQLException("no reader for table " + selector);
    	}
    }

    /**
     * Writes the picker's current day into the focused field, with the same padding and focus rule
     * as the date listener. The listener only fires on a change, so this lets the shown date be
     * taken as it is.
     */
    public void OnClickAcceptDate(View v){
     	if(editText1.hasFocus()){
     		String day = "" + datePicker1.getDayOfMonth();
     		String month = "" + (datePicker1.getMonth() + 1);
     		if(day.length()==1)day="0"+day;
 			if(month.length()==1)month="0"+month;
     		fecha1 = datePicker1.getYear() 
    	        + "-" + month + "-" + day;
     		editText1.setText(fecha1);
     	}else{
     		String day = "" + datePicker1.getDayOfMonth();
     		String month = "" + (datePicker1.getMonth() + 1);
     		if(day.length()==1)day="0"+day;
 			if(month.length()==1)month="0"+month;
     		fecha2 = datePicker1.getYear() 
    	        + "-" + month + "-" + day;
     		editText2.setText(fecha2);
     	} 
    }

    
   	/**
   	 * Today as yyyy-MM-dd, taken from the first ten characters of the formatted timestamp; both
   	 * date fields start from it.
   	 */
   	public String gfodate() {
    	String fecha = android.text.format.DateFormat.format(
               "yyyy-MM-dd k:mm:ss", new java.util.Date()).toString();
    	fecha = fecha.substring(0, 10);
    	return fecha;
   	}
    
}
