/*
 * Exports every row of a given cursor to a CSV file in the Tips/CargaRutas folder on external
 * storage, and returns that file's path. The file name holds the current day, so there is at most
 * one export per day. Once the day's file exists, later calls return its path without writing
 * anything. State lives in instance fields that each call to WriteTransFile overwrites. Outcomes
 * are reported by toasts and by the return value, which is an empty string on failure.
 */
package beltavel.apps.tips;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DbInfo2TxtFile {

	String [] arrStr = new String [3];
	CSVWriter csvwriter = null;
	boolean lresp;
	File file;
	File folder ;
	Context lctx;
	Cursor lc;
	DBAdapter ldba;
	
	public String WriteTransFile(Context ctx, Cursor tc){
	
	lresp=true;
	String filecreatedname = "";
	
	lctx = ctx;
	lc = tc;
	folder = new File(Environment.getExternalStorageDirectory() + "/Tips/CargaRutas");
    if(!folder.exists()){
        folder.mkdirs();
    }
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
    String currentDateandTime = sdf.format(new Date());
    // The yyyyMMdd pattern gives eight digits, so the name is "l", eight digits, then ".csv". A
    // second call on the same day finds the same name.
    String transfilename = "l"+ currentDateandTime + ".csv";
    file = new File(folder,transfilename);
    
    // The write path runs only for a new file. If the day's file already exists, the else branch
    // returns its path at once, with no toast and without reading the cursor.
    if (!file.exists()){
    	try {
			file.createNewFile();
			System.out.println("File is created!");
		} catch (IOException e1) {
			e1.printStackTrace();
			// A failure here only marks the result as failed. The code still tries to open the
			// writer below, and the final check turns the failure into an empty return and a
			// failure toast.
			lresp=false;
		}
	    try {
			csvwriter = new CSVWriter(new FileWriter(file));
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(lctx,lctx.getResources().getText(R.string.failwritingfile), Toast.LENGTH_LONG).show();
			return filecreatedname;
		}
	    
		// Each cursor row becomes one CSV line, with columns in the order given by getColumnNames.
		// Each value is looked up through its column name. No header line is written.
		lc.moveToFirst();
		String [] ss; 
		ss = new String[lc.getColumnCount()];
		
		String [] fldsn = lc.getColumnNames();
		
		String [] arrStr = new String [lc.getColumnCount()];

		do{
			for (int i=0; i<arrStr.length; i++){
				arrStr[i] = lc.getString(lc.getColumnIndex(fldsn[i]));
			}
			csvwriter.writeNext(arrStr);
		}while (lc.moveToNext());
	
		// Closing the writer flushes the buffered rows; a close failure marks the export as
		// failed.
		try {
			csvwriter.close();
		} catch (IOException e) {
			e.printStackTrace();
			lresp=false;
		}
	}else{
		filecreatedname = file.toString();  
		return filecreatedname;
	}
	
	// filecreatedname stays empty unless every step succeeded, so callers can test for an empty
	// string to detect failure.
	if (lresp){
		filecreatedname = file.toString();  
		Toast.makeText(lctx,lctx.getResources().getText(R.string.generatedfile), Toast.LENGTH_LONG).show();
	}else{
		Toast.makeText(lctx,lctx.getResources().getText(R.string.failwritingfile), Toast.LENGTH_LONG).show();
	}
    
    return filecreatedname ;
	}

}
