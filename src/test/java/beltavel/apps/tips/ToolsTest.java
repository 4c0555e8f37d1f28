/*
 * Checks the settings each screen opens from its config menu item, the calculator item and the
 * torch, by acting on the screens as a person would. Settings screens are started for a result, so
 * the tests build them from the started intent, tap their preferences and hand the result back by
 * hand. The torch tests switch camera features on the package manager between steps and read the
 * static torch state TIPSActivity keeps. Gestures are drawn by feeding the stored "light" stroke
 * to the screen's overlay as touch events.
 */
package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Settings, the calculator package and the torch. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	/**
	 * The same default preferences file the screens read.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE);
	}

	/** Taps the preference with that key in the list, as a person would. */
	@SuppressWarnings("deprecation")
	static Preference tap(Preferencias p, String key) {
		// Walks the list's items and clicks the row whose preference has the key; an absent key
		// fails the test.
		ListView lv = p.getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof Preference && key.equals(((Preference) o).getKey())) {
				lv.performItemClick(null, i, 0);
				return (Preference) o;
			}
		}
		throw new AssertionError("no setting " + key);
	}

	/** Opens the screen's settings from its config item; checks they are its own; switches "Work online". */
	@SuppressWarnings("deprecation")
	static Preferencias config(Activity screen, String ownKey, String onlineKey) {
		// The settings are only requested, not launched, so the screen is built here from the
		// requested intent.
		shadowOf(screen).clickMenuItem(R.id.config);
		Intent i = shadowOf(screen).getNextStartedActivityForResult().intent;
		Preferencias p = Robolectric.buildActivity(Preferencias.class, i).setup().get();
		// Only that screen's own settings page holds this key.
		assertNotNull(p.findPreference(ownKey));
		boolean was = ((CheckBoxPreference) p.findPreference(onlineKey)).isChecked();
		tap(p, onlineKey);
		// The stored value must be the opposite of the box's earlier state.
		assertEquals(!was, prefs().getBoolean(onlineKey, was));
		return p;
	}

	/** Back from the settings to the screen that opened them. */
	static void back(Activity screen, Preferencias p) {
		p.finish();
		// Hands the result back so the screen reapplies its settings, as it does when they close.
		shadowOf(screen).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), null);
	}

	@Test
	public void eachScreensConfigOpensItsSettingsAndWorkOnlineSwitchesItsTitle() {
		// Each row gives the button label that opens the screen, a key only its settings have, and
		// its online key; a null label stands for the orders screen itself.
		Object[][] screens = { { R.string.customerinfo, "custinfp1", "custinfp4" }, { R.string.Merchrec, "mrstore", "merchrecp7" },
				{ R.string.Physicalinv, "phyinvp9", "phyinvp7" }, { R.string.transfer, "transfp01", "transfp05" },
				{ R.string.posend, "saleroutep28", "saleroutep26" }, { R.string.poconsult, "shippingd", "saleroutep26" },
				{ R.string.routeload, "saleroutep28b", "saleroutep26b" }, { null, "saleroutep28", "saleroutep26" } };
		for (Object[] s : screens) {
			// Cleared for each screen, so every switch starts from the default.
			prefs().edit().clear().commit();
			Activity screen;
			if (s[0] == null) {
				screen = OrdersTest.orders();
			} else if (s[2].toString().startsWith("saleroutep26")) {
				Ordersruta o = OrdersTest.orders();
				Host.click(o, o.getString((Integer) s[0]));
				screen = Host.next(o);
			} else {
				screen = StockScreensTest.fromContinua((Integer) s[0]);
			}
			back(screen, config(screen, (String) s[1], (String) s[2]));
			// Online screens show the server title, offline ones the offline string.
			assertEquals(prefs().getBoolean((String) s[2], false) ? NetPrefs.servertitle : screen.getString(R.string.offline),
					screen.getTitle().toString());
		}
	}

	@Test
	public void transfersSourceStoreTypedInItsSettingsIsTheOneItShows() {
		Transfer t = StockScreensTest.fromContinua(R.string.transfer);
		Preferencias p = config(t, "transfp02", "transfp05");
		EditTextPreference store = (EditTextPreference) tap(p, "transfp01");
		// The new value takes effect only once the dialog's positive button is pressed.
		store.getEditText().setText("5");
		((AlertDialog) store.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		back(t, p);
		t = StockScreensTest.fromContinua(R.string.transfer);
		// A screen opened afterwards shows the typed source store.
		assertEquals("5", ((TextView) t.findViewById(R.id.editText1)).getText().toString());
	}

	@Test
	public void calculatorItemLaunchesTheChosenPackage() {
		TIPSActivity a = Host.main();
		shadowOf(a).clickMenuItem(R.id.calcdef);
		Calcdef c = Host.next(a);
		TextView pack = (TextView) c.findViewById(R.id.editText1);
		// The package used when none has been chosen.
		assertEquals("uk.co.nickfines.RealCalc", pack.getText().toString());
		pack.setText("org.example.calc");
		Host.click(c, c.getString(R.string.Buttonaccept));
		assertTrue(c.isFinishing());
		assertEquals("org.example.calc", prefs().getString("calcpack", ""));

		Host.click(a, a.getString(R.string.Continuebutton));
		Continua menu = Host.next(a);
		shadowOf(menu).clickMenuItem(R.id.calculator);
		// While the package is not installed the item only shows a toast and starts nothing.
		assertEquals(a.getString(R.string.calcna), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());

		ComponentName calc = new ComponentName("org.example.calc", "org.example.calc.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.addCategory(Intent.CATEGORY_DEFAULT);
		// Registers a launcher activity for the package so the package manager can find it.
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(calc);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(calc, launcher);
		shadowOf(menu).clickMenuItem(R.id.calculator);
		assertEquals("org.example.calc", shadowOf(menu).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void flashlightItemAndLightGestureSwitchTheTorch() {
		TIPSActivity a = Host.main();
		shadowOf(a).clickMenuItem(R.id.flashlight);
		// Without the camera feature the item lights nothing.
		assertFalse("no camera, no torch", TIPSActivity.flashonoff);
		shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(a).clickMenuItem(R.id.flashlight);
		light(a);
		// Neither the item nor the gesture lights a camera that has no flash.
		assertFalse("a camera without a flash, no torch", TIPSActivity.flashonoff);
		shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		shadowOf(a).clickMenuItem(R.id.flashlight);
		// With a flash, the item and the gesture each flip the torch.
		assertTorch(true);
		shadowOf(a).clickMenuItem(R.id.flashlight);
		assertTorch(false);
		light(a);
		assertTorch(true);
		light(a);
		assertTorch(false);
	}

	@Test
	public void noScreensFlashlightLightsACameraWithoutAFlash() {
		Host.main();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// Only the camera feature is on, with no flash, so no screen may light the torch.
		for (Class<? extends Activity> c : SCREENS) {
			shadowOf(screen(c)).clickMenuItem(R.id.flashlight);
			assertFalse(c.getSimpleName(), TIPSActivity.flashonoff);
		}
	}

	/** The screens beside the main one that have a flashlight item. */
	static final java.util.List<Class<? extends Activity>> SCREENS = java.util.List.of(Continua.class, CustInfo.class,
			Mreception.class, Ordersruta.class, Physicalinventry.class, Rload.class, SendOrders.class, Showorder.class,
			Transfer.class, Vtarutanewitem.class);

	/**
	 * The "edit" extra of "0" gives Vtarutanewitem the value it reads on creation.
	 */
	static Activity screen(Class<? extends Activity> c) {
		// Vtarutanewitem reads its line's values from the extras
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("edit", "0")).setup().get();
	}

	/** The camera as Android gives it while another app holds it: Camera.open() throws. */
	@Implements(Camera.class)
	public static class CameraInUse {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = CameraInUse.class)
	public void aCameraHeldByAnotherAppLightsNoTorchAndStopsNoScreen() {
		TIPSActivity m = Host.main();
		shadowOf(m.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		java.util.List<Activity> all = new java.util.ArrayList<>(java.util.List.of(m, screen(Loadcats.class)));
		for (Class<? extends Activity> c : SCREENS) {
			all.add(screen(c));
		}
		for (Activity a : all) {
			shadowOf(a).clickMenuItem(R.id.flashlight);
			// Only screens with the overlay get the gesture too.
			if (a.findViewById(R.id.gestureOverlayView1) != null) {
				light(a);
			}
			assertFalse(a.getClass().getSimpleName(), TIPSActivity.flashonoff);
		}
	}

	static void assertTorch(boolean on) {
		assertEquals(on, TIPSActivity.flashonoff);
		// On means previewing with the camera not released; off means either one is not so.
		assertEquals(on, shadowOf(TIPSActivity.mCam).isPreviewing() && !shadowOf(TIPSActivity.mCam).isReleased());
		// The flash mode reads torch whether the torch is on or off.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, TIPSActivity.mCam.getParameters().getFlashMode());
	}

	/** Draws the "light" gesture on the screen's overlay, a little wider than it is stored. */
	static void light(Activity a) {
		GestureLibrary lib = GestureLibraries.fromRawResource(a, R.raw.gestures);
		assertTrue(lib.load());
		// The first stroke's points are stored as x, y pairs, so the loop steps by 2; x is scaled
		// by 1.2 to draw it wider.
		float[] p = lib.getGestures("light").get(0).getStrokes().get(0).points;
		View overlay = a.findViewById(R.id.gestureOverlayView1);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < p.length; i += 2) {
			// The first pair is the touch down, the last the lift and every pair between a move;
			// the event time advances 10 ms per array index, so 20 ms per point.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == p.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, p[i] * 1.2f, p[i + 1], 0));
		}
		// Moves the main looper's clock two seconds on, so work the overlay posts with a delay
		// runs before the caller checks the torch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
