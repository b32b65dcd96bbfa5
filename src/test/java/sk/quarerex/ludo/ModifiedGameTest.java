/*
 * Drives ModifiedPlay, the game with a black hole and fire, through the same Screen helper the
 * classic tests use. setUp marks the first-run warning as seen and clears the modified save, so
 * open() reaches the new-game dialog. seat() parks both specials where the scripted moves don't
 * reach unless a test places them. Screen tests wait TICK of looper time after each step.
 * fireRules and blackHoleActionsComeBeforeTheDice call LudoGame's not_ordinary methods on states
 * from ClassicGameTest.game.
 */
package sk.quarerex.ludo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ModifiedGameTest {

	/**
	 * Looper time waited after each play and between black-hole taps before the result is checked.
	 */
	private static final int TICK = 1000;

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Setting first to false keeps the first-run warning away in every test except the one
		// that removes it.
		prefs.edit().putBoolean("first", false).commit();
		Save.not_ordinary_save(app, null);
		// Settings.ads and Settings.difficulty are static, so each test starts them from the same
		// values.
		Settings.ads = Settings.ADS_BOTH;
		Settings.difficulty = 0;
	}

	private static ActivityController<ModifiedPlay> open() {
		return Screen.open(ModifiedPlay.class);
	}

	private static ModifiedCanvasViewGame board(Activity game) {
		return game.findViewById(R.id.canvasViewGame);
	}

	/** Seats a new game from the dialog, with the black hole and fire out of the way. */
	private static LudoState seat(Activity game, int button) {
		Screen.newGameDialog().findViewById(button).performClick();
		LudoState state = board(game).getState();
		state.setBlackHoleAt(25);
		state.setFireAt(35);
		return state;
	}

	/** Taps the dice, then the piece on the given field, and waits a tick. */
	private static void play(Activity game, int field) {
		Screen.tapDice(board(game));
		Screen.tapField(board(game), field);
		Screen.idle(TICK);
	}

	@Test
	public void firstRunWarningStaysUntilOk() {
		// With first removed, the warning shows again on a second open. Only the neutral button
		// stores first as false, after which no alert appears.
		prefs.edit().remove("first").commit();
		open();
		open();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		warning.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Screen.idle(0);
		assertFalse(prefs.getBoolean("first", true));
		open();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void gameIsPlayedToTheEnd() {
		// With three local players the two-seat button is hidden here too. The preferences go back
		// to one player before the real game.
		prefs.edit().putBoolean("multiplayer", true).putInt("players", 3).commit();
		ModifiedPlay game = open().get();
		assertEquals(View.GONE, Screen.newGameDialog().findViewById(R.id.two_players_btn).getVisibility());
		prefs.edit().putBoolean("multiplayer", false).putInt("players", 1).commit();

		game = open().get();
		LudoState state = seat(game, R.id.three_player_btn);
		LudoPlayer me = state.getPlayers().get(0);
		// The 6 brings piece -1 onto 0 and keeps the turn. The scripted 1 then takes the piece on
		// 39 to home field 101, completing the set.
		Screen.dice(6, 1);
		play(game, -1);
		assertEquals(0, me.getPieces()[0]);
		me.setPieces(new int[] {102, 103, 104, 39});
		play(game, 39);
		assertTrue(me.isWinner());
		// With three seats one winner doesn't end the game. The long idle lets the two bots play
		// with random dice until it is over and the winner banner shows.
		assertFalse(state.isGameOver());

		Screen.idle(20_000_000);
		assertTrue(state.isGameOver());
		Screen.assertBanner(board(game), game.getString(R.string.winner));
		Screen.idle(0);
		Screen.newGameDialog();
	}

	@Test
	public void pieceOnTheBlackHoleGoesHomeAndItsOwnerMovesTheHole() {
		ModifiedPlay game = open().get();
		LudoState state = seat(game, R.id.two_players_btn);
		LudoPlayer me = state.getPlayers().get(0);
		// With the hole moved to 3, the 6 brings the piece out to 0 and the 3 lands it on the
		// hole. It goes back to yard slot -1 and its owner then holds the black hole.
		state.setBlackHoleAt(3);
		Screen.dice(6, 3);
		play(game, -1);
		play(game, 0);
		Screen.look(board(game));
		Screen.idle(TICK);
		assertEquals(-1, me.getPieces()[0]);
		assertTrue(me.isHasBlackHole());

		// The holder taps the hole's field to pick it up, then field 7 to place it. Placing it
		// gives up the hole and ends the turn.
		Screen.tapField(board(game), 3);
		Screen.idle(TICK);
		Screen.tapField(board(game), 7);
		assertEquals(7, state.getBlackHoleAt());
		assertFalse(me.isHasBlackHole());
		assertEquals(state.getPlayers().get(1).getName(), state.getOnTurn());
	}

	@Test
	public void fireIsCaughtCarriedAndLeftBehind() {
		ModifiedPlay game = open().get();
		LudoState state = seat(game, R.id.four_players_btn);
		List<LudoPlayer> players = state.getPlayers();
		LudoPlayer me = players.get(0);
		// Seat 1 sits on 10, and seats 2 and 3 sit on 8 and 11, just ahead of seat 0's piece on 0.
		me.setPieces(new int[] {0, -2, -3, -4});
		players.get(1).setPieces(new int[] {10, -12, -13, -14});
		players.get(2).setPieces(new int[] {8, -22, -23, -24});
		players.get(3).setPieces(new int[] {11, -32, -33, -34});
		state.setFireAt(6);
		Screen.dice(6, 6, 6);
		// The 6 lands the piece on the fire at 6, so it catches the fire.
		play(game, 0);
		assertEquals(6, me.getPieces()[0]);
		assertTrue(me.getPieceHasFire()[0]);

		// On the next 6 the burning piece ends on 13 and the fire moves with it. The pieces on 8
		// and 11 it passed go back to their yards, while seat 1's on 10 stays.
		play(game, 6);
		assertEquals(13, me.getPieces()[0]);
		assertEquals(13, state.getFireAt());
		assertEquals(10, players.get(1).getPieces()[0]);
		assertEquals(-21, players.get(2).getPieces()[0]);
		assertEquals(-31, players.get(3).getPieces()[0]);

		// From 36 a 6 takes the burning piece home to 103. It loses its fire, the fire field stays
		// at 36, and seat 3's piece keeps its own fire.
		me.getPieces()[0] = 36;
		state.setFireAt(36);
		players.get(3).getPieceHasFire()[0] = true;
		play(game, 36);
		assertEquals(103, me.getPieces()[0]);
		assertFalse(me.getPieceHasFire()[0]);
		assertEquals(36, state.getFireAt());
		assertTrue(players.get(3).getPieceHasFire()[0]);
	}

	@Test
	public void leavingSavesAndComingBackRestores() {
		ActivityController<ModifiedPlay> controller = open();
		LudoState state = seat(controller.get(), R.id.three_player_btn);
		state.getPlayers().get(0).setPieces(new int[] {12, 102, -3, -4});
		state.getPlayers().get(0).getPieceHasFire()[0] = true;
		state.setFireAt(12);
		state.setBlackHoleAt(17);
		state.getPlayers().get(2).setHasBlackHole(true);
		state.getPlayers().get(2).setBlackHoleSelected(true);
		controller.pause().stop();
		// The modified game is saved to SAVE_N_O, a file apart from the classic SAVE.
		assertTrue(new File(app.getFilesDir(), "SAVE_N_O").exists());

		Save.not_ordinary_save(app, null);
		LudoState restored = board(open().get()).getState();
		assertNull(ShadowDialog.getLatestDialog());
		assertNotSame(state, restored);
		// The restore must bring back the fire and black hole fields and each player's fire and
		// black hole flags, not only names and pieces.
		assertEquals(12, restored.getFireAt());
		assertEquals(17, restored.getBlackHoleAt());
		assertEquals(state.getOnTurn(), restored.getOnTurn());
		for (int i = 0; i < 3; i++) {
			LudoPlayer saved = state.getPlayers().get(i);
			LudoPlayer back = restored.getPlayers().get(i);
			assertEquals(saved.getName(), back.getName());
			assertArrayEquals(saved.getPieces(), back.getPieces());
			assertTrue(Arrays.equals(saved.getPieceHasFire(), back.getPieceHasFire()));
			assertEquals(saved.isHasBlackHole(), back.isHasBlackHole());
			assertEquals(saved.isBlackHoleSelected(), back.isBlackHoleSelected());
		}
	}

	@Test
	public void fireRules() {
		// With false, isIn matches only the landing field. With true it matches fields after from
		// up to to, wrapping from 39 past 0 and into home fields, but not a field divisible by ten
		// unless it is to. From yard slot -11 to 10, field 5 isn't matched.
		assertTrue(LudoGame.isIn(false, 13, 6, 13));
		assertFalse(LudoGame.isIn(false, 12, 6, 13));
		assertTrue(LudoGame.isIn(true, 12, 6, 13));
		assertFalse(LudoGame.isIn(true, 10, 6, 13));
		assertFalse(LudoGame.isIn(true, 14, 6, 13));
		assertFalse(LudoGame.isIn(true, 6, 6, 13));
		assertTrue(LudoGame.isIn(true, 39, 37, 3));
		assertTrue(LudoGame.isIn(true, 2, 37, 3));
		assertFalse(LudoGame.isIn(true, 0, 37, 3));
		assertFalse(LudoGame.isIn(true, 36, 37, 3));
		assertTrue(LudoGame.isIn(true, 38, 36, 103));
		assertFalse(LudoGame.isIn(true, 3, 36, 103));
		assertFalse(LudoGame.isIn(true, 5, -11, 10));
		assertTrue(LudoGame.isIn(true, 10, -11, 10));

		// P0's piece on 7 throws 5 and ends on 13, where P1's burning piece sits. P1's piece goes
		// to yard slot -21 and loses the fire, which P0's piece now carries on 13.
		LudoState state = ClassicGameTest.game(2);
		LudoPlayer mover = state.getPlayers().get(0);
		LudoPlayer burning = state.getPlayers().get(1);
		mover.setPieces(new int[] {7, -2, -3, -4});
		burning.setPieces(new int[] {13, -22, -23, -24});
		burning.getPieceHasFire()[0] = true;
		state.setFireAt(13);
		state.setBlackHoleAt(25);
		mover.setDice(5);
		mover.setDiceThrown(true);
		LudoMovement move = LudoGame.not_ordinary_movements(state, "P0").get(0);
		assertTrue(LudoGame.not_ordinary_move(move, state, "P0"));
		assertEquals(13, mover.getPieces()[0]);
		assertTrue(mover.getPieceHasFire()[0]);
		assertEquals(-21, burning.getPieces()[0]);
		assertFalse(burning.getPieceHasFire()[0]);
		assertEquals(13, state.getFireAt());
	}

	/**
	 * Keeps only the actions of the generated movements, for checking their count and order.
	 */
	private static List<Action> actions(LudoState state, String player) {
		List<Action> actions = new ArrayList<>();
		for (LudoMovement movement : LudoGame.not_ordinary_movements(state, player)) {
			actions.add(movement.getAction());
		}
		return actions;
	}

	@Test
	public void blackHoleActionsComeBeforeTheDice() {
		LudoState state = ClassicGameTest.game(2);
		List<LudoPlayer> players = state.getPlayers();
		LudoPlayer player = players.get(0);
		// With P0's piece on the hole at 5, P0 is offered only moveFromBlackHole before any dice,
		// while P1 gets no movement at all.
		state.setBlackHoleAt(5);
		player.setPieces(new int[] {5, 7, -3, -4});
		players.get(1).setPieces(new int[] {21, 33, -23, -24});
		assertEquals(Arrays.asList(Action.moveFromBlackHole), actions(state, "P0"));
		assertEquals(new ArrayList<Action>(), actions(state, "P1"));

		LudoMovement leave = LudoGame.not_ordinary_movements(state, "P0").get(0);
		// Leaving the hole sends the piece on 5 back to yard slot -2. Then selectBlackHole from
		// field 5 is the only action.
		assertTrue(LudoGame.not_ordinary_move(leave, state, "P0"));
		assertArrayEquals(new int[] {-2, 7, -3, -4}, player.getPieces());
		assertEquals(Arrays.asList(Action.selectBlackHole), actions(state, "P0"));
		LudoMovement select = LudoGame.not_ordinary_movements(state, "P0").get(0);
		assertEquals(5, select.getFrom());
		assertTrue(LudoGame.not_ordinary_move(select, state, "P0"));

		List<LudoMovement> places = LudoGame.not_ordinary_movements(state, "P0");
		// The count is 36 fields not divisible by ten, less four: the hole on 5 and the pieces on
		// 7, 21 and 33.
		assertEquals(36 - 4, places.size());
		for (LudoMovement place : places) {
			assertEquals(Action.positionBlackHole, place.getAction());
			assertTrue(place.getTo() % 10 != 0 && place.getTo() != 5 && place.getTo() != 7 && place.getTo() != 21);
		}
		// The first place offered is field 1. Placing the hole there ends P0's turn, and P1 starts
		// with throwDice.
		assertTrue(LudoGame.not_ordinary_move(places.get(0), state, "P0"));
		assertEquals(1, state.getBlackHoleAt());
		assertEquals("P1", state.getOnTurn());
		assertEquals(Arrays.asList(Action.throwDice), actions(state, "P1"));
	}
}
