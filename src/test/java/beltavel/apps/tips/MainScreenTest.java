/*
 * Starts the main screen under Robolectric through Host.main and checks its device-id label, the
 * preferences it saves, and the buttons that open Continua and the demo screen.
 */
package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void mainScreenShowsAndKeepsItsDeviceId() {
		TIPSActivity a = Host.main();
		assertFalse(a.isFinishing());
		String id = ((TextView) a.findViewById(R.id.textView4)).getText().toString();
		assertEquals("a1b2c3d4e5f60718", id);
		assertEquals(id, a.getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE).getString("phoneid", ""));
		// A server saved between two starts must show in NetPrefs.servertitle once the main screen
		// is built again, while the device id stays the same on both starts.
		a.getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE).edit().putString("server", "127.0.0.1:6002").commit();
		TIPSActivity again = Host.main();
		assertEquals(id, ((TextView) again.findViewById(R.id.textView4)).getText().toString());
		assertEquals("Server: 127.0.0.1:6002", NetPrefs.servertitle);
	}

	@Test
	public void continueButtonOpensContinua() {
		TIPSActivity a = Host.main();
		Host.click(a, a.getString(R.string.Continuebutton));
		Continua c = Host.next(a);
		assertFalse(c.isFinishing());
	}

	@Test
	public void demoButtonShowsTheDemoItems() {
		TIPSActivity a = Host.main();
		Host.click(a, a.getString(R.string.info));
		Host.next(a);
		// Opening the demo screen shows two toasts; only the latest is checked, for a demo item's
		// code.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("756774024857"));
	}
}
