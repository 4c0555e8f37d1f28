package beltavel.apps.tips;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings of the screen that opened it, told apart by the screens' static flags; the
 * preferences are kept in the default file, "beltavel.apps.tips_preferences", that the screens read.
 */
public class Preferencias extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (CustInfo.active6) {
			addPreferencesFromResource(R.xml.settingsci);
		} else if (Mreception.active4) {
			addPreferencesFromResource(R.xml.settingsmr);
		} else if (Physicalinventry.active2) {
			addPreferencesFromResource(R.xml.settingspi);
		} else if (Transfer.active10) {
			addPreferencesFromResource(R.xml.settingstr);
		} else if (Rload.active7 || SendOrders.active13 || Showorder.active14 || Ordersruta.active5) {
			addPreferencesFromResource(R.xml.settingssr);
		}
	}
}
