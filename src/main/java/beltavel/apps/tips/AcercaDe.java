/*
 * Shows the about screen: inflates the acercade layout and sets the about title.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.os.Bundle;

public class AcercaDe extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acercade);
		setTitle(R.string.about);
	}
}
