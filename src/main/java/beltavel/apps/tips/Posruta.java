/*
 * Screen with the posruta layout and the posroute title; active11 is a static flag that Ordersruta
 * clears when it opens.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.os.Bundle;

public class Posruta extends Activity {
	public static Boolean active11 = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.posruta);
		setTitle(R.string.posroute);
	}
}
