/*
 * Holds pconn, a volatile static flag shared across threads, initially false.
 */
package beltavel.apps.tips;

public class UsbBRec {
	static volatile boolean pconn = false;
}
