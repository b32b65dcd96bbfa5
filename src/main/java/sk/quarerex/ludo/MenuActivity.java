/*
 * Main menu screen. On creation it shows a notice dialog until that is acknowledged, then wires
 * two play buttons, three radio groups and a settings button. Each radio group is first checked
 * from the default SharedPreferences (speed, multiplayer and players, difficulty) and only then
 * given its listener, so the initial check writes nothing back. After that each listener stores
 * the chosen value with commit. Both play buttons call Settings.init with the application context
 * before starting their game activity.
 */
package sk.quarerex.ludo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;

public class MenuActivity extends Activity {
    
    /**
     * Key of the flag recording that the notice was acknowledged; a missing key reads as false, so
     * the dialog is shown.
     */
    private static final String COOKIES_PREFERENCE = "cookies";
    
    private void showCookiesDialog() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The dialog returns on every onCreate until OK is tapped; Details and dismissing it with
        // back leave the flag unset.
        if (!prefs.getBoolean(COOKIES_PREFERENCE, false)) {
            
            new AlertDialog.Builder(this)
                .setTitle(R.string.cookies_title)
                .setMessage(R.string.cookies_message)
                .setNeutralButton(R.string.details, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        // The address comes from a string resource and is opened through
                        // ACTION_VIEW in whatever app handles it.
                        String url = getString(R.string.cookies_url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
            }).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    // commit writes to storage synchronously before returning, so the flag is
                    // saved even if the app is closed right after the tap.
                    prefs.edit().putBoolean(COOKIES_PREFERENCE, true).commit();
                }
            }).show();
            
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.showCookiesDialog();
        setContentView(R.layout.activity_menu);

        Button btn = (Button) findViewById(R.id.play_btn);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs on every tap, after any radio choices have already been committed, and
                // before the game activity starts.
                Settings.init(getApplicationContext());
                Intent intent = new Intent(MenuActivity.this, SinglePlay.class);
                startActivity(intent);
            }
        });

        Button btn2 = (Button) findViewById(R.id.play_btn_not_classic);

        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Settings.init(getApplicationContext());
                Intent intent = new Intent(MenuActivity.this, ModifiedPlay.class);
                startActivity(intent);
            }
        });

        RadioGroup radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        // 1000 is used when no speed has been stored yet.
        int speed = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getInt("speed", 1000);
        // Only 500, 1000 and 1500 have a button: 1500 checks radioSpeed0, 1000 checks radioSpeed1
        // and 500 checks radioSpeed2. Any other stored value shows the middle button but stays
        // stored until the user picks another speed.
        switch (speed) {

            case 500:
                radioGroup1.check(R.id.radioSpeed2);
                break;
            case 1500:
                radioGroup1.check(R.id.radioSpeed0);
                break;
            case 1000:
            default:
                radioGroup1.check(R.id.radioSpeed1);
                break;
        }
        
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int speed;
                // Inverse of the mapping above; any unknown id is stored as 1000.
                if (checkedId == R.id.radioSpeed0) {
                    speed = 1500;
                } else if (checkedId == R.id.radioSpeed2) {
                    speed = 500;
                } else {
                    speed = 1000;
                }
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putInt("speed", speed).commit();
            }
        });

        RadioGroup radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup2);
        // The stored player count is read only in multiplayer mode; otherwise radio0 is checked
        // whatever count is stored.
        boolean multiplayer = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("multiplayer", false);
        if (multiplayer) {
            int players = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getInt("players", 2);
            // For example, a stored count of 3 checks radio2. A count outside 2 to 4 checks radio0
            // but leaves multiplayer stored as true.
            switch (players) {

                case 2:
                    radioGroup2.check(R.id.radio1);
                    break;
                case 3:
                    radioGroup2.check(R.id.radio2);
                    break;
                case 4:
                    radioGroup2.check(R.id.radio3);
                    break;
                default:
                    radioGroup2.check(R.id.radio0);
                    break;
            }
        } else {
            radioGroup2.check(R.id.radio0);
        }
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean multiplayer = true;
                int players;
                // radio0 stores multiplayer false with players 1; radio1 to radio3 store
                // multiplayer true with players 2, 3 or 4. For example, choosing radio2 saves true
                // and 3, and the next onCreate checks radio2 again.
                if (checkedId == R.id.radio0) {
                    multiplayer = false;
                    players = 1;
                } else if (checkedId == R.id.radio1) {
                    players = 2;
                } else if (checkedId == R.id.radio2) {
                    players = 3;
                } else if (checkedId == R.id.radio3) {
                    players = 4;
                } else {
                    players = 1;
                }
                // Both keys go into one edit, so a single commit keeps the multiplayer flag and
                // the player count in step.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putBoolean("multiplayer", multiplayer).putInt("players", players).commit();
            }
        });

        RadioGroup radioGroup3 = (RadioGroup) findViewById(R.id.radioGroup3);
        // 0 is the default, and only the value 1 checks radioHard; any other stored value shows
        // Easy.
        int difficulty = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getInt("difficulty", 0);
        if (difficulty == 1) {
            radioGroup3.check(R.id.radioHard);
        } else {
            radioGroup3.check(R.id.radioEasy);
        }
        radioGroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int difficulty;
                // Stores 1 for radioHard and 0 for any other id, so only these two values are ever
                // written.
                if (checkedId == R.id.radioHard) {
                    difficulty = 1;
                } else {
                    difficulty = 0;
                }
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putInt("difficulty", difficulty).commit();
            }
        });
        
        ImageButton buttonSettings = (ImageButton) findViewById(R.id.buttonSettings);
        buttonSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An explicit intent naming SettingsActivity; unlike the play buttons, it does not
                // call Settings.init first.
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intent);
            }
        });

    }

}
