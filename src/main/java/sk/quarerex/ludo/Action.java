/*
 * Enum constants naming the kinds of action used by the game.
 */
package sk.quarerex.ludo;

public enum Action {
    
    throwDice,
    move,
    doNothing,
    selectBlackHole,
    positionBlackHole,
    moveFromBlackHole,
    moveFromShortCut
    
}
