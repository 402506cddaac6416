package su.prineno.games.framework;

/**
 * Turns asset file names into music (loadSound) and sound effects (load).
 */
public interface AssetLoader {

    public Sound loadSound(String fileName);

    public Animatable load(String fileName);
}
