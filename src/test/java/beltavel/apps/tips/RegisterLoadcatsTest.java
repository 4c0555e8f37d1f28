package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import companyserver.CompanyServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterLoadcatsTest {

	CompanyServer server;

	@Before
	public void startServer() {
		server = CompanyServer.start(0);
		Host.server(server.port());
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

	@Test
	public void registerSendsTheNameAndShowsTheServersMessage() throws Exception {
		Register r = register("Route 7");
		assertEquals("Device a1b2c3d4e5f60718 registered as Route 7", ShadowToast.getTextOfLatestToast());
		assertTrue(r.isFinishing());
		ResultSet rs = server.db().createStatement().executeQuery("SELECT nombre FROM dispositivos WHERE id='a1b2c3d4e5f60718'");
		assertTrue(rs.next());
		assertEquals("Route 7", rs.getString(1));
	}
}
