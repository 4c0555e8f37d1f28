package beltavel.apps.tips;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/** Network settings: the company server's host:port (key "server") in the default preferences file. */
public class NetPrefs extends PreferenceActivity {
	public static String servertitle = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settingsnet);
		// A new server renames the titles, as TIPSActivity builds them.
		findPreference("server").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference p, Object server) {
				servertitle = getResources().getText(R.string.servert) + server.toString();
				return true;
			}
		});
	}
}
