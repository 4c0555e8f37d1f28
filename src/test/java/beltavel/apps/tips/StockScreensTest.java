/*
 * Drives the stock screens the way a person at the handheld would, against a fresh company server
 * per test, and checks the result both on screen and in the server's tables. Each test reaches its
 * screen from the main screen through Continue, types codes and quantities, presses buttons and
 * answers dialogs with the static helpers, then reads server rows with serverValue. Offline cases
 * first fill the handheld's own item table with localItems and switch the screen's online setting
 * off in the shared preferences before the screen opens. Screens started by another screen return
 * their results by hand through receiveResult.
 */
package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import companyserver.CompanyServer;

/** The stock screens, reached from the app's start: physical count, reception, transfer, scanner settings. */
@RunWith(RobolectricTestRunner.class)
public class StockScreensTest {

	/**
	 * Set by startServer before each test and stopped after it, so no server rows carry over
	 * between tests.
	 */
	CompanyServer server;

	@Before
	public void startServer() {
		// The port is read back from the server and handed to Host, so the app under test talks to
		// this instance.
		server = CompanyServer.start(0);
		Host.server(server.port());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * The name is the package name plus "_preferences", the file Android's default shared
	 * preferences use, so values written here are the ones the screens read.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("beltavel.apps.tips_preferences", Context.MODE_PRIVATE);
	}

	/** Main screen, Continue, then the button showing {@code label}. */
	static <T extends Activity> T fromContinua(int label) {
		// The type parameter is taken from the caller's assignment, so a label that opens a
		// different screen fails with a ClassCastException at the caller.
		TIPSActivity main = Host.main();
		Host.click(main, main.getString(R.string.Continuebutton));
		Continua c = Host.next(main);
		Host.click(c, c.getString(label));
		return Host.next(c);
	}

	/** Items as a catalogue download leaves them in the handheld's own table. */
	static void localItems(String... codeAndDescription) {
		// Arguments come in code, description pairs; an odd count throws at the missing
		// description. All the other columns get the same fixed values for every item.
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		for (int i = 0; i < codeAndDescription.length; i += 2) {
			db.insertItemmnlus(codeAndDescription[i], codeAndDescription[i + 1], 10.0, 9.0, 8.0, 7.0, 6.0, 6.0, 12.0,
					24.0, 48.0, 96.0, 12.0, 7.0, 7.0, 7.0, "", "", "", 0.0, "PZA", 0.0, 0.0, 1, 0, 0, 0, 10, 0, 0, "");
		}
		db.close();
	}

	static void type(Activity a, int id, String text) {
		EditText e = a.findViewById(id);
		// Fails the test when the field cannot take focus, such as when it is hidden, so typing
		// only happens where a person could type.
		assertTrue(e.requestFocus());
		e.setText(text);
	}

	/** Types text into a field and presses Enter, as a keyboard scanner does. */
	static void key(Activity a, int id, String text) {
		type(a, id, text);
		// Only the key's release is sent; the screens react to that single event.
		a.findViewById(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Answers the dialog on screen with its positive button. */
	static void confirm() {
		// Always the most recent dialog, so call this right after the click that opens it.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posts to the main thread before the caller checks its effect.
		ShadowLooper.idleMainLooper();
	}

	String serverValue(String sql) throws Exception {
		ResultSet rs = server.db().createStatement().executeQuery(sql);
		// An empty result fails with the query as the message; only the first column of the first
		// row is returned.
		assertTrue(sql, rs.next());
		return rs.getString(1);
	}

	/** Counts one item on the physical count screen: code, Accept, quantity, Accept. */
	static void count(Physicalinventry pi, String code, String qty) {
		type(pi, R.id.editCode1, code);
		Host.click(pi, pi.getString(R.string.Buttonaccept));
		// After an accepted code the quantity field must hold the focus; the second Accept then
		// saves the line.
		assertTrue(pi.findViewById(R.id.editTextquantity).hasFocus());
		type(pi, R.id.editTextquantity, qty);
		Host.click(pi, pi.getString(R.string.Buttonaccept));
	}

	@Test
	public void physicalCountOnlineLooksUpAndSavesOnTheServer() throws Exception {
		Physicalinventry pi = fromContinua(R.string.Physicalinv);
		// The lower button row is hidden while the screen works online;
		// physicalCountMenuSettingsSwitchToOffline shows it again once the screen goes offline.
		assertEquals(View.GONE, pi.findViewById(R.id.linearLayout4).getVisibility());
		type(pi, R.id.editCode1, "7501002");
		Host.click(pi, pi.getString(R.string.Buttonaccept));
		assertEquals("FRIJOL NEGRO 900G", text(pi, R.id.textView4));
		// An item not yet counted reads -1 on the server, which the empty-quantity case below
		// checks stays unchanged.
		assertEquals("Count: -1.0", text(pi, R.id.textView5));
		// Enter in the quantity field saves just as the second Accept does, then clears the
		// description and returns the focus to the code.
		key(pi, R.id.editTextquantity, "3.5");
		assertEquals("", text(pi, R.id.textView4));
		assertTrue(pi.findViewById(R.id.editCode1).hasFocus());
		// The player is kept before the next count so the test can see that the next beep released
		// it.
		MediaPlayer beep = pi.mp;
		// Two boxes of 12 reach the server as 2 × 12 = 24 units of 7501003, checked below as
		// 24.00.
		count(pi, "17501003", "2"); // a box of 12
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(beep).getState()); // the next beep released it
		assertEquals("3.50", serverValue("SELECT exisfis FROM inve1 WHERE codigo=7501002"));
		assertEquals("24.00", serverValue("SELECT exisfis FROM inve1 WHERE codigo=7501003"));

		// An unknown code: the error beep, and the form waits for the next code.
		type(pi, R.id.editCode1, "999");
		Host.click(pi, pi.getString(R.string.Buttonaccept));
		// The code field is emptied and refocused, and no quantity is asked for.
		assertEquals("", text(pi, R.id.editCode1));
		assertTrue(pi.findViewById(R.id.editCode1).hasFocus());
		// An empty quantity is refused and nothing is saved.
		type(pi, R.id.editCode1, "7501001");
		Host.click(pi, pi.getString(R.string.Buttonaccept));
		type(pi, R.id.editTextquantity, "");
		Host.click(pi, pi.getString(R.string.Buttonaccept));
		assertEquals(pi.getString(R.string.quantityerror), ShadowToast.getTextOfLatestToast());
		// Still -1.00, the value of an item never counted.
		assertEquals("-1.00", serverValue("SELECT exisfis FROM inve1 WHERE codigo=7501001"));
	}

	@Test
	public void physicalCountOfflineAddsUpLocallyZeroFillsAndSends() throws Exception {
		// phyinvp7 false makes the screen work offline, which its title then shows.
		prefs().edit().putBoolean("phyinvp7", false).commit();
		localItems("7501001", "ARROZ SUPER 1KG", "7501002", "FRIJOL NEGRO 900G", "7501003", "LECHE ENTERA 1L");
		Physicalinventry pi = fromContinua(R.string.Physicalinv);
		assertEquals("Offline", pi.getTitle().toString());
		count(pi, "7501001", "3");
		count(pi, "7501002", "4");
		type(pi, R.id.editCode1, "7501001");
		Host.click(pi, pi.getString(R.string.Buttonaccept));
		// Offline counts add up: the 3 already stored for 7501001 shows before the new 2 is typed.
		assertEquals("Count: 3.0", text(pi, R.id.textView5));
		type(pi, R.id.editTextquantity, "2");
		Host.click(pi, pi.getString(R.string.Buttonaccept));

		// Zero-fill, once confirmed, adds every downloaded item not yet counted with a count of 0;
		// sending then writes all counts to the server.
		Host.click(pi, pi.getString(R.string.buttonzero));
		confirm();
		Host.click(pi, pi.getString(R.string.buttonsend));
		confirm();
		// 3 + 2 = 5 for the item counted twice.
		assertEquals("5.00", serverValue("SELECT exisfis FROM inve1 WHERE codigo=7501001"));
		assertEquals("4.00", serverValue("SELECT exisfis FROM inve1 WHERE codigo=7501002"));
		// 7501003 was never counted, so zero-fill sent it as 0.
		assertEquals("0.00", serverValue("SELECT exisfis FROM inve1 WHERE codigo=7501003"));
	}

	@Test
	public void physicalCountZeroFillWithNoItemsDownloadedAddsNothing() {
		Physicalinventry pi = fromContinua(R.string.Physicalinv);
		Host.click(pi, pi.getString(R.string.buttonzero));
		confirm();
		// With an empty item table zero-fill has nothing to add and still reports the action as
		// done.
		assertEquals(pi.getString(R.string.okactiondone), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void physicalCountEraseEmptiesTheStoredCounts() {
		prefs().edit().putBoolean("phyinvp7", false).commit();
		localItems("7501001", "ARROZ SUPER 1KG");
		Physicalinventry pi = fromContinua(R.string.Physicalinv);
		count(pi, "7501001", "3");
		Host.click(pi, pi.getString(R.string.buttoninit));
		confirm();
		// The counts are kept in the handheld's own table, read back here straight from it.
		DBAdapter db = new DBAdapter(pi);
		db.open();
		Cursor c = db.getAllItemspic();
		assertEquals(0, c.getCount());
		db.close();
	}

	@Test
	public void physicalCountMenuSettingsSwitchToOffline() {
		Physicalinventry pi = fromContinua(R.string.Physicalinv);
		shadowOf(pi).clickMenuItem(R.id.network);
		// The network item starts the network settings screen.
		assertEquals(NetPrefs.class.getName(), shadowOf(pi).getNextStartedActivity().getComponent().getClassName());
		shadowOf(pi).clickMenuItem(R.id.config);
		// The settings are started for a result; the preference is changed while they are open,
		// and the screen reapplies them when the result comes back.
		android.content.Intent settings = shadowOf(pi).getNextStartedActivityForResult().intent;
		prefs().edit().putBoolean("phyinvp7", false).commit();
		shadowOf(pi).receiveResult(settings, Activity.RESULT_OK, null);
		assertEquals("Offline", pi.getTitle().toString());
		assertEquals(View.VISIBLE, pi.findViewById(R.id.linearLayout4).getVisibility());
	}

	/** Reception: vendor 10 looked up, a reference typed, the item section opened. */
	static Mreception receptionFromVendor10(String reference) {
		// Vendor 10 is looked up on the server; its name fills textView18 and the focus moves to
		// the reference field.
		Mreception mr = fromContinua(R.string.Merchrec);
		type(mr, R.id.editText1, "10");
		Host.click(mr, mr.getString(R.string.Buttonaccept));
		assertEquals("DISTRIBUIDORA DEL NORTE", text(mr, R.id.textView18));
		assertTrue(mr.findViewById(R.id.editText2).hasFocus());
		((EditText) mr.findViewById(R.id.editText2)).setText(reference);
		Host.click(mr, mr.getString(R.string.Buttonaccept));
		// The item list only becomes visible once the vendor and reference are accepted.
		assertEquals(View.VISIBLE, mr.findViewById(R.id.listView1).getVisibility());
		return mr;
	}

	/** Add item: code, Accept, quantity, Enter on Recepnewitem, whose line comes back to the reception. */
	static void receive(Mreception mr, String code, String qty) {
		Host.click(mr, mr.getString(R.string.buttonadd));
		// Each line is added on its own Recepnewitem screen, which finishes after Enter in the
		// quantity field.
		Recepnewitem ri = Host.next(mr);
		type(ri, R.id.editText1, code);
		Host.click(ri, ri.getString(R.string.Buttonaccept));
		key(ri, R.id.edCantItem, qty);
		assertTrue(ri.isFinishing());
		// Robolectric does not deliver a finished screen's result to its caller on its own, so the
		// result is passed back here.
		shadowOf(mr).receiveResult(ri.getIntent(), shadowOf(ri).getResultCode(), shadowOf(ri).getResultIntent());
	}

	@Test
	public void receptionSendsItsLinesAndTheStockGrows() throws Exception {
		Mreception mr = receptionFromVendor10("F-100");
		receive(mr, "7501001", "1.5");
		receive(mr, "17501003", "3"); // boxes of 12
		receive(mr, "7501004", "1");
		ListView list = mr.findViewById(R.id.listView1);
		assertEquals(3, list.getAdapter().getCount());
		// A tap on a line, once confirmed, deletes it: three lines become two.
		shadowOf(list).performItemClick(2);
		confirm();
		assertEquals(2, list.getAdapter().getCount());
		Host.click(mr, mr.getString(R.string.buttonsend));
		// The toast reports the document number the server gave the reception.
		assertEquals("Reception 1 received", ShadowToast.getTextOfLatestToast());
		// One reception header joined to its two remaining lines, with the typed reference and
		// vendor number.
		assertEquals("F-100 10 2", serverValue("SELECT referencia||' '||numprov||' '||COUNT(*) FROM recmcia"
				+ " JOIN recmcia_det USING(numdoc) GROUP BY referencia,numprov"));
		assertEquals("301.50", serverValue("SELECT existencia FROM inve1 WHERE codigo=7501001"));
		// The line typed as 17501003 counts in boxes of 12, so 3 boxes add 36 units of 7501003.
		assertEquals("486.00", serverValue("SELECT existencia FROM inve1 WHERE codigo=7501003"));
		assertEquals("850.00", serverValue("SELECT existencia FROM inve1 WHERE codigo=7501004"));
	}

	@Test
	public void receptionItemRefusesAnUnknownCodeAndAnEmptyQuantity() {
		Mreception mr = receptionFromVendor10("F-101");
		Host.click(mr, mr.getString(R.string.buttonadd));
		Recepnewitem ri = Host.next(mr);
		type(ri, R.id.editText1, "999");
		Host.click(ri, ri.getString(R.string.Buttonaccept));
		// An unknown code is named in the toast and the code field takes the focus back.
		assertEquals("No item 999", ShadowToast.getTextOfLatestToast());
		assertTrue(ri.findViewById(R.id.editText1).hasFocus());
		type(ri, R.id.editText1, "7501002");
		Host.click(ri, ri.getString(R.string.Buttonaccept));
		// The second Accept comes with the quantity still empty, which is refused and keeps the
		// screen open.
		Host.click(ri, ri.getString(R.string.Buttonaccept));
		assertEquals(ri.getString(R.string.errorcantpre), ShadowToast.getTextOfLatestToast());
		assertFalse(ri.isFinishing());
	}

	@Test
	public void receptionVendorSearchPicksTheVendor() {
		Mreception mr = fromContinua(R.string.Merchrec);
		// Text that is not a number is searched for among vendor names on a separate search
		// screen.
		type(mr, R.id.editText1, "pradera");
		Host.click(mr, mr.getString(R.string.Buttonsearch));
		VentanaBuscar vb = Host.next(mr);
		shadowOf((ListView) vb.findViewById(R.id.listView1)).performItemClick(0);
		// The picked vendor comes back as that screen's result, passed on by hand as in receive.
		shadowOf(mr).receiveResult(vb.getIntent(), shadowOf(vb).getResultCode(), shadowOf(vb).getResultIntent());
		assertEquals("LACTEOS LA PRADERA", text(mr, R.id.textView18));
		assertEquals("11", text(mr, R.id.textView21));
	}

	@Test
	public void receptionRefusedByTheServerOpensTheErrorScreenAndKeepsItsLines() throws Exception {
		// The reference is longer than the server accepts, so sending fails.
		Mreception mr = receptionFromVendor10("A REFERENCE FAR LONGER THAN THE SIXTY CHARACTERS THE SERVER KEEPS");
		receive(mr, "7501001", "2");
		Host.click(mr, mr.getString(R.string.buttonsend));
		Errorscan es = Host.next(mr);
		// The error screen shows the server's message, which names the REFERENCIA field.
		assertTrue(text(es, R.id.textView1).startsWith("   !!!! ERROR !!!!   \n"));
		assertTrue(text(es, R.id.textView1).contains("REFERENCIA"));
		es.onBackPressed();
		assertTrue(es.isFinishing());
		// The vendor and the line stay; a line added after a delete takes a number of its own.
		ListView list = mr.findViewById(R.id.listView1);
		// The line entered before the failed send is still listed.
		assertEquals(1, list.getAdapter().getCount());
		receive(mr, "7501002", "3");
		// Deletes the first line; the line added next is numbered 3, not 2, so the lines sent
		// carry numbers 2 and 3.
		shadowOf(list).performItemClick(0);
		confirm();
		receive(mr, "7501003", "4");
		((EditText) mr.findViewById(R.id.editText2)).setText("F-102");
		Host.click(mr, mr.getString(R.string.buttonsend));
		// MIN and MAX of the line numbers sent, with the new reference replacing the one refused.
		assertEquals("F-102 10 2 3", serverValue("SELECT MAX(referencia)||' '||MAX(numprov)||' '||MIN(recno)||' '"
				+ "||MAX(recno) FROM recmcia JOIN recmcia_det USING(numdoc)"));
	}

	/** One transfer line: code, Accept, quantity, Enter. */
	static void transferLine(Transfer t, String code, String qty) {
		type(t, R.id.editCode1, code);
		Host.click(t, t.getString(R.string.Buttonaccept));
		key(t, R.id.editTextquantity, qty);
	}

	/**
	 * The list of lines is only shown after the show list button is pressed.
	 */
	static ListView showList(Transfer t) {
		Host.click(t, t.getString(R.string.showlist));
		return t.findViewById(R.id.listView1);
	}

	/** Print list, and what the Bluetooth printer stand-in has been sent. */
	static String printList(Transfer t) throws Exception {
		Host.click(t, t.getString(R.string.printlist));
		ShadowLooper.idleMainLooper();
		// ISO-8859-1 maps each byte to one character, so every byte written to the file reads back
		// unchanged.
		return new String(Files.readAllBytes(new File(t.getFilesDir(), "bluetooth.prn").toPath()),
				StandardCharsets.ISO_8859_1);
	}

	@Test
	public void transferListDeletesThePressedLineThenSendsTheRest() throws Exception {
		// Without the online setting the transfer screen looks codes up in these local items.
		localItems("7501001", "ARROZ SUPER 1KG", "7501002", "FRIJOL NEGRO 900G", "7501003", "LECHE ENTERA 1L");
		Transfer t = fromContinua(R.string.transfer);
		transferLine(t, "7501001", "2.5");
		MediaPlayer beep = t.mp;
		transferLine(t, "7501002", "3");
		// As in the physical count, the next line's beep releases the player the last beep used.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(beep).getState());
		transferLine(t, "7501003", "1");
		ListView list = showList(t);
		assertEquals(3, list.getAdapter().getCount());
		// Position 1 is pressed twice: the first delete removes the second line and the third
		// moves up into its place, so the second delete removes that one and only 7501001 is left.
		for (int i = 0; i < 2; i++) { // the second line, twice
			list.getOnItemLongClickListener().onItemLongClick(list, null, 1, list.getAdapter().getItemId(1));
			confirm();
		}
		assertEquals(1, list.getAdapter().getCount());
		// Column 2 of the list's cursor holds the item code.
		assertEquals("7501001", ((Cursor) list.getAdapter().getItem(0)).getString(2));
		Host.click(t, t.getString(R.string.buttonsend));
		assertEquals("1 lines moved from store 1 to store 2", ShadowToast.getTextOfLatestToast());
		// Only the 2.5 units of 7501001 moved: 297.50 left in store 1 and 42.50 in store 2.
		assertEquals("297.50", serverValue("SELECT existencia FROM inve1 WHERE codigo=7501001"));
		assertEquals("42.50", serverValue("SELECT existencia FROM inve2 WHERE codigo=7501001"));
		// 7501002 was deleted from the list, so its stock on the server stays as it was.
		assertEquals("200.00", serverValue("SELECT existencia FROM inve1 WHERE codigo=7501002"));
		// Sending hides the list.
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void transferOnlineLooksUpOnTheServerAndRefusesMistakes() throws Exception {
		// transfp05 true makes the transfer screen look codes up on the server.
		prefs().edit().putBoolean("transfp05", true).commit();
		Transfer t = fromContinua(R.string.transfer);
		type(t, R.id.editCode1, "999");
		Host.click(t, t.getString(R.string.Buttonaccept));
		assertEquals("No item 999", ShadowToast.getTextOfLatestToast());
		// Two boxes of 24 move 48 units of 7501004, checked below in both stores.
		type(t, R.id.editCode1, "17501004"); // a box of 24
		Host.click(t, t.getString(R.string.Buttonaccept));
		assertEquals("REFRESCO COLA 600ML", text(t, R.id.textView4));
		type(t, R.id.editTextquantity, "");
		Host.click(t, t.getString(R.string.Buttonaccept));
		assertEquals(t.getString(R.string.quantityerror), ShadowToast.getTextOfLatestToast());
		type(t, R.id.editTextquantity, "2");
		Host.click(t, t.getString(R.string.Buttonaccept));
		showList(t);
		Host.click(t, t.getString(R.string.buttonsend));
		assertEquals("802.00", serverValue("SELECT existencia FROM inve1 WHERE codigo=7501004"));
		assertEquals("98.00", serverValue("SELECT existencia FROM inve2 WHERE codigo=7501004"));
	}

	@Test
	public void transferEraseEmptiesTheList() {
		localItems("7501001", "ARROZ SUPER 1KG");
		Transfer t = fromContinua(R.string.transfer);
		transferLine(t, "7501001", "2");
		showList(t);
		Host.click(t, t.getString(R.string.eliminate));
		confirm();
		assertEquals(View.GONE, t.findViewById(R.id.listView1).getVisibility());
		// After the erase the list shows again with no lines.
		assertEquals(0, showList(t).getAdapter().getCount());
	}

	@Test
	public void transferListPrintsOnTheBluetoothPrinter() throws Exception {
		// printermod, printerif and printdocs set the printer the print list button writes to.
		prefs().edit().putInt("printermod", 1).putInt("printerif", 3).putBoolean("printdocs", true).commit();
		// Cleared before the screens open, so the printer is set up again from the preferences
		// above.
		Print.pl = null;
		localItems("7501001", "ARROZ SUPER 1KG", "7501002", "FRIJOL NEGRO 900G");
		Transfer t = fromContinua(R.string.transfer);
		transferLine(t, "7501001", "2");
		transferLine(t, "7501002", "3");
		showList(t);
		String slip = printList(t);
		assertTrue(slip, slip.contains("Transfer list"));
		assertTrue(slip, slip.contains("      1              7501001             2.00"));
		assertTrue(slip, slip.contains("FRIJOL NEGRO 900G"));
		assertTrue(slip, slip.contains("ALMACEN DESTINO:2"));
	}

	@Test
	public void transferNumbersALineAddedAfterADeleteAfterTheLastAndPrintsItOn32Columns() throws Exception {
		// columns set to 4 prints the slip on 32 columns, where the line number, code and quantity
		// are separated by single spaces.
		prefs().edit().putInt("columns", 4).putInt("printermod", 1).putInt("printerif", 3).putBoolean("printdocs", true)
				.commit();
		Print.pl = null;
		localItems("7501001", "ARROZ SUPER 1KG", "7501002", "FRIJOL NEGRO 900G", "7501003", "LECHE ENTERA 1L");
		Transfer t = fromContinua(R.string.transfer);
		transferLine(t, "7501001", "2");
		transferLine(t, "7501002", "3");
		ListView list = showList(t);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getAdapter().getItemId(0));
		confirm();
		showList(t);
		transferLine(t, "7501003", "1");
		showList(t);
		String slip = printList(t);
		assertTrue(slip, slip.contains("2 7501002 ") && slip.contains("3 7501003 "));
	}

	@Test
	public void specialScanSavesChannelAndBaudRate() {
		TIPSActivity main = Host.main();
		shadowOf(main).clickMenuItem(R.id.specialscan);
		SpecialScan ss = Host.next(main);
		((Spinner) ss.findViewById(R.id.spinner1)).setSelection(2);
		((Spinner) ss.findViewById(R.id.spinner2)).setSelection(3);
		Host.click(ss, ss.getString(R.string.Buttonaccept));
		// The settings are stored as the spinners' positions, not their texts.
		assertEquals(2, prefs().getInt("scannerrs232channel", 0));
		assertEquals(3, prefs().getInt("scannerrs232baud", 0));
		Host.click(ss, ss.getString(R.string.back));
		// Back closes the screen without changing what Accept saved.
		assertTrue(ss.isFinishing());
		shadowOf(main).clickMenuItem(R.id.specialscan);
		ss = Host.next(main);
		assertEquals("ttyS2", ((Spinner) ss.findViewById(R.id.spinner1)).getSelectedItem().toString());
		assertEquals("9600", ((Spinner) ss.findViewById(R.id.spinner2)).getSelectedItem().toString());
	}
}
