package su.prineno.games.framework;

/**
 * Advanced each frame by the elapsed time in deltaTime.
 */
public interface Animatable {

    public void animate(float deltaTime);
}
