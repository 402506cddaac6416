/*
 * Base class for game screens: each keeps its host, and the static size and scale fields are
 * shared by all screens, with Sprite.convertUv reading the size.
 */
package su.prineno.games.framework;

public abstract class Screen {

    protected final GameHost game;
    public static int screenWidth;
    public static int screenHeight;
    public static float scaleX;
    public static float scaleY;


    public Screen(GameHost game){
        this.game = game;
    }

    public abstract void pause2();

    public abstract void update(float deltaTime);

    public abstract void resume();

    public abstract void present(float deltaTime);

    public abstract void dispose();
}
