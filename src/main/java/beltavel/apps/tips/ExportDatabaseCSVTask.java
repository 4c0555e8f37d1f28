package beltavel.apps.tips;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes the table chosen by args[3] to a .csv file under Tips/Exports, with a header line of
 * column names followed by one line per row; with the import flag args[4] set to 1 it reads the
 * items file back into the items table, erasing the table first when args[5] is 1.
 */
public class ExportDatabaseCSVTask extends AsyncTask<String, Void, Boolean> {

	protected ExportData context;
	ProgressDialog dialog;
	
	int impexp =0;
	Cursor cursor;
	String sourceKey;
    String destKey;
    String csvfname; 

	public ExportDatabaseCSVTask(ExportData postExec) {
	context = postExec;

	}
	
	@Override
	protected void onPreExecute() {
	
	}
	
	@Override
	protected Boolean doInBackground(final String... args) {
		
      csvfname = args[0] + ".csv";
      sourceKey = args[1];
      destKey = args[2];
  	  String temp;
  	  temp = args[4];
  	  // impexp (args[4]) is 1 for an import; the dialog text is the same either way.
  	  impexp = checkint(temp);	
  	    
  	    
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
	   myfile = new File(exportDir, csvfname);
   CSVWriter csvWrite = null;
   try {
	   if (impexp == 1) {
		  CSVReader csvRead = new CSVReader(new FileReader(myfile));
		  context.db.open();
		  if (checkint(args[5]) == 1) context.db.deleteAllmnlus();
		  // the first line holds the column names
		  String row[] = csvRead.readNext();
		  while ((row = csvRead.readNext()) != null) {
			  importItem(row);
		  }
		  csvRead.close();
		  context.db.close();
		  return true;
	   }

	   if (myfile.createNewFile())
		{
			System.out.println("File is created!");
			System.out.println("myfile.csv " + myfile.getAbsolutePath());
		}else{
			System.out.println("File already exists.");
		}	
	  // FileWriter truncates an existing file, so a repeated export replaces the old contents.
	  csvWrite = new CSVWriter(new FileWriter(myfile));
	  context.db.open();
	  temp = args[3];
	  cursor = context.table(temp);
	  // The header line is written even when the query returns no rows.
	  csvWrite.writeNext(cursor.getColumnNames());
	  // this is the Column of the table and same for Header of CSV file
	  String arrStr[] = new String[cursor.getColumnCount()];
	  // moveToFirst returns false for an empty result, so only the header line is written.
	  if(cursor.moveToFirst())
	  {   int i;
	      do
	      {  // Which column you want to exprort you can add over here...
	    	for(i=0; i<cursor.getColumnCount(); i++) {
	    		switch(cursor.getType(i)) {   
	    		  case Cursor.FIELD_TYPE_INTEGER:
	    			  arrStr[i] = ""+cursor.getInt(i);
	    			  break;
	    		  case Cursor.FIELD_TYPE_FLOAT:
	    			  arrStr[i] = ""+cursor.getFloat(i);
	    			  break;
	    		  case Cursor.FIELD_TYPE_STRING:
	    			  arrStr[i] = cursor.getString(i);
	    			  break;
	    		  default:
	    			  arrStr[i] = cursor.getString(i);
	    		}
	    	  // This assignment replaces the typed conversion above, so every column ends up in
	    	  // its getString form.
	    	  arrStr[i] = cursor.getString(i);
	    	}
	       
	        csvWrite.writeNext(arrStr);
	    }

	      while(cursor.moveToNext());
	  }
	  csvWrite.close();
         cursor.close();
         context.db.close();
         result = true;

       } catch (SQLException sqlEx) {
	         Log.e("MainActivity", sqlEx.getMessage(), sqlEx);
	         context.gresult = false;
       	result = false;
		 } catch (IOException e) {
			 Log.e("MainActivity", e.getMessage(), e);
	         context.gresult = false;
			result = false;
	 } finally {
		 // after an exception the writer, cursor and database are still open
		 try { if (csvWrite != null) csvWrite.close(); } catch (IOException e) { }
		 if (cursor != null) cursor.close();
		 context.db.close();
	 }
		return result;
	}	
	
	  @Override
	  protected void onPostExecute(final Boolean success) {
	    if (dialog.isShowing()) {
	      dialog.dismiss();
	    }

	  }
	  
		/**
		 * Inserts one row of an exported items file, in the columns of getAllItemsmnlus1, into the
		 * items table; an empty number stays null, and depto, tv, tc and basts get the values the
		 * upgrade gives old items.
		 */
		void importItem(String r[]) {
			context.db.insertItemmnlus(r[1], r[2], getdvalue(r[3], null), getdvalue(r[4], null),
					getdvalue(r[5], null), getdvalue(r[6], null), getdvalue(r[7], null),
					getdvalue(r[8], null), getdvalue(r[9], null), getdvalue(r[10], null),
					getdvalue(r[11], null), getdvalue(r[12], null), getdvalue(r[13], null),
					getdvalue(r[14], null), getdvalue(r[15], null), getdvalue(r[16], null),
					r[17], r[18], r[19], getdvalue(r[20], null), r[21], getdvalue(r[22], null),
					getdvalue(r[23], null), 1, 1, 1, 0, checkint(r[24]), checkint(r[25]),
					checkint(r[26]), r[27]);
		}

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
