/*
 * Drives ExportData through its checkboxes and radio buttons on a seeded tips.db under
 * Robolectric, then reads back what it wrote: CSV files through Files.readAllLines and Excel files
 * through POI's HSSFWorkbook, both under external storage. seeded fills the item, customer and
 * vendor tables, and open reaches ExportData from the main screen's menu. tick and accept stand
 * for the user's clicks, and the toast that accept returns is the verdict. The import test
 * exports, changes the items table, and then calls the export tasks' doInBackground and
 * onPostExecute directly on the test thread, once for each of the two file formats.
 */
package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main menu's data export and import (ExportData) on the app's own database. */
@RunWith(RobolectricTestRunner.class)
public class ExportDataTest {

	/** The app's database with an item, a customer and a vendor in it. */
	static SQLiteDatabase seeded() {
		// The DBAdapter is opened and closed first, so the schema it sets up is in place under
		// tips.db before the raw inserts below write to its tables.
		new DBAdapter(RuntimeEnvironment.getApplication()).open().close();
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("tips.db", Context.MODE_PRIVATE, null);
		// prov1 is 3, the vendor number inserted two lines down; the import test later reads these
		// five columns back as "750100 COFFEE 1KG 95.5 PZA 3".
		db.execSQL("insert into mnlustips(codigo,descripcion,p1,unidad,prov1) values('750100','COFFEE 1KG',95.5,'PZA',3)");
		db.execSQL("insert into cltstips(numero,nombre) values('7','ANA SOSA')");
		db.execSQL("insert into prvstips(numero,nombre) values('3','ACME SUPPLY')");
		return db;
	}

	/**
	 * Clicks the main screen's R.id.tservice menu item and builds the screen it started; each call
	 * goes through Host.main, so the device id and sounds are set again.
	 */
	static ExportData open() {
		TIPSActivity a = Host.main();
		shadowOf(a).clickMenuItem(R.id.tservice);
		return Host.next(a);
	}

	/**
	 * performClick toggles a checkbox, so ticking an id twice unchecks it; the tests rely on this
	 * to clear boxes between runs on the same screen.
	 */
	static void tick(ExportData e, int... ids) {
		for (int id : ids) {
			e.findViewById(id).performClick();
		}
	}

	/**
	 * The outcome comes back as the latest toast's text, exportok or exportnotok, not as a return
	 * value.
	 */
	static String accept(ExportData e) {
		Host.click(e, e.getString(R.string.Buttonaccept));
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Files land in <external storage>/<dir>/Exports/<name>; the CSV checks read the Tips folder
	 * and the Excel checks the Poslite folder.
	 */
	static File exported(String dir, String name) {
		return new File(Environment.getExternalStorageDirectory(), dir + "/Exports/" + name);
	}

	/**
	 * Opens an exported .xls and returns one cell of its first sheet as text; getLastRowNum is
	 * zero-based, so 1 means exactly a header row and one data row, and any other count fails
	 * here.
	 */
	static String cell(String name, int row, int col) throws Exception {
		try (HSSFWorkbook w = new HSSFWorkbook(new FileInputStream(exported("Poslite", name)))) {
			HSSFSheet s = w.getSheetAt(0);
			assertEquals(1, s.getLastRowNum());
			return s.getRow(row).getCell(col).getStringCellValue();
		}
	}

	@Test
	public void csvAndExcelExportWriteTheItemsCustomersAndVendors() throws Exception {
		// The returned handle is not kept: the export opens tips.db on its own.
		seeded();
		ExportData e = open();
		// Ticks the three tables with the screen's starting format, which writes the .csv files
		// read below.
		tick(e, R.id.checkBox4, R.id.checkBox5, R.id.checkBox6);
		assertEquals(e.getString(R.string.exportok), accept(e));
		// the default dates are today's: the range ends at today 23:59:59
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " 23:59:59", e.fecha2);
		List<String> items = Files.readAllLines(exported("Tips", "Items.csv").toPath());
		// Two lines, the column-name header and the one seeded row; _id comes first, so the values
		// are checked with contains rather than equality.
		assertEquals(2, items.size());
		assertTrue(items.get(0).startsWith("\"_id\",\"codigo\",\"descripcion\",\"p1\""));
		assertTrue(items.get(1).contains("\"750100\",\"COFFEE 1KG\",\"95.5\""));
		assertTrue(Files.readAllLines(exported("Tips", "Customers.csv").toPath()).get(1).contains("\"7\",\"ANA SOSA\""));
		assertTrue(Files.readAllLines(exported("Tips", "Vendors.csv").toPath()).get(1).contains("\"3\",\"ACME SUPPLY\""));

		// Only the format changes: the three boxes stay ticked from the first run, so the same
		// tables are written again as .xls.
		tick(e, R.id.radio11);
		assertEquals(e.getString(R.string.exportok), accept(e));
		// Column 1, as column 0 holds _id as in the CSV header; for customers and vendors the name
		// sits in column 2.
		assertEquals("codigo", cell("Items.xls", 0, 1));
		assertEquals("750100", cell("Items.xls", 1, 1));
		assertEquals("ANA SOSA", cell("Customers.xls", 1, 2));
		assertEquals("ACME SUPPLY", cell("Vendors.xls", 1, 2));

		// the sales have no reader in the app's database: the export says it failed
		tick(e, R.id.checkBox4, R.id.checkBox5, R.id.checkBox6, R.id.checkBox2);
		assertEquals(e.getString(R.string.exportnotok), accept(e));
	}

	@Test
	public void importRestoresTheExportedItemsBehindItsPassword() {
		SQLiteDatabase db = seeded();
		ExportData e = open();
		// Both passes, R.id.radio10 and then R.id.radio11, share one ExportData, so every box
		// ticked in a pass has to be left in a known state for the next.
		for (int format : new int[] { R.id.radio10, R.id.radio11 }) {
			// radio20 selects exporting and radio21 below selects importing, with only the items
			// box ticked.
			tick(e, R.id.radio20, format, R.id.checkBox4);
			assertEquals(e.getString(R.string.exportok), accept(e));
			// Unticks items again so that the next pass's tick turns it back on instead of off.
			tick(e, R.id.checkBox4);
			// The table is emptied and given a row the export never saw; the final check then
			// proves that row is gone and the exported row is back.
			db.execSQL("delete from mnlustips");
			db.execSQL("insert into mnlustips(codigo,descripcion) values('999','NOT EXPORTED')");

			tick(e, R.id.radio21);
			// checkBox13 is ticked only when it is off, so on the second pass it stays on and
			// checkBox25 keeps the state the first pass gave it.
			if (!((CheckBox) e.findViewById(R.id.checkBox13)).isChecked()) {
				tick(e, R.id.checkBox13, R.id.checkBox25);
			}
			// A wrong password shows pswdnotok and leaves only the 999 row, so nothing is imported
			// before a password is accepted.
			assertEquals(e.getString(R.string.pswdnotok), password(e, "import"));
			assertEquals("999", items(db));
			// what the dialog's OK runs once the password is right
			String erase = e.checkBox25.isChecked() ? "1" : "0";
			if (format == R.id.radio10) {
				// Arguments: the items table's name, the date range ExportData holds, two "1"
				// flags and the erase flag; the Excel task below takes one more "1" before it.
				e.expdbcsv.onPostExecute(e.expdbcsv.doInBackground(e.getString(R.string.items), e.fecha1, e.fecha2, "1", "1", erase));
			} else {
				e.expdbxls.onPostExecute(e.expdbxls.doInBackground(e.getString(R.string.items), e.fecha1, e.fecha2, "1", "1", "1", erase));
			}
			// gresult must be true once onPostExecute has run.
			assertTrue(e.gresult);
			// p1 comes back through getDouble as 95.5 and prov1 through getInt as 3, so both round
			// trips must keep these columns numeric.
			assertEquals("750100 COFFEE 1KG 95.5 PZA 3", items(db));
		}
	}

	/** Accepts the import and types that password into the dialog it asks with. */
	static String password(ExportData e, String pswd) {
		Host.click(e, e.getString(R.string.Buttonaccept));
		// The import's accept opens an AlertDialog whose view is the EditText the password is
		// typed into.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(pswd);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the OK click posted, so its toast is in place before it is read.
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Joins every item row with ';' as "code description price unit vendor"; a row whose
	 * description is null or 'NOT EXPORTED' shows only its code, which is why the placeholder row
	 * reads "999".
	 */
	static String items(SQLiteDatabase db) {
		try (Cursor c = db.rawQuery("select codigo,descripcion,p1,unidad,prov1 from mnlustips", null)) {
			String s = "";
			while (c.moveToNext()) {
				s += (s.isEmpty() ? "" : ";") + c.getString(0) + (c.isNull(1) || c.getString(1).equals("NOT EXPORTED") ? ""
						: " " + c.getString(1) + " " + c.getDouble(2) + " " + c.getString(3) + " " + c.getInt(4));
			}
			return s;
		}
	}
}
