/* Stand-in for the WCH CH34x USB-serial driver (a device library that can't be had): a type only. */
package com.wch.wchusbdriver;

public class CH34xAndroidDriver {
}
