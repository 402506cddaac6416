/*
 * Plays one music asset through a MediaPlayer that the constructor prepares from the descriptor's
 * offset and length. The prepared flag records whether the player can start: stop clears it, and
 * the next play prepares the player again before starting it. dispose releases the player, after
 * which no other method can use it.
 */
package su.prineno.games.framework.impl;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import su.prineno.games.framework.Sound;

/**
 * Music over MediaPlayer. play works again after stop (which unprepares the player) and after
 * pause.
 */
class MusicTrack implements Sound {

    final MediaPlayer player = new MediaPlayer();
    boolean prepared;

    MusicTrack(AssetFileDescriptor descriptor) throws IOException {
        player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                descriptor.getLength());
        player.prepare();
        prepared = true;
    }

    @Override
    public void play(boolean looping, float volume) {
        try {
            if (!prepared) {
                player.prepare();
                prepared = true;
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot prepare music", e);
        }
        player.setLooping(looping);
        player.setVolume(volume, volume);
        // Calling play while the music is playing only updates looping and volume and does not
        // restart the track.
        if (!player.isPlaying())
            player.start();
    }

    @Override
    public void stop() {
        // The flag makes a second stop do nothing and tells play to prepare again.
        if (prepared) {
            player.stop();
            prepared = false;
        }
    }

    @Override
    public void pause() {
        if (player.isPlaying())
            player.pause();
    }

    @Override
    public void dispose() {
        player.release();
    }
}
