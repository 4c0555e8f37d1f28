package beltavel.apps.tips;

import android.app.Activity;
import android.os.Bundle;

public class Calcdef extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
