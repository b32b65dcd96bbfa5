/*
 * Runs a Ludo game on one device, where people share the screen and bots fill the other seats, and
 * shows ads around it. onCreate reads preferences, inflates the board and wires the touch move
 * listener. onStart loads the saved state into CanvasViewGame and attaches the tick listener.
 * onResume either asks for a new game or restarts the tick loop. RefreshHandler posts a delayed
 * message; each message runs botPlay, which applies one bot move and reposts while bots keep
 * moving. The play flag and the single pending message keep that loop from running while the
 * activity is paused. onPause saves the state for the next onStart.
 */
package sk.quarerex.ludo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class SinglePlay extends Activity {

    private CanvasViewGame canvasViewGame;
    /**
     * Cleared in onPause and set again in onResume; botPlay returns at once while it is false, so
     * a tick still queued after pausing moves no bot.
     */
    private boolean play = true;

    /**
     * Static, so it outlives this activity instance; preferences are read only while it is still
     * null.
     */
    private static String myName;
    private AdView adView;
    private boolean multiplayer;
    private int players;
    /**
     * Milliseconds between a move and the next tick, read from the "speed" preference in onCreate.
     */
    private int delay = 1000;

    private void initAds() {
        // When Play services are unavailable, neither ad is created, so interstitialAd stays null.
        int googleStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getApplicationContext());
        if (googleStatus != ConnectionResult.SUCCESS) return;

        // Settings.ADS_BANNER turns off the interstitial and Settings.ADS_INTERSTITIAL turns off
        // the banner; other values load both.
        if (Settings.ads != Settings.ADS_BANNER) {
            // Create the interstitial.
            interstitialAd = new InterstitialAd(this);
            // The interstitial only loads here; it is shown later by
            // displayInterstitialAndNewGameDialog when a game ends.
            interstitialAd.setAdUnitId(getResources().getString(R.string.ad_id_inter));
            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Begin loading your interstitial.
            interstitialAd.loadAd(adRequest);
        }

        if (Settings.ads != Settings.ADS_INTERSTITIAL) {
            // Load a banner request.
            if (adView == null) return;
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The player count defaults to 2 with multiplayer and 1 without; it counts the people
        // sharing the device, and the dialog fills the rest with bots.
        multiplayer = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("multiplayer", false);
        players = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("players", multiplayer ? 2 : 1);
        delay = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("speed", 1000);

        // On first launch no name is stored, so the resource default is used and written back with
        // commit, which saves it synchronously.
        if (myName == null) myName = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", null);
        if (myName == null) {
            myName = getResources().getString(R.string.name);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("name", myName).commit();
        }

        // Settings.ADS_INTERSTITIAL uses the layout without a banner, so adView may be null.
        setContentView(Settings.ads == Settings.ADS_INTERSTITIAL ? R.layout.activity_game_no_banner : R.layout.activity_game);
        canvasViewGame = (CanvasViewGame) findViewById(R.id.canvasViewGame);
        // A touch may belong to any local seat, so the move is tried in turn as myName, "myName
        // 2", "myName 3" and "myName 4"; isValidMove decides which seat owns it, and each block
        // calls move with that same seat name.
        canvasViewGame.setMoveListener(new MoveListener() {
            @Override
            public void onMove(LudoMovement movement) {

                if (LudoGame.isValidMove(movement, canvasViewGame.getState(), canvasViewGame.getMyName())) {
                    LudoGame.move(movement, canvasViewGame.getState(), canvasViewGame.getMyName());
                    // Clears the highlighted choices so the finished move can no longer be tapped;
                    // the next choices come from botPlay on the following tick.
                    canvasViewGame.setMovements(new ArrayList<LudoMovement>());
                    canvasViewGame.invalidate();

                    // A dice throw ticks at once so the follow-up runs without a pause; any other
                    // move waits delay ms so the player sees the piece land before a bot replies.
                    if (movement.getAction() != Action.throwDice) {
                        redrawHandler.sleep(delay);
                    } else {
                        redrawHandler.sleep(0);
                    }
                    canvasViewGame.invalidate();

                    if (canvasViewGame.getState().isGameOver()) {
                        displayInterstitialAndNewGameDialog();
                    }
                }
                // Same steps for the second local seat, checked against the state left by any move
                // above.
                if (LudoGame.isValidMove(movement, canvasViewGame.getState(), canvasViewGame.getMyName() + " 2")) {
                    LudoGame.move(movement, canvasViewGame.getState(), canvasViewGame.getMyName() + " 2");
                    canvasViewGame.setMovements(new ArrayList<LudoMovement>());
                    canvasViewGame.invalidate();

                    if (movement.getAction() != Action.throwDice) {
                        redrawHandler.sleep(delay);
                    } else {
                        redrawHandler.sleep(0);
                    }

                    canvasViewGame.invalidate();

                    if (canvasViewGame.getState().isGameOver()) {
                        displayInterstitialAndNewGameDialog();
                    }
                }
                // Same steps for the third local seat.
                if (LudoGame.isValidMove(movement, canvasViewGame.getState(), canvasViewGame.getMyName() + " 3")) {
                    LudoGame.move(movement, canvasViewGame.getState(), canvasViewGame.getMyName() + " 3");
                    canvasViewGame.setMovements(new ArrayList<LudoMovement>());
                    canvasViewGame.invalidate();

                    if (movement.getAction() != Action.throwDice) {
                        redrawHandler.sleep(delay);
                    } else {
                        redrawHandler.sleep(0);
                    }
                    canvasViewGame.invalidate();

                    if (canvasViewGame.getState().isGameOver()) {
                        displayInterstitialAndNewGameDialog();
                    }
                }
                // Same steps for the fourth local seat.
                if (LudoGame.isValidMove(movement, canvasViewGame.getState(), canvasViewGame.getMyName() + " 4")) {
                    LudoGame.move(movement, canvasViewGame.getState(), canvasViewGame.getMyName() + " 4");
                    canvasViewGame.setMovements(new ArrayList<LudoMovement>());
                    canvasViewGame.invalidate();

                    if (movement.getAction() != Action.throwDice) {
                        redrawHandler.sleep(delay);
                    } else {
                        redrawHandler.sleep(0);
                    }
                    canvasViewGame.invalidate();

                    if (canvasViewGame.getState().isGameOver()) {
                        displayInterstitialAndNewGameDialog();
                    }
                }
            }
        });

        // Null when the no-banner layout is used; initAds and onDestroy check for that.
        adView = (AdView) findViewById(R.id.adView);

        Button buttonNewGame = (Button) findViewById(R.id.buttonNewGame);
        buttonNewGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewGameDialog();
            }
        });

        // Runs after findViewById so that the banner view, if the layout has one, is already
        // bound.
        initAds();

    }

    @Override
    protected void onResume() {
        // Set before the tick below is scheduled, or botPlay would return on the first message.
        play = true;

        LudoState ludoState = canvasViewGame.getState();
        // Opens a new game when nothing was saved, the saved game is over, the multiplayer
        // preference changed since it was saved, or in multiplayer the saved seat count differs
        // from the preference.
        if (ludoState == null
                || ludoState.isGameOver()
                || ludoState.isMultiplayer() != multiplayer
                || (multiplayer && ludoState.getPlayersNum() != players)) {
            showNewGameDialog();
        } else {
            // Shows the choices for myName only; botPlay replaces them with the choices of
            // whichever local seat is on turn on the next tick.
            List<LudoMovement> movements = LudoGame.movements(ludoState, myName);
            canvasViewGame.setMovements(movements);
            // Starts the tick loop, which stays stopped while the activity is paused.
            redrawHandler.sleep(delay);
            canvasViewGame.invalidate();

            if (ludoState.isGameOver()) {
                showNewGameDialog();
            }
        }
        super.onResume();
    }

    /**
     * Runs once per handler tick. It applies one move for the bot whose name matches the turn,
     * then shows the choices for the local seat now on turn, and reposts the tick only if a bot
     * moved. With no change the loop stops until a touch move or onResume posts again.
     */
    private void botPlay(CanvasViewGame canvasViewGame) {
        if (!play) return;

        LudoState ludoState = canvasViewGame.getState();

        if (ludoState.isGameOver()) return;

        boolean changed = false;
        for (LudoPlayer ludoPlayer : ludoState.getPlayers()) {
            // Bots are matched to the turn by name, so bot names must differ from all local seat
            // names; the new game dialog makes sure of that.
            if (ludoPlayer.getName().equals(ludoState.getOnTurn()) && ludoPlayer.isBot()) {
                List<LudoMovement> movements = ludoPlayer.getMovements(ludoState);
                if (movements != null && !movements.isEmpty()) {
                    // getBestMovement reads the choices again instead of reusing the list above;
                    // isValidMove then checks its pick before move is applied.
                    LudoMovement bestMovement = getBestMovement(ludoState, ludoPlayer);
                    if (LudoGame.isValidMove(bestMovement, ludoState, ludoPlayer.getName())) {
                        LudoGame.move(bestMovement, ludoState, ludoPlayer.getName());
                        changed = true;
                    }
                }
            }
        }

        for (LudoPlayer ludoPlayer : ludoState.getPlayers()) {
            // Local seats are myName and names that start with myName and a space; for myName
            // "Ann", both "Ann" and "Ann 3" match, so the choices of whichever local seat is on
            // turn are shown.
            if (ludoPlayer.getName().equals(ludoState.getOnTurn())
                    && (ludoPlayer.getName().equals(canvasViewGame.getMyName())
                    || ludoPlayer.getName().startsWith(canvasViewGame.getMyName() + " "))) {
                canvasViewGame.setMovements(ludoPlayer.getMovements(ludoState));
            }
        }
        // Repainting and rescheduling only after a bot move lets a chain of bot turns play out one
        // per delay.
        if (changed) {
            canvasViewGame.invalidate();
            redrawHandler.sleep(delay);
        }
    }

    /**
     * Picks a move from the player's current choices, or returns null when there are none. With
     * difficulty not 0, the bot type picks a fixed rule. With difficulty 0, move actions go
     * through a filter chain and other actions get a random choice. The tests compare targets with
     * 100 and with multiples of 10 as the code does.
     */
    public LudoMovement getBestMovement(LudoState ludoState, LudoPlayer ludoPlayer) {
        List<LudoMovement> movements = ludoPlayer.getMovements(ludoState);
        if (movements == null || movements.isEmpty()) return null;

        if (Settings.difficulty != 0) {
            switch (ludoPlayer.getBotType()) {
                case first:
                    // The first bot type always takes the first choice offered.
                    return movements.get(0);
                case safe:
                    for (LudoMovement movement : movements) {
                        // Both the safe and fast types first take any move whose target is above
                        // 100.
                        if (movement.getTo() > 100) {
                            return movement;
                        }
                    }
                    for (LudoMovement movement : movements) {
                        // Example for safe: with targets 23, 30 and 34, none is above 100, so 30
                        // is taken because 30 % 10 == 0.
                        if ((movement.getTo() % 10) == 0) {
                            return movement;
                        }
                    }
                    return movements.get(0);
                case fast:
                    for (LudoMovement movement : movements) {
                        if (movement.getTo() > 100) {
                            return movement;
                        }
                    }
                    for (LudoMovement movement : movements) {
                        // Example for fast: with targets 30 and 34, 30 is skipped and 34 is
                        // returned because 34 % 10 == 4.
                        if ((movement.getTo() % 10) != 0) {
                            return movement;
                        }
                    }
                    return movements.get(0);
                default:
                    return movements.get(0);
            }
        } else {
            // Only the first choice's action is checked, so the whole list is treated as move
            // actions or as non-move actions.
            if (movements.get(0).getAction() == Action.move) {
                // prvy napredny kt. konci na bod vo vieske
                for (LudoMovement movement : movements) {
                    // Example: with targets 23, 40 and 105, 40 is returned because it is below 100
                    // and 40 % 10 == 0.
                    if (movement.getTo() < 100 && (movement.getTo() % 10) == 0) {
                        return movement;
                    }
                }
                // najskor tie ktore nevyhadzuju ina figurky
                List<LudoMovement> notKickingMovements = new ArrayList<>(movements);
                // Removes every move whose target holds a piece of a non-bot player, so the bot
                // prefers not to land on a person's piece.
                for (Iterator<LudoMovement> iterator = notKickingMovements.iterator(); iterator.hasNext(); ) {
                    LudoMovement notKickMovement = iterator.next();
                    // ake body su obsadene
                    int to = notKickMovement.getTo();
                    for (LudoPlayer ludoPlayerN : ludoState.getPlayers()) {
                        if (!ludoPlayerN.isBot()) {
                            for (int toN : ludoPlayerN.getPieces()) {
                                if (toN == to) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }
                // When every move lands on a person's piece, the bot still has to move, so any
                // choice is taken at random.
                if (notKickingMovements.isEmpty()) {
                    int idx = new Random().nextInt(movements.size());
                    return movements.get(idx);
                }

                // Drawn before the next filter, so a move is still at hand if that filter removes
                // every entry.
                LudoMovement randomMovement = notKickingMovements.get(new Random().nextInt(notKickingMovements.size()));
                for (Iterator<LudoMovement> iterator = notKickingMovements.iterator(); iterator.hasNext(); ) {
                    LudoMovement notKickMovement = iterator.next();
                    // Drops moves that go from below 100 to 100 or above; if that empties the
                    // list, the random pick drawn above is used.
                    if ((notKickMovement.getFrom() < 100 && notKickMovement.getTo() >= 100)) {
                        iterator.remove();
                    }
                }
                if (notKickingMovements.isEmpty()) {
                    return randomMovement;
                }

                // vytiahnem z domceka
                // prvy tah z domceka
                for (LudoMovement notKickMovement : notKickingMovements) {
                    // Among the rest, the first move whose origin is a multiple of 10 and whose
                    // target is below 100 is taken.
                    if (notKickMovement.getTo() < 100 && (notKickMovement.getFrom() % 10) == 0) {
                        return notKickMovement;
                    }
                }

                // vyhadzujem
                // najskor vyhadzuj pokial sa da
                for (LudoMovement notKickMovement : notKickingMovements) {
                    // ake body su obsadene
                    int to = notKickMovement.getTo();
                    // Any bot's pieces count, the moving bot's own included, so a target holding
                    // any bot's piece is taken next.
                    for (LudoPlayer ludoPlayerN : ludoState.getPlayers()) {
                        if (ludoPlayerN.isBot()) {
                            for (int toN : ludoPlayerN.getPieces()) {
                                if (toN == to) {
                                    return notKickMovement;
                                }
                            }
                        }
                    }
                }

                // No rule matched, so the choice is random among the moves that survived the
                // filters.
                int idx = new Random().nextInt(notKickingMovements.size());
                return notKickingMovements.get(idx);
            } else {
                // For non-move actions every choice is equally likely.
                int idx = new Random().nextInt(movements.size());
                return movements.get(idx);
            }
        }
    }

    @Override
    protected void onPause() {
        // Clearing play stops bot moves from any tick still queued after the pause.
        super.onPause();
        play = false;

        // The state saved here is loaded again by Save.state in onStart.
        Save.save(this, canvasViewGame.getState());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // May be null when nothing is saved; onResume then opens the new game dialog.
        LudoState state = Save.state(this);
        // The name is set before the state because botPlay and the move listener find local seats
        // by this name.
        canvasViewGame.setMyName(myName);
        canvasViewGame.setState(state);
        canvasViewGame.invalidate();

        // A new listener is attached on every start, replacing any earlier one, so ticks run
        // botPlay against this activity's board.
        MessageListener listener = new MessageListener() {
            @Override
            public void onHandleMessage(Message msg) {
                botPlay(canvasViewGame);
                canvasViewGame.invalidate();
            }
        };
        redrawHandler.setMessageListener(listener);
    }

    /**
     * Builds the seat dialog. Each button makes a fresh game with myName in seat 0, adds further
     * local seats per the preferences, fills the rest with bots and shows seat 0's choices.
     * Buttons for tables smaller than the local player count are hidden.
     */
    private void showNewGameDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.num_of_players);
        dialog.setContentView(R.layout.dialog_layout);
        Button two_players_btn = (Button) dialog.findViewById(R.id.two_players_btn);
        if (players > 2) {
            two_players_btn.setVisibility(View.GONE);
        }
        two_players_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Seats: [myName, bot] alone, or [myName, "myName 2"] in multiplayer.
                List<LudoPlayer> players = new ArrayList<>();
                players.add(LudoGame.createInitialPlayer());
                players.get(0).setName(myName);
                players.get(0).setDice(1);

                canvasViewGame.setMyName(myName);
                String[] names = getResources().getStringArray(R.array.names);
                Random random = new Random();
                // Collects the names already used so bots never share a name with a person or with
                // each other; turns and local seats are matched by name.
                Set<String> userNames = new HashSet<>();
                userNames.add(myName);
                if (multiplayer) {
                    players.add(LudoGame.createInitialPlayer());
                    players.get(1).setName(myName + " 2");
                    players.get(1).setDice(1);
                    userNames.add(myName + " 2");
                }
                // Starts at the current size, so players.get(i) is the bot just added.
                for (int i = players.size(); i < 2; i++) {
                    players.add(LudoGame.createInitialBot());
                    String name;
                    do {
                        name = names[random.nextInt(names.length)];
                    } while (userNames.contains(name));
                    userNames.add(name);
                    players.get(i).setName(name);
                    players.get(i).setDice(1);
                }

                LudoState state = LudoGame.createInitialState(players);
                // Records on the new state the preferences that onResume later checks against.
                state.setMultiplayer(SinglePlay.this.multiplayer);
                state.setPlayers(SinglePlay.this.players);


                canvasViewGame.setState(state);
                // Seat 0 is always myName, so its choices are shown first.
                canvasViewGame.setMovements(players.get(0).getMovements(state));
                canvasViewGame.invalidate();

                dialog.dismiss();
            }
        });

        Button three_player_btn = (Button) dialog.findViewById(R.id.three_player_btn);
        if (players > 3) {
            three_player_btn.setVisibility(View.GONE);
        }
        three_player_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<LudoPlayer> players = new ArrayList<>();
                players.add(LudoGame.createInitialPlayer());
                players.get(0).setName(myName);
                players.get(0).setDice(1);

                canvasViewGame.setMyName(myName);
                String[] names = getResources().getStringArray(R.array.names);
                Random random = new Random();
                Set<String> userNames = new HashSet<>();
                userNames.add(myName);
                if (multiplayer) {
                    userNames.add(myName + " 2");
                    // With two local players a bot sits between them, giving [myName, bot, "myName
                    // 2"].
                    if (SinglePlay.this.players == 2) {
                        players.add(LudoGame.createInitialBot());
                        String name;
                        do {
                            name = names[random.nextInt(names.length)];
                        } while (userNames.contains(name));
                        userNames.add(name);
                        players.get(1).setName(name);
                        players.get(1).setDice(1);
                    }
                    players.add(LudoGame.createInitialPlayer());
                    players.get(players.size() - 1).setName(myName + " 2");
                    players.get(players.size() - 1).setDice(1);
                    // With three local players the seats are [myName, "myName 2", "myName 3"] and
                    // no bot is added.
                    if (SinglePlay.this.players == 3) {
                        players.add(LudoGame.createInitialPlayer());
                        players.get(players.size() - 1).setName(myName + " 3");
                        players.get(players.size() - 1).setDice(1);
                    }
                }
                for (int i = players.size(); i < 3; i++) {
                    players.add(LudoGame.createInitialBot());
                    String name;
                    do {
                        name = names[random.nextInt(names.length)];
                    } while (userNames.contains(name));
                    userNames.add(name);
                    players.get(i).setName(name);
                    players.get(i).setDice(1);
                }

                LudoState state = LudoGame.createInitialState(players);
                state.setMultiplayer(SinglePlay.this.multiplayer);
                state.setPlayers(SinglePlay.this.players);

                canvasViewGame.setState(state);
                canvasViewGame.setMovements(players.get(0).getMovements(state));
                canvasViewGame.invalidate();

                dialog.dismiss();
            }
        });

        Button four_players_btn = (Button) dialog.findViewById(R.id.four_players_btn);
        four_players_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<LudoPlayer> players = new ArrayList<LudoPlayer>();
                players.add(LudoGame.createInitialPlayer());
                players.get(0).setName(myName);
                players.get(0).setDice(1);

                canvasViewGame.setMyName(myName);
                String[] names = getResources().getStringArray(R.array.names);
                Random random = new Random();
                Set<String> userNames = new HashSet<>();
                userNames.add(myName);
                if (multiplayer) {
                    userNames.add(myName + " 2");
                    // Seats for two local players are [myName, bot, "myName 2", bot]; for three
                    // [myName, "myName 2", "myName 3", bot]; for four all are people; without
                    // multiplayer [myName, bot, bot, bot].
                    if (SinglePlay.this.players == 2) {
                        players.add(LudoGame.createInitialBot());
                        String name;
                        do {
                            name = names[random.nextInt(names.length)];
                        } while (userNames.contains(name));
                        userNames.add(name);
                        players.get(1).setName(name);
                        players.get(1).setDice(1);
                    }
                    players.add(LudoGame.createInitialPlayer());
                    players.get(players.size() - 1).setName(myName + " 2");
                    players.get(players.size() - 1).setDice(1);
                    if (SinglePlay.this.players > 2) {
                        players.add(LudoGame.createInitialPlayer());
                        players.get(players.size() - 1).setName(myName + " 3");
                        players.get(players.size() - 1).setDice(1);
                        if (SinglePlay.this.players > 3) {
                            players.add(LudoGame.createInitialPlayer());
                            players.get(players.size() - 1).setName(myName + " 4");
                            players.get(players.size() - 1).setDice(1);
                        }
                    }
                }
                for (int i = players.size(); i < 4; i++) {
                    players.add(LudoGame.createInitialBot());
                    String name;
                    do {
                        name = names[random.nextInt(names.length)];
                    } while (userNames.contains(name));
                    userNames.add(name);
                    players.get(i).setName(name);
                    players.get(i).setDice(1);
                }

                LudoState state = LudoGame.createInitialState(players);
                state.setMultiplayer(SinglePlay.this.multiplayer);
                state.setPlayers(SinglePlay.this.players);

                canvasViewGame.setState(state);
                canvasViewGame.setMovements(players.get(0).getMovements(state));
                canvasViewGame.invalidate();

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onDestroy() {
        // The banner exists only with the banner layout, so adView may be null here.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    /**
     * Called when a game ends. Shows the loaded interstitial if there is one, and otherwise goes
     * straight to the new game dialog.
     */
    public void displayInterstitialAndNewGameDialog() {
        int googleStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getApplicationContext());
        // Without Play services no interstitial was created, so the dialog is the only way to go
        // on.
        if (googleStatus != ConnectionResult.SUCCESS) {
            showNewGameDialog();
            return;
        }

        // interstitialAd is only created when Settings.ads is not ADS_BANNER, so this check comes
        // before isLoaded; when nothing is shown the new game dialog opens directly.
        if (Settings.ads != Settings.ADS_BANNER && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            showNewGameDialog();
        }
    }

    //-----------------------------------------------------------------------------------
    // velmi jednoduchy handler pre prekresovanie obrazovky
    // tym pracuju animacie
    //-----------------------------------------------------------------------------------
    static class RefreshHandler extends Handler {

        /**
         * Held by this activity's handler alone, so it goes with the activity; onStart replaces it
         * each time the activity becomes visible.
         */
        private MessageListener messageListener;

        /**
         * Replacing the listener makes later ticks act on the new board; with none set, messages
         * are dropped.
         */
        public void setMessageListener(MessageListener listener) {
            messageListener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            if (messageListener != null) {
                messageListener.onHandleMessage(msg);
            }
        }

        /**
         * Removing pending what-0 messages first keeps at most one tick queued. Example:
         * sleep(1000) followed 200 ms later by sleep(0) runs only the immediate tick, not both.
         */
        public void sleep(long delayMillis) {
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    /**
     * Lets the static handler call back into the activity through the listener it holds.
     */
    static interface MessageListener {
        public void onHandleMessage(Message msg);
    }

    /**
     * Built with no looper argument during activity construction, so it runs on the main thread,
     * where view updates are allowed.
     */
    private RefreshHandler redrawHandler = new RefreshHandler();
    /**
     * Inter ad
     */
    private InterstitialAd interstitialAd;
}
