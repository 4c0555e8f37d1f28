package beltavel.apps.tips;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What the host gives the tests: the device's id, the screens that the app starts, its buttons. */
class Host {

	/** The handheld's own id, as a device gives it. */
	static void deviceId() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	/** Points the app at the company server on this machine. */
	static void server(int port) {
		RuntimeEnvironment.getApplication().getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE).edit()
				.putString("server", "127.0.0.1:" + port).commit();
	}

	/** The app's raw sounds, as a device plays them: Robolectric's media player is told each one's length in ms. */
	static void sounds() {
		int[][] lengths = { { R.raw.beep8, 150 }, { R.raw.beep10, 300 } };
		for (int[] l : lengths) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
					+ RuntimeEnvironment.getApplication().getPackageName() + "/" + l[0]), new ShadowMediaPlayer.MediaInfo(l[1], 0));
		}
	}

	/** The app's start: the device's id, sounds and download folder, then the main screen, created and resumed. */
	static TIPSActivity main() {
		deviceId();
		sounds();
		// the physical count writes its text file to "sdcard/download/", a device's storage folder
		new File("sdcard/download").mkdirs();
		return Robolectric.buildActivity(TIPSActivity.class).setup().get();
	}

	/** Creates and resumes the screen that {@code from} started last. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks the button that shows {@code text}; fails when the screen has none. */
	static void click(Activity a, String text) {
		Button b = button(a.getWindow().getDecorView(), text);
		if (b == null || !b.performClick()) {
			throw new AssertionError("no button " + text);
		}
	}

	static Button button(View root, String text) {
		if (root instanceof Button && ((Button) root).getText().toString().equalsIgnoreCase(text)) {
			return (Button) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				Button b = button(g.getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
