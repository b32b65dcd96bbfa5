/*
 * Callback through which the game board hands a chosen movement onward.
 */
package sk.quarerex.ludo;

public interface MoveListener {

	public abstract void onMove(LudoMovement move);

}
