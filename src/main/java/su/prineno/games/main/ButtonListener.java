package su.prineno.games.main;

/**
 * Sound events raised by Level; MenuSoundListener plays them.
 */
public interface ButtonListener {

    void onScore();

    void onHit();

    void onBounce();

    void onImpact();

    void onFire();

    void onPowerUp();

    void onSpark();
}
