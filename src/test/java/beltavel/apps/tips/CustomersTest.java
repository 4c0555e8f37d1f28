/*
 * Robolectric tests that open the customer screens from the main screen and drive them: CustInfo
 * looks a customer up by number, by search through VentanaBuscar or by scan, and EditCustomer
 * shows, saves or returns it. Offline tests work on the app's own customer table through
 * DBAdapter; online tests run a company server on this machine and check its database with one. A
 * finished child screen's result reaches its parent only through back, and local reads a
 * customer's name and city for comparison. stopServer stops any server left in the field after
 * each test.
 */
package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetSocketAddress;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import companyserver.CompanyServer;

/** Customers (CustInfo, EditCustomer) and the search window, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

	/**
	 * Set only by online(); a test that stops the server itself sets this to null afterwards.
	 */
	CompanyServer server;

	/** The stand-in company server on this machine, with its seed customers 1-4. */
	CustInfo online() {
		// The server's port is handed to Host, then Customers opens in online mode.
		server = CompanyServer.start(0);
		Host.server(server.port());
		return custInfo(true);
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * First column of the first row, or null when the query returns no row.
	 */
	static String one(CompanyServer s, String sql) throws Exception {
		ResultSet rs = s.db().createStatement().executeQuery(sql);
		return rs.next() ? rs.getString(1) : null;
	}

	/** Types into CustInfo's field and presses a button. */
	static void type(CustInfo ci, String text, int button) {
		set(ci, R.id.editText1, text);
		// The button is found by its label, so the string resource is turned into its text first.
		Host.click(ci, ci.getString(button));
	}

	/** Looks the customer up and gives the editor that opens. */
	static EditCustomer edit(CustInfo ci, String number) {
		// Accept with a known number opens EditCustomer; an unknown one only shows a toast, so
		// this suits numbers that exist.
		type(ci, number, R.string.Buttonaccept);
		return Host.next(ci);
	}

	static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static SharedPreferences prefs() {
		// The same file name the screens read, so values set here reach them.
		return RuntimeEnvironment.getApplication().getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE);
	}

	/** Two customers in the app's own table, as a catalogue load leaves them. */
	static void localCustomers() {
		// Customer 7 carries the phone, email, balance 150.5 and CENTRO that later tests read
		// back; customer 8 leaves most fields blank.
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		db.insertItemclts("7", "ANA LOPEZ", "CALLE 1", "LEON", "GTO", "37000", "LOAA800101", "4771234567", "PEDRO",
				"150.5", "0", "ana@example.com", "", "", "", "", "", "", "", "0", "0", "7", "CENTRO", "12", "A", "", "", "");
		db.insertItemclts("8", "BETO RUIZ", "CALLE 2", "LEON", "GTO", "37001", "", "4777654321", "", "0", "0", "", "", "",
				"", "", "", "", "", "0", "0", "8", "OBREGON", "5", "", "", "", "");
		db.close();
	}

	/** main → Continue → Customers, in the given mode. */
	static CustInfo custInfo(boolean online) {
		// The mode is written before Continue, so it is in place when Customers opens.
		TIPSActivity m = Host.main();
		prefs().edit().putBoolean("custinfp4", online).commit();
		Host.click(m, m.getString(R.string.Continuebutton));
		Continua c = Host.next(m);
		Host.click(c, c.getString(R.string.customerinfo));
		return Host.next(c);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Hands the finished screen's result back to the screen that started it. */
	static void back(Activity from, Activity child) {
		// The child's starting intent identifies the request; its result code and data go to the
		// parent's onActivityResult, which Robolectric does not do by itself.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * 150.5 stored locally shows as $150.50 in the editor's textView16.
	 */
	@Test
	public void offlineNumberOpensTheCustomer() {
		localCustomers();
		CustInfo ci = custInfo(false);
		EditCustomer ec = edit(ci, "7");
		assertEquals("ANA LOPEZ", text(ec, R.id.editText1));
		assertEquals("CENTRO", text(ec, R.id.editText5));
		assertEquals("$150.50", text(ec, R.id.textView16));
	}

	/**
	 * Lower-case ruiz matches BETO RUIZ only; tapping the row finishes the search window, and its
	 * result, once handed back, opens the editor.
	 */
	@Test
	public void offlineSearchPicksACustomer() {
		localCustomers();
		CustInfo ci = custInfo(false);
		type(ci, "ruiz", R.string.Buttonsearch);
		VentanaBuscar vb = Host.next(ci);
		ListView l = (ListView) vb.findViewById(R.id.listView1);
		assertEquals(1, l.getAdapter().getCount());
		shadowOf(l).performItemClick(0);
		assertTrue(vb.isFinishing());
		back(ci, vb);
		EditCustomer ec = Host.next(ci);
		assertEquals("BETO RUIZ", text(ec, R.id.editText1));
	}

	/**
	 * No local rows exist, so 99 gives the not-found toast and no screen starts.
	 */
	@Test
	public void offlineUnknownNumberSaysSo() {
		CustInfo ci = custInfo(false);
		type(ci, "99", R.string.Buttonaccept);
		assertEquals("No Existe el cliente", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(ci).getNextStartedActivity());
	}

	/**
	 * Rows are maps; the second row's descripcion is customer 8, after customer 7.
	 */
	@Test
	public void offlineAllCustomersListsThemAll() {
		localCustomers();
		CustInfo ci = custInfo(false);
		Host.click(ci, ci.getString(R.string.buttonallcust));
		VentanaBuscar vb = Host.next(ci);
		ListView l = (ListView) vb.findViewById(R.id.listView1);
		assertEquals(2, l.getAdapter().getCount());
		assertEquals("BETO RUIZ", ((java.util.Map<?, ?>) l.getAdapter().getItem(1)).get("descripcion"));
	}

	/**
	 * An empty field is refused with errorcodelen before any window opens.
	 */
	@Test
	public void emptySearchTextIsRefused() {
		CustInfo ci = custInfo(false);
		Host.click(ci, ci.getString(R.string.Buttonsearch));
		assertEquals(ci.getString(R.string.errorcodelen), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(ci).getNextStartedActivity());
	}

	/**
	 * With no scanner installed the first press shows scanna; once a ZXing capture activity
	 * resolves the SCAN intent, a press starts it for a result, and the SCAN_RESULT 8 handed back
	 * fills the field and opens customer 8.
	 */
	@Test
	public void scanFillsTheNumber() {
		localCustomers();
		CustInfo ci = custInfo(false);
		Host.click(ci, ci.getString(R.string.Buttonscan));
		assertEquals(ci.getString(R.string.scanna), ShadowToast.getTextOfLatestToast());
		Intent scan = new Intent("com.google.zxing.client.android.SCAN").setPackage("com.google.zxing.client.android");
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.google.zxing.client.android";
		app.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		shadowOf(ci.getPackageManager()).addResolveInfoForIntent(scan, app);
		Host.click(ci, ci.getString(R.string.Buttonscan));
		ShadowActivity.IntentForResult asked = shadowOf(ci).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", asked.intent.getAction());
		shadowOf(ci).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8"));
		assertEquals("8", text(ci, R.id.editText1));
		assertEquals("BETO RUIZ", text(Host.next(ci), R.id.editText1));
	}

	/**
	 * Offline new customers take the numbers -2 then -3; editing each by number afterwards updates
	 * its row rather than adding one, so the table ends with two rows.
	 */
	@Test
	public void offlineNewCustomersGetLocalNumbersAndStayOneEachWhenEdited() {
		CustInfo ci = custInfo(false);
		for (String name : new String[] {"CARLOS DIAZ", "DORA PAZ"}) {
			Host.click(ci, ci.getString(R.string.buttonnewcust));
			EditCustomer ec = Host.next(ci);
			assertEquals("", text(ec, R.id.editText1));
			set(ec, R.id.editText1, name);
			Host.click(ec, ec.getString(R.string.buttonsend));
			assertEquals("CLIENTE DADO DE ALTA", ShadowToast.getTextOfLatestToast());
			assertTrue(ec.isFinishing());
		}
		for (String number : new String[] {"-2", "-3"}) {
			EditCustomer ec = edit(ci, number);
			set(ec, R.id.editText6, "LEON");
			Host.click(ec, ec.getString(R.string.buttonsend));
			assertEquals("CAMBIO APLICADO", ShadowToast.getTextOfLatestToast());
		}
		assertEquals("CARLOS DIAZ|LEON", local("-2"));
		assertEquals("DORA PAZ|LEON", local("-3"));
		DBAdapter db = new DBAdapter(ci);
		assertEquals(2, db.open().getAllItemsclts().getCount());
		db.close();
	}

	/**
	 * After the send and the result handed back, CustInfo clears its field and shows
	 * linearLayout22 again.
	 */
	@Test
	public void offlineSendSavesTheCustomer() {
		localCustomers();
		CustInfo ci = custInfo(false);
		EditCustomer ec = edit(ci, "7");
		set(ec, R.id.editText6, "SILAO");
		Host.click(ec, ec.getString(R.string.buttonsend));
		assertEquals("CAMBIO APLICADO", ShadowToast.getTextOfLatestToast());
		assertEquals("ANA LOPEZ|SILAO", local("7"));
		back(ci, ec);
		assertEquals("", text(ci, R.id.editText1));
		assertEquals(View.VISIBLE, ci.findViewById(R.id.linearLayout22).getVisibility());
	}

	/**
	 * Accept hides linearLayout22 while the editor is open; Back asks to confirm, and the positive
	 * button, with the looper idled so posted work runs, finishes the editor with its fields as
	 * the result. The local name and city stay unchanged.
	 */
	@Test
	public void backHandsTheFieldsBack() {
		localCustomers();
		CustInfo ci = custInfo(false);
		type(ci, "8", R.string.Buttonaccept);
		assertEquals(View.GONE, ci.findViewById(R.id.linearLayout22).getVisibility());
		EditCustomer ec = Host.next(ci);
		set(ec, R.id.editText9, "4770000000");
		ec.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ec.isFinishing());
		Intent data = shadowOf(ec).getResultIntent();
		assertEquals("BETO RUIZ", data.getStringExtra("cliente"));
		assertEquals("4770000000", data.getStringExtra("telefono"));
		back(ci, ec);
		assertEquals(View.VISIBLE, ci.findViewById(R.id.linearLayout22).getVisibility());
		assertEquals("BETO RUIZ|LEON", local("8"));
	}

	/**
	 * A long press on the phone starts a call to tel: plus the number; on the email it starts an
	 * intent wrapping ACTION_SEND in EXTRA_INTENT, as a chooser does.
	 */
	@Test
	public void longPressCallsOrMails() {
		localCustomers();
		CustInfo ci = custInfo(false);
		EditCustomer ec = edit(ci, "7");
		ec.findViewById(R.id.editText9).performLongClick();
		Intent call = shadowOf(ec).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4771234567", call.getDataString());
		ec.findViewById(R.id.editText12).performLongClick();
		Intent mail = shadowOf(ec).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("ana@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	/**
	 * After config returns, the title follows custinfp4: set false, it reads offline, and customer
	 * 2, which the server has, is looked up locally and not found. The calculator item shows
	 * calcna, as the test registers no calculator; with flash declared, two torch presses turn
	 * flashonoff on, then off.
	 */
	@Test
	public void menuOpensItsScreens() {
		CustInfo ci = online();
		Menu menu = shadowOf(ci).getOptionsMenu();
		menu.performIdentifierAction(R.id.acercaDe, 0);
		assertEquals(AcercaDe.class.getName(), shadowOf(ci).getNextStartedActivity().getComponent().getClassName());
		menu.performIdentifierAction(R.id.network, 0);
		assertEquals(NetPrefs.class.getName(), shadowOf(ci).getNextStartedActivity().getComponent().getClassName());
		menu.performIdentifierAction(R.id.config, 0);
		ShadowActivity.IntentForResult config = shadowOf(ci).getNextStartedActivityForResult();
		assertEquals(Preferencias.class.getName(), config.intent.getComponent().getClassName());
		prefs().edit().putBoolean("custinfp4", false).commit();
		shadowOf(ci).receiveResult(config.intent, Activity.RESULT_CANCELED, null);
		assertEquals(ci.getString(R.string.offline), ci.getTitle().toString());
		type(ci, "2", R.string.Buttonaccept);
		assertEquals("No Existe el cliente", ShadowToast.getTextOfLatestToast());
		menu.performIdentifierAction(R.id.calculator, 0);
		assertEquals(ci.getString(R.string.calcna), ShadowToast.getTextOfLatestToast());
		shadowOf(ci.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		menu.performIdentifierAction(R.id.flashlight, 0);
		assertTrue(TIPSActivity.flashonoff);
		menu.performIdentifierAction(R.id.flashlight, 0);
		assertFalse(TIPSActivity.flashonoff);
	}

	/**
	 * The server's own message for 99 becomes the toast; customer 2 opens with the server's
	 * fields.
	 */
	@Test
	public void onlineNumberOpensTheCustomerOrTheServersMessage() {
		CustInfo ci = online();
		type(ci, "99", R.string.Buttonaccept);
		assertEquals("No customer 99", ShadowToast.getTextOfLatestToast());
		EditCustomer ec = edit(ci, "2");
		assertEquals("MINISUPER LA ESQUINA", text(ec, R.id.editText1));
		assertEquals("LINDA VISTA", text(ec, R.id.editText5));
		assertEquals("B", text(ec, R.id.editText4));
	}

	/**
	 * The lookup finishes inside the click, so the web server can be stopped before the checks; a
	 * reply that is not the company server's gives the no-communication toast and nothing opens.
	 */
	@Test
	public void aWebServerThatIsNotTheCompanysGivesNoCustomer() throws Exception {
		// with no context, the JDK's server answers each post with an HTML 404 page
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.start();
		Host.server(web.getAddress().getPort());
		CustInfo ci = custInfo(true);
		type(ci, "2", R.string.Buttonaccept);
		web.stop(0);
		assertEquals("No hay comunicaciones con el servidor", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(ci).getNextStartedActivity());
	}

	/**
	 * A search with no match returns to CustInfo, which shows No records once the result is handed
	 * back; a single match, tapped, puts 2 in the field and opens that customer.
	 */
	@Test
	public void onlineSearchPicksACustomer() {
		CustInfo ci = online();
		type(ci, "nobody", R.string.Buttonsearch);
		VentanaBuscar vb = Host.next(ci);
		back(ci, vb);
		assertEquals("No records", ShadowToast.getTextOfLatestToast());
		type(ci, "esquina", R.string.Buttonsearch);
		vb = Host.next(ci);
		ListView l = (ListView) vb.findViewById(R.id.listView1);
		assertEquals(1, l.getAdapter().getCount());
		shadowOf(l).performItemClick(0);
		back(ci, vb);
		assertEquals("2", text(ci, R.id.editText1));
		assertEquals("MINISUPER LA ESQUINA", text(Host.next(ci), R.id.editText1));
	}

	/**
	 * All four seed customers are listed.
	 */
	@Test
	public void onlineAllCustomersListsThemAll() {
		CustInfo ci = online();
		Host.click(ci, ci.getString(R.string.buttonallcust));
		ListView l = (ListView) Host.next(ci).findViewById(R.id.listView1);
		assertEquals(4, l.getAdapter().getCount());
	}

	/**
	 * Only the city is changed; the name check shows the rest of the customer is kept on the
	 * server.
	 */
	@Test
	public void onlineSendSavesTheCustomerOnTheServer() throws Exception {
		CustInfo ci = online();
		EditCustomer ec = edit(ci, "3");
		set(ec, R.id.editText6, "ESCOBEDO");
		Host.click(ec, ec.getString(R.string.buttonsend));
		assertEquals("Customer 3 saved", ShadowToast.getTextOfLatestToast());
		assertEquals("ESCOBEDO", one(server, "SELECT ciudad FROM clientes WHERE numero=3"));
		assertEquals("TIENDA EL SOL", one(server, "SELECT nombre FROM clientes WHERE numero=3"));
		assertTrue(ec.isFinishing());
	}

	/**
	 * The server gives the next number after its seeds 1-4, and the editor returns it as codigo.
	 */
	@Test
	public void onlineNewCustomerGetsTheServersNumber() throws Exception {
		CustInfo ci = online();
		Host.click(ci, ci.getString(R.string.buttonnewcust));
		EditCustomer ec = Host.next(ci);
		set(ec, R.id.editText1, "FARMACIA LUZ");
		Host.click(ec, ec.getString(R.string.buttonsend));
		assertEquals("Customer 5 saved", ShadowToast.getTextOfLatestToast());
		assertEquals("5", shadowOf(ec).getResultIntent().getStringExtra("codigo"));
		assertEquals("FARMACIA LUZ", one(server, "SELECT nombre FROM clientes WHERE numero=5"));
	}

	/**
	 * First a server address with a trailing space fails with a message containing Illegal
	 * character. With the address restored and the server stopped, the send fails as ERROR
	 * DESCONOCIDO and offers a local save; accepting it stores the customer as -2 with an empty
	 * city. The field is cleared so stopServer does not stop the server again.
	 */
	@Test
	public void unreachableServerOffersToSaveLocally() {
		CustInfo ci = online();
		Host.click(ci, ci.getString(R.string.buttonnewcust));
		EditCustomer ec = Host.next(ci);
		set(ec, R.id.editText1, "FARMACIA LUZ");
		// a server address typed with a trailing space fails in the post's own task
		prefs().edit().putString("server", "127.0.0.1:" + server.port() + " ").commit();
		Host.click(ec, ec.getString(R.string.buttonsend));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Illegal character"));
		Host.server(server.port());
		server.stop();
		server = null;
		Host.click(ec, ec.getString(R.string.buttonsend));
		assertEquals("ERROR DESCONOCIDO", ShadowToast.getTextOfLatestToast());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("CLIENTE DADO DE ALTA", ShadowToast.getTextOfLatestToast());
		assertEquals("FARMACIA LUZ|", local("-2"));
		assertTrue(ec.isFinishing());
	}

	/** Name and city of the customer with that number in the app's table. */
	static String local(String numero) {
		// Columns 2 and 4 are read as name and city; the cursor is closed before the adapter.
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		Cursor c = db.getItemcltsno(numero);
		String s = c.getCount() == 0 ? null : c.getString(2) + "|" + c.getString(4);
		c.close();
		db.close();
		return s;
	}
}
