package su.prineno.games.framework;

/**
 * Polled source of touch events and X-axis acceleration.
 */
public interface Input {

    public TouchEvent getTouchEvent();

    public float getAccelX();


    public void reset();


}
