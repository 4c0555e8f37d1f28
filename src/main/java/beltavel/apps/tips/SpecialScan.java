/*
 * Edits two scanner settings, the RS-232 channel and the baud rate, as spinner positions kept in
 * the shared preferences file. onCreate loads both spinners from string arrays and selects the
 * saved positions, with 0 as the default. Accept saves the current positions and Return closes the
 * screen.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class SpecialScan extends Activity {
    
	ArrayAdapter<CharSequence> adapter;
	ArrayAdapter<CharSequence> adapter1;
	Spinner spinner1;
	Spinner spinner2;
	
	SharedPreferences pref;
	SharedPreferences.Editor prefed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specialscan);
		
		spinner1=(Spinner) findViewById(R.id.spinner1);
		spinner2=(Spinner) findViewById(R.id.spinner2);
		
		pref=getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE); 
		
		adapter=ArrayAdapter.createFromResource(this, R.array.rs232channel_name, R.layout.my_spinner);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter);
		// The stored value is a position in rs232channel_name, not the channel itself.
		spinner1.setSelection(pref.getInt("scannerrs232channel",0));
		
		adapter1=ArrayAdapter.createFromResource(this, R.array.baudrates_name, R.layout.my_spinner);
		adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(adapter1);
		spinner2.setSelection(pref.getInt("scannerrs232baud",0)); 
		
	}
	
	/**
	 * Saves both positions without closing, so the screen stays open after Accept.
	 */
	public void OnKeyBtnAccept(View v) {
		
		int sm=spinner1.getSelectedItemPosition();
		int sm1=spinner2.getSelectedItemPosition();
		
		prefed=pref.edit();
		prefed.putInt("scannerrs232channel", sm);
		prefed.putInt("scannerrs232baud", sm1);
		// commit() writes synchronously before the handler returns.
		prefed.commit();
		
	}
	
	/**
	 * Closes without saving; changes not accepted are lost.
	 */
	public void OnKeyBtnReturn(View v) {
		finish();
	}
	
}
