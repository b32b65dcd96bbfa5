/*
 * Loads app-wide settings from the default shared preferences into static fields; init must run
 * first, or ads and difficulty keep the int default 0.
 */
package sk.quarerex.ludo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

public class Settings {

	/**
	 * Named values for the ads mode; init stores whatever number the preference holds without
	 * checking it against these.
	 */
	public static final int ADS_BOTH = 0;
	public static final int ADS_BANNER = 1;
	public static final int ADS_INTERSTITIAL = 2;
	public static int ads;

	public static int difficulty;

	public static void init(Context context) {
		Resources res = context.getResources();
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);

		// The ads preference is stored as a string, and parseInt throws NumberFormatException if
		// the stored value is not a number.
		ads = Integer.parseInt(pref.getString(res.getString(R.string.ads_pref_key),
				res.getString(R.string.ads_pref_def_value)));

		difficulty = pref.getInt("difficulty", 0);
	}
}
