package beltavel.apps.tips;

import android.app.Activity;
import android.os.Bundle;

public class RouteClose extends Activity {
	public static Boolean active9 = true;
	DBAdapter db;
	boolean gresult;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
