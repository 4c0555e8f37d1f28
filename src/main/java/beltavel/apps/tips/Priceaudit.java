/*
 * Price audit screen that shows its layout and title; active3 is a static flag, cleared by
 * Ordersruta when it opens.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.os.Bundle;

public class Priceaudit extends Activity {
	public static Boolean active3 = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.priceaudit);
		setTitle(R.string.titlepriceaudit);
	}
}
