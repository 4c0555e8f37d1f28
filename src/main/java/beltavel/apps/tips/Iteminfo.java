/*
 * Item information screen that shows its layout and title; active1 is a static flag that
 * Ordersruta clears when it opens.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.os.Bundle;

public class Iteminfo extends Activity {
	public static Boolean active1 = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iteminfo);
		setTitle(R.string.iteminfo);
	}
}
