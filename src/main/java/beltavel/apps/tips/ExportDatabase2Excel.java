package beltavel.apps.tips;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

/**
 * AsyncTask that takes a table name, two keys, a table selector and an import/export flag as
 * string arguments, and returns false.
 */
public class ExportDatabase2Excel extends AsyncTask<String, Void, Boolean> {

	protected ExportData context;
	ProgressDialog dialog;
	
	Cursor cursor;
	String sourceKey;
    String destKey;
    String excelfname; 

	public ExportDatabase2Excel(ExportData postExec) {
	context = postExec;

	}
	
	@Override
	protected void onPreExecute() {
	
	}
	
	@Override
	protected Boolean doInBackground(final String... args) {
		int impexp;
        // args[0] becomes both the file name with ".xls" appended and the table name shown in the
        // dialog.
        excelfname = args[0] + ".xls";
        sourceKey = args[1];
        destKey = args[2];
        int tn1;
  	    String temp;
	    temp = args[4];
  	    // checkint returns 0 for text that is not a whole number, so a bad flag reads as export.
  	    tn1 = checkint(temp);	
  	    temp = args[5];
  	    impexp = checkint(temp);	
		// tn1 is taken from args[5] here, replacing the value parsed from args[4].
		temp = args[5];
  	    tn1 = checkint(temp);	
  	    
        // The dialog is created and shown from doInBackground, which runs off the main thread.
        dialog = new ProgressDialog(context);
  	    if(impexp ==0){
 	       dialog.setMessage(context.getResources().getText(R.string.exportingtable).toString() + " " + args[0]);
 	    }
 	    else {
 	       dialog.setMessage(context.getResources().getText(R.string.importingtable).toString() + " " + args[0]);
 	    }
        dialog.show();

        // No data is written by this task; it always reports failure.
     	boolean result = false;
	  	String rootdir = Environment.getExternalStorageDirectory().toString();
	    File exportDir = new File(rootdir + "/Poslite/Exports");
	
		return result;
	}	
	
	  @Override
	  protected void onPostExecute(final Boolean success) {
	    if (dialog.isShowing()) {
	      dialog.dismiss();
	    }

	  }
	  
		/**
		 * Commas become dots before parsing, so "1,5" fails and returns 0, the same as any other
		 * non-integer text.
		 */
		public int checkint(String myns ) {
		   int myNum = 0;
		   String temp1;
		   temp1 = myns.replace(',','.');
		   try {
		       myNum = Integer.parseInt(temp1);
		   } catch(NumberFormatException nfe) {
		        
		   }
		   return myNum;
		}
	  
		public Long checklint(String myns ) {
			   Long myNum = 0L;
			   String temp1;
			   temp1 = myns.replace(',','.');
			   try {
			       myNum = Long.parseLong(temp1);
			   } catch(NumberFormatException nfe) {
			        
			   }
			  return myNum;
		}
		
		 /**
		  * def is returned only when val is not a number; a null val throws instead.
		  */
		 public Double getdvalue(String val, Double def) {
			  Double resp = 0.0;
			  try
		        { 
				   resp = Double.parseDouble(val);
		        }
		        catch(NumberFormatException e)
		        { 
		            resp = def;
		        }
		      return (resp);
		 }
}
