/*
 * Callbacks a USB connection reports to: stopped, looper already running, or no device found.
 */
package beltavel.apps.tips;

public interface IUsbConnectionHandler {
	void onUsbStopped();

	void onErrorLooperRunningAlready();

	void onDeviceNotFound();
}
