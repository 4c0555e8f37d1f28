/*
 * Class with no members.
 */
package beltavel.apps.tips;

public class UsbController {
}
