/*
 * Loads the saved end mileage into the first field and puts today's date in both date fields, then
 * acts on button presses: the mileage button writes the field back to the preferences file, the
 * report buttons pass the date range on, and export runs three exports in turn.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Route close: keeps the end mileage that Rload offers as the next start, opens the sales reports
 * and the electronic audit for a date range, and exports items, customers and vendors to Excel.
 */
public class RouteClose extends Activity {
	/**
	 * Static flag that Ordersruta clears when it opens.
	 */
	public static Boolean active9 = true;
	DBAdapter db = new DBAdapter(this);
	boolean gresult;
	SharedPreferences pref;
	EditText editText1,editText2,editText3;
	ExportDatabase2ExcelFZ expdbxls=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routeclose);
		pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
		// Shows 0 when no end mileage has been saved yet.
		editText1.setText(""+pref.getInt("endkms", 0));
		String today = DateFormat.format("yyyy-MM-dd", new java.util.Date()).toString();
		editText2.setText(today);
		editText3.setText(today);
	}

	/**
	 * Text that is not a whole number, an empty field included, is saved as 0.
	 */
	public void OnClickBtnEndkms(View v){
		int endkms = 0;
		try {
			endkms = Integer.parseInt(editText1.getText().toString());
		} catch(NumberFormatException nfe) {
		}
		pref.edit().putInt("endkms", endkms).commit();
		Toast.makeText(this, R.string.okvaluessaved, Toast.LENGTH_LONG).show();
	}

	public void OnClickBtnSalesRep(View v){
		startReport(SalesRepPrev.class);
	}

	public void OnClickBtnSalesxTicket(View v){
		startReport(SalesxTicketRepPrev.class);
	}

	/**
	 * Both dates are widened to whole days: the same day typed in both fields spans 00:00:00 to
	 * 23:59:59 of it; trim drops spaces before the times are joined on.
	 */
	void startReport(Class<?> report){
		Intent i = new Intent(this, report);
		i.putExtra("fecha1", editText2.getText().toString().trim()+" 00:00:00");
		i.putExtra("fecha2", editText3.getText().toString().trim()+" 23:59:59");
		startActivity(i);
	}

	public void OnClickBtnExport(View v){
		// Each export call runs on the calling thread and hands its result to onPostExecute; the
		// message is chosen from gresult, set true first, once all three have run.
		gresult=true;
		expdbxls=new ExportDatabase2ExcelFZ(this);
		expdbxls.onPostExecute(expdbxls.doInBackground(getResources().getText(R.string.items).toString(),"","","4","0"));
		expdbxls.onPostExecute(expdbxls.doInBackground(getResources().getText(R.string.customers).toString(),"","","5","0"));
		expdbxls.onPostExecute(expdbxls.doInBackground(getResources().getText(R.string.vendor).toString(),"","","6","0"));
		if(gresult){
			Toast.makeText(this, R.string.exportok, Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, R.string.exportnotok, Toast.LENGTH_LONG).show();
		}
	}

	public void OnClickBtnAudit(View v){
		startActivity(new Intent(this, ElectAudit.class));
	}
}
