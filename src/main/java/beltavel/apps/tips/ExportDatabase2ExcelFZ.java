/*
 * Exports one of three tables from the app database to an .xls workbook under Tips/Exports on
 * external storage, on a background thread. doInBackground shows a progress dialog and picks the
 * query from args[3]. It then writes a header row of column names and one text row per record, and
 * onPostExecute closes the dialog. A failure is logged, sets context.gresult to false and makes
 * the task return false.
 */
package beltavel.apps.tips;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExportDatabase2ExcelFZ extends AsyncTask<String, Void, Boolean> {

	/**
	 * Activity that supplies db, the dialog resources and the gresult flag.
	 */
	protected RouteClose context;
	ProgressDialog dialog;
	
	Cursor cursor;
	String sourceKey;
    String destKey;
    String excelfname; 

	public ExportDatabase2ExcelFZ(RouteClose postExec) {
	context = postExec;

	}
	
	@Override
	protected void onPreExecute() {
	
	}
	
	@Override
	protected Boolean doInBackground(final String... args) {
		
      // args[0] gives the file name, the sheet name and the dialog text.
      excelfname = args[0] + ".xls";
      sourceKey = args[1];
      destKey = args[2];
      int tn1;
	  String temp;
  	  temp = args[4];
	  tn1 = checkint(temp);	
	
    dialog = new ProgressDialog(context);
    dialog.setMessage(context.getResources().getText(R.string.exportingtable).toString() + " " + args[0]);
    dialog.show();

 	boolean result = false;
  	String rootdir = Environment.getExternalStorageDirectory().toString();
    File exportDir = new File(rootdir + "/Tips/Exports");
    File myfile; 
    if (!exportDir.exists()) {

        exportDir.mkdirs();
    }
	   myfile = new File(exportDir, excelfname);
    
    try {

	   // The file is created even for an empty table. The workbook is written into it only when
	   // the cursor has rows, so an empty table leaves an empty file and still returns true.
	   if (myfile.createNewFile())
		{
			System.out.println("File is created!");
			System.out.println("myfile.xls " + myfile.getAbsolutePath());
		}else{
			System.out.println("File already exists.");
		}	
	  HSSFWorkbook hwb = new HSSFWorkbook();
	  HSSFSheet sheet = hwb.createSheet(args[0]);
	  context.db.open();
	  temp = args[3];
	  tn1 = checkint(temp);
	  // Only 4, 5 and 6 assign a cursor here.
	  switch(tn1) {
	  case 4:
	   	cursor = context.db.getAllItemsmnlus1();
	   	break;
	  case 5:
	   	cursor = context.db.getAllItemsclts();
	   	break;
	  case 6:
		cursor = context.db.getAllItemsprvs();
	  	break;
	  }
	  if(cursor.getCount()>0){
	   HSSFRow row = sheet.createRow(0);
	   HSSFCell cell;
	   // Header
	   for (int i = 0; i < cursor.getColumnCount(); i++) {
			cell = row.createCell(i);
			cell.setCellValue(cursor.getColumnName(i));
	   }
		 
	   // Data
	   for (int x = 1; x < cursor.getCount() + 1; x++) {
			// The cursor starts before its first record, so moving first puts record x-1 into
			// sheet row x: with 3 records, rows 1 to 3 follow the header in row 0.
			cursor.moveToNext();
			row = sheet.createRow(x);
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				cell = row.createCell(i);
				// Every value is stored as a string cell, numbers included.
				cell.setCellValue(cursor.getString(i));
			}
	   }
	   FileOutputStream fileOut = new FileOutputStream(myfile);
	   hwb.write(fileOut);
	   fileOut.close();
	  } //Not empty
	
         // Reached only when no exception was thrown; the catch branches below return false.
         cursor.close();
         context.db.close();
         result = true;

       } catch (SQLException sqlEx) {
	         Log.e("ExportData", sqlEx.getMessage(), sqlEx);
	         context.gresult = false;
       		result = false;
		 } catch (IOException e) {
			 Log.e("ExportData", e.getMessage(), e);
	         context.gresult = false;
			result = false;
	 	  }

		return result;
	}	
	
	  @Override
	  protected void onPostExecute(final Boolean success) {
	    // The dialog was created in doInBackground, so it is closed here whether or not the export
	    // succeeded.
	    if (dialog.isShowing()) {
	      dialog.dismiss();
	    }

	  }
	  
		/**
		 * Parses an int after turning commas into dots, returning 0 when parsing fails: "5" gives
		 * 5, and "5,0" gives 0.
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
	  
}
