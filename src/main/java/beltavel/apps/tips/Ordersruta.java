package beltavel.apps.tips;

import android.app.Activity;
import android.os.Bundle;

public class Ordersruta extends Activity {
	public static Boolean active5 = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
