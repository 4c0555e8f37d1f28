/*
 * Lets the user pick a start day and an end day, then lists or prints the stored audit records
 * stamped within that range. onCreate wires one DatePicker to two read-only fields and writes each
 * picked day into whichever field has focus. OnClickAuditPrev queries the database, shows each
 * record's content column in the list and swaps the date panel for the list panel; a long press on
 * a row prints that one record. OnClickPrintPreview joins the matching records into the static
 * Print.canvasp buffer and flushes it. The cursor field cea is shared between the queries and the
 * long-press listener.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

public class ElectAudit extends Activity {

	InputMethodManager imm;
	/**
	 * Cursor from the last query; the long-press listener reads rows from it by list position, so
	 * it has to hold the same rows the list adapter shows.
	 */
	Cursor cea;
	EditText editText1,editText2;
	ListView listView1;
	DatePicker datePicker1;
	Calendar c;
	RelativeLayout relativeLayout2,relativeLayout1;
	SharedPreferences pref;
	int salerepstep = 1;
	/**
	 * Each click handler opens this adapter before its query and closes it afterwards.
	 */
	DBAdapter db = new DBAdapter(this);
	String fecha1 = "",fecha2 = "";
	NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
	NumberFormat nfnum = NumberFormat.getNumberInstance(Locale.US);
	String canvasprint="",canvasprintant="";
	OnDateChangedListener mydcl = null;
	private Print mprint = new Print();
	PrintDoc mprintdoc= new PrintDoc();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electaudit);
        pref =  getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE);
    	relativeLayout1 = (RelativeLayout)findViewById(R.id.relativeLayout1);
        relativeLayout2 = (RelativeLayout)findViewById(R.id.relativeLayout2);
        editText1 = (EditText) findViewById(R.id.editText1);
        editText2 = (EditText) findViewById(R.id.editText2);
        listView1 = (ListView) findViewById(R.id.listView1);
        datePicker1 = (DatePicker) findViewById(R.id.datePicker1);
        // Fix nfnum at exactly two decimals, so 3 prints as 3.00 and 2.456 as 2.46.
        nfnum.setMaximumFractionDigits(2);
        nfnum.setMinimumFractionDigits(2);
    	listView1.setOnItemLongClickListener(new OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view,int pos, long id) {
            	// The list position matches the cursor row because the adapter was built on this
            	// same cursor; the static buffer must be set before FlushPrint so that only this
            	// record is printed.
            	cea.moveToPosition(pos);
            	Print.canvasp = cea.getString(cea.getColumnIndex("content"));
   		 		mprint.FlushPrint(getApplicationContext(), pref);
    			return true;
            }
        });    
        // TYPE_NULL keeps the soft keyboard away, so dates reach these fields only through the
        // picker; the fields still take focus, and focus decides which one the picker fills.
        editText1.setInputType(InputType.TYPE_NULL);
        editText2.setInputType(InputType.TYPE_NULL);
        c = Calendar.getInstance();
        editText1.setText(gfodate());
        editText2.setText(gfodate());
        mydcl = new OnDateChangedListener() {
    		public void onDateChanged(DatePicker dp, int newYear, int newMonth,int newDay) {
    	     		// With neither field focused, the end field gets the date.
    	     		if(editText1.hasFocus()){
    	     			String day = "" + datePicker1.getDayOfMonth();
    	     			// DatePicker months run from 0 to 11, hence the +1; after padding, month
    	     			// index 2 and day 7 give -03-07.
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
        datePicker1.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH), mydcl);
        // Focus starts on the start field, so the first date picked sets the start of the range.
        editText1.requestFocus();
    }
    
    public void OnClickAuditPrev(View v){
       	// Widen the picked days to whole days, so a record stamped at 18:30 on the end day still
       	// matches.
       	fecha1 = editText1.getText().toString()+" 00:00:00";
    	fecha2 = editText2.getText().toString()+" 23:59:59";
    	db.open();
    	cea = db.getaudittxrdate(0,fecha1,fecha2);
    	// An empty result keeps the date panel and shows a toast instead of an empty list.
    	if(cea.getCount()!=0){
    		// The content column fills textView1 in one auditaux row per record; a CursorAdapter
    		// also needs an _id column in the cursor.
    		SimpleCursorAdapter adapter2=new SimpleCursorAdapter(this,R.layout.auditaux,cea, 
    	 			new String[] {"content"},new int[] {R.id.textView1},0);
    		relativeLayout1.setVisibility(View.GONE);
            relativeLayout2.setVisibility(View.VISIBLE);
    		adapter2.notifyDataSetChanged();
    		listView1.setAdapter(adapter2); 	 	          	    		
    	}else{			
    		Toast.makeText(this,R.string.norecordsf, Toast.LENGTH_LONG).show();
    	}	
    	db.close();
    }
    
    public void OnClickRet(View v){
    	finish();
    }
    
    public void OnClickRet2(View v){
    	relativeLayout1.setVisibility(View.VISIBLE);
    	relativeLayout2.setVisibility(View.GONE);
    }
    
    public void OnClickPrintPreview(View v){
    	// Clear the shared buffer first; otherwise text left from an earlier print would be sent
    	// again.
    	Print.canvasp="";
       	fecha1 = editText1.getText().toString()+" 00:00:00";
    	fecha2 = editText2.getText().toString()+" 23:59:59";
    	db.open();
    	cea = db.getaudittxrdate(0, fecha1, fecha2);
    	// Records are appended back to back with no separator; when none match, the empty buffer
    	// is still flushed.
    	if(cea.getCount()!=0){
	    	do{
		       	Print.canvasp =Print.canvasp+cea.getString(cea.getColumnIndex("content"));
	    	}while(cea.moveToNext());
    	}
    	db.close();
    	mprint.FlushPrint(getApplicationContext(), pref);    
    	relativeLayout1.setVisibility(View.VISIBLE);
    	relativeLayout2.setVisibility(View.GONE);
    }
    
    public String gfodate() {
    	String fecha = android.text.format.DateFormat.format(
               "yyyy-MM-dd k:mm:ss", new java.util.Date()).toString();
    	fecha = fecha.substring(0, 10);
    	return fecha;
   	}

   	public String gfdate() {
		String mydate = android.text.format.DateFormat.format(
	               "yyyy-MM-dd k:mm:ss", new java.util.Date()).toString();
	   	// Keeps the date plus the space after it, eleven characters.
	   	String fecha = mydate.substring(0, 11);	   	
	   	String varhora = mydate.split("\\ ")[1];		
	   	String hora = varhora.split("\\:")[0];
	   	String minuto = varhora.split("\\:")[1];
	   	String segundo = varhora.split("\\:")[2];
	   	// The k pattern does not pad the hour, so 9:05:07 becomes 09:05:07; mm and ss already give
	   	// two digits.
	   	if(hora.length()==1)hora="0"+hora;
	   	if(minuto.length()==1)minuto="0"+minuto;
	   	if(segundo.length()==1)segundo="0"+segundo;
	   	fecha = fecha+hora+":"+minuto+":"+segundo;
	   	return fecha;
	}
    
    /**
     * US currency format, so 1234.5 gives $1,234.50.
     */
    public String addcurrDouble(Double val ){    	
    	return nf.format(val);
    }
    
    /**
     * Returns 0 for any text that fails to parse: 12 gives 12, but 1,5 turns into 1.5 after the
     * comma swap, Integer.parseInt rejects it, and the result is 0.
     */
    public int checkint(String myns){
        int myNum = 0;
        String myns2 = myns.replace(',','.');
        try{
            myNum = Integer.parseInt(myns2);
        }catch(NumberFormatException nfe){
        	myNum = 0;
        }
        return myNum;
    }
}
