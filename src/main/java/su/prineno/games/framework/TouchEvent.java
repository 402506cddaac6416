/*
 * Mutable key or touch record holding a position and a one-character type.
 */
package su.prineno.games.framework;

public class TouchEvent {

    public int x, y;
    public char type;

}
