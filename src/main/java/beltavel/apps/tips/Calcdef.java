/*
 * Shows the saved calculator package, or the default one when none is saved, and on Save stores
 * the trimmed entry and closes.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/** Keeps the package name of the calculator app that the screens' calculator item launches. */
public class Calcdef extends Activity {
	EditText editText1;
	SharedPreferences pref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calcdef);
		setTitle(R.string.title_activity_calcdef);
		editText1 = (EditText) findViewById(R.id.editText1);
		pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		editText1.setText(pref.getString("calcpack", "uk.co.nickfines.RealCalc"));
	}

	public void OnClickBtnSave(View v) {
		// commit writes the value before finish runs; an entry of only spaces is stored as an
		// empty package name.
		pref.edit().putString("calcpack", editText1.getText().toString().trim()).commit();
		finish();
	}
}
