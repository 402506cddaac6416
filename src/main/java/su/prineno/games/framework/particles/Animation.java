/*
 * Builds frame-by-frame animations from a sprite sheet whose frames are stacked vertically. Each
 * frame is stored as a Vector2 whose y is an offset that grows by frameWidth / sheet height per
 * frame. getKeyFrame then picks a frame for an elapsed time.
 */
package su.prineno.games.framework.particles;

import su.prineno.games.framework.impl.Logger;
import su.prineno.games.framework.math.Vector2;

public class Animation {

    static final String TAG = Animation.class.getSimpleName();
    final Vector2[] keyFrames;
   final float frameDuration;



    public Animation(float frameDuration, Vector2... keyFrames) {
        this.frameDuration = frameDuration;
        this.keyFrames = keyFrames;

    }

    /**
     * The loop steps pos in frameWidth increments up to frameW * frameCount, adding one offset per
     * step. Example: frameWidth 64, sheet height 256 and 4 frames give y offsets 0, 0.25, 0.5 and
     * 0.75.
     */
    public static Animation createFrames(Texture spriteSheet, int frameCount, float duration, float frameWidth) {
        Vector2[] keyFrames = new Vector2[frameCount];

        Logger.info(TAG, "TextureHeight[" + spriteSheet.height + "]");

        int frameW = (int) frameWidth;

        float totalWidth = frameW * frameCount;

        float step = frameWidth / spriteSheet.height;
        float offset = 0;

        for (int pos = 0, count = 0; pos < totalWidth; pos += frameWidth, count++) {
            keyFrames[count] = new Vector2(0, offset);
            offset += step;
        }

        return new Animation(duration, keyFrames);
    }


    public static Animation createPingPongFrames(Texture spriteSheet, int frameCount, float duration, float frameWidth, boolean pingPong) {
        // With pingPong the array holds 2n-2 frames, so the run goes forward and then back without
        // repeating either end frame.
        int frameSize = pingPong ? frameCount * 2 - 2 : frameCount;
        Vector2[] keyFrames = new Vector2[frameSize];

        int pos = 0;
        float offset = 0;
        int totalWidth = (int) frameWidth * frameCount;
        float step = frameWidth / spriteSheet.height;
        int i = 0;
        while (pos < totalWidth) {
            keyFrames[i] = new Vector2(0, offset);
            offset += step;
            pos += frameWidth;
            i++;
        }
        // mirror the frames back towards the start for the ping-pong run
        if (pingPong) {
            // The mirror copies earlier entries backwards, so n=4 yields frames 0,1,2,3,2,1.
            // Mirrored slots share the same Vector2 objects as the forward ones.
            int k = i - 2;
            for (int j = k + 2; j < keyFrames.length; j++) {
                keyFrames[j] = keyFrames[k--];
            }
        }
        return new Animation(duration, keyFrames);
    }

    /**
     * The frame index is stateTime / frameDuration truncated. A non-looping animation clamps to
     * the last frame, and a looping one wraps. Example: duration 0.1, time 0.45 and 4 frames give
     * index 4, which becomes 3 when clamped or 0 when looped.
     */
    public Vector2 getKeyFrame(float stateTime, boolean loop) {
        int frameNumber = (int) (stateTime / frameDuration);
        if (!loop) {
            frameNumber = Math.min(keyFrames.length - 1, frameNumber);
        } else {
            frameNumber = frameNumber % keyFrames.length;
        }
        return keyFrames[frameNumber];
    }


}
