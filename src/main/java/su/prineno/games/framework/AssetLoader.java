package su.prineno.games.framework;

/**
 * Turns asset file names into playable sounds and frame animations.
 */
public interface AssetLoader {

    public Sound loadSound(String fileName);

    public Animatable load(String fileName);
}
