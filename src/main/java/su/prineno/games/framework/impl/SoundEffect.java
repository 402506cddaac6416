package su.prineno.games.framework.impl;

import android.media.SoundPool;

import su.prineno.games.framework.Animatable;

/**
 * A sound effect loaded into the SoundPool; animate plays it once.
 */
class SoundEffect implements Animatable {

    final SoundPool soundPool;
    final int soundId;

    SoundEffect(SoundPool soundPool, int soundId) {
        this.soundPool = soundPool;
        this.soundId = soundId;
    }

    @Override
    public void animate(float volume) {
        soundPool.play(soundId, volume, volume, 0, 0, 1);
    }
}
