/*
 * Holds active12, a static flag that Ordersruta clears when it opens.
 */
package beltavel.apps.tips;

public class Vtaruta {
	public static Boolean active12 = true;
}
