package beltavel.apps.tips;

import android.app.Activity;
import android.os.Bundle;

public class NetPrefs extends Activity {
	public static String servertitle = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
