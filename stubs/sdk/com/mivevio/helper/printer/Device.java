/* Stand-in for the printer SDK's Device (the vendor SDK can't be had). */
package com.mivevio.helper.printer;

public class Device {
	public String deviceAddress;
}
