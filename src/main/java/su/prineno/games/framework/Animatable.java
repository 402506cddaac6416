package su.prineno.games.framework;

/**
 * A sound effect; animate plays it once at the given volume.
 */
public interface Animatable {

    public void animate(float volume);
}
