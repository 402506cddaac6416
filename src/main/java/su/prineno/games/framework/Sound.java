/*
 * Music track controls: looped or one-shot play at a volume, stop, pause, dispose.
 */
package su.prineno.games.framework;

public interface Sound {

    public void stop();

    public void play(boolean looping, float volume);

    public void pause();

    public void dispose();

}
