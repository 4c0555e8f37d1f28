/*
 * Opens the search window from the physical count and from merchandise reception, types a word and
 * searches. It then checks the resulting rows, which the list's adapter holds as maps, and the
 * code the window hands back when a row is clicked. One test reads items with stock and prices
 * from a CompanyServer. The other two insert rows into the local tables through DBAdapter and
 * search with no server running.
 */
package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import companyserver.CompanyServer;

/** The search window on items (from the physical count) and on vendors (from the reception). */
@RunWith(RobolectricTestRunner.class)
public class SearchWindowTest {

	/**
	 * Only the online test starts a server, so stopServer checks for null.
	 */
	CompanyServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** main → Continue → the screen behind {@code button}; types {@code text} into {@code field} and searches. */
	static VentanaBuscar search(int button, int field, String text) {
		TIPSActivity m = Host.main();
		Host.click(m, m.getString(R.string.Continuebutton));
		Continua c = Host.next(m);
		Host.click(c, c.getString(button));
		Activity a = Host.next(c);
		((EditText) a.findViewById(field)).setText(text);
		Host.click(a, a.getString(R.string.Buttonsearch));
		// The search button opens VentanaBuscar, which this method returns.
		return Host.next(a);
	}

	static Map<?, ?> row(ListView l, int i) {
		// Each adapter item is a map from column names such as codigo or extprice to display
		// strings.
		return (Map<?, ?>) l.getAdapter().getItem(i);
	}

	@Test
	public void onlineItemsShowStockPricesAndPresentations() {
		server = CompanyServer.start(0);
		Host.server(server.port());
		VentanaBuscar vb = search(R.string.Physicalinv, R.id.editCode1, "arroz");
		ListView l = (ListView) vb.findViewById(R.id.listView1);
		assertEquals(1, l.getAdapter().getCount());
		assertEquals("7501001", row(l, 0).get("codigo"));
		assertEquals("300.00", row(l, 0).get("existencia"));
		assertEquals("$25.50", row(l, 0).get("preciodt"));
		assertEquals(View.VISIBLE, vb.findViewById(R.id.textView7).getVisibility());
		// Long-clicking an item shows linearLayout2 and replaces the list with that item's two
		// presentations.
		l.getOnItemLongClickListener().onItemLongClick(l, null, 0, 0);
		assertEquals(View.VISIBLE, vb.findViewById(R.id.linearLayout2).getVisibility());
		assertEquals(2, l.getAdapter().getCount());
		assertEquals("27501001", row(l, 0).get("codigo"));
		// Row 0's extprice is six times its uprice: $24.00 × 6 = $144.00.
		assertEquals("$144.00", row(l, 0).get("extprice"));
		assertEquals("$24.00", row(l, 0).get("uprice"));
		assertEquals("$276.00", row(l, 1).get("extprice"));
		shadowOf(l).performItemClick(1);
		assertTrue(vb.isFinishing());
		// Clicking a presentation finishes the window and returns that presentation's code, not
		// the base code 7501001.
		assertEquals("17501001", shadowOf(vb).getResultIntent().getStringExtra("codigo"));
	}

	@Test
	public void offlineItemsWithoutStockOrPrices() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		db.insertItemmnlus("7501001", "ARROZ SUPER 1KG", 25.5, 24.0, 23.0, 22.0, 21.0, 6.0, 12.0, 24.0, 48.0, 96.0, 12.0,
				19.8, 0.0, 0.0, "", "", "", 340.0, "PZA", 40.0, 40.0, 1, 0, 0, 0, 10, 0, 0, "A-01");
		db.insertItemcodalts("17501001", "7501001", 12.0, "CAJA");
		db.insertItemcodalts("27501001", "7501001", 6.0, "PAQ");
		db.close();
		// With these options off and no server started, the search reads the rows just inserted.
		// Stock shows as 0 and textView7 is hidden.
		CustomersTest.prefs().edit().putBoolean("phyinvp7", false).putBoolean("phyinvp5", false)
				.putBoolean("phyinvp4", false).commit();
		VentanaBuscar vb = search(R.string.Physicalinv, R.id.editCode1, "arroz");
		ListView l = (ListView) vb.findViewById(R.id.listView1);
		assertEquals(1, l.getAdapter().getCount());
		assertEquals("0", row(l, 0).get("existencia"));
		assertEquals(View.GONE, vb.findViewById(R.id.textView7).getVisibility());
		l.getOnItemLongClickListener().onItemLongClick(l, null, 0, 0);
		assertEquals(2, l.getAdapter().getCount());
		// PAQ, from 27501001, comes first, and extprice stays empty in this mode.
		assertEquals("PAQ", row(l, 0).get("unidad"));
		assertEquals("", row(l, 0).get("extprice"));
		shadowOf(l).performItemClick(0);
		assertEquals("27501001", shadowOf(vb).getResultIntent().getStringExtra("codigo"));
	}

	@Test
	public void offlineVendors() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		db.insertItemprvs("10", "DISTRIBUIDORA DEL NORTE", "", "", "", "", "", "", "", "0", "0", "", "", "10");
		db.insertItemprvs("11", "LACTEOS LA PRADERA", "", "", "", "", "", "", "", "0", "0", "", "", "11");
		db.close();
		CustomersTest.prefs().edit().putBoolean("merchrecp7", false).commit();
		// Only one of the two vendors matches norte, and clicking it returns its number, 10.
		VentanaBuscar vb = search(R.string.Merchrec, R.id.editText1, "norte");
		ListView l = (ListView) vb.findViewById(R.id.listView1);
		assertEquals(1, l.getAdapter().getCount());
		shadowOf(l).performItemClick(0);
		assertTrue(vb.isFinishing());
		assertEquals("10", shadowOf(vb).getResultIntent().getStringExtra("codigo"));
	}
}
