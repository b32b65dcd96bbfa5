/*
 * Runs a Ludo variant game screen in which local humans and bots share one board. Human moves
 * reported through the MoveListener are applied with LudoGame's not_ordinary methods, and each
 * applied move schedules a message on redrawHandler. Its listener, installed in onStart, calls
 * botPlay, which moves bots on turn and schedules itself again while bots keep moving. State is
 * loaded from Save in onStart and saved in onPause, and the play flag stops bot turns between
 * onPause and onResume. Banner and interstitial ads are loaded by initAds according to
 * Settings.ads.
 */
package sk.quarerex.ludo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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

public class ModifiedPlay extends Activity {
	
	private ModifiedCanvasViewGame canvasViewGame;
	/**
	 * Static, so it outlives a recreated activity in the same process; onCreate reads it from
	 * preferences only while it is still null.
	 */
	private static String myName;
	
	/**
	 * Stays null unless initAds created it.
	 */
	private InterstitialAd interstitialAd;
	
	/**
	 * Both come from preferences in onCreate; onResume compares them with the loaded state to
	 * decide whether a new game is needed.
	 */
	private boolean multiplayer;
	private int players;
	
	private AdView adView;
	
	/**
	 * Loads ads only when Google Play services report SUCCESS; otherwise interstitialAd stays
	 * null. Settings.ADS_BANNER skips the interstitial, Settings.ADS_INTERSTITIAL skips the banner,
	 * and any other value loads both.
	 */
	private void initAds() {

		int response = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		if (response != ConnectionResult.SUCCESS)
			return;
		
		if (Settings.ads != Settings.ADS_BANNER){
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getResources().getString(R.string.ad_id_inter));
			AdRequest interstitialRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(interstitialRequest);
		}
		
		if (Settings.ads != Settings.ADS_INTERSTITIAL){
			// Returns quietly when the layout holds no view with the id adView.
			if (adView == null) return;
			AdRequest bannerRequest = new AdRequest.Builder().build();
			adView.loadAd(bannerRequest);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		multiplayer = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("multiplayer", false);
		// Defaults to 2 local players in multiplayer and 1 otherwise; "speed" is the milliseconds
		// handed to redrawHandler.sleep between bot steps.
		players = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("players", multiplayer ? 2 : 1);
		delay = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("speed", 1000);
		
		boolean first_run = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("first", true);
		if (first_run){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.warning);
			builder.setMessage(R.string.first_run);
			builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The flag is cleared only through this button, so closing the dialog any
					// other way shows the warning again on the next launch.
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("first", false).commit();
				}
			});
			builder.create().show();
		}
		
		if (myName == null) {
			myName = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", null);
			if (myName == null){
				myName = getResources().getString(R.string.name);
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("name", myName).commit();
			}
		}
		
		// With ADS_INTERSTITIAL there is no banner, so the layout without a banner slot is used.
		int layout_id = R.layout.activity_modified_game; 
		if (Settings.ads == Settings.ADS_INTERSTITIAL)
			layout_id = R.layout.activity_modified_game_no_banner;
		
		setContentView(layout_id);
		
		// The layout must hold a ModifiedCanvasViewGame with this id, or the cast fails.
		canvasViewGame = (ModifiedCanvasViewGame) findViewById(R.id.canvasViewGame);
		canvasViewGame.setMoveListener(new MoveListener() {
			
			@Override
			public void onMove(LudoMovement move) {
				// The same move is tried for each local seat name in turn (myName, then with " 2",
				// " 3", " 4"), and each check runs against the state as the earlier blocks left
				// it. Clearing the movements hides the options until botPlay sets them again; a
				// dice throw schedules botPlay at once, any other action waits delay ms.
				if (LudoGame.isNotOrdinaryValidMove(move, canvasViewGame.getState(), canvasViewGame.getMyName())) {
					LudoGame.not_ordinary_move(move, canvasViewGame.getState(), canvasViewGame.getMyName());
					canvasViewGame.setMovements(new ArrayList<LudoMovement>());
					canvasViewGame.invalidate();
					if (move.getAction() != Action.throwDice)
						redrawHandler.sleep(delay);
					else
						redrawHandler.sleep(0);
					canvasViewGame.invalidate();
					if (canvasViewGame.getState().isGameOver())
						displayInterstitialAndNewGameDialog();
				}
				
				// Second local seat; the suffixed names match those built in showNewGameDialog.
				if (LudoGame.isNotOrdinaryValidMove(move, canvasViewGame.getState(), canvasViewGame.getMyName()+" 2")) {
					LudoGame.not_ordinary_move(move, canvasViewGame.getState(), canvasViewGame.getMyName()+" 2");
					canvasViewGame.setMovements(new ArrayList<LudoMovement>());
					canvasViewGame.invalidate();
					if (move.getAction() != Action.throwDice)
						redrawHandler.sleep(delay);
					else
						redrawHandler.sleep(0);
					canvasViewGame.invalidate();
					if (canvasViewGame.getState().isGameOver())
						displayInterstitialAndNewGameDialog();
				}
				
				if (LudoGame.isNotOrdinaryValidMove(move, canvasViewGame.getState(), canvasViewGame.getMyName()+" 3")) {
					LudoGame.not_ordinary_move(move, canvasViewGame.getState(), canvasViewGame.getMyName()+" 3");
					canvasViewGame.setMovements(new ArrayList<LudoMovement>());
					canvasViewGame.invalidate();
					if (move.getAction() != Action.throwDice)
						redrawHandler.sleep(delay);
					else
						redrawHandler.sleep(0);
					canvasViewGame.invalidate();
					if (canvasViewGame.getState().isGameOver())
						displayInterstitialAndNewGameDialog();
				}
				
				if (LudoGame.isNotOrdinaryValidMove(move, canvasViewGame.getState(), canvasViewGame.getMyName()+" 4")) {
					LudoGame.not_ordinary_move(move, canvasViewGame.getState(), canvasViewGame.getMyName()+" 4");
					canvasViewGame.setMovements(new ArrayList<LudoMovement>());
					canvasViewGame.invalidate();
					if (move.getAction() != Action.throwDice)
						redrawHandler.sleep(delay);
					else
						redrawHandler.sleep(0);
					canvasViewGame.invalidate();
					if (canvasViewGame.getState().isGameOver())
						displayInterstitialAndNewGameDialog();
				}
			}
		});
		
		// Null with a layout that has no banner view; initAds and onDestroy check for that.
		adView = (AdView) findViewById(R.id.adView); 
		
		Button newGameButton = (Button) findViewById(R.id.buttonNewGame);
		newGameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNewGameDialog();
			}
		});
		
		// Runs after adView is assigned, since the banner request loads into it.
		initAds();
	}
	
	@Override
	protected void onResume() {
		// Re-enables bot turns that onPause stopped.
		play = true;
		LudoState state = canvasViewGame.getState();
		// A new game is asked for when nothing was loaded, the game is finished, or the mode or
		// local player count in preferences differs from the saved game. Example: saved with 3
		// local players, preference now 2, so the dialog opens.
		if (state == null || state.isGameOver() || state.isMultiplayer() != multiplayer || (multiplayer && state.getPlayersNum() != players))
			showNewGameDialog();
		else {
			// onStart runs before onResume, so this is the loaded state; the human's options are
			// restored and botPlay is scheduled so a bot already on turn continues.
			List<LudoMovement> moves = LudoGame.not_ordinary_movements(state, myName);
			canvasViewGame.setMovements(moves);
			redrawHandler.sleep(delay);
			canvasViewGame.invalidate();
			if (state.isGameOver())
				showNewGameDialog();
		}
		super.onResume();
	}
	
	/**
	 * Runs for each handler message: every bot whose name equals the player on turn and that has
	 * movements gets one chosen move applied.
	 */
	private void botPlay(ModifiedCanvasViewGame canvasViewGame){
		if (!play) return;
		LudoState state = canvasViewGame.getState();
		if (state.isGameOver()) return;
		boolean somebody_moved = false;
		for (LudoPlayer p : state.getPlayers()){
			if (p.getName().equals(state.getOnTurn()) && p.isBot()){
				List<LudoMovement> movements = p.getNotOrdinaryMovements(state);
				if (movements == null || movements.isEmpty()) continue;
				// Not null here, because the same movement list was just checked as non-empty.
				LudoMovement bestMovement = getBestMovement(state, p);
				// A black-hole placement is replaced by a random entry from the movement list.
				if (bestMovement.getAction() == Action.positionBlackHole)
					bestMovement = movements.get(new Random().nextInt(movements.size()));
				// For ordinary moves, a move starting on the fire position wins unless it ends on
				// the black hole; with several, the last one in the list is kept.
				if (bestMovement.getAction() == Action.move){
					for (int i = 0; i < movements.size(); i++){
						LudoMovement m = movements.get(i);
						if (m.getFrom() == state.getFireAt())
							if (m.getTo() != state.getBlackHoleAt())
								bestMovement = m;
					}
					// A choice ending on the black hole falls back to the second entry when there
					// is one.
					if (bestMovement.getTo() == state.getBlackHoleAt() && movements.size() > 1)
						bestMovement = movements.get(1);
				}
				// Only a move LudoGame accepts is applied and counted.
				if (LudoGame.isNotOrdinaryValidMove(bestMovement, state, p.getName())){
					LudoGame.not_ordinary_move(bestMovement, state, p.getName());
					somebody_moved = true;
				}
			}
		}
		for (LudoPlayer p : state.getPlayers()){
			// A local human seat is either myName itself or myName followed by a space and a
			// suffix.
			if (p.getName().equals(state.getOnTurn()) && (p.getName().equals(canvasViewGame.getMyName()) || p.getName().startsWith(canvasViewGame.getMyName()+" "))){
				canvasViewGame.setMovements(p.getNotOrdinaryMovements(state));
			}
		}
		// Another message is scheduled only after a bot moved, so the chain stops when a human is
		// on turn or no bot could move.
		if (somebody_moved) {
			canvasViewGame.invalidate();
			redrawHandler.sleep(delay);
		}
	}
	
	/**
	 * Returns null only for a null or empty movement list.
	 */
	public LudoMovement getBestMovement(LudoState state, LudoPlayer ply){
		List<LudoMovement> movements = ply.getNotOrdinaryMovements(state);
		if (movements == null || movements.isEmpty()) return null;
		// Difficulty 0 runs a chain of heuristics; any other difficulty chooses by the bot's type.
		if (Settings.difficulty == 0){
			// The heuristics apply only when the first option is an ordinary move; any other
			// action is picked at random at the end.
			if (movements.get(0).getAction() == Action.move){
			// prefer safe positions
			for (LudoMovement move : movements)
				if (move.getTo() < 100 && move.getTo() % 10 == 0)
					return move;
			//prefer positions out of enemies
			List<LudoMovement> angry_movements = new ArrayList<LudoMovement>(movements); 
			// Removes each move that lands on a piece of a non-bot player.
			for (Iterator<LudoMovement> iterator = angry_movements.iterator(); iterator.hasNext();) {
				LudoMovement move = iterator.next();
				int to = move.getTo();
				for (LudoPlayer enemy : state.getPlayers())
					if (!enemy.isBot())
						for (int enemy_p: enemy.getPieces())
							if (enemy_p == to)
								iterator.remove();
			}
			if (angry_movements.isEmpty())
				return movements.get(new Random().nextInt(movements.size()));
			// random from those
			LudoMovement angry_random = angry_movements.get(new Random().nextInt(angry_movements.size()));
			// drop moves entering the home lane
			for (Iterator<LudoMovement> iterator = angry_movements.iterator(); iterator.hasNext();) {
				LudoMovement move = iterator.next();
				// Moves crossing from the board (below 100) into the range from 100 up are
				// dropped, yet angry_random may still be one of them.
				if (move.getFrom() < 100 && move.getTo() >= 100)
					iterator.remove();				
			}
				
			if (angry_movements.isEmpty())
				return angry_random;
			//preffer getting out of home
			for (LudoMovement move : angry_movements)
				if (move.getTo() < 100 && move.getFrom() % 10 == 0)
					return move;
			//go to hit someone
			for (LudoMovement move : angry_movements){
				int to = move.getTo();
				// Prefers a move that lands on a bot's piece.
				for (LudoPlayer bot : state.getPlayers()){
					if (bot.isBot())
						for (int bot_p: bot.getPieces())
							if (bot_p == to)
								return move;
				}
			}
			return angry_movements.get(new Random().nextInt(angry_movements.size()));
			}
			return movements.get(new Random().nextInt(movements.size()));
		}
		 // A safe square is a multiple of 10; the "to home" checks need a target above 100, so
		 // exactly 100 never matches them.
		 switch (ply.getBotType()){
			// Always the first option.
			case first:
				return movements.get(0);
			// Example: targets 20, 23, 105 give 105; targets 20, 23 give 23.
			case fast:
				//to home
				for (LudoMovement move : movements)
					if (move.getTo() > 100)
						return move;
				//not on a safe position
				for (LudoMovement move : movements)
					if (move.getTo() % 10 != 0)
						return move;
				return movements.get(0);
			// Example: targets 23, 30 give 30.
			case safe:
				//to home
				for (LudoMovement move : movements)
					if (move.getTo() > 100)
						return move;
				//on safe position
				for (LudoMovement move : movements)
					if (move.getTo() % 10 == 0)
						return move;
				//else
				return movements.get(0);
			default:
				return movements.get(0);
			}
	}

	/**
	 * Set false between onPause and onResume so a message still pending does not move bots while
	 * the screen is away.
	 */
	private boolean play = true;
	
	@Override
	protected void onPause() {
		super.onPause();
		play = false;
		// Saved on every pause; onStart reads it back through Save.not_ordinary_state.
		Save.not_ordinary_save(this, this.canvasViewGame.getState());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onResume treats a null state as needing a new game.
		LudoState state = Save.not_ordinary_state(this); 
						
		canvasViewGame.setMyName(myName);
		canvasViewGame.setState(state);
		canvasViewGame.invalidate();
		
		// Installed here so the message onResume schedules finds a listener; it runs botPlay and
		// then redraws.
		MessageListener messageListener = new MessageListener() {
			@Override
			public void onHandleMessage(Message message) {
				botPlay(canvasViewGame);
				canvasViewGame.invalidate();
			}
		};
		
		// Each activity's handler holds its own listener, so it goes with the activity.
		redrawHandler.setMessageListener(messageListener);
	}

	/**
	 * Offers games with 2, 3 or 4 seats. Each button puts myName first, adds local human seats and
	 * bots up to the seat count, and shows the first player's options.
	 */
	private void showNewGameDialog(){
		final	Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.num_of_players);
		dialog.setContentView(R.layout.dialog_layout);
		
		Button two_button = (Button) dialog.findViewById(R.id.two_players_btn);
		// A game needs at least as many seats as configured local players, e.g. players = 3 hides
		// this button.
		if (players > 2)
			two_button.setVisibility(View.GONE);
		
		two_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<LudoPlayer> players = new ArrayList<LudoPlayer>();
				
				players.add(LudoGame.createInitialPlayer());
				players.get(0).setName(myName);
				players.get(0).setDice(1);
				
				canvasViewGame.setMyName(myName);
				// Do some magic with player names! :)
				
				String[] names = getResources().getStringArray(R.array.names);
				Random rand = new Random();
				Set<String> used_names = new HashSet<String>();
				used_names.add(myName);
				
				if (multiplayer){
					players.add(LudoGame.createInitialPlayer());
					players.get(1).setName(myName + " 2");
					players.get(1).setDice(1);
					used_names.add(myName + " 2");
				}
				
				// Fills the remaining seats with bots; names are redrawn until unused, so every
				// seat name is distinct.
				for (int i=players.size(); i<2; i++){
					players.add(LudoGame.createInitialBot());
					String s;
					do
						s = names[rand.nextInt(names.length)];
					while (used_names.contains(s));
					used_names.add(s);
					players.get(i).setName(s);
					players.get(i).setDice(1);
				}
				LudoState state = LudoGame.createInitialState(players);
				state.setMultiplayer(multiplayer);
				// Passes the configured local player count, which onResume compares with the
				// preference.
				state.setPlayers(ModifiedPlay.this.players);
				canvasViewGame.setState(state);
				
				// Seat 0 is always myName, so its options are shown first.
				canvasViewGame.setMovements(players.get(0).getNotOrdinaryMovements(state));
				canvasViewGame.invalidate();
				dialog.dismiss();
			}
		});
		
		Button three_button = (Button) dialog.findViewById(R.id.three_player_btn);
		if (players > 3)
			three_button.setVisibility(View.GONE);
		
		three_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<LudoPlayer> players = new ArrayList<LudoPlayer>();
				
				players.add(LudoGame.createInitialPlayer());
				players.get(0).setName(myName);
				players.get(0).setDice(1);
				
				canvasViewGame.setMyName(myName);
				// Do some magic with player names! :)
				
				String[] names = getResources().getStringArray(R.array.names);
				Random rand = new Random();
				Set<String> used_names = new HashSet<String>();
				used_names.add(myName);
				
				if (multiplayer){
					used_names.add(myName + " 2");
					// With 2 local players the order becomes myName, bot, myName 2; with 3 it is
					// myName, myName 2, myName 3.
					if (ModifiedPlay.this.players == 2){
						players.add(LudoGame.createInitialBot());
						String s;
						do
							s = names[rand.nextInt(names.length)];
						while (used_names.contains(s));
						used_names.add(s);
						players.get(1).setName(s);
						players.get(1).setDice(1);
					}
					players.add(LudoGame.createInitialPlayer());
					players.get(players.size()-1).setName(myName + " 2");
					players.get(players.size()-1).setDice(1);
					
					if (ModifiedPlay.this.players == 3){
						players.add(LudoGame.createInitialPlayer());
						players.get(players.size()-1).setName(myName + " 3");
						players.get(players.size()-1).setDice(1);
					}
				}
				
				
				// Fills up to 3 seats.
				for (int i=players.size(); i<3; i++){
					players.add(LudoGame.createInitialBot());
					String s;
					do
						s = names[rand.nextInt(names.length)];
					while (used_names.contains(s));
					used_names.add(s);
					players.get(i).setName(s);
					players.get(i).setDice(1);
				}
				LudoState state = LudoGame.createInitialState(players);
				state.setMultiplayer(multiplayer);
				state.setPlayers(ModifiedPlay.this.players);
				canvasViewGame.setState(state);
				
				canvasViewGame.setMovements(players.get(0).getNotOrdinaryMovements(state));
				canvasViewGame.invalidate();
				dialog.dismiss();
			}
			
		});	
		
		Button four_button = (Button) dialog.findViewById(R.id.four_players_btn);
		four_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<LudoPlayer> players = new ArrayList<LudoPlayer>();
				
				players.add(LudoGame.createInitialPlayer());
				players.get(0).setName(myName);
				players.get(0).setDice(1);
				
				canvasViewGame.setMyName(myName);
				// Do some magic with player names! :)
				
				String[] names = getResources().getStringArray(R.array.names);
				Random rand = new Random();
				Set<String> used_names = new HashSet<String>();
				used_names.add(myName);
				
				if (multiplayer){
					used_names.add(myName + " 2");
					// With 2 local players: myName, bot, myName 2, then one filled bot; with 3:
					// three humans and a bot; with 4: four humans.
					if (ModifiedPlay.this.players == 2){
						players.add(LudoGame.createInitialBot());
						String s;
						do
							s = names[rand.nextInt(names.length)];
						while (used_names.contains(s));
						used_names.add(s);
						players.get(1).setName(s);
						players.get(1).setDice(1);
					}
					players.add(LudoGame.createInitialPlayer());
					players.get(players.size()-1).setName(myName + " 2");
					players.get(players.size()-1).setDice(1);
					
					if (ModifiedPlay.this.players > 2){
						players.add(LudoGame.createInitialPlayer());
						players.get(players.size()-1).setName(myName + " 3");
						players.get(players.size()-1).setDice(1);
						if (ModifiedPlay.this.players > 3){
							players.add(LudoGame.createInitialPlayer());
							players.get(players.size()-1).setName(myName + " 4");
							players.get(players.size()-1).setDice(1);
						}
					}
				}
				
				// Fills up to 4 seats.
				for (int i=players.size(); i<4; i++){
					players.add(LudoGame.createInitialBot());
					String s;
					do
						s = names[rand.nextInt(names.length)];
					while (used_names.contains(s));
					used_names.add(s);
					players.get(i).setName(s);
					players.get(i).setDice(1);
				}
				LudoState state = LudoGame.createInitialState(players);
				state.setMultiplayer(multiplayer);
				state.setPlayers(ModifiedPlay.this.players);
				canvasViewGame.setState(state);
				
				canvasViewGame.setMovements(players.get(0).getNotOrdinaryMovements(state));
				canvasViewGame.invalidate();
				dialog.dismiss();
			}
		});	
		
		dialog.show();
	}
	
	@Override
	public void onDestroy() {
		// adView is null when the layout has no banner.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}
	
	/**
	 * Called from onMove when a move ends the game.
	 */
	public void displayInterstitialAndNewGameDialog() {
		
		int response = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		// Without Play services no interstitial was created, so the dialog opens directly.
		if (response != ConnectionResult.SUCCESS){
			showNewGameDialog();
			return;
		}
		
		// interstitialAd exists only when Settings.ads != ADS_BANNER and services were available
		// in initAds, so the ads check must come before isLoaded().
		if (Settings.ads != Settings.ADS_BANNER && interstitialAd.isLoaded())
			interstitialAd.show();
		else
			showNewGameDialog();
	}


	interface MessageListener {
		void onHandleMessage(Message msg);
	}

	/**
	 * Created as a field initializer, so it posts to the thread that builds the activity.
	 */
	static class RefreshHandler extends Handler {
		private MessageListener messageListener = null;
		
		public void setMessageListener(MessageListener messageListener) {
			this.messageListener = messageListener;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Messages arriving before a listener is set are dropped.
			if (messageListener != null)
				messageListener.onHandleMessage(msg);
		};

		public void sleep(long delayMillis) {
			// Removing the pending message first collapses repeated calls into one: sleep(1000)
			// followed by sleep(0) leaves only the immediate message.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};

	private RefreshHandler redrawHandler = new RefreshHandler();

	/**
	 * Replaced in onCreate by the "speed" preference.
	 */
	private int delay = 1000;
	
}
