/*
 * Holds active8, a static flag that Ordersruta clears when it opens.
 */
package beltavel.apps.tips;

public class Saleroute1 {
	public static Boolean active8 = true;
}
