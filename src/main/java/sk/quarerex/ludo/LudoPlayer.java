/*
 * Holds one player's mutable game data: name, piece positions, per-piece fire flags, dice value,
 * throw and retry counters, bot settings, and win, lose and black-hole flags. The two movement
 * queries do no work here; they pass the shared LudoState and this player's name to static methods
 * on LudoGame. Name is the only player data they pass, so it should be set before either is
 * called.
 */
package sk.quarerex.ludo;

import java.util.List;

public class LudoPlayer {

    private String name;
    /**
     * setPieces stores the caller's array and getPieces returns that same reference, so changing
     * the returned array changes this player's pieces directly.
     */
    private int[] pieces;
    private boolean bot;
    private boolean loser;
    private boolean winner;
    private boolean blackHoleSelected;
    private boolean hasBlackHole;
    /**
     * Shared by reference in the same way as pieces, one flag per piece by index.
     */
    private boolean[] pieceHasFire;
    private boolean diceThrown;
    /**
     * Starts at 0 for a new player; nothing in this class resets it.
     */
    private int retryedDiceThrowns;
    /**
     * Boxed, so it stays null until setDice is called, and callers unboxing it must check for
     * that.
     */
    private Integer dice;
    /**
     * Kept apart from the bot flag; nothing here keeps the two consistent, so a player can have a
     * botType while isBot is false.
     */
    private BotType botType;

    public List<LudoMovement> getMovements(LudoState state) {

        return LudoGame.movements(state, name);
    }

    public List<LudoMovement> getNotOrdinaryMovements(LudoState state) {

        return LudoGame.not_ordinary_movements(state, name);
    }

    public String getName() {

        return name;
    }
    
    public BotType getBotType() {
        return botType;
    }

    public void setBotType(BotType botType) {
        this.botType = botType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int[] getPieces() {
        return pieces;
    }

    public void setPieces(int[] pieces) {
        this.pieces = pieces;
    }

    public boolean isDiceThrown() {
        return diceThrown;
    }

    public void setDiceThrown(boolean diceThrown) {
        this.diceThrown = diceThrown;
    }

    public int getRetryedDiceThrowns() {
        return retryedDiceThrowns;
    }

    public void setRetryedDiceThrowns(int retryedDiceThrowns) {
        this.retryedDiceThrowns = retryedDiceThrowns;
    }

    public Integer getDice() {
        return dice;
    }

    public void setDice(Integer dice) {
        this.dice = dice;
    }

    public boolean isBot() {
        return bot;
    }

    public boolean isLoser() {
        return loser;
    }

    public void setLoser(boolean loser) {
        this.loser = loser;
    }

    public boolean isWinner() {
        return winner;
    }

    public void setWinner(boolean winner) {
        this.winner = winner;
    }

    public boolean isHasBlackHole() {
        return hasBlackHole;
    }

    public void setHasBlackHole(boolean hasBlackHole) {
        this.hasBlackHole = hasBlackHole;
    }

    public boolean[] getPieceHasFire() {
        return pieceHasFire;
    }

    public void setPieceHasFire(boolean[] pieceHasFire) {
        this.pieceHasFire = pieceHasFire;
    }

    public boolean isBlackHoleSelected() {
        return blackHoleSelected;
    }

    public void setBlackHoleSelected(boolean blackHoleSelected) {
        this.blackHoleSelected = blackHoleSelected;
    }

    /**
     * Only sets the flag; botType is left as it was.
     */
    public void setBot(boolean bot) {
        this.bot = bot;
    }
}
