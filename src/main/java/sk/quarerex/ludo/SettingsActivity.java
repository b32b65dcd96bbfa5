package sk.quarerex.ludo;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows the ads choice, stored as a string under R.string.ads_pref_key for Settings.init.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The whole preference list comes from R.xml.preferences; this screen adds nothing else.
		addPreferencesFromResource(R.xml.preferences);
	}
}
