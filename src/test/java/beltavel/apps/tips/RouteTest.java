/*
 * Exercises the route screens reached from Ordersruta against a CompanyServer and the app's own
 * tips.db. Rload loads and sends route stock, and RouteClose offers sales reports, the electronic
 * audit and the Excel export. setUp starts a fresh server, points the app at it and sets printer
 * preferences so printed output can be read back from bluetooth.prn. The helpers seed tips.db with
 * raw SQL or through DBAdapter, type into fields the way a scanner does, and read report text from
 * screens. Tests then compare toasts, list rows, report text, printed bytes, server rows and
 * exported files.
 */
package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import companyserver.CompanyServer;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {

	CompanyServer server;
	/**
	 * Application context shared by the helpers for preferences, tips.db and the files folder.
	 */
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		server = CompanyServer.start(0);
		Host.server(server.port());
		// Printer settings under which printed() finds the print output in bluetooth.prn.
		pref().edit().putInt("printerif", 3).putInt("printermod", 1).putBoolean("saleroutep26b", true).commit();
		// A static field, so it is cleared before each test to stop a value from an earlier test
		// carrying into this one.
		Print.pl = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	SharedPreferences pref() {
		return app.getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE);
	}

	/** main, Continua, Ordersruta, then its button with that label. */
	<T extends Activity> T route(int label) {
		Ordersruta o = OrdersTest.orders();
		Host.click(o, o.getString(label));
		return Host.next(o);
	}

	/** Runs SQL on the app's own database (tips.db), made by DBAdapter. */
	void sql(String s, Object... args) {
		// Opening and closing through DBAdapter first makes sure tips.db and its tables exist,
		// since openDatabase with OPEN_READWRITE alone does not create a missing file.
		new DBAdapter(app).open().close();
		SQLiteDatabase d = SQLiteDatabase.openDatabase(app.getDatabasePath("tips.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		d.execSQL(s, args);
		d.close();
	}

	String printed() throws Exception {
		File f = new File(app.getFilesDir(), "bluetooth.prn");
		// Returns an empty string when nothing was printed, so a test can show that no print
		// happened by comparing with "".
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1) : "";
	}

	/** Types text into a field of Rload and presses Enter, as a keyboard scanner does. */
	void key(Rload r, int field, String text) {
		EditText e = r.findViewById(field);
		e.setText(text);
		// The key-up of Enter is what submits the typed text here.
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	ListView list(Rload r) {
		// The list is only filled after pressing showlist, so list() clicks that button before
		// returning the view.
		Host.click(r, r.getString(R.string.showlist));
		return r.findViewById(R.id.listView1);
	}

	@Test
	public void rloadEntersTypedAndSearchedLinesListsDeletesAndPrintsThem() throws Exception {
		Rload r = route(R.string.routeload);
		key(r, R.id.editCode1, "17501001");
		key(r, R.id.editTextquantity, "2");
		// The player is taken before the bad code is entered, because the error beep releases it
		// and the check below needs that same object.
		MediaPlayer beep = r.mp;
		key(r, R.id.editCode1, "999");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(beep).getState()); // the error beep released it
		assertEquals("No item 999", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.editCode1)).setText("frijol");
		Host.click(r, r.getString(R.string.Buttonsearch));
		// The search is started for a result. The same intent builds the search window, its first
		// row is picked, and its result intent is fed back to Rload.
		Intent asked = shadowOf(r).getNextStartedActivityForResult().intent;
		VentanaBuscar vb = Robolectric.buildActivity(VentanaBuscar.class, asked).setup().get();
		ListView found = vb.findViewById(R.id.listView1);
		found.performItemClick(null, 0, 0);
		shadowOf(r).receiveResult(asked, Activity.RESULT_OK, shadowOf(vb).getResultIntent());
		key(r, R.id.editTextquantity, "3");
		ListView l = list(r);
		// Two lines: the typed 17501001 with quantity 2, and the searched bean item with quantity
		// 3.
		assertEquals(2, l.getAdapter().getCount());
		View row = l.getAdapter().getView(0, null, l);
		assertEquals("ARROZ SUPER 1KG", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		assertEquals("17501001", ((TextView) row.findViewById(R.id.textView3)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
		Host.click(r, r.getString(R.string.printlist));
		String p = printed();
		assertTrue(p, p.contains("17501001") && p.contains("7501002") && p.contains("FRIJOL NEGRO 900G"));
		// Long-clicking row 1 asks for confirmation, and the positive button deletes the line.
		// Idling the looper lets the list refresh before the count is read.
		l.getOnItemLongClickListener().onItemLongClick(l, null, 1, l.getAdapter().getItemId(1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, l.getAdapter().getCount());
	}

	/** Two items in the app's own items table, none of them on the route yet. */
	void items() {
		sql("insert into mnlustips(codigo,descripcion,p1,p2,mr,invruta) values('7501001','ARROZ SUPER 1KG',25.5,24,12,0)");
		sql("insert into mnlustips(codigo,descripcion,p1,p2,mr,invruta) values('7501002','FRIJOL NEGRO 900G',32,30.5,12,0)");
	}

	@Test
	public void rloadSendsTheLoadThenPreviewsAndPrintsTheRouteInventory() throws Exception {
		items();
		pref().edit().putString("srstoreb", "2").commit();
		Rload r = route(R.string.routeload);
		key(r, R.id.editCode1, "17501001");
		key(r, R.id.editTextquantity, "1.5");
		Host.click(r, r.getString(R.string.sendtosan));
		assertEquals("INVENTARIO LOCAL ACTUALIZADO", ShadowToast.getTextOfLatestToast());
		ResultSet rs = server.db().createStatement().executeQuery(
				"select a.existencia, b.existencia from inve1 a, inve2 b where a.codigo=7501001 and b.codigo=7501001");
		rs.next();
		// Entering 1.5 against 17501001 moves 18 units, which is 1.5 × 12, the multiple the
		// server's catalogue gives that code. inve1 drops from 300 to 282 and inve2 rises from 40
		// to 58.
		assertEquals(300 - 18, rs.getDouble(1), 0.001);
		assertEquals(40 + 18, rs.getDouble(2), 0.001);
		list(r);
		// After sending, the load list is empty, so showing it gives norecordsf.
		assertEquals(r.getString(R.string.norecordsf), ShadowToast.getTextOfLatestToast());
		Host.click(r, r.getString(R.string.buttonprintinv));
		String inv = ((TextView) r.findViewById(R.id.textView11)).getText().toString();
		// Only items with route stock are previewed. ARROZ appears at 18.00 and is valued at
		// $432.00 = 18 × 24, the p2 that items() stores. FRIJOL, still at 0, is left out.
		assertTrue(inv, inv.contains("ARROZ SUPER 1KG               18.00") && inv.contains("18.00        $432.00"));
		assertFalse(inv.contains("FRIJOL"));
		Host.click(r, r.getString(R.string.print));
		assertTrue(printed().contains("18.00        $432.00"));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void routeInventoryOn32ColumnsInADecimalCommaLocalePrintsTheMultipleWithItsPoint() {
		items();
		sql("update mnlustips set invruta=18 where codigo='7501001'");
		// columns 4 gives the 32-column layout named in the test. A German locale would write
		// 12,00, so the expected 12.00 shows the multiple is printed with a point.
		pref().edit().putInt("columns", 4).commit();
		Rload r = route(R.string.routeload);
		Host.click(r, r.getString(R.string.buttonprintinv));
		String inv = ((TextView) r.findViewById(R.id.textView11)).getText().toString();
		assertTrue(inv, inv.contains("7501001         12.00 "));
	}

	@Test
	public void routeCloseKeepsTheEndMileageThatRloadOffersAsTheNextStart() {
		// With this option on, sending from Rload first asks for the start mileage in a dialog.
		pref().edit().putBoolean("saleroutep36b", true).commit();
		RouteClose c = route(R.string.routeclose);
		((EditText) c.findViewById(R.id.editText1)).setText("48210");
		Host.click(c, c.getString(R.string.save));
		assertEquals(48210, pref().getInt("endkms", 0));
		Rload r = route(R.string.routeload);
		Host.click(r, r.getString(R.string.sendtosan));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's field is prefilled with the end mileage saved by RouteClose, and confirming
		// it stores that value as initkms.
		assertEquals("48210", ((EditText) shadowOf(d).getView()).getText().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(48210, pref().getInt("initkms", 0));
	}

	/** The file picker's answer: a document provider that hands out files as CSV. */
	public static class Picker extends ContentProvider {
		public boolean onCreate() { return true; }
		public String getType(Uri u) { return "text/csv"; }
		public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(u.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
		}
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void rloadWritesTheLoadToACsvFileAndReadsItBack() throws Exception {
		Rload r = route(R.string.routeload);
		key(r, R.id.editCode1, "17501003");
		key(r, R.id.editTextquantity, "5");
		// a plain file where the folder goes: the load file can't be written, and it says so
		File dir = new File(Environment.getExternalStorageDirectory(), "Tips/CargaRutas");
		dir.getParentFile().mkdirs();
		dir.createNewFile();
		Host.click(r, r.getString(R.string.generatefile));
		assertEquals(r.getString(R.string.failwritingfile), ShadowToast.getTextOfLatestToast());
		// Removing the blocking file lets the second attempt create the folder and write the load.
		dir.delete();
		Host.click(r, r.getString(R.string.generatefile));
		// The file is named l followed by the day as yyyyMMdd, so the test rebuilds that name for
		// today.
		File f = new File(dir, "l" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".csv");
		String csv = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		// Each load line is written as quoted, comma-separated fields: 17501003, 7501003, quantity
		// 5, 12 and the description.
		assertTrue(csv, csv.contains("\"17501003\",\"7501003\",\"5\",\"12\",\"LECHE ENTERA 1L\""));
		// A blank line and a short line, as a hand edit leaves them, are skipped on reading.
		Files.write(f.toPath(), "\n\"1\",\"7501001\"\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		Host.click(r, r.getString(R.string.loadfile));
		// Loading asks for confirmation first, and only then does Rload start the
		// ACTION_GET_CONTENT picker.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent asked = shadowOf(r).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		// Registers Picker under the authority picker, so the returned content URI resolves to the
		// CSV file.
		Robolectric.setupContentProvider(Picker.class, "picker");
		shadowOf(r).receiveResult(asked, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://picker" + f.getPath())));
		ListView l = list(r);
		// A count of 1 means only the written line came back and both appended lines were dropped.
		assertEquals(1, l.getAdapter().getCount());
		View row = l.getAdapter().getView(0, null, l);
		assertEquals("LECHE ENTERA 1L", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void rloadDownloadsTheRoutesDocumentsOfADateRange() throws Exception {
		// Document 50, dated today with reference R7, with two detail lines on the server for the
		// date-range download to fetch.
		server.db().createStatement().execute("insert into docvta(numdoc,tienda,numcte,referencia,fecha)"
				+ " values(50,1,2,'R7',current_date)");
		server.db().createStatement().execute("insert into docvta_det values(50,1,'7501004','17501004',2,24,432),"
				+ "(50,2,'7501002','7501002',6,1,192)");
		Rload r = route(R.string.routeload);
		Host.click(r, r.getString(R.string.loaddocsan));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The toast counts documents, so one document gives 1, while the list receives both of its
		// lines.
		assertEquals(r.getString(R.string.recdocs) + " 1", ShadowToast.getTextOfLatestToast());
		ListView l = list(r);
		assertEquals(2, l.getAdapter().getCount());
		View row = l.getAdapter().getView(0, null, l);
		assertEquals("REFRESCO COLA 600ML", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		assertEquals("17501004", ((TextView) row.findViewById(R.id.textView3)).getText().toString());
	}

	/** Three sale lines on two tickets of two customers, today. */
	void sales() {
		items();
		sql("insert into cltstips(numero,nombre) values('1','ABARROTES DON PEPE')");
		sql("insert into cltstips(numero,nombre) values('2','MINISUPER LA ESQUINA')");
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		DBAdapter db = new DBAdapter(app).open();
		db.insertItemsaler(1, "2", 1, "1", today + " 09:10:00", "7501001", "7501001", 1.0, 3.0, 76.5, "ARROZ SUPER 1KG", "PZA", 76.5, 0, 0);
		db.insertItemsaler(1, "2", 1, "1", today + " 09:10:00", "7501002", "7501002", 1.0, 1.0, 32.0, "FRIJOL NEGRO 900G", "PZA", 32.0, 0, 0);
		db.insertItemsaler(2, "2", 1, "2", today + " 11:45:00", "7501001", "7501001", 1.0, 2.0, 51.0, "ARROZ SUPER 1KG", "PZA", 51.0, 0, 0);
		db.close();
	}

	String report(Activity a) {
		return ((TextView) a.findViewById(R.id.textView2)).getText().toString();
	}

	@Test
	public void salesReportsShowAndPrintTheSalesAndElectAuditListsAndReprintsThem() throws Exception {
		sales();
		RouteClose c = route(R.string.routeclose);
		Host.click(c, c.getString(R.string.vtasxarticulo));
		SalesRepPrev s = Host.next(c);
		String byItem = report(s);
		// Rice sums both tickets: 3 + 2 = 5.00 units and 76.50 + 51.00 = $127.50. Adding the bean
		// line gives a total of 6.00 units and $159.50.
		assertTrue(byItem, byItem.contains("ARROZ SUPER 1KG\n             7501001          5.00       $127.50")
				&& byItem.contains("7501002          1.00        $32.00")
				&& byItem.contains("TOTAL ..............          6.00       $159.50"));
		Host.click(s, s.getString(R.string.print));
		// Printing from the preview closes it.
		assertTrue(s.isFinishing());
		Host.click(c, c.getString(R.string.vtasxcust));
		SalesxTicketRepPrev t = Host.next(c);
		String byTicket = report(t);
		// Per ticket, the first comes to 76.50 + 32.00 = 108.50 and the second to 51.00, with
		// 159.50 overall.
		assertTrue(byTicket, byTicket.contains("ABARROTES DON PEPE") && byTicket.contains("MINISUPER LA ESQUINA")
				&& byTicket.contains("108.50") && byTicket.contains("51.00") && byTicket.contains("159.50"));
		Host.click(t, t.getString(R.string.print));
		String p = printed();
		assertTrue(p.contains("$127.50") && p.contains("MINISUPER LA ESQUINA"));
		Host.click(c, c.getString(R.string.electaudit));
		ElectAudit e = Host.next(c);
		Host.click(e, e.getString(R.string.preview));
		// Preview sets the upper bound to the last second of today, so sales made at any time
		// today fall inside the range.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " 23:59:59", e.fecha2);
		ListView l = e.findViewById(R.id.listView1);
		assertEquals(2, l.getAdapter().getCount());
		// Long-clicking an audit row reprints it. Afterwards the file holds the earlier output
		// followed by text equal to the customer report preview.
		l.getOnItemLongClickListener().onItemLongClick(l, null, 1, 0);
		assertEquals(p + byTicket, printed());
	}

	@Test
	public void salesReportOfARangeWithNoSales() throws Exception {
		sales();
		RouteClose c = route(R.string.routeclose);
		((EditText) c.findViewById(R.id.editText2)).setText("2020-01-01");
		((EditText) c.findViewById(R.id.editText3)).setText("2020-01-31");
		Host.click(c, c.getString(R.string.vtasxarticulo));
		String r = report(Host.next(c));
		// The range starts at midnight of its first day, and an empty range prints the no-sales
		// line instead of any items.
		assertTrue(r, r.contains("DE FECH/HORA:2020-01-01 00:00:00") && r.contains("NO EXISTEN VENTAS QUE REPORTAR")
				&& !r.contains("ARROZ"));
		// nor has the electronic audit anything to print for it
		Host.click(c, c.getString(R.string.electaudit));
		ElectAudit e = Host.next(c);
		((EditText) e.findViewById(R.id.editText1)).setText("2020-01-01");
		((EditText) e.findViewById(R.id.editText2)).setText("2020-01-31");
		Host.click(e, e.getString(R.string.print));
		// Because printed() gives "" for a missing file, this shows that the audit print wrote
		// nothing.
		assertEquals("", printed());
	}

	@Test
	public void routeCloseExportsItemsCustomersAndVendorsToExcel() throws Exception {
		sales();
		sql("insert into prvstips(numero,nombre) values('10','DISTRIBUIDORA DEL NORTE')");
		RouteClose c = route(R.string.routeclose);
		Host.click(c, c.getString(R.string.fexcel));
		assertEquals(c.getString(R.string.exportok), ShadowToast.getTextOfLatestToast());
		// Each export is checked for its row count, its header and its first key, matching the
		// items, customers and vendor inserted above.
		String[] files = {"Items", "Customers", "Vendors"}, first = {"7501001", "1", "10"};
		int[] rows = {2, 2, 1};
		for (int i = 0; i < 3; i++) {
			HSSFSheet sh = new HSSFWorkbook(new FileInputStream(new File(Environment.getExternalStorageDirectory(),
					"Tips/Exports/" + files[i] + ".xls"))).getSheetAt(0);
			// getLastRowNum is zero-based and row 0 is the header, so 2 means two data rows (two
			// items, two customers), and 1 means the single vendor.
			assertEquals(rows[i], sh.getLastRowNum());
			assertEquals("_id", sh.getRow(0).getCell(0).getStringCellValue());
			// Column 1 of the first data row holds the code or number: 7501001, customer 1 and
			// vendor 10.
			assertEquals(first[i], sh.getRow(1).getCell(1).getStringCellValue());
		}
	}
}
