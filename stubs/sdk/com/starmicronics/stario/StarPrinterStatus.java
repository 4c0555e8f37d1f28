/* Stand-in for the Star printer SDK's StarPrinterStatus (a device, not to be had): all false, the printer online. */
package com.starmicronics.stario;

public class StarPrinterStatus {
	public boolean offline;
	public boolean coverOpen;
	public boolean receiptPaperEmpty;
}
