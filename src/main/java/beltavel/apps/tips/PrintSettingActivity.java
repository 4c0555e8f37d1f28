/*
 * Holds a static list of printer Device objects, shared within the package.
 */
package beltavel.apps.tips;

import java.util.List;

import com.mivevio.helper.printer.Device;

public class PrintSettingActivity {
	static List<Device> deviceList;
}
