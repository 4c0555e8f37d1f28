/*
 * Drives device registration and the catalogue download against a CompanyServer started on a free
 * port for each test. Each test checks the screens' toasts and titles as well as the rows that end
 * up in the server's database and in the app's tips.db. Register and Loadcats are reached by
 * clicking through from the main screen. Each download test registers the device first, because
 * Loadcats turns an unregistered device away.
 */
package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.EditTextPreference;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import companyserver.CompanyServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterLoadcatsTest {

	/**
	 * Started before and stopped after every test, so no server state carries over from one test
	 * to the next.
	 */
	CompanyServer server;

	@Before
	public void startServer() {
		// Port 0 lets the system pick a free port, and port() reads it back for the app's
		// settings.
		server = CompanyServer.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Register, from the main screen's menu, sends the typed name. */
	private Register register(String name) {
		TIPSActivity main = Host.main();
		shadowOf(main).clickMenuItem(R.id.register);
		Register r = Host.next(main);
		((EditText) r.findViewById(R.id.editText1)).setText(name);
		Host.click(r, r.getString(R.string.Buttonaccept));
		return r;
	}

	/** Loadcats, from Continua's button. */
	private Loadcats loadcats(TIPSActivity main) {
		Host.click(main, main.getString(R.string.Continuebutton));
		Continua c = Host.next(main);
		Host.click(c, c.getString(R.string.loadcats));
		return Host.next(c);
	}

	/** Ticks the given check boxes, starts the download and waits until it is done. */
	private void load(Loadcats l, int... boxes) throws Exception {
		for (int b : boxes) {
			((CheckBox) l.findViewById(b)).setChecked(true);
		}
		Host.click(l, l.getString(R.string.process));
		// descarga is the download thread. The test waits up to a minute for it, then runs the
		// main-looper work it queued, so the count fields are filled before they are read.
		l.descarga.join(60000);
		ShadowLooper.idleMainLooper();
	}

	private static String text(Loadcats l, int id) {
		return ((TextView) l.findViewById(id)).getText().toString();
	}

	/**
	 * Opens tips.db directly and returns the first column of the first row as an int, so it also
	 * serves single-value queries, not only counts.
	 */
	private static int count(Loadcats l, String sql) {
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(l.getDatabasePath("tips.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
				Cursor c = db.rawQuery(sql, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	@Test
	public void serverIsSetInNetPrefsAndLoadcatsTurnsAwayAnUnregisteredDevice() {
		TIPSActivity main = Host.main();
		shadowOf(main).clickMenuItem(R.id.network);
		NetPrefs n = Host.next(main);
		EditTextPreference p = (EditTextPreference) n.findPreference("server");
		// Clicking list position 1 opens the edit dialog of the server preference, whose text is
		// then set and confirmed.
		n.getPreferenceScreen().onItemClick(n.getListView(), null, 1, 0);
		p.getEditText().setText("127.0.0.1:" + server.port());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("127.0.0.1:" + server.port(),
				main.getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE).getString("server", ""));

		Loadcats l = loadcats(main);
		assertEquals(l.getString(R.string.servert) + "127.0.0.1:" + server.port(), l.getTitle().toString());
		assertEquals(l.getString(R.string.notregistered), ShadowToast.getTextOfLatestToast());
		// An unregistered device gets the notregistered toast, and Loadcats finishes itself.
		assertTrue(l.isFinishing());
	}

	@Test
	public void registerRefusesAnEmptyNameThenSendsTheTypedOneAndShowsTheServersMessage() throws Exception {
		Host.server(server.port());
		Register r = register("");
		// An empty name only shows iderror: the screen stays open and no device row reaches the
		// server.
		assertEquals(r.getString(R.string.iderror), ShadowToast.getTextOfLatestToast());
		assertFalse(r.isFinishing());
		ResultSet rs = server.db().createStatement().executeQuery("SELECT nombre FROM dispositivos");
		assertFalse(rs.next());

		r = register("Route 7");
		// The toast text is the server's answer, naming the device id and the typed name.
		assertEquals("Device a1b2c3d4e5f60718 registered as Route 7", ShadowToast.getTextOfLatestToast());
		assertTrue(r.isFinishing());
		rs = server.db().createStatement().executeQuery("SELECT nombre FROM dispositivos WHERE id='a1b2c3d4e5f60718'");
		assertTrue(rs.next());
		assertEquals("Route 7", rs.getString(1));
		// Once the device is registered, Loadcats no longer finishes on opening.
		assertFalse(loadcats(Host.main()).isFinishing());
	}

	@Test
	public void loadcatsLoadsTheCataloguesOfTheServer() throws Exception {
		Host.server(server.port());
		register("Route 7");
		Loadcats l = loadcats(Host.main());
		load(l, R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4);
		assertEquals("4", text(l, R.id.textView5));
		assertEquals("3", text(l, R.id.textView01));
		assertEquals("3", text(l, R.id.textView8));
		assertEquals("2", text(l, R.id.textView11));
		assertEquals(4, count(l, "SELECT count(*) FROM mnlustips"));
		assertEquals(4, count(l, "SELECT count(*) FROM codaltips"));
		assertEquals(3, count(l, "SELECT count(*) FROM cltstips"));
		assertEquals(2, count(l, "SELECT count(*) FROM prvstips"));
		assertEquals(12, count(l, "SELECT mult FROM codaltips WHERE codalt='17501001' AND codigo='7501001'"));
		// Two columns are packed into one int so count() can check both: 3206 reads as p1 32 and
		// r1 6, as long as r1 stays under 100.
		assertEquals(3206, count(l, "SELECT p1*100+r1 FROM mnlustips WHERE codigo='7501002'"));
		assertEquals(340, count(l, "SELECT invtips FROM mnlustips WHERE codigo='7501001'"));
	}

	@Test
	public void onlyChangesLoadsTheItemsMarkedChanged() throws Exception {
		Host.server(server.port());
		register("Route 7");
		server.db().createStatement().executeUpdate("UPDATE mnlus SET precio=33, cambiosts=TRUE WHERE codigo=7501003");
		Loadcats l = loadcats(Host.main());
		// With checkBox5 ticked alongside checkBox1, only three codes arrive: 7501003, just
		// flagged with price 33, plus 7501002 and 7501004. None of the other catalogue items is
		// loaded.
		load(l, R.id.checkBox1, R.id.checkBox5);
		assertEquals("3", text(l, R.id.textView5));
		assertEquals(0, count(l, "SELECT count(*) FROM mnlustips WHERE codigo NOT IN ('7501002','7501003','7501004')"));
		assertEquals(33, count(l, "SELECT p1 FROM mnlustips WHERE codigo='7501003'"));
	}
}
