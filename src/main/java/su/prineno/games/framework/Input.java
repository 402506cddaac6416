package su.prineno.games.framework;

/**
 * Polled state of the last key and X-axis acceleration.
 */
public interface Input {

    public TouchEvent getKeyState();

    public float getAccelX();


    public void reset();


}
