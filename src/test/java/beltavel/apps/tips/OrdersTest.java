/*
 * Walks the route-order screens as a user would, from the main screen through Continua to
 * Ordersruta and on to Vtarutanewitem, Showorder, SendOrders, EditShipping and VentanaBuscar, with
 * a CompanyServer started before every test. Screens are chained by Host.next, and back hands a
 * finished child's result code and intent to its parent. Each test then checks the app's tips.db
 * with read-only queries, the ticket written to bluetooth.prn in the app's files folder, or the
 * server's own database through JDBC. The helpers add, enter and order build up lines and saved
 * orders from the same two items, so the totals they give recur across tests.
 */
package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import companyserver.CompanyServer;

/** Route orders: Ordersruta and the screens it joins, from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * Created by startServer and ended by stopServer, so each test gets its own.
	 */
	CompanyServer server;

	@Before
	public void startServer() {
		// Port 0 is passed to start, and the port the server then reports is the one saved as the
		// app's server address.
		server = CompanyServer.start(0);
		Host.server(server.port());
		// Tickets go to the Bluetooth stand-in: printer model 1 prints on interface 3, Bluetooth.
		RuntimeEnvironment.getApplication().getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE).edit()
				.putInt("printermod", 1).putInt("printerif", 3).commit();
		// A static field, so it outlives a test's activities; it is reset to null before every
		// test.
		Print.pl = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** main, Continua's sales-route button, Ordersruta. */
	static Ordersruta orders() {
		TIPSActivity a = Host.main();
		Host.click(a, a.getString(R.string.Continuebutton));
		Continua c = Host.next(a);
		Host.click(c, c.getString(R.string.Routesales));
		// Each step builds the screen the previous one started, so Ordersruta gets the intent
		// Continua sent.
		return Host.next(c);
	}

	/** Hands the result the child finished with back to the screen that started it. */
	static void back(Activity parent, Activity child) {
		// A child that has not called finish fails here, so a screen that should close after its
		// work is caught still open.
		assertTrue(child.isFinishing());
		// receiveResult calls the parent's onActivityResult with the child's result, as a device
		// does when the child closes.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static void type(Activity a, int id, String text) {
		EditText e = a.findViewById(id);
		e.setText(text);
		// Focus is moved to the field as a tap would, since some steps act on the focused field.
		e.requestFocus();
	}

	/** Vtarutanewitem's three steps: code, quantity, price (as proposed), each accepted. */
	static Vtarutanewitem enter(Vtarutanewitem v, String code, String qty) {
		// A null code skips the first step, for a line opened by a tap that already has its item.
		if (code != null) {
			type(v, R.id.editText1, code);
			Host.click(v, v.getString(R.string.Buttonaccept));
		}
		// If the code step closed the screen, the quantity and price steps are skipped.
		if (!v.isFinishing()) {
			type(v, R.id.editText2, qty);
			Host.click(v, v.getString(R.string.Buttonaccept));
			// No price is typed, so this second accept keeps the price the screen filled in.
			Host.click(v, v.getString(R.string.Buttonaccept));
		}
		return v;
	}

	static void add(Ordersruta o, String code, String qty) {
		Host.click(o, o.getString(R.string.buttonadd));
		// The result is handed back at once, so the line is in Ordersruta's list and in transtips
		// when add returns.
		back(o, enter(Host.next(o), code, qty));
	}

	/** Takes an order of two items for a customer and saves it. */
	static void order(Ordersruta o, String customer) {
		((EditText) o.findViewById(R.id.editText1)).setText(customer);
		// These two lines give 132.00 an order: 2 x 25.50 + 3 x 27.00 = 51.00 + 81.00, the total
		// the save and send tests check.
		add(o, "7501001", "2");
		add(o, "7501003", "3");
		// As the save test shows, this stores the order, empties the list and prints the ticket.
		Host.click(o, o.getString(R.string.pocreate));
	}

	static ListView list(Activity a) {
		return a.findViewById(R.id.listView1);
	}

	/**
	 * Opens tips.db read-only on every call, so the query sees what the screens have written.
	 */
	static Cursor rows(Activity a, String sql) {
		return SQLiteDatabase.openDatabase(a.getDatabasePath("tips.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)
				.rawQuery(sql, null);
	}

	/**
	 * Presses OK on the newest dialog, then runs the main looper so the work the click posted is
	 * done before the test reads the result.
	 */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Focuses a range's date field and turns the screen's date picker to today plus {@code days}. */
	static void pick(Activity a, int field, int days) {
		// The focused field decides which end of the range the picker's date goes to, so focus
		// comes first.
		a.findViewById(field).requestFocus();
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls month and year over: days = -1 on the first of a month gives the last
		// day of the month before.
		c.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) a.findViewById(R.id.datePicker1)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	/** Takes and saves orders for customers 1 and 2, then lists today's orders in Showorder. */
	static Showorder twoOrdersInShoworder(Ordersruta o) {
		order(o, "1");
		order(o, "2");
		Host.click(o, o.getString(R.string.poconsult));
		Showorder s = Host.next(o);
		// The range Showorder opens with holds today's orders, so both saved orders are listed.
		Host.click(s, s.getString(R.string.Buttonaccept));
		return s;
	}

	@Test
	public void addItemLooksTheCodeUpAndListsTheLine() {
		Ordersruta o = orders();
		assertTrue(Ordersruta.active5);
		((EditText) o.findViewById(R.id.editText1)).setText("2");
		// an alternate code: a box of 12 at the item's unit price
		add(o, "17501003", "2");
		assertEquals(1, list(o).getCount());
		Cursor c = rows(o, "select codsol,codigo,cantidad,mult,preciou,extprice,tcustno,descripcion from transtips");
		c.moveToFirst();
		assertEquals("17501003", c.getString(0));
		// codsol keeps the code as typed while codigo holds the item it maps to; extprice is
		// quantity 2 x mult 12 x unit price 27.00 = 648.00.
		assertEquals("7501003", c.getString(1));
		assertEquals(2.0, c.getDouble(2), 0);
		assertEquals(12.0, c.getDouble(3), 0);
		assertEquals(27.0, c.getDouble(4), 0);
		assertEquals(2 * 12 * 27.0, c.getDouble(5), 0);
		assertEquals(2, c.getInt(6));
		assertEquals("LECHE ENTERA 1L", c.getString(7));
	}

	@Test
	public void enterTakesTheQuantityAndTheProposedPriceThatCannotBeTyped() {
		Ordersruta o = orders();
		Host.click(o, o.getString(R.string.buttonadd));
		Vtarutanewitem v = Host.next(o);
		type(v, R.id.editText1, "7501001");
		Host.click(v, v.getString(R.string.Buttonaccept));
		type(v, R.id.editText2, "1.5");
		// Enter on the quantity field moves focus to the price field, in place of a click on
		// accept.
		v.findViewById(R.id.editText2).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		EditText price = v.findViewById(R.id.editText3);
		assertTrue(price.hasFocus());
		// A typed 9 leaves the proposed 25.50 as it was.
		price.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9));
		assertEquals("25.50", price.getText().toString());
		// Enter on the price finishes the screen with the line, which back then hands to
		// Ordersruta.
		price.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		back(o, v);
		Cursor c = rows(o, "select cantidad,preciou from transtips");
		c.moveToFirst();
		// 1.5 shows that quantities keep their fractions.
		assertEquals(1.5, c.getDouble(0), 0);
		assertEquals(25.5, c.getDouble(1), 0);
	}

	@Test
	public void aCodeTheServerDoesNotKnowAddsNoLine() {
		Ordersruta o = orders();
		Host.click(o, o.getString(R.string.buttonadd));
		Vtarutanewitem v = Host.next(o);
		type(v, R.id.editText1, "999");
		Host.click(v, v.getString(R.string.Buttonaccept));
		// An unknown code shows a toast naming it, clears the code field and keeps the screen open
		// for another try; nothing reaches the list.
		assertEquals("No item 999", ShadowToast.getTextOfLatestToast());
		assertFalse(v.isFinishing());
		assertEquals("", ((EditText) v.findViewById(R.id.editText1)).getText().toString());
		assertEquals(0, list(o).getCount());
	}

	@Test
	public void aTapEditsTheLineAndALongPressDeletesIt() {
		Ordersruta o = orders();
		add(o, "7501001", "2");
		add(o, "7501003", "3");
		ListView l = list(o);
		// Position 1 is the second line added, 7501003 with quantity 3; a tap opens Vtarutanewitem
		// with that quantity filled in.
		l.performItemClick(null, 1, l.getItemIdAtPosition(1));
		Vtarutanewitem v = Host.next(o);
		assertEquals("3", ((EditText) v.findViewById(R.id.editText2)).getText().toString());
		// Only the quantity step runs since the code is null: 5 x 27.00 gives the 135.00 checked
		// below.
		back(o, enter(v, null, "5"));
		Cursor c = rows(o, "select cantidad,extprice from transtips where codsol='7501003'");
		c.moveToFirst();
		assertEquals(5.0, c.getDouble(0), 0);
		assertEquals(135.0, c.getDouble(1), 0);
		l = list(o);
		// A long press on position 0, the 7501001 line, asks first; after OK only the 7501003 line
		// stays in the list and in transtips.
		l.getOnItemLongClickListener().onItemLongClick(l, null, 0, l.getItemIdAtPosition(0));
		confirm();
		assertEquals(1, list(o).getCount());
		assertEquals(1, rows(o, "select * from transtips where codsol='7501003'").getCount());
	}

	@Test
	public void withPriceRaisesBarredAnEditedLineRefusesARaiseAndKeepsItsPrice() {
		// With these two settings the price field can be typed into, but a price above the
		// proposed 27.00 is refused.
		CustomersTest.prefs().edit().putBoolean("saleroutep31", false).putBoolean("editpe", true).commit();
		Ordersruta o = orders();
		add(o, "7501003", "3");
		list(o).performItemClick(null, 0, list(o).getItemIdAtPosition(0));
		Vtarutanewitem v = Host.next(o);
		type(v, R.id.editText2, "5");
		Host.click(v, v.getString(R.string.Buttonaccept));
		type(v, R.id.editText3, "28");
		Host.click(v, v.getString(R.string.Buttonaccept));
		// 28 is above 27.00, so the screen shows errorupp and stays open; 27 is then accepted.
		assertEquals(v.getString(R.string.errorupp), ShadowToast.getTextOfLatestToast());
		type(v, R.id.editText3, "27");
		Host.click(v, v.getString(R.string.Buttonaccept));
		back(o, v);
		Cursor c = rows(o, "select cantidad,extprice from transtips");
		c.moveToFirst();
		assertEquals(5.0, c.getDouble(0), 0);
		// 135.00 is 5 x 27.00: the refused 28 left no trace.
		assertEquals(135.0, c.getDouble(1), 0);
	}

	@Test
	public void saveStoresTheOrderAndPrintsItsTicket() throws Exception {
		Ordersruta o = orders();
		// the customer as Loadcats keeps it in the app's catalogue, in another row than its number
		SQLiteDatabase.openDatabase(o.getDatabasePath("tips.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE).execSQL("insert into cltstips"
				+ "(_id,numero,nombre,direccion,num_ext,num_int,colonia,ciudad,estado,codigopostal,telefono) values"
				+ "(7,'1','ABARROTES DON PEPE','HIDALGO','101','','CENTRO','MONTERREY','NUEVO LEON','64000','8112345678')");
		order(o, "1");
		// postips holds a row for each order line, so one two-line order gives count 2 and sum
		// 132.00, with local number 1 and status 0 before sending.
		Cursor c = rows(o, "select localno,postatus,pcustno,count(*),sum(extprice) from postips");
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		assertEquals(0, c.getInt(1));
		assertEquals(1, c.getInt(2));
		assertEquals(2, c.getInt(3));
		assertEquals(132.0, c.getDouble(4), 0);
		assertEquals(0, list(o).getCount());
		// lconsec reads 2 once the first order has used number 1.
		assertEquals(2, o.getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE).getInt("lconsec", 1));
		// ISO-8859-1 maps each byte of the printer file to one char, so accented bytes stay as
		// written.
		String ticket = new String(Files.readAllBytes(new File(o.getFilesDir(), "bluetooth.prn").toPath()),
				StandardCharsets.ISO_8859_1);
		assertTrue(ticket, ticket.contains("PO number: 000001"));
		assertTrue(ticket, ticket.contains("ABARROTES DON PEPE"));
		// The ticket prints the customer's number 1, not the row _id 7 it was looked up by.
		assertTrue(ticket, ticket.contains("CLTE NO.:1"));
		assertTrue(ticket, ticket.contains("7501003"));
		assertTrue(ticket, ticket.contains("LECHE ENTERA 1L"));
		// The pattern allows any run of spaces between TOTAL and the amount, as the ticket pads
		// its columns; (?s) lets .* cross lines.
		assertTrue(ticket, ticket.matches("(?s).*TOTAL +132\\.00.*"));
		// 132.00 written out in words.
		assertTrue(ticket, ticket.contains("CIENTO TREINTA Y DOS PESOS 00/100 M.N."));
	}

	@Test
	public void theTicketSpellsAnAmountOfMillions() throws Exception {
		Ordersruta o = orders();
		((EditText) o.findViewById(R.id.editText1)).setText("1");
		// 2 x 25.50 + 85187 x 27.00 = 2,300,100.00
		add(o, "7501001", "2");
		add(o, "7501003", "85187");
		Host.click(o, o.getString(R.string.pocreate));
		String ticket = new String(Files.readAllBytes(new File(o.getFilesDir(), "bluetooth.prn").toPath()),
				StandardCharsets.ISO_8859_1).replaceAll(" +", " ");
		assertTrue(ticket, ticket.contains("\nDOS MILLONES TRESCIENTOS MIL CIEN PESOS"));
	}

	@Test
	public void showorderMovesAnOrderBackForEditing() {
		Ordersruta o = orders();
		Showorder s = twoOrdersInShoworder(o);
		assertEquals(2, list(s).getCount());
		// A tap on the second order, customer 2's, finishes Showorder; back then hands its result
		// to Ordersruta.
		list(s).performItemClick(null, 1, list(s).getItemIdAtPosition(1));
		back(o, s);
		// The order comes back as two list lines with customer 2 in the field, and its postips
		// rows are gone while order 1's two remain.
		assertEquals(2, list(o).getCount());
		assertEquals("2", ((EditText) o.findViewById(R.id.editText1)).getText().toString());
		assertEquals(2, rows(o, "select * from postips").getCount());
		assertEquals(0, rows(o, "select * from postips where localno=2").getCount());
	}

	@Test
	public void aLongPressInShoworderDeletesThePressedOrder() {
		Ordersruta o = orders();
		Showorder s = twoOrdersInShoworder(o);
		ListView l = list(s);
		// Position 1's view reads 2 in textView1, so the long press below hits the second order.
		assertEquals("2", ((TextView) l.getAdapter().getView(1, null, l).findViewById(R.id.textView1)).getText().toString());
		l.getOnItemLongClickListener().onItemLongClick(l, null, 1, l.getItemIdAtPosition(1));
		confirm();
		assertEquals(0, rows(o, "select * from postips where localno=2").getCount());
		assertEquals(2, rows(o, "select * from postips where localno=1").getCount());
		// Showorder's list drops the deleted order at once, with no further accept.
		assertEquals(1, list(s).getCount());
	}

	@Test
	public void theTicketAndShoworderTakeTheTaxOutOfTheTaxedAmount() throws Exception {
		Ordersruta o = orders();
		((EditText) o.findViewById(R.id.editText1)).setText("1");
		// 29 colas at 18.00, 16% tax included: 522.00 is 450.00 and 72.00 of tax
		add(o, "7501004", "29");
		Host.click(o, o.getString(R.string.pocreate));
		String ticket = new String(Files.readAllBytes(new File(o.getFilesDir(), "bluetooth.prn").toPath()),
				StandardCharsets.ISO_8859_1);
		// The three amounts must appear in this order, with padding between each label and its
		// amount.
		assertTrue(ticket, ticket.matches("(?s).*SUBTOTAL +450\\.00.*VAT +72\\.00.*TOTAL +522\\.00.*"));
		// a sale in progress: the tapped order is only shown
		add(o, "7501003", "1");
		Host.click(o, o.getString(R.string.poconsult));
		Showorder s = Host.next(o);
		Host.click(s, s.getString(R.string.Buttonaccept));
		// The tap asks first; after OK Showorder only shows this order's customer and amounts, and
		// postips keeps its single row.
		list(s).performItemClick(null, 0, list(s).getItemIdAtPosition(0));
		confirm();
		assertEquals("ABARROTES DON PEPE", ((TextView) s.findViewById(R.id.textView18)).getText().toString());
		// The same split as the ticket: 522.00 / 1.16 = 450.00, leaving 72.00 of tax.
		assertEquals("$450.00", ((TextView) s.findViewById(R.id.textView51)).getText().toString());
		assertEquals("$72.00", ((TextView) s.findViewById(R.id.textView52)).getText().toString());
		assertEquals("$522.00", ((TextView) s.findViewById(R.id.textView53)).getText().toString());
		assertEquals(1, rows(o, "select * from postips").getCount());
	}

	@Test
	public void theOrderListAndTheSendingCountTakeADateThatIsPickedAgain() {
		Ordersruta o = orders();
		order(o, "1");
		Host.click(o, o.getString(R.string.poconsult));
		Showorder s = Host.next(o);
		// An end date of yesterday falls before today's order, so nothing is found and posnotav is
		// shown.
		pick(s, R.id.editText2, -1);
		Host.click(s, s.getString(R.string.Buttonaccept));
		assertEquals(s.getString(R.string.posnotav), ShadowToast.getTextOfLatestToast());
		pick(s, R.id.editText2, 0);
		Host.click(s, s.getString(R.string.Buttonaccept));
		assertEquals(1, list(s).getCount());
		// SendOrders is the screen Ordersruta starts through its send button, picked up with
		// Host.next.
		Host.click(o, o.getString(R.string.posend));
		SendOrders so = Host.next(o);
		TextView pending = so.findViewById(R.id.textView6);
		// recordslab recounts; the pending count is 1 for today's unsent order.
		Host.click(so, so.getString(R.string.recordslab));
		assertEquals("1", pending.getText().toString());
		// A start of yesterday still holds today's order, an end of yesterday leaves none, and an
		// end of today finds it again.
		pick(so, R.id.editText1, -1);
		Host.click(so, so.getString(R.string.recordslab));
		assertEquals("1", pending.getText().toString());
		pick(so, R.id.editText2, -1);
		Host.click(so, so.getString(R.string.recordslab));
		assertEquals("0", pending.getText().toString());
		pick(so, R.id.editText2, 0);
		Host.click(so, so.getString(R.string.recordslab));
		assertEquals("1", pending.getText().toString());
	}

	@Test
	public void sendOrdersSendsThePendingOrders() throws Exception {
		Ordersruta o = orders();
		order(o, "1");
		order(o, "3");
		Host.click(o, o.getString(R.string.posend));
		SendOrders so = Host.next(o);
		// Both pending orders go to the server, and jobdoneok is toasted.
		Host.click(so, so.getString(R.string.buttonsend));
		assertEquals(so.getString(R.string.jobdoneok), ShadowToast.getTextOfLatestToast());
		Host.click(so, so.getString(R.string.recordslab));
		// The range counts 2 orders and none left pending.
		assertEquals("2", ((TextView) so.findViewById(R.id.textView4)).getText().toString());
		assertEquals("0", ((TextView) so.findViewById(R.id.textView6)).getText().toString());
		// On the server each order is a docvta header with its lines in docvta_det, summed per
		// document and sorted by numdoc, so customer 1's order comes first.
		ResultSet rs = server.db().createStatement().executeQuery(
				"SELECT h.numdoc,h.numcte,SUM(d.importe) FROM docvta h JOIN docvta_det d ON d.numdoc=h.numdoc GROUP BY h.numdoc,h.numcte ORDER BY h.numdoc");
		for (int cust : new int[] {1, 3}) {
			assertTrue(rs.next());
			assertEquals(cust, rs.getInt(2));
			assertEquals(132.0, rs.getDouble(3), 0);
			Cursor c = rows(o, "select pono,postatus from postips where pcustno=" + cust);
			c.moveToFirst();
			// The document number the server gave is stored back as pono, and postatus becomes 1
			// once the order is sent.
			assertEquals(rs.getInt(1), c.getInt(0));
			assertEquals(1, c.getInt(1));
		}
	}

	@Test
	public void shippingEditsTheCustomersShippingAddress() throws Exception {
		Ordersruta o = orders();
		((EditText) o.findViewById(R.id.editText1)).setText("2");
		Host.click(o, o.getString(R.string.editshippinglab));
		EditShipping e = Host.next(o);
		// The screen opens with the shipping data kept for customer 2.
		assertEquals("BODEGA LA ESQUINA", ((EditText) e.findViewById(R.id.editText1)).getText().toString());
		assertEquals("MADERO", ((EditText) e.findViewById(R.id.editText2)).getText().toString());
		assertEquals("FLETE", ((EditText) e.findViewById(R.id.editText9)).getText().toString());
		// buttoncopycust copies the customer's own data over the shipping fields, name and street
		// included.
		Host.click(e, e.getString(R.string.buttoncopycust));
		assertEquals("MINISUPER LA ESQUINA", ((EditText) e.findViewById(R.id.editText1)).getText().toString());
		Host.click(e, e.getString(R.string.buttonsend));
		assertEquals("Shipping data saved", ShadowToast.getTextOfLatestToast());
		// Saving writes to the server's clientes row: the copied name lands in embarcara and the
		// copied street in direccione, replacing what the screen first showed.
		ResultSet rs = server.db().createStatement().executeQuery("SELECT embarcara,direccione FROM clientes WHERE numero=2");
		assertTrue(rs.next());
		assertEquals("MINISUPER LA ESQUINA", rs.getString(1));
		assertEquals("JUAREZ", rs.getString(2));
	}

	@Test
	public void theCustomerSearchFillsTheCustomerNumber() {
		Ordersruta o = orders();
		((EditText) o.findViewById(R.id.editText1)).setText("esquina");
		Host.click(o, o.getString(R.string.Buttonsearch));
		VentanaBuscar b = Host.next(o);
		// Picking the first match finishes the search screen, and its result puts customer number
		// 2 into the field.
		list(b).performItemClick(null, 0, 0);
		back(o, b);
		assertEquals("2", ((EditText) o.findViewById(R.id.editText1)).getText().toString());
	}
}
