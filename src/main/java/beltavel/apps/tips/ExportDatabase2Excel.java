/*
 * Moves one table between the app database and an .xls workbook on external storage, on a
 * background thread. doInBackground reads its string arguments and shows a progress dialog. For an
 * import it reads rows 1 onward of the first sheet and passes each one to
 * ExportDatabaseCSVTask.importItem. For an export it writes a header row of column names and one
 * text row per cursor row. onPostExecute closes the dialog, and checkint parses the numeric
 * arguments.
 */
package beltavel.apps.tips;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * AsyncTask that takes a table name, two keys, a table selector and an import/export flag as
 * string arguments. Export (flag 0) writes the table chosen by args[3] to an .xls file under
 * Poslite/Exports; import (flag 1) reads the items file back into the items table, erasing the
 * table first when args[6] is 1. A failure sets context.gresult to false.
 */
public class ExportDatabase2Excel extends AsyncTask<String, Void, Boolean> {

	/**
	 * Activity that supplies db, the table cursors, the resources for the dialog text and the
	 * gresult flag that a failure sets to false.
	 */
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
        // args[0] gives the file name (args[0] + ".xls") and the dialog text, and for an export
        // also the sheet name.
        excelfname = args[0] + ".xls";
        sourceKey = args[1];
        destKey = args[2];
        int tn1;
  	    String temp;
	    temp = args[4];
  	    tn1 = checkint(temp);	
  	    temp = args[5];
  	    // Only 1 takes the import branch; any other value exports, and an unparsable argument
  	    // becomes 0 through checkint.
  	    impexp = checkint(temp);	
		temp = args[5];
  	    tn1 = checkint(temp);	
  	    
        dialog = new ProgressDialog(context);
  	    if(impexp ==0){
 	       dialog.setMessage(context.getResources().getText(R.string.exportingtable).toString() + " " + args[0]);
 	    }
 	    else {
 	       dialog.setMessage(context.getResources().getText(R.string.importingtable).toString() + " " + args[0]);
 	    }
        dialog.show();

     	boolean result = false;
	  	String rootdir = Environment.getExternalStorageDirectory().toString();
	    File exportDir = new File(rootdir + "/Poslite/Exports");
	    File myfile = new File(exportDir, excelfname);
	    HSSFWorkbook hwb;
	    HSSFSheet sheet;
	    HSSFRow row;
	    try {
	      if (impexp == 1) {
	    	// A missing file throws a FileNotFoundException, an IOException, which is logged and
	    	// leaves result false.
	    	hwb = new HSSFWorkbook(new FileInputStream(myfile));
	    	sheet = hwb.getSheetAt(0);
	    	context.db.open();
	    	// When args[6] is 1 the items table is emptied first, so the file replaces the stored
	    	// items instead of adding to them.
	    	if (checkint(args[6]) == 1) context.db.deleteAllmnlus();
	    	ExportDatabaseCSVTask items = new ExportDatabaseCSVTask(context);
	    	// The buffer width comes from the header row's cell count. importItem reads r[1] to
	    	// r[27], so the header needs at least 28 cells. The same array is refilled for every
	    	// row, and a cell missing from a data row becomes "".
	    	String r[] = new String[sheet.getRow(0).getLastCellNum()];
	    	// row 0 holds the column names
	    	for (int x = 1; x <= sheet.getLastRowNum(); x++) {
	    		row = sheet.getRow(x);
	    		for (int i = 0; i < r.length; i++) {
	    			HSSFCell cell = row.getCell(i);
	    			r[i] = cell == null ? "" : cell.getStringCellValue();
	    		}
	    		items.importItem(r);
	    	}
	    	hwb.close();
	      } else {
	    	if (!exportDir.exists()) {
	    		exportDir.mkdirs();
	    	}
	    	hwb = new HSSFWorkbook();
	    	sheet = hwb.createSheet(args[0]);
	    	context.db.open();
	    	cursor = context.table(args[3]);
	    	row = sheet.createRow(0);
	    	for (int i = 0; i < cursor.getColumnCount(); i++) {
	    		row.createCell(i).setCellValue(cursor.getColumnName(i));
	    	}
	    	// every value is written as text
	    	while (cursor.moveToNext()) {
	    		// getPosition is 0 for the first record, so data rows start at sheet row 1, under
	    		// the header.
	    		row = sheet.createRow(cursor.getPosition() + 1);
	    		for (int i = 0; i < cursor.getColumnCount(); i++) {
	    			row.createCell(i).setCellValue(cursor.getString(i));
	    		}
	    	}
	    	cursor.close();
	    	FileOutputStream fileOut = new FileOutputStream(myfile);
	    	hwb.write(fileOut);
	    	fileOut.close();
	      }
	      context.db.close();
	      // Reached only when no SQLException or IOException was thrown; on either one result
	      // stays false and gresult is set to false.
	      result = true;
	    } catch (SQLException sqlEx) {
	      Log.e("ExportData", sqlEx.getMessage(), sqlEx);
	      context.gresult = false;
	    } catch (IOException e) {
	      Log.e("ExportData", e.getMessage(), e);
	      context.gresult = false;
	    }
		return result;
	}	
	
	  @Override
	  protected void onPostExecute(final Boolean success) {
	    // The dialog was created in doInBackground, so it is dismissed here whether the task
	    // succeeded or not.
	    if (dialog.isShowing()) {
	      dialog.dismiss();
	    }

	  }
	  
		/**
		 * Turns commas into dots and parses an int, returning 0 when parsing fails: "12" gives 12,
		 * while "1,5" becomes "1.5" and gives 0. myns must not be null.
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
	  
		/**
		 * Works like checkint but for a Long: "42" gives 42L, and anything unparsable gives 0L.
		 */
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
		  * Returns def when val is not a number, so "" with a null def gives null; the initial 0.0
		  * is always replaced.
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
