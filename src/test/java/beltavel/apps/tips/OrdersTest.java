package beltavel.apps.tips;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/** main, Continua's sales-route button, Ordersruta. */
	static Ordersruta orders() {
		TIPSActivity a = Host.main();
		Host.click(a, a.getString(R.string.Continuebutton));
		Continua c = Host.next(a);
		Host.click(c, c.getString(R.string.Routesales));
		return Host.next(c);
	}

	@Test
	public void salesRouteOpensOrders() {
		Ordersruta o = orders();
		assertFalse(o.isFinishing());
		assertTrue(Ordersruta.active5);
	}
}
