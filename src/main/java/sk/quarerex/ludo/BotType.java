/*
 * Enum of bot kinds a player can carry, including a no_bot value.
 */
package sk.quarerex.ludo;

public enum BotType {
    
    no_bot,
    first,
    fast,
    safe
}
