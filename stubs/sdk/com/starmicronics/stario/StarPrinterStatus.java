/* Stand-in for the Star printer SDK's StarPrinterStatus (the vendor SDK can't be had). */
package com.starmicronics.stario;

public class StarPrinterStatus {
	public boolean offline;
	public boolean coverOpen;
	public boolean receiptPaperEmpty;
}
