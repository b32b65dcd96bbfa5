/*
 * Checks MenuActivity under Robolectric: the cookie notice, the three radio groups and the
 * preferences they write, the ads choice from the settings screen, and which game each play button
 * starts. Each menu is built fresh through startMenu. Intents the menu starts are read from its
 * shadow and built into real activities to check what they show.
 */
package sk.quarerex.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		Save.save(RuntimeEnvironment.getApplication(), null);
	}

	/**
	 * Runs pending main-looper work, so the effects of dialog clicks and preference changes can be
	 * checked.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MenuActivity startMenu() {
		// Resetting the shadow makes getLatestAlertDialog return null unless the new menu shows an
		// alert.
		ShadowAlertDialog.reset();
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	@Test
	public void cookieNoticeStaysUntilOk() {
		MenuActivity menu = startMenu();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		// The neutral button opens the cookies URL in a viewer but leaves the cookies preference
		// unset, so the notice shows again on the next menu.
		notice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		Intent details = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, details.getAction());
		assertEquals(Uri.parse(menu.getString(R.string.cookies_url)), details.getData());
		assertFalse(prefs.getBoolean("cookies", false));

		startMenu();
		notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		// The negative button stores cookies as true, and after that a new menu shows no alert.
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(prefs.getBoolean("cookies", false));
		startMenu();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Taps the three radio buttons, then checks they are shown checked on a new menu. */
	private void chooseAndReopen(int speed, int players, int difficulty) {
		MenuActivity menu = startMenu();
		for (int id : new int[] {speed, players, difficulty}) {
			menu.findViewById(id).performClick();
		}
		// A fresh menu must read the stored choices back into its radio groups.
		menu = startMenu();
		assertEquals(speed, ((RadioGroup) menu.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
		assertEquals(players, ((RadioGroup) menu.findViewById(R.id.radioGroup2)).getCheckedRadioButtonId());
		assertEquals(difficulty, ((RadioGroup) menu.findViewById(R.id.radioGroup3)).getCheckedRadioButtonId());
	}

	@Test
	public void choicesAreStoredAndShownAgain() {
		// Speed button 0 stores 1500 and speed button 2 stores 500. radio2 stores three players
		// with multiplayer on, and radio0 turns multiplayer off. Hard stores difficulty 1 and easy
		// stores 0.
		chooseAndReopen(R.id.radioSpeed0, R.id.radio2, R.id.radioHard);
		assertEquals(1500, prefs.getInt("speed", 0));
		assertTrue(prefs.getBoolean("multiplayer", false));
		assertEquals(3, prefs.getInt("players", 0));
		assertEquals(1, prefs.getInt("difficulty", 0));

		chooseAndReopen(R.id.radioSpeed2, R.id.radio0, R.id.radioEasy);
		assertEquals(500, prefs.getInt("speed", 0));
		assertFalse(prefs.getBoolean("multiplayer", true));
		assertEquals(0, prefs.getInt("difficulty", 1));
	}

	/**
	 * Clicks play and builds the game from the exact intent the menu started.
	 */
	private Activity play(MenuActivity menu) {
		menu.findViewById(R.id.play_btn).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(SinglePlay.class, intent).setup().get();
	}

	@Test
	public void settingsChooseTheAds() {
		MenuActivity menu = startMenu();
		// With no ads preference stored, the game shows the banner view and Settings.ads is
		// ADS_BOTH.
		assertNotNull(play(menu).findViewById(R.id.adView));
		assertEquals(Settings.ADS_BOTH, Settings.ads);

		menu.findViewById(R.id.buttonSettings).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		ListView list = settings.getListView();
		// Clicking the first preference row opens its choice dialog. Clicking the item at index
		// ADS_INTERSTITIAL stores that value.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Settings.ADS_INTERSTITIAL);
		idle();

		// The next play picks up the new value: there is no banner view, but the board is still
		// there.
		Activity game = play(menu);
		assertEquals(Settings.ADS_INTERSTITIAL, Settings.ads);
		assertNull(game.findViewById(R.id.adView));
		assertNotNull(game.findViewById(R.id.canvasViewGame));
	}

	@Test
	public void playButtonsStartTheGames() {
		MenuActivity menu = startMenu();
		menu.findViewById(R.id.radioHard).performClick();
		menu.findViewById(R.id.play_btn).performClick();
		// Each play button starts its own game activity and copies the chosen difficulty into the
		// static Settings.difficulty.
		assertEquals(SinglePlay.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, Settings.difficulty);

		menu.findViewById(R.id.radioEasy).performClick();
		menu.findViewById(R.id.play_btn_not_classic).performClick();
		assertEquals(ModifiedPlay.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, Settings.difficulty);
	}

	@Test
	public void adCodeRunsWithTheStandIn() throws Exception {
		// Each value is written as a string, as the settings screen stores it. A banner view
		// exists unless the value is ADS_INTERSTITIAL, and the private interstitialAd field, read
		// by reflection, is set unless it is ADS_BANNER.
		for (int ads = Settings.ADS_BOTH; ads <= Settings.ADS_INTERSTITIAL; ads++) {
			prefs.edit().putString(RuntimeEnvironment.getApplication().getString(R.string.ads_pref_key), "" + ads).commit();
			Activity game = play(startMenu());
			java.lang.reflect.Field interstitial = SinglePlay.class.getDeclaredField("interstitialAd");
			interstitial.setAccessible(true);
			assertEquals(ads != Settings.ADS_INTERSTITIAL, game.findViewById(R.id.adView) != null);
			assertEquals(ads != Settings.ADS_BANNER, interstitial.get(game) != null);
		}
	}
}
