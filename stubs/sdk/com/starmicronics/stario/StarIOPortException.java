/* Stand-in for the Star printer SDK's StarIOPortException (the vendor SDK can't be had). */
package com.starmicronics.stario;

public class StarIOPortException extends Exception {
	public StarIOPortException(String message) {
		super(message);
	}
}
