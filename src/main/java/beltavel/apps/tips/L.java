/*
 * Writes error messages to the Android log under the tag TIPS.
 */
package beltavel.apps.tips;

import android.util.Log;

public class L {
	static void e(String msg) {
		Log.e("TIPS", msg);
	}
}
