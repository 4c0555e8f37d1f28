package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/** The handheld's own id, as a device gives it. */
	@Before
	public void deviceId() {
		Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	static Button button(View root, String handlerText) {
		if (root instanceof Button && ((Button) root).getText().toString().equals(handlerText)) {
			return (Button) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				Button b = button(g.getChildAt(i), handlerText);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void mainScreenShowsAndKeepsItsDeviceId() {
		ActivityController<TIPSActivity> c = Robolectric.buildActivity(TIPSActivity.class).setup();
		TIPSActivity a = c.get();
		assertFalse(a.isFinishing());
		String id = ((TextView) a.findViewById(R.id.textView4)).getText().toString();
		assertFalse(id.isEmpty());
		assertEquals(id, a.getSharedPreferences("beltavel.apps.tips_preferences", 0).getString("phoneid", ""));
		assertTrue(a.getTitle().length() > 0);
		TIPSActivity again = Robolectric.buildActivity(TIPSActivity.class).setup().get();
		assertEquals(id, ((TextView) again.findViewById(R.id.textView4)).getText().toString());
		assertTrue(NetPrefs.servertitle.startsWith("Server: "));
	}

	@Test
	public void continueButtonOpensContinua() {
		TIPSActivity a = Robolectric.buildActivity(TIPSActivity.class).setup().get();
		assertTrue(button(a.getWindow().getDecorView(), a.getString(R.string.Continuebutton)).performClick());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Continua.class.getName(), next.getComponent().getClassName());
		Continua c = Robolectric.buildActivity(Continua.class, next).setup().get();
		assertFalse(c.isFinishing());
	}

	@Test
	public void demoButtonShowsTheDemoItems() {
		TIPSActivity a = Robolectric.buildActivity(TIPSActivity.class).setup().get();
		assertTrue(button(a.getWindow().getDecorView(), a.getString(R.string.info)).performClick());
		Intent next = shadowOf(a).getNextStartedActivity();
		Robolectric.buildActivity(DataBaseActivityant.class, next).setup();
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("756774024857"));
	}
}
