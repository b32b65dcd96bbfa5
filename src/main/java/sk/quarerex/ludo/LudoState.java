/*
 * Plain holder for the state shared by one game: the list of players, whose turn it is (stored as
 * a player name, not an index), game-over and winner flags, multiplayer mode, a player count, and
 * the board positions of the black hole and the fire. It does no checking, so callers must keep
 * the fields consistent with each other.
 */
package sk.quarerex.ludo;

import java.util.List;

public class LudoState {

    private boolean multiplayer;
    private boolean gameOver;
    private boolean hasWinner;
    private String onTurn; // meno hraca, ktory je na tahu
    private List<LudoPlayer> players;
    private int playersNum;
    private int blackHoleAt;
    private int fireAt;

    public boolean hasWinner() {
        return hasWinner;
    }

    /**
     * Sets only the hasWinner flag; the winning player itself is marked on LudoPlayer.
     */
    public void setWinner(boolean hasWinner) {
        this.hasWinner = hasWinner;
    }

    public boolean isGameOver() {
        return gameOver;
    }

    /**
     * Returns the same field as getOnTurn.
     */
    public String getCurrentPlayer() {
        return onTurn;
    }

    public List<LudoPlayer> getPlayers() {
        return players;
    }

    public void setPlayers(List<LudoPlayer> players) {
        this.players = players;
    }

    public String getOnTurn() {
        return onTurn;
    }

    public void setOnTurn(String onTurn) {
        this.onTurn = onTurn;
    }
    
    public int getBlackHoleAt() {
        return blackHoleAt;
    }

    public void setBlackHoleAt(int blackHoleAt) {
        this.blackHoleAt = blackHoleAt;
    }

    public int getFireAt() {
        return fireAt;
    }

    public void setFireAt(int fireAt) {
        this.fireAt = fireAt;
    }

    public void setGameOver(boolean gameOver) {
        this.gameOver = gameOver;
    }

    public boolean isMultiplayer() {
        return multiplayer;
    }

    public void setMultiplayer(boolean multiplayer) {
        this.multiplayer = multiplayer;
    }

    /**
     * This overload sets only playersNum and leaves the players list untouched, so playersNum is
     * not derived from the list's size.
     */
    public void setPlayers(int playersNum) {
        this.playersNum = playersNum;
    }

    public int getPlayersNum() {
        return playersNum;
    }

}
