/*
 * Computes and applies the moves of a Ludo game on a shared LudoState, in an ordinary rule set and
 * in a variant with a black hole and a fire field. Board fields run from 0 to 39, with each
 * player's start on a multiple of ten; negative values are yard slots and values above 100 are
 * finished fields. The listing methods build every legal LudoMovement for the player on turn. The
 * validation and move methods rebuild that list and accept only a movement equal to one of its
 * entries. Applying a move changes the players' piece arrays, dice state and turn holder in place.
 */
package sk.quarerex.ludo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class LudoGame {

	/**
	 * Shared dice generator, created by getRandom on the first throw and reused for every later
	 * throw.
	 */
	private static Random random;

	private static Random getRandom() {

		if (random == null) {
			random = new Random();
		}
		return random;
	}

	/**
	 * Lists the legal ordinary movements for playerName. Returns null when the state is missing,
	 * the name is not found or all pieces are finished, and an empty list when someone else is on
	 * turn. It returns a single throwDice or doNothing entry when the turn calls for it, and
	 * otherwise every yard exit and board move allowed by the current dice value.
	 */
	static List<LudoMovement> movements(LudoState ludoState, String playerName) {

		if (ludoState == null) {
			return null;
		}
		if (!ludoState.getOnTurn().equals(playerName)) {
			return new ArrayList<LudoMovement>();
		}

		LudoPlayer player = null;

		// The player's index in the list picks the start field and the home column below; after
		// the loop it equals the index of the match.
		int playerNumber = 0;
		for (LudoPlayer iPlayer : ludoState.getPlayers()) {

			if (iPlayer.getName().equals(playerName)) {

				player = iPlayer;
				break;
			}
			playerNumber++;
		}

		if (player == null) {
			return null;
		}
		// Players who are out of the game may only pass the turn.
		if (player.isLoser() || player.isWinner()) {

			LudoMovement ludoMovement = new LudoMovement();
			ludoMovement.setAction(Action.doNothing);

			return new ArrayList<LudoMovement>(1) {
				{
					add(ludoMovement);
				}
			};
		}
		// The dice must be thrown before any piece can move; move sets diceThrown and clears it
		// again after the turn step.
		if (!player.isDiceThrown()) {

			LudoMovement ludoMovement = new LudoMovement();
			ludoMovement.setAction(Action.throwDice);

			return new ArrayList<LudoMovement>(1) {
				{
					add(ludoMovement);
				}
			};
		}

		boolean hasSix = player.getDice().intValue() == 6;

		int[] pieces = player.getPieces();

		int retriedDiceThrows = player.getRetryedDiceThrowns();
		Integer diceSides = player.getDice();

		boolean allFinished = true;
		boolean allInHomeOrFinished = true;
		boolean anyInHomePosition = false;
		boolean nobodyFromHome = true;

		for (int piece : pieces) {

			// A piece is in the yard when negative and finished when above 100. Since start fields
			// are multiples of ten, an own piece on any of them makes nobodyFromHome false and
			// blocks the yard exit below.
			allInHomeOrFinished = allInHomeOrFinished && (piece < 0 || piece > 100);
			allFinished = allFinished && piece > 100;
			anyInHomePosition = anyInHomePosition || piece < 0;
			nobodyFromHome = nobodyFromHome && piece % 10 != 0;
		}
		if (allFinished) {
			return null;
		}
		// With nothing on the board and no six, the player throws again. move raises
		// retriedDiceThrows on such throws, so after three failed tries this branch is skipped,
		// nothing can move and the doNothing below passes the turn.
		if (allInHomeOrFinished && !hasSix && retriedDiceThrows < 3) {

			LudoMovement ludoMovement = new LudoMovement();
			ludoMovement.setAction(Action.throwDice);

			return new ArrayList<LudoMovement>(1) {
				{
					add(ludoMovement);
				}
			};
		}

		List<LudoMovement> ludoMovements = new ArrayList<>();

		// yard to start
		if (anyInHomePosition && hasSix && nobodyFromHome) {

			// Start field by seat: with two players the second seat starts at 20, across the
			// board; with three or four players the seats start at 0, 10, 20 and 30.
			int startAt = -1;

			if (ludoState.getPlayers().size() < 3) {

				if (playerNumber == 0) {
					startAt = 0;
				}
				else
				if (playerNumber == 1) {
					startAt = 20;
				}
			}
			else {

				if (playerNumber == 0) {
					startAt = 0;
				}
				else
				if (playerNumber == 1) {
					startAt = 10;
				}
				else
				if (playerNumber == 2) {
					startAt = 20;
				}
				else
				if (playerNumber == 3) {
					startAt = 30;
				}
			}
			// Every yard piece is offered as its own movement to the same start field, so the
			// caller chooses which piece leaves.
			for (int piece : pieces) {

				if (piece < 0) {

					LudoMovement ludoMovement = new LudoMovement();
					ludoMovement.setAction(Action.move);
					ludoMovement.setFrom(piece);
					ludoMovement.setTo(startAt);

					ludoMovements.add(ludoMovement);
				}
			}
		}

		// board moves
		for (int piece : pieces) {
			if (piece < 0 || piece > 100) {
				continue;
			}
			// Entering a higher group of ten costs one extra step, e.g. piece 8 with dice 4 gives
			// 12 and then 13; the result then wraps past 39, e.g. 37 with 6 gives 43, then 44,
			// then 4.
			int destination = piece + diceSides;

			if (destination / 10 > piece / 10) {

				destination += 1;
			}
			if (destination >= 40) {

				destination %= 40;
			}

			// A piece that passes the field just before its own start is redirected into its
			// finished range, and an overshoot gives -1.
			if (ludoState.getPlayers().size() < 3) {

				if (playerNumber == 0) {

					// For example, seat 0 moving from 37 with a six lands on 4 and becomes 104,
					// while from 38 it lands on 5 and the move is dropped.
					if (piece > 30 && destination < 10) {

						if (destination <= 4) {

							destination += 100;
						}
						else {

							destination = -1;
						}
					}
				}
				else
				if (playerNumber == 1) {

					// For example, seat 1 of two moving from 17 with dice 5 reaches 22, then 23,
					// and becomes 303 because 23 plus 280 is 303.
					if (piece < 20 && destination > 20) {

						if (destination <= 24) {

							destination += 280;
						}
						else {

							destination = -1;
						}
					}
				}
			}
			else {

				if (playerNumber == 0) {

					if (piece > 30 && destination < 10) {
						if (destination <= 4) {

							destination += 100;
						}
						else {

							destination = -1;
						}
					}
				}
				else
				if (playerNumber == 1) {

					// The same pattern gives seat 1 of four the range 201 to 204; seats 2 and 3
					// below get 301 to 304 and 401 to 404.
					if (piece < 10 && destination > 10) {
						if (destination <= 14) {

							destination += 190;
						}
						else {

							destination = -1;
						}
					}
				}
				else
				if (playerNumber == 2) {

					if (piece < 20 && destination > 20) {

						if (destination <= 24) {

							destination += 280;
						}
						else {

							destination = -1;
						}
					}
				}
				else
				if (playerNumber == 3) {

					if (piece < 30 && destination > 30) {

						if (destination <= 34) {

							destination += 370;
						}
						else {

							destination = -1;
						}
					}
				}
			}
			// Zero and below, including the -1 overshoot marker, produce no move. A destination
			// held by one of the player's own pieces is skipped, while opponent pieces there are
			// left for move to send home.
			if (destination > 0) {

				boolean destinationIsFree = true;
				for (int endPoint : pieces) {

					destinationIsFree = destinationIsFree && endPoint != destination;
				}

				if (destinationIsFree) {

					LudoMovement ludoMovement = new LudoMovement();
					ludoMovement.setAction(Action.move);
					ludoMovement.setFrom(piece);
					ludoMovement.setTo(destination);

					ludoMovements.add(ludoMovement);
				}
			}
		}

		// When nothing can move, the only option offered is doNothing, which passes the turn.
		if (ludoMovements.isEmpty()) {

			LudoMovement ludoMovement = new LudoMovement();
			ludoMovement.setAction(Action.doNothing);

			return new ArrayList<LudoMovement>(1) {
				{
					add(ludoMovement);
				}
			};
		}

		// The result is a new list of the collected movements, yard exits first and board moves
		// after them.
		return new ArrayList<LudoMovement>(ludoMovements.size()) {

			{
				for (LudoMovement ludoMovement : ludoMovements) {
					
					add(ludoMovement);
				}
			}
		};
	}

	/**
	 * Lists the legal movements of the black hole and fire variant. Its checks run in a fixed
	 * order: an own piece on the black hole forces moveFromBlackHole, and a player holding the
	 * black hole must select it and then position it. Only after those checks does the same dice
	 * logic as in movements apply.
	 */
	static List<LudoMovement> not_ordinary_movements(LudoState ludoState, String playerName) {

		if (ludoState == null) {
			return null;
		}
		if (!ludoState.getOnTurn().equals(playerName)) {
			return new ArrayList<LudoMovement>();
		}

		LudoPlayer player = null;

		int playerNumber = 0;
		for (LudoPlayer iPlayer : ludoState.getPlayers()) {

			if (iPlayer.getName().equals(playerName)) {

				player = iPlayer;
				break;
			}
			playerNumber++;
		}

		if (player == null) {
			return null;
		}
		if (player.isLoser() || player.isWinner()) {

			LudoMovement ludoMovement = new LudoMovement();
			ludoMovement.setAction(Action.doNothing);

			return new ArrayList<LudoMovement>(1) {
				{
					add(ludoMovement);
				}
			};
		}

		int[] pieces = player.getPieces();

		for (int piece : pieces) {

			if (piece == ludoState.getBlackHoleAt()) {

				LudoMovement ludoMovement = new LudoMovement();
				ludoMovement.setAction(Action.moveFromBlackHole);

				return new ArrayList<LudoMovement>(1) {
					{
						add(ludoMovement);
					}
				};
			}
		}
		// Holding the hole takes two steps: first selectBlackHole, with from set to the current
		// hole, then one positionBlackHole entry for each free field.
		if (player.isHasBlackHole()) {

			if (player.isBlackHoleSelected()) {

				Set<Integer> allocatedPositions = new HashSet<>();
				for (LudoPlayer iPlayer : ludoState.getPlayers()) {
					for (int piece : iPlayer.getPieces()) {

						allocatedPositions.add(piece);
					}
				}

				List<LudoMovement> ludoMovements = new ArrayList<>();
				for (int i = 0; i < 40; i++) {

					// Candidate fields exclude multiples of ten, the current hole, and any field
					// holding a piece of any player, including the mover.
					if (i % 10 != 0 && i != ludoState.getBlackHoleAt() && !allocatedPositions.contains(i)) {

						LudoMovement ludoMovement = new LudoMovement();
						ludoMovement.setAction(Action.positionBlackHole);
						ludoMovement.setTo(i);

						ludoMovements.add(ludoMovement);
					}
				}

				return ludoMovements;
			}
			else {

				LudoMovement ludoMovement = new LudoMovement();
				ludoMovement.setAction(Action.selectBlackHole);
				ludoMovement.setFrom(ludoState.getBlackHoleAt());

				return new ArrayList<LudoMovement>(1) {
					{
						add(ludoMovement);
					}
				};
			}
		}
		if (!player.isDiceThrown()) {

			LudoMovement ludoMovement = new LudoMovement();
			ludoMovement.setAction(Action.throwDice);

			return new ArrayList<LudoMovement>(1) {
				{
					add(ludoMovement);
				}
			};
		}

		boolean hasSix = player.getDice().intValue() == 6;

		// This is the same array as pieces above; from here on the method repeats the ordinary
		// dice rules of movements.
		int[] allMyPieces = player.getPieces();

		int retriedDiceThrows = player.getRetryedDiceThrowns();
		Integer diceSides = player.getDice();

		boolean allFinished = true;
		boolean allInHomeOrFinished = true;
		boolean anyInHomePosition = false;
		boolean nobodyFromHome = true;

		for (int piece : allMyPieces) {

			allInHomeOrFinished = allInHomeOrFinished && (piece < 0 || piece > 100);
			allFinished = allFinished && piece > 100;
			anyInHomePosition = anyInHomePosition || piece < 0;
			nobodyFromHome = nobodyFromHome && piece % 10 != 0;
		}
		if (allFinished) {
			return null;
		}
		if (allInHomeOrFinished && !hasSix && retriedDiceThrows < 3) {

			LudoMovement ludoMovement = new LudoMovement();
			ludoMovement.setAction(Action.throwDice);

			return new ArrayList<LudoMovement>(1) {
				{
					add(ludoMovement);
				}
			};
		}

		List<LudoMovement> ludoMovements = new ArrayList<>();

		// yard to start
		if (anyInHomePosition && hasSix && nobodyFromHome) {

			int startAt = -1;

			if (ludoState.getPlayers().size() < 3) {

				if (playerNumber == 0) {
					startAt = 0;
				}
				else
				if (playerNumber == 1) {
					startAt = 20;
				}
			}
			else {

				if (playerNumber == 0) {
					startAt = 0;
				}
				else
				if (playerNumber == 1) {
					startAt = 10;
				}
				else
				if (playerNumber == 2) {
					startAt = 20;
				}
				else
				if (playerNumber == 3) {
					startAt = 30;
				}
			}
			for (int piece : allMyPieces) {

				if (piece < 0) {

					LudoMovement ludoMovement = new LudoMovement();
					ludoMovement.setAction(Action.move);
					ludoMovement.setFrom(piece);
					ludoMovement.setTo(startAt);

					ludoMovements.add(ludoMovement);
				}
			}
		}

		// board moves
		for (int piece : allMyPieces) {

			if (piece < 0 || piece > 100) {

				continue;
			}
			int destination = piece + diceSides;

			if (destination / 10 > piece / 10) {

				destination += 1;
			}
			if (destination >= 40) {

				destination %= 40;
			}
			if (ludoState.getPlayers().size() < 3) {

				if (playerNumber == 0) {

					if (piece > 30 && destination < 10) {

						if (destination <= 4) {

							destination += 100;
						}
						else {

							destination = -1;
						}
					}
				}
				else
				if (playerNumber == 1) {

					if (piece < 20 && destination > 20) {

						if (destination <= 24) {

							destination += 280;
						}
						else {

							destination = -1;
						}
					}
				}
			}
			else {

				if (playerNumber == 0) {

					if (piece > 30 && destination < 10) {
						if (destination <= 4) {

							destination += 100;
						}
						else {

							destination = -1;
						}
					}
				}
				else
				if (playerNumber == 1) {

					if (piece < 10 && destination > 10) {
						if (destination <= 14) {

							destination += 190;
						}
						else {

							destination = -1;
						}
					}
				}
				else
				if (playerNumber == 2) {

					if (piece < 20 && destination > 20) {

						if (destination <= 24) {

							destination += 280;
						}
						else {

							destination = -1;
						}
					}
				}
				else
				if (playerNumber == 3) {

					if (piece < 30 && destination > 30) {

						if (destination <= 34) {

							destination += 370;
						}
						else {

							destination = -1;
						}
					}
				}
			}
			// Here too, only own pieces block a destination; opponents on it are handled by
			// not_ordinary_move.
			if (destination > 0) {

				boolean destinationIsFree = true;
				for (int endPoint : allMyPieces) {

					destinationIsFree = destinationIsFree && endPoint != destination;
				}

				if (destinationIsFree) {

					LudoMovement ludoMovement = new LudoMovement();
					ludoMovement.setAction(Action.move);
					ludoMovement.setFrom(piece);
					ludoMovement.setTo(destination);

					ludoMovements.add(ludoMovement);
				}
			}
		}

		if (ludoMovements.isEmpty()) {

			LudoMovement ludoMovement = new LudoMovement();
			ludoMovement.setAction(Action.doNothing);

			return new ArrayList<LudoMovement>(1) {
				{
					add(ludoMovement);
				}
			};
		}

		return new ArrayList<LudoMovement>(ludoMovements.size()) {

			{
				for (LudoMovement ludoMovement : ludoMovements) {
					
					add(ludoMovement);
				}
			}
		};
	}

	/**
	 * A movement is valid only if it equals an entry listed by movements; a null or empty list
	 * makes every movement invalid.
	 */
	public static boolean isValidMove(LudoMovement ludoMovement, LudoState ludoState, String playerName) {

		List<LudoMovement> ludoMovements = movements(ludoState, playerName);

		if (ludoMovements == null) {

			return false;
		}
		for (LudoMovement validMove : ludoMovements) {

			if (validMove.equals(ludoMovement)) {

				return true;
			}
		}

		return false;
	}

	/**
	 * Same membership check, against not_ordinary_movements.
	 */
	public static boolean isNotOrdinaryValidMove(LudoMovement ludoMovement, LudoState ludoState, String playerName) {

		List<LudoMovement> ludoMovements = not_ordinary_movements(ludoState, playerName);

		if (ludoMovements == null) {

			return false;
		}
		for (LudoMovement validMove : ludoMovements) {

			if (validMove.equals(ludoMovement)) {

				return true;
			}
		}

		return false;
	}

	/**
	 * Applies an ordinary movement for playerName if it equals a currently legal one, and returns
	 * whether it was applied. A dice throw keeps the turn and doNothing passes it. A piece move
	 * captures, checks for a winner, and then passes the turn unless a six was thrown.
	 */
	public static boolean move(LudoMovement ludoMovement, LudoState ludoState, String playerName) {

		List<LudoMovement> ludoMovements = movements(ludoState, playerName);

		if (ludoMovements == null) {
			return false;
		}

		LudoPlayer player = null;

		for (LudoPlayer iPlayer : ludoState.getPlayers()) {

			if (iPlayer.getName().equals(playerName)) {

				player = iPlayer;
				break;
			}
		}
		if (player == null) {

			return false;
		}

		int[] pieces = player.getPieces();
		Integer diceSides = player.getDice();

		// pieceOnGo means a piece on the ring, from 0 to 99, and pieceInYard means a negative one;
		// both are taken before the move changes any piece.
		boolean pieceOnGo = false;
		boolean pieceInYard = false;

		for (int piece : pieces) {

			if (piece < 0) {

				pieceInYard = true;
			}
			else
			if (piece < 100) {

				pieceOnGo = true;
			}
		}
		for (LudoMovement validMove : ludoMovements) {

			if (validMove.equals(ludoMovement)) {

				if (validMove.getAction() == Action.throwDice) {

					player.setDice(getRandom().nextInt(6) + 1);
					player.setDiceThrown(true);

					// Only throws made with nothing on the ring and something in the yard count
					// toward the three retries that movements allows.
					if (!pieceOnGo && pieceInYard) {

						player.setRetryedDiceThrowns(player.getRetryedDiceThrowns() + 1);
					}
					return true;
				}
				else
				if (validMove.getAction() == Action.doNothing) {

					player.setRetryedDiceThrowns(0);
					player.setDiceThrown(false);

					// i ends one past the current player's index, so nextIndex is the following
					// seat, wrapping to 0 after the last; e.g. with three players and the current
					// one at index 2, i becomes 3 and nextIndex becomes 0.
					int i = 0;
					for (LudoPlayer iPlayer : ludoState.getPlayers()) {

						if (iPlayer.getName().equals(playerName)) {

							i++;
							break;
						}
						i++;
					}

					int nextIndex = i >= ludoState.getPlayers().size() ? 0 : i;

					// skip players who are out of the game, wrapping around at most twice
					int k = 0;
					while (k < 2 && (ludoState.getPlayers().get(nextIndex).isLoser() ||
									ludoState.getPlayers().get(nextIndex).isWinner())) {

						nextIndex++;
						if (nextIndex >= ludoState.getPlayers().size()) {

							// After the second wrap k reaches 2 and the loop ends with nextIndex
							// at 0, even when every player is out.
							k++;
							nextIndex = 0;
						}
					}
					ludoState.setOnTurn(ludoState.getPlayers().get(nextIndex).getName());

					return true;
				}
				else
				if (validMove.getAction() == Action.move) {

					// send opponent pieces on the target field back home
					for (int i = 0; i < ludoState.getPlayers().size(); i++) {
						if (ludoState.getPlayers().get(i).getName().equals(playerName)) {
							continue;
						}

						LudoPlayer oldPlayer = ludoState.getPlayers().get(i);

						for (int k = 0; k < 4; k++) {

							int piece = oldPlayer.getPieces()[k];
							// An opponent piece on the target field goes to the first slot of its
							// own yard range not taken by its other pieces; e.g. seat 1 of two has
							// the range -24 to -21, since -4 plus -10 times 2 is -24.
							if (piece == ludoMovement.getTo()) {

								int startHomePosition = -4 + (-10 * (ludoState.getPlayers().size() < 3 ? (i * 2) : i));

								for (int j = startHomePosition; j < startHomePosition + 4; j++) {

									boolean free = true;
									for (int l = 0; l < 4; l++) {

										if (l != k && oldPlayer.getPieces()[l] == j) {

											free = false;
											break;
										}
									}
									if (free) {

										oldPlayer.getPieces()[k] = j;
										break;
									}
								}
							}
						}
					}

					// Every own piece whose position equals from moves to to; from comes from a
					// listed movement, so it matches a piece the player holds.
					for (int k = 0; k < 4; k++) {

						if (pieces[k] == ludoMovement.getFrom()) {

							pieces[k] = ludoMovement.getTo();
						}
					}

					// The player wins once every piece is at 100 or above; the state's winner flag
					// stays set once any player has won.
					boolean won = true;
					for (int piece : pieces) {

						won = won && piece >= 100;
					}

					player.setWinner(won);
					ludoState.setWinner(won || ludoState.hasWinner());

					// with fewer than two players still playing the game ends and the rest lose
					int playersLeft = 0;
					for (LudoPlayer iPlayer : ludoState.getPlayers()) {

						if (!iPlayer.isWinner()) {

							playersLeft++;
						}
					}

					// setGameOver receives this move's won value, so it is set true only when this
					// very move produced the last winner.
					if (playersLeft < 2) {

						ludoState.setGameOver(won);
						for (LudoPlayer iPlayer : ludoState.getPlayers()) {
							if (!iPlayer.isWinner()) {

								iPlayer.setLoser(true);
							}
						}
					}
				}
				boolean hasSix = diceSides == 6;
				int retriedDiceThrows = player.getRetryedDiceThrowns();

				// The turn passes unless a six was thrown by a player who has not just finished, so
				// the turn leaves a winner. The other conditions only matter when hasSix is false,
				// which already passes the turn.
				if (player.isWinner() || !(pieceOnGo || pieceInYard) || !hasSix || (!hasSix && !pieceOnGo && retriedDiceThrows >= 3)) {

					player.setRetryedDiceThrowns(0);

					int i = 0;
					for (LudoPlayer iPlayer : ludoState.getPlayers()) {

						if (iPlayer.getName().equals(playerName)) {

							i++;
							break;
						}
						i++;
					}

					int nextIndex = i >= ludoState.getPlayers().size() ? 0 : i;

					int k = 0;
					while (k < 2 && (ludoState.getPlayers().get(nextIndex).isLoser() ||
							ludoState.getPlayers().get(nextIndex).isWinner())) {

						nextIndex++;
						if (nextIndex >= ludoState.getPlayers().size()) {

							k++;
							nextIndex = 0;
						}
					}
					ludoState.setOnTurn(ludoState.getPlayers().get(nextIndex).getName());
				}
				// Clearing diceThrown makes the next listing offer throwDice again, either to the
				// same player after a six or to the next player.
				player.setDiceThrown(false);

				return true;
			}
		}

		return false;
	}

	/**
	 * Applies a movement of the black hole and fire variant, validated against
	 * not_ordinary_movements. Besides the ordinary actions, it handles the black hole steps and
	 * the fire field. A burning piece sweeps opponents along its path, and the turn is held while
	 * an own piece sits in the hole.
	 */
	public static boolean not_ordinary_move(LudoMovement ludoMovement, LudoState ludoState, String playerName) {

		List<LudoMovement> ludoMovements = not_ordinary_movements(ludoState, playerName);

		if (ludoMovements == null) {

			return false;
		}

		LudoPlayer player = null;

		for (LudoPlayer iPlayer : ludoState.getPlayers()) {

			if (iPlayer.getName().equals(playerName)) {

				player = iPlayer;
				break;
			}
		}
		if (player == null) {

			System.out.println("player == null");
			return false;
		}

		int[] pieces = player.getPieces();
		Integer diceSides = player.getDice();

		boolean pieceOnGo = false;
		boolean pieceInYard = false;

		for (int piece : pieces) {

			if (piece < 0) {

				pieceInYard = true;
			}
			else
			if (piece < 100) {

				pieceOnGo = true;
			}
		}
		for (LudoMovement validMove : ludoMovements) {

			if (validMove.equals(ludoMovement)) {

				if (validMove.getAction() == Action.moveFromBlackHole) {

					// startHomePosition is the first yard slot of this player's range, computed as
					// in move; e.g. seat 2 of four gives -4 plus -20, which is -24.
					int startHomePosition = 0;
					int p = 0;
					for (LudoPlayer iPlayer : ludoState.getPlayers()) {
						if (iPlayer.getName().equals(playerName)) {
							startHomePosition = -4 + (-10 * (ludoState.getPlayers().size() < 3 ? (p * 2) : p));
						}
						p++;
					}
					System.out.println("startHomePosition: " + startHomePosition);

					// The first yard slot not held by an own piece receives the piece sitting on
					// the hole, and that piece loses its fire; the player then holds the black
					// hole, so the next listing asks to select it.
					for (int k = startHomePosition; k < startHomePosition + 4; k++) {

						boolean free = true;
						for (int l : player.getPieces()) {

							if (l == k) {

								free = false;
								break;
							}
						}
						System.out.println("free: " + free);

						if (free) {

							int h = 0;
							for (int l : player.getPieces()) {
								if (l == ludoState.getBlackHoleAt()) {

									System.out.println("piece from - to: " + l + ", " + k);
									player.getPieces()[h] = k;
									player.getPieceHasFire()[h] = false;
									break;
								}
								h++;
							}
							break;
						}
					}
					player.setHasBlackHole(true);
					player.setBlackHoleSelected(false);
					return true;
				}
				else
				if (validMove.getAction() == Action.selectBlackHole) {

					player.setBlackHoleSelected(true);
					return true;
				}
				else
				if (validMove.getAction() == Action.positionBlackHole) {

					// Placing the hole ends the holder's turn at once, with no six check, and the
					// turn then passes as after doNothing.
					player.setHasBlackHole(false);
					player.setBlackHoleSelected(false);
					ludoState.setBlackHoleAt(validMove.getTo());

					int i = 0;
					for (LudoPlayer iPlayer : ludoState.getPlayers()) {

						if (iPlayer.getName().equals(playerName)) {

							i++;
							break;
						}
						i++;
					}

					int nextIndex = i >= ludoState.getPlayers().size() ? 0 : i;

					int k = 0;
					while (k < 2 && (ludoState.getPlayers().get(nextIndex).isLoser() ||
							ludoState.getPlayers().get(nextIndex).isWinner())) {

						nextIndex++;
						if (nextIndex >= ludoState.getPlayers().size()) {

							k++;
							nextIndex = 0;
						}
					}
					ludoState.setOnTurn(ludoState.getPlayers().get(nextIndex).getName());
					return true;
				}

				else
				if (validMove.getAction() == Action.throwDice) {

					player.setDice(getRandom().nextInt(6) + 1);
					player.setDiceThrown(true);

					if (!pieceOnGo && pieceInYard) {

						player.setRetryedDiceThrowns(player.getRetryedDiceThrowns() + 1);
					}
					return true;
				}
				else
				if (validMove.getAction() == Action.doNothing) {

					player.setRetryedDiceThrowns(0);
					player.setDiceThrown(false);

					int i = 0;
					for (LudoPlayer iPlayer : ludoState.getPlayers()) {

						if (iPlayer.getName().equals(playerName)) {

							i++;
							break;
						}
						i++;
					}

					int nextIndex = i >= ludoState.getPlayers().size() ? 0 : i;

					int k = 0;
					while (k < 2 && (ludoState.getPlayers().get(nextIndex).isLoser() ||
							ludoState.getPlayers().get(nextIndex).isWinner())) {

						nextIndex++;
						if (nextIndex >= ludoState.getPlayers().size()) {

							k++;
							nextIndex = 0;
						}
					}
					ludoState.setOnTurn(ludoState.getPlayers().get(nextIndex).getName());
					return true;
				}
				else
				if (validMove.getAction() == Action.move) {

					// theMostIsFiring is the fire flag of the moving piece, found by matching from
					// against the player's pieces.
					boolean theMostIsFiring = false;

					for (int i = 0; i < ludoState.getPlayers().size(); i++) {

						if (ludoState.getPlayers().get(i).getName().equals(playerName)) {

							int j = 0;
							for (int piece : player.getPieces()) {

								if (piece == validMove.getFrom()) {

									theMostIsFiring = player.getPieceHasFire()[j];
									break;
								}
								j++;
							}
							break;
						}
					}

					// send hit opponent pieces back home
					boolean catchesFire = theMostIsFiring;
					for (int i = 0; i < ludoState.getPlayers().size(); i++) {
						if (ludoState.getPlayers().get(i).getName().equals(playerName)) {
							continue;
						}

						LudoPlayer oldPlayer = ludoState.getPlayers().get(i);

						for (int k = 0; k < 4; k++) {

							int piece = oldPlayer.getPieces()[k];
							// The mover catches fire if it already burns or if any opponent piece
							// on the target field burns.
							catchesFire = (catchesFire ||
									(oldPlayer.getPieceHasFire()[k] &&
											piece == ludoMovement.getTo()));

							// A burning mover hits every opponent piece on the fields it passes;
							// otherwise only a piece on the target is hit. Hit pieces also lose
							// their fire.
							boolean kickablePiece = isIn(theMostIsFiring, piece,
									ludoMovement.getFrom(), ludoMovement.getTo());

							if (kickablePiece) {

								int startHomePosition = -4 + (-10 * (ludoState.getPlayers().size() < 3 ? (i * 2) : i));

								for (int j = startHomePosition; j < startHomePosition + 4; j++) {

									boolean free = true;
									for (int l = 0; l < 4; l++) {

										if (l != k && oldPlayer.getPieces()[l] == j) {

											free = false;
											break;
										}
									}
									if (free) {

										oldPlayer.getPieces()[k] = j;
										oldPlayer.getPieceHasFire()[k] = false;
										break;
									}
								}
							}
						}
					}

					// Fire is set on the moving piece before it moves, so the placement step below
					// sees the flag.
					if (catchesFire) {

						for (int k = 0; k < 4; k++) {

							if (pieces[k] == validMove.getFrom()) {

								player.getPieceHasFire()[k] = true;
							}
						}
					}
					for (int k = 0; k < 4; k++) {

						if (pieces[k] == validMove.getFrom()) {

							pieces[k] = validMove.getTo();

							// A burning piece carries the fire field with it, and reaching a
							// finished field at 100 or above puts its fire out; a piece without
							// fire ignites by landing on the fire field.
							if (player.getPieceHasFire()[k]) {

								if (validMove.getTo() >= 100) {

									player.getPieceHasFire()[k] = false;
								}
								else {

									ludoState.setFireAt(validMove.getTo());
								}
							}
							else {

								if (validMove.getTo() == ludoState.getFireAt()) {

									player.getPieceHasFire()[k] = true;
								}
							}
						}
					}

					boolean won = true;
					for (int piece : pieces) {

						won = won && piece >= 100;
					}

					player.setWinner(won);
					ludoState.setWinner(won || ludoState.hasWinner());

					// with fewer than two players still playing the game ends and the rest lose
					int playersLeft = 0;
					for (LudoPlayer iPlayer : ludoState.getPlayers()) {

						if (!iPlayer.isWinner()) {

							playersLeft++;
						}
					}

					if (playersLeft < 2) {

						ludoState.setGameOver(won);
						for (LudoPlayer iPlayer : ludoState.getPlayers()) {
							if (!iPlayer.isWinner()) {

								iPlayer.setLoser(true);
							}
						}
					}
				}
				boolean hasSix = diceSides == 6;
				int retriedDiceThrows = player.getRetryedDiceThrowns();

				if (player.isWinner() || !(pieceOnGo || pieceInYard) || !hasSix || (!hasSix && !pieceOnGo && retriedDiceThrows >= 3)) {

					player.setRetryedDiceThrowns(0);

					int i = 0;
					for (LudoPlayer iPlayer : ludoState.getPlayers()) {

						if (iPlayer.getName().equals(playerName)) {

							i++;
							break;
						}
						i++;
					}

					int nextIndex = i >= ludoState.getPlayers().size() ? 0 : i;

					int k = 0;
					while (k < 2 && (ludoState.getPlayers().get(nextIndex).isLoser() ||
							ludoState.getPlayers().get(nextIndex).isWinner())) {

						nextIndex++;
						if (nextIndex >= ludoState.getPlayers().size()) {

							k++;
							nextIndex = 0;
						}
					}

					// the turn stays while one of the player's pieces sits in the black hole
					boolean isHole = true;
					for (int piece : player.getPieces()) {

						if (ludoState.getBlackHoleAt() == piece) {

							isHole = false;
						}
					}

					// Keeping the turn lets not_ordinary_movements offer moveFromBlackHole to this
					// same player next.
					if (isHole) {

						ludoState.setOnTurn(ludoState.getPlayers().get(nextIndex).getName());
					}
				}
				player.setDiceThrown(false);

				return true;
			}
		}

		return false;
	}

	// a firing piece hits every piece it passes, otherwise only the piece on the target field
	public static boolean isIn(boolean fire, int at, int from, int to) {

		// The sweep applies only to a burning piece leaving a ring field; a yard exit, whose from
		// is negative, falls through to the exact-target test.
		if (fire && from >= 0) {

			// Fields on multiples of ten are never swept.
			if (at % 10 == 0) {
				return false;
			}
			else
			if (from > to) {

				// from greater than to means the move wrapped past 39; e.g. a move from 36 to 3
				// sweeps 37 to 39 and then 1 to 3.
				if (at < 40 && at > from) {

					return true;
				}
				if (at > 0 && at <= to) {

					return true;
				}
			}
			else {

				if (to >= 100) {

					// When the target is a finished field, the sweep runs from the next field to
					// the end of the current group of ten; e.g. from 37 it covers 38 and 39.
					int homeEnd = from / 10 * 10 + 9;
					if (at > from && at <= homeEnd) {

						return true;
					}
				}
				else
				if (at > from && at <= to) {

					return true;
				}
			}
		}
		else
		if (at == to) {

			return true;
		}

		return false;
	}

	/**
	 * Builds the starting state: fresh fire flags, bot types, yard pieces, random hole and fire
	 * fields, and the first player on turn. The order of the given list fixes the seats that every
	 * other method reads by index.
	 */
	public static LudoState createInitialState(List<LudoPlayer> players) {

		LudoState state = new LudoState();
		state.setPlayers(players);

		int botTypeCalls = 0;
		for (int i = 0; i < players.size(); i++) {

			LudoPlayer iPlayer = players.get(i);
			iPlayer.setPieceHasFire(new boolean[4]);

			if (iPlayer.isBot()) {

				// The first three bots get the types first, fast and safe, in that order; later
				// bots are not given a type here.
				if (botTypeCalls == 0) {

					iPlayer.setBotType(BotType.first);
				}
				else
				if (botTypeCalls == 1) {

					iPlayer.setBotType(BotType.fast);
				}
				else
				if (botTypeCalls == 2) {

					iPlayer.setBotType(BotType.safe);
				}
				botTypeCalls++;
			}

			int[] pieces = new int[4];
			// Seat 0 gets yard slots -1 to -4, and every other seat gets the same offsets shifted
			// down by ten per start group; e.g. seat 1 of two gets -21 to -24, matching its start
			// at 20.
			if (players.size() < 3) {

				for (int k = 0; k < 4; k++) {

					if (i == 0) {

						pieces[k] = -k - 1;
					}
					else
					if (i == 1) {

						pieces[k] = -20 - k - 1;
					}
				}
			}
			else {

				for (int k = 0; k < 4; k++) {

					if (i == 0) {

						pieces[k] = -k - 1;
					}
					else
					if (i == 1) {

						pieces[k] = -10 - k - 1;
					}
					else
					if (i == 2) {

						pieces[k] = -20 - k - 1;
					}
					else
					if (i == 3) {

						pieces[k] = -30 - k - 1;
					}
				}
			}
			iPlayer.setPieces(pieces);
		}

		Random random = new Random();
		// Each group of ten is equally likely, and 1 plus nextInt(9) gives 1 to 9, so the hole
		// lands between 1 and 39 but never on a multiple of ten.
		int blackHoleAt = random.nextInt(4) * 10 + 1 + random.nextInt(9);
		state.setBlackHoleAt(blackHoleAt);

		int fireAt;
		// The fire field is drawn the same way and redrawn until it differs from the hole.
		do {
			fireAt = random.nextInt(4) * 10 + 1 + random.nextInt(9);
			state.setFireAt(fireAt);

		} while (fireAt == state.getBlackHoleAt());

		state.setOnTurn(players.get(0).getName());

		return state;
	}

	/**
	 * Human player with the no_bot type; its pieces and fire flags are set later by
	 * createInitialState.
	 */
	public static LudoPlayer createInitialPlayer() {

		LudoPlayer player = new LudoPlayer();
		player.setBotType(BotType.no_bot);

		return player;
	}

	/**
	 * Bot player; createInitialState assigns its bot type by seat order.
	 */
	public static LudoPlayer createInitialBot() {

		LudoPlayer player = new LudoPlayer();
		player.setBot(true);

		return player;
	}

	/**
	 * Upper bound on players, matching the four seats for which start fields and yards are
	 * defined.
	 */
	public static int maxPlayers() {

		return 4;
	}

	public static int minPlayers() {

		return 2;
	}
}
