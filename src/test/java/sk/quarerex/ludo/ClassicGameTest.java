/*
 * Drives the classic SinglePlay screen under Robolectric through the Screen helper, which opens
 * the activity, scripts dice throws and taps where the board drew the dice or a field. The first
 * tests go through the screen: seating from the new-game dialog, taps, bots playing on the main
 * looper, the end-of-game banners, and saving and restoring. The later tests call LudoGame and
 * getBestMovement directly on states built by game(), whose seats are named P0, P1 and so on.
 * Before those calls, thrown() puts a seat on turn with a given throw and pieces.
 */
package sk.quarerex.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClassicGameTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Save.save(app, null);
		// Settings.ads and Settings.difficulty are static, so they keep whatever an earlier test
		// set; both are reset here before each test.
		Settings.ads = Settings.ADS_BOTH;
		Settings.difficulty = 0;
	}

	/**
	 * Writes the two preferences the new-game dialog reads: a count above one turns multiplayer
	 * on. commit() writes synchronously, so the next open sees the values.
	 */
	private void localPlayers(int count) {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("multiplayer", count > 1).putInt("players", count).commit();
	}

	private static ActivityController<SinglePlay> open() {
		return Screen.open(SinglePlay.class);
	}

	/**
	 * Taps a seat-count button in the open dialog and returns the board's state. Callers keep this
	 * reference and see later moves through it.
	 */
	private static LudoState seat(Activity game, int button) {
		Screen.newGameDialog().findViewById(button).performClick();
		return board(game).getState();
	}

	private static CanvasViewGame board(Activity game) {
		return game.findViewById(R.id.canvasViewGame);
	}

	/** Each expected name is a local player; null stands for a bot with an unused name. */
	private void assertSeats(LudoState state, String... expected) {
		// Bot names come from the names string array. The set check in the loop makes every name
		// in the game distinct, so two bots can't share a name.
		List<String> botNames = Arrays.asList(app.getResources().getStringArray(R.array.names));
		Set<String> names = new HashSet<>();
		assertEquals(expected.length, state.getPlayers().size());
		for (int i = 0; i < expected.length; i++) {
			LudoPlayer player = state.getPlayers().get(i);
			assertEquals(expected[i] == null, player.isBot());
			assertTrue(expected[i] == null ? botNames.contains(player.getName()) : expected[i].equals(player.getName()));
			assertTrue(names.add(player.getName()));
		}
	}

	@Test
	public void newGameDialogSeatsLocalPlayersAndBots() {
		// The first local player is named by R.string.name and further ones get " 2", " 3"
		// appended. With two locals in four seats, they sit in seats 0 and 2 with bots between
		// them.
		String me = app.getString(R.string.name);
		assertSeats(seat(open().get(), R.id.two_players_btn), me, null);

		localPlayers(2);
		assertSeats(seat(open().get(), R.id.four_players_btn), me, null, me + " 2", null);

		localPlayers(3);
		SinglePlay game = open().get();
		// With three local players the two-seat button is hidden while the three-seat one stays
		// visible.
		assertEquals(View.GONE, Screen.newGameDialog().findViewById(R.id.two_players_btn).getVisibility());
		assertEquals(View.VISIBLE, Screen.newGameDialog().findViewById(R.id.three_player_btn).getVisibility());
		assertSeats(seat(game, R.id.three_player_btn), me, me + " 2", me + " 3");
	}

	@Test
	public void localPlayerTapsDiceThenPiece() {
		SinglePlay game = open().get();
		LudoState state = seat(game, R.id.two_players_btn);
		LudoPlayer me = state.getPlayers().get(0);
		// A scripted 6 lets a piece leave the yard: after the dice tap, tapping yard slot -1 puts
		// it on field 0.
		Screen.dice(6);
		Screen.tapDice(board(game));
		assertEquals(6, (int) me.getDice());
		Screen.tapField(board(game), -1);
		assertEquals(0, me.getPieces()[0]);
	}

	@Test
	public void botsPlayOnByThemselves() {
		// Both difficulty levels are run. In each, the seats get the bot types first, fast and
		// safe after the local player.
		for (int difficulty = 0; difficulty <= 1; difficulty++) {
			Settings.difficulty = difficulty;
			SinglePlay game = open().get();
			LudoState state = seat(game, R.id.four_players_btn);
			List<LudoPlayer> players = state.getPlayers();
			assertEquals(Arrays.asList(BotType.no_bot, BotType.first, BotType.fast, BotType.safe),
					Arrays.asList(players.get(0).getBotType(), players.get(1).getBotType(),
							players.get(2).getBotType(), players.get(3).getBotType()));
			// The human throws 1 three times and loses the turn. Each bot then throws 6 to leave
			// its yard, stays on turn and throws 1. Each bot's first piece should end one past its
			// start field: 11, 21, 31, which is seat * 10 + 1.
			Screen.dice(1, 1, 1, 6, 1, 6, 1, 6, 1);
			for (int i = 0; i < 3; i++) {
				Screen.tapDice(board(game));
			}
			Screen.look(board(game));
			assertEquals(players.get(1).getName(), state.getOnTurn());

			// After 300 seconds of looper time the three bots have played and the human is on turn
			// again.
			Screen.idle(300_000);
			assertEquals(players.get(0).getName(), state.getOnTurn());
			for (int seat = 1; seat < 4; seat++) {
				assertEquals(seat * 10 + 1, players.get(seat).getPieces()[0]);
			}
		}
	}

	@Test
	public void finishedGameShowsBannerThenNewGameDialog() {
		SinglePlay game = open().get();
		LudoState state = seat(game, R.id.two_players_btn);
		// The dialog shown at seating is kept so the later check can show that a different dialog
		// follows the win.
		Dialog first = ShadowDialog.getLatestDialog();
		// Three pieces are already on home fields 102 to 104. A 1 carries the piece on 39 to 101,
		// finishing seat 0, which ends a two-seat game.
		state.getPlayers().get(0).setPieces(new int[] {102, 103, 104, 39});
		Screen.dice(1);
		Screen.tapDice(board(game));
		Screen.tapField(board(game), 39);
		assertTrue(state.isGameOver());
		Screen.assertBanner(board(game), game.getString(R.string.winner));
		assertNotSame(first, Screen.newGameDialog());

		game = open().get();
		state = seat(game, R.id.two_players_btn);
		// The bot's pieces are on 301, 302, 304 and 16. After the human's three 1s, the bot's 6
		// moves 16 through 17, 18, 19, 301 and 302 to 303, so it wins and the human sees the loser
		// banner.
		state.getPlayers().get(1).setPieces(new int[] {301, 302, 304, 16});
		Screen.dice(1, 1, 1, 6);
		for (int i = 0; i < 3; i++) {
			Screen.tapDice(board(game));
		}
		Screen.look(board(game));
		Screen.idle(10_000);
		assertTrue(state.getPlayers().get(1).isWinner());
		Screen.assertBanner(board(game), game.getString(R.string.loser));
		Screen.newGameDialog();
	}

	@Test
	public void newGameButtonOpensTheDialog() {
		SinglePlay game = open().get();
		seat(game, R.id.two_players_btn);
		// Seating closed the dialog, so the button has to bring up a showing one again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		game.findViewById(R.id.buttonNewGame).performClick();
		Screen.newGameDialog();
	}

	@Test
	public void leavingSavesAndComingBackRestores() throws Exception {
		ActivityController<SinglePlay> controller = open();
		LudoState state = seat(controller.get(), R.id.three_player_btn);
		Screen.dice(6);
		Screen.tapDice(board(controller.get()));
		Screen.tapField(board(controller.get()), -1);
		// Pausing and stopping the controller writes the game to the SAVE file in the app's files
		// directory.
		controller.pause().stop();
		File file = new File(app.getFilesDir(), "SAVE");
		assertTrue(file.exists());

		Save.save(app, null);
		// Reopening restores the saved game instead of asking for a new one. No dialog shows, and
		// the board holds a new state object with the same player on turn and the same names and
		// pieces.
		LudoState restored = board(open().get()).getState();
		assertNull(ShadowDialog.getLatestDialog());
		assertNotSame(state, restored);
		assertEquals(state.getOnTurn(), restored.getOnTurn());
		for (int i = 0; i < 3; i++) {
			assertEquals(state.getPlayers().get(i).getName(), restored.getPlayers().get(i).getName());
			assertTrue(Arrays.equals(state.getPlayers().get(i).getPieces(), restored.getPlayers().get(i).getPieces()));
		}

		// Once the local player count changes to two, reopening shows the new-game dialog rather
		// than the saved game.
		localPlayers(2);
		open();
		Screen.newGameDialog();

		localPlayers(1);
		// With one local player again, the save file is cut down to an incomplete JSON text. The
		// restore then fails and the dialog shows instead.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("{\"go\":".getBytes());
		}
		Save.save(app, null);
		open();
		Screen.newGameDialog();
	}

	/** A state with the given number of seats, named P0, P1 and so on. */
	static LudoState game(int seats) {
		// Each seat is built by LudoGame.createInitialPlayer. The names P0, P1 and so on are what
		// the tests pass as the player on turn.
		List<LudoPlayer> players = new ArrayList<>();
		for (int i = 0; i < seats; i++) {
			players.add(LudoGame.createInitialPlayer());
			players.get(i).setName("P" + i);
			players.get(i).setDice(1);
		}
		return LudoGame.createInitialState(players);
	}

	/**
	 * Builds a movement to compare with generated ones; LudoMovement.equals matches action, from
	 * and to.
	 */
	private static LudoMovement movement(Action action, int from, int to) {
		LudoMovement movement = new LudoMovement();
		movement.setAction(action);
		movement.setFrom(from);
		movement.setTo(to);
		return movement;
	}

	/** The moves of the seat after it has thrown the given value, with its pieces where given. */
	private static List<LudoMovement> thrown(LudoState state, int seat, int value, int... pieces) {
		// Sets the turn, replaces the seat's pieces and marks the dice as thrown, so movements
		// lists piece moves rather than a throwDice action.
		LudoPlayer player = state.getPlayers().get(seat);
		state.setOnTurn(player.getName());
		player.setPieces(pieces);
		player.setDice(value);
		player.setDiceThrown(true);
		return LudoGame.movements(state, player.getName());
	}

	@Test
	public void yardRules() {
		LudoState state = game(2);
		LudoMovement throwDice = movement(Action.throwDice, 0, 0);
		// P0 gets only throwDice on each of its three throws of 5 with all pieces in the yard.
		// After that only doNothing is left, which passes the turn to P1.
		Screen.dice(5, 5, 5, 6, 3);
		for (int i = 0; i < 3; i++) {
			assertEquals(Arrays.asList(throwDice), LudoGame.movements(state, "P0"));
			assertTrue(LudoGame.move(throwDice, state, "P0"));
		}
		LudoMovement doNothing = movement(Action.doNothing, 0, 0);
		assertEquals(Arrays.asList(doNothing), LudoGame.movements(state, "P0"));
		assertTrue(LudoGame.move(doNothing, state, "P0"));
		assertEquals("P1", state.getOnTurn());

		// P1 throws the scripted 6 and gets four moves, one per yard piece. In a two-seat game
		// seat 1 enters at field 20 from slots -21 to -24.
		LudoGame.move(throwDice, state, "P1");
		assertEquals(4, LudoGame.movements(state, "P1").size());
		assertTrue(LudoGame.move(movement(Action.move, -21, 20), state, "P1"));
		// A 6 keeps P1 on turn. With the next throw of 3 the only move is 20 to 23, and a yard
		// piece can't come out.
		assertEquals("P1", state.getOnTurn());
		LudoGame.move(throwDice, state, "P1");
		assertEquals(Arrays.asList(movement(Action.move, 20, 23)), LudoGame.movements(state, "P1"));
		assertFalse(LudoGame.move(movement(Action.move, -22, 20), state, "P1"));
		assertTrue(LudoGame.move(movement(Action.move, 20, 23), state, "P1"));
		assertEquals("P0", state.getOnTurn());
	}

	@Test
	public void boardRules() {
		LudoState state = game(4);
		// When P0 moves from 3 onto 5, P1's piece there goes back to yard slot -11.
		state.getPlayers().get(1).setPieces(new int[] {5, -12, -13, -14});
		thrown(state, 0, 2, 3, -2, -3, -4);
		assertTrue(LudoGame.move(movement(Action.move, 3, 5), state, "P0"));
		assertEquals(5, state.getPlayers().get(0).getPieces()[0]);
		assertEquals(-11, state.getPlayers().get(1).getPieces()[0]);

		// From its last board field each track runs into home fields numbered 100 times seat plus
		// one, then a step. Seat 0 goes from 38 by 3 through 39 and 101 to 102, seat 1 from 8 to
		// 202, seat 2 from 18 by 4 to 303, and seat 3 from 28 by 2 to 401.
		assertEquals(Arrays.asList(movement(Action.move, 38, 102)), thrown(state, 0, 3, 38, -2, -3, -4));
		assertEquals(Arrays.asList(movement(Action.move, 8, 202)), thrown(state, 1, 3, 8, -12, -13, -14));
		assertEquals(Arrays.asList(movement(Action.move, 18, 303)), thrown(state, 2, 4, 18, -22, -23, -24));
		assertEquals(Arrays.asList(movement(Action.move, 28, 401)), thrown(state, 3, 2, 28, -32, -33, -34));
		// In a two-seat game, seat 1 uses the fields and the 30x home of seat 2 in a four-seat
		// game.
		assertEquals(Arrays.asList(movement(Action.move, 18, 302)), thrown(game(2), 1, 3, 18, -22, -23, -24));
		// With 101 to 103 held, a 6 from 38 would run past 104, and none of the home pieces can
		// move 6, so only doNothing is offered.
		assertEquals(Arrays.asList(movement(Action.doNothing, 0, 0)), thrown(state, 0, 6, 38, 101, 102, 103));

		// The same finishing move, 16 by 6 to 303, is run through move and through
		// not_ordinary_move with a black hole on 5. Both end the game and hand the turn to P0.
		for (boolean modified : new boolean[] {false, true}) {
			state = game(2);
			state.setBlackHoleAt(5);
			thrown(state, 1, 6, 301, 302, 304, 16);
			LudoMovement finish = movement(Action.move, 16, 303);
			assertTrue(modified ? LudoGame.not_ordinary_move(finish, state, "P1") : LudoGame.move(finish, state, "P1"));
			assertTrue(state.isGameOver());
			assertEquals("P0", state.getOnTurn());
		}
	}

	@Test
	public void botsChooseByDifficultyAndType() {
		// getBestMovement is a SinglePlay method, so an activity is opened, but it is given a
		// state built here.
		SinglePlay game = open().get();
		LudoState state = game(4);
		LudoPlayer bot = state.getPlayers().get(1);
		// On level 1 with a 6 and pieces on -11, 6, 21 and 35, the first type brings the yard
		// piece out to 10. The fast and safe types both move 6 into home field 203.
		Settings.difficulty = 1;
		thrown(state, 1, 6, -11, 6, 21, 35);
		bot.setBotType(BotType.first);
		assertEquals(movement(Action.move, -11, 10), game.getBestMovement(state, bot));
		bot.setBotType(BotType.fast);
		assertEquals(movement(Action.move, 6, 203), game.getBestMovement(state, bot));
		bot.setBotType(BotType.safe);
		assertEquals(movement(Action.move, 6, 203), game.getBestMovement(state, bot));
		// With 25 in place of 6, the safe type takes the yard piece out, while the fast type moves
		// 25 to 32.
		thrown(state, 1, 6, -11, 25, 21, 35);
		assertEquals(movement(Action.move, -11, 10), game.getBestMovement(state, bot));
		bot.setBotType(BotType.fast);
		assertEquals(movement(Action.move, 25, 32), game.getBestMovement(state, bot));

		// On level 0, with seat 2 a bot with its pieces all in the yard and seat 0 on 27, the bot
		// moves 25 to 32. Once seat 2 has a piece on 17, the bot moves 11 to 17 onto it.
		Settings.difficulty = 0;
		state.getPlayers().get(2).setBot(true);
		state.getPlayers().get(0).setPieces(new int[] {27, -2, -3, -4});
		state.getPlayers().get(2).setPieces(new int[] {-21, -22, -23, -24});
		thrown(state, 1, 6, 6, 21, 25, 201);
		assertEquals(movement(Action.move, 25, 32), game.getBestMovement(state, bot));
		state.getPlayers().get(2).setPieces(new int[] {17, -22, -23, -24});
		thrown(state, 1, 6, 6, 21, 11, 25);
		assertEquals(movement(Action.move, 11, 17), game.getBestMovement(state, bot));
	}
}
