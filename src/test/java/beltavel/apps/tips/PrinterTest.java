package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The printer settings and their test print, from the main screen's menu item printer. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

	/** Main screen, menu item printer, then the interface radio, model, "print documents" and "print graphics". */
	private static Printer printer(int radio, int model, boolean docs, boolean graphic) {
		TIPSActivity a = Host.main();
		shadowOf(a).clickMenuItem(R.id.printer);
		Printer p = Host.next(a);
		p.findViewById(radio).performClick();
		((Spinner) p.findViewById(R.id.spinner1)).setSelection(model);
		((CheckBox) p.findViewById(R.id.checkBox2)).setChecked(docs);
		((CheckBox) p.findViewById(R.id.checkBox5)).setChecked(graphic);
		return p;
	}

	/** Accept, Test print, then Accept again, which drops the printer link. */
	private static void testPrint(Printer p) {
		Host.click(p, p.getString(R.string.accept));
		Host.click(p, p.getString(R.string.test));
		Host.click(p, p.getString(R.string.accept));
	}

	private static String listen(ServerSocket ss, Printer p) throws Exception {
		((EditText) p.findViewById(R.id.editText1)).setText("127.0.0.1");
		((EditText) p.findViewById(R.id.editText2)).setText("" + ss.getLocalPort());
		testPrint(p);
		ss.setSoTimeout(1000);
		try (Socket s = ss.accept()) {
			return new String(s.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
		} catch (SocketTimeoutException e) {
			return "";
		}
	}

	private static String file(Printer p, String name) throws Exception {
		return new String(Files.readAllBytes(new File(p.getFilesDir(), name).toPath()), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void testPrintReachesTheNetworkPrinter() throws Exception {
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			String got = listen(ss, printer(R.id.radio01, 10, true, true));
			assertTrue(got.contains("ENCABEZADO"));
			assertTrue(got.contains("2201004006601"));
			assertTrue(got.contains("www.printtest.example"));
		}
	}

	@Test
	public void withPrintDocumentsOffNothingIsSent() throws Exception {
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			assertEquals("", listen(ss, printer(R.id.radio01, 10, false, false)));
		}
	}

	@Test
	public void bluetoothAndSerialPrintersWriteTheirFiles() throws Exception {
		Printer p = printer(R.id.radio02, 1, true, false);
		testPrint(p);
		String bt = file(p, "bluetooth.prn");
		assertTrue(bt.contains("ENCABEZADO") && bt.contains("2201004006601\u0000"));
		p = printer(R.id.radio3, 12, true, false);
		testPrint(p);
		String serial = file(p, "serial.prn");
		// model 12 starts with ESC M 0 and gets its barcode and QR code as raster images 48 bytes wide
		assertTrue(serial.startsWith("\u001bM0") && serial.contains("ENCABEZADO"));
		assertEquals(2, serial.split("\u001dv0\u00000\u0000", -1).length - 1);
	}

	@Test
	public void starPrinterGetsARasterDocument() throws Exception {
		Printer p = printer(R.id.radio00, 3, true, false);
		testPrint(p);
		String star = file(p, "star.prn");
		assertTrue(star.startsWith("\u001b*rA\u001b*rQ1\u0000\u001b*rT2\u0000\u001b*rP0\u0000\u001b*rml0\u0000\u001b*rmr0\u0000\u001b*rF9\u0000\u001b*rE9\u0000"));
		assertTrue(star.endsWith("\u001b\f\u0004\u001b*rB\u0007"));
	}

	@Test
	public void usbWithoutAPrinterSaysSo() {
		Printer p = printer(R.id.radio00, 0, true, false);
		testPrint(p);
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowToast.showedToast(p.getString(R.string.nousbif)));
		assertTrue(ShadowToast.showedToast(p.getString(R.string.printernotready)));
	}
}
