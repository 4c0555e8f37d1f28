/*
 * Stores the application context in the static field context when the application object is
 * created.
 */
package beltavel.apps.tips;

import android.app.Application;
import android.content.Context;

public class App extends Application {
	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}
}
