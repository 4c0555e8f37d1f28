package beltavel.apps.tips;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the error message that Mreception hands over in the extra "msj" when a send fails; the
 * back key closes it.
 */
public class Errorscan extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.errorscan);
		((TextView) findViewById(R.id.textView1)).setText(getIntent().getStringExtra("msj"));
	}
}
