/*
 * Draws one frame of a level: draw(Level) walks the level's entity lists in a fixed order, and
 * each helper draws the live entries of one list through the shared sprite batcher. Partway
 * through, drawParticles ends the sprite batch and renders pooled particles and the hammer effect
 * through the overlay shader. It then rebinds the sprite shader and starts a fresh batch for the
 * entities that follow. Helpers that switch blend mode or texture put them back before returning,
 * using BLEND_ALPHA and the texture kept in savedState. The overlay emitter buffers are created in
 * loadSprites, scaled by screen width, and freed in releaseSprites, while initSizes scales the
 * per-effect draw sizes by Settings.quality.
 */
package su.prineno.games.main;

import java.util.List;

import su.prineno.games.framework.Screen;
import su.prineno.games.framework.particles.BlendMode;
import su.prineno.games.framework.particles.BlendState;
import su.prineno.games.framework.particles.Sprite;
import su.prineno.games.framework.particles.SpriteBatcher;
import su.prineno.games.framework.particles.Texture;
import su.prineno.games.sbd.entities.Ball;
import su.prineno.games.sbd.entities.Block;
import su.prineno.games.sbd.entities.Bonus;
import su.prineno.games.sbd.entities.Brick;
import su.prineno.games.sbd.entities.Bullet;
import su.prineno.games.sbd.entities.Bullet2;
import su.prineno.games.sbd.entities.Enemy;
import su.prineno.games.sbd.entities.Hammer;
import su.prineno.games.sbd.entities.Missile;
import su.prineno.games.sbd.entities.Particle;
import su.prineno.games.sbd.entities.Player;
import su.prineno.games.sbd.entities.ScorePopup;
import su.prineno.games.sbd.entities.Spark;
import su.prineno.games.sbd.entities.Spinner;

/**
 * Keeps no entity state of its own: each frame's lists come from the Level passed to draw, and
 * sprite ids come from static fields on MenuScreen and Assets.
 */
public class GameRenderer {

    static final String TAG = GameRenderer.class.getSimpleName();

    /**
     * Every entity is drawn through this batcher. drawParticles ends its batch and begins a new
     * one, so calls made before and after the particle pass land in separate batches.
     */
    final SpriteBatcher graphics;
    /**
     * Handed unchanged to every overlayShader.draw call in drawParticles. Nothing in this class
     * assigns it after construction.
     */
    Sprite camera;
    /**
     * Buffer ids returned by the overlay shader's create calls in loadSprites. drawParticles
     * selects one with bindBuffer before each draw, and releaseSprites passes each to
     * deleteBuffer.
     */
    int flameSprite;
    int smokeSprite;
    int sparkSprite;
    int ringSprite;
    int dustSprite;
    int blastSprite;
    int trailSprite;
    int barSprite;
    int orbSprite;
    int glowSprite;
    int shellSprite;
    int casingSprite;
    int puffSprite;
    int pulseSprite;
    int chargeSprite;
    int coinSprite;
    /**
     * First argument of every overlayShader.draw call, one per emitter. initSizes sets each to a
     * base number times Settings.quality.
     */
    int smallSize;
    int mediumSize;
    int largeSize;
    int tinySize;
    int fineSize;
    int thinSize;
    int roundSize;
    int barHeight;
    int cornerSize;
    int boltSize;
    int bigSize;
    int wideSize;
    int tallSize;
    int miniSize;
    int microSize;
    int wideBeamSize;
    final int maxHits = 10;
    final int armLength = 15;
    final int armWidth = 15;
    final int fuseFrames = 2;
    final int sparkCount = 4;
    final int sparkStep = 6;
    final int ringRadius = 10;
    final int trailLength = 130;
    final int pulseSteps = 7;
    final int spanWidth = 17;
    final int burstDistance = 35;
    final int blastRadius = 40;
    final int rocketSpan = 25;
    final int stepDelay = 3;
    final int stepCount = 3;
    final int glowDistance = 20;
    /**
     * Tint passed to drawTinted for every bullet sprite in drawBullets.
     */
    float[] black;
    float[] green;
    float[] blue;
    float[] cyan;
    /**
     * The overlay colors are used in pairs with matching RGB: shadowColor with clearBlack, white
     * with whiteClear, and whiteFaint with whiteFade. Every draw in drawParticles passes one whole
     * pair, and the second color of each pair has alpha 0.
     */
    float[] shadowColor;
    float[] clearBlack;
    float[] white;
    float[] whiteClear;
    float[] blueOpaque;
    float[] red;
    float[] whiteFaint;
    float[] whiteFade;
    /**
     * Holds the texture that was bound on entry to drawBeam, drawPopups and drawParticles, each of
     * which rebinds it before returning. None of them calls another between saving and restoring,
     * which is what lets this one field serve all three.
     */
    int savedState;

    /**
     * The colors are built first, then loadSprites and initSizes run. loadSprites calls
     * Assets.overlayShader and reads Screen.screenWidth, and initSizes reads Settings.quality, so
     * all three must be ready before a GameRenderer is constructed.
     */
    public GameRenderer(SpriteBatcher batcher, Sprite camera) {
        black = new float[]{0, 0, 0};
        green = new float[]{0, 1, 0};
        blue = new float[]{0, 0, 1};
        cyan = new float[]{0, 1, 1};
        shadowColor = new float[]{0, 0, 0, 0.7f};
        clearBlack = new float[]{0, 0, 0, 0};
        white = new float[]{1, 1, 1, 1};
        whiteClear = new float[]{1, 1, 1, 0};
        blueOpaque = new float[]{0, 0, 1, 1};
        red = new float[]{1, 0, 0, 1};
        whiteFaint = new float[]{1, 1, 1, 0.4f};
        whiteFade = new float[]{1, 1, 1, 0};

        graphics = batcher;
        this.camera = camera;
        loadSprites();
        initSizes();
    }

    /**
     * Unlike the other list helpers, a ball is drawn only in state 0, at its position with no
     * rotation. Any other state skips it.
     */
    private void drawDrones(List<Ball> balls) {
        int ballCount = balls.size();

        for (int b = 0; b < ballCount; b++) {
            Ball ball = balls.get(b);
            switch (ball.state) {
                case 0:
                    graphics.draw(MenuScreen.droneSprite, 1.0f, 1.0f, 1.0f, 1.0f, ball.position.x, ball.position.y, 0, 0);
                    break;
            }
        }
    }

    /**
     * Any hammer state other than 0 draws the beam. The blend mode and texture are switched for
     * this one drawScaled call and restored afterwards, so drawPlayer's later work runs with
     * BLEND_ALPHA and the texture that was bound before. glowScale and glowAlpha fill the two
     * slots after the sprite id.
     */
    private void drawBeam(Hammer h) {
        if (h.state != 0) {
            BlendState.apply(BlendMode.BLEND_SRC2DST);
            // The current texture must be read before the bind below. Reading it after would store
            // the laser texture, and the restore would leave it bound.
            savedState = Texture.current;
            Texture.bind(Assets.laserTexture);
            graphics.drawScaled(MenuScreen.laserSprite, h.glowScale, h.glowAlpha, 1, 1, h.position.x, h.position.y, 0, 0, h.angle, 0, null);

            Texture.bind(savedState);
            // Each blend switch in this class ends by returning to BLEND_ALPHA, the mode the plain
            // sprite draws run under.
            BlendState.apply(BlendMode.BLEND_ALPHA);
        }
    }

    /**
     * Only state 1 draws anything, including the shockwave and the hammer beam. In any other
     * player state those stay hidden even if their own states would draw them.
     */
    private void drawPlayer(Player p) {
        switch (p.state) {
            // The right wing passes -1 in the slot where the left wing passes 1. The rocket and
            // barrel are placed at fixed offsets of -45 and -35 from position.y. hitScale scales
            // every part except the rocket, which uses a fixed 0.5f.
            case 1:
                //hand1
                graphics.draw(MenuScreen.wingSprite, p.hitScale, -1, 1, 1, p.handRight.x, p.handRight.y, 0, 0);
                //hand2
                graphics.drawSprite(MenuScreen.wingSprite, p.hitScale, 1, p.handLeft.x, p.handLeft.y, 0);
                //rocket
                graphics.drawSprite(MenuScreen.rocketSprite, 0.5f, 1, p.position.x, p.position.y - 45, 0);
                //barrel
                graphics.drawAnimated(MenuScreen.shipSprite, p.hitScale, 1, 1, 1, p.position.x, p.position.y - 35, 0, 0, Assets.shipAnimation, p.pulse, true, null);
                //crossbar
                graphics.drawAnimated(MenuScreen.speedBoostSprite, p.hitScale, 1, 1, 1, p.position.x, p.position.y, 0, 0, Assets.speedBoostAnimation, p.time, true, null);
                //rope
                graphics.draw(MenuScreen.starSprite, p.hitScale, 1, 1, 1, p.anchorRight.x, p.anchorRight.y, 0, p.swingAngle);
                // The shockwave and beam come after the body parts, so they are queued on top of
                // them. Both restore the blend mode, and drawBeam also restores the texture.
                drawShockwave(p.spark);
                drawBeam(p.hammer);
                break;
        }
    }


    /**
     * Only state 1 draws. The sprite sits 20 units from spark.position.y and is drawn in
     * BLEND_SRC2DST, then the mode returns to BLEND_ALPHA. The texture is not changed, so it draws
     * with whichever texture the caller has bound.
     */
    private void drawShockwave(Spark spark) {
        switch (spark.state) {
            case 1:
                BlendState.apply(BlendMode.BLEND_SRC2DST);
                graphics.drawSprite(MenuScreen.shockwaveSprite, spark.scale, 1, spark.position.x, spark.position.y + 20, 0);
                BlendState.apply(BlendMode.BLEND_ALPHA);
                break;
        }

    }


    /**
     * The font texture is bound once around the whole list, so even an empty list binds it and
     * restores the previous one. Only popups in state 1 are drawn, each with its own alpha.
     */
    private void drawPopups(List<ScorePopup> popups) {
        int popCount = popups.size();

        // Saved before binding the font texture, for the same reason as in drawBeam.
        savedState = Texture.current;
        Texture.bind(Assets.fontTexture);
        for (int m = 0; m < popCount; m++) {
            ScorePopup p = popups.get(m);
            switch (p.state) {
                case 1:
                    graphics.drawText(0, p.text, p.position.x, p.position.y, 0.5f, p.alpha, null, true);
                    break;
            }
        }
        Texture.bind(savedState);
    }

    // Renders the pooled particle effects and the hammer trail through the particle shader.
    private void drawParticles(Hammer h) {
        // The count is read once. Nothing in the loop adds to or removes from the pool; it only
        // clears active flags and ages.
        int particleCount = Particle.pool.size();


        // Sprites queued before this point go out under the sprite shader before the overlay
        // shader begins, and the sprite batch is only restarted after the overlay pass ends below.
        // Any overlay render has to stay between overlayShader.bind and disableAttribs.
        graphics.endBatch();
        Assets.overlayShader.bind();
        savedState = Texture.current;
        // Every emitter below draws with the sprite texture bound here. savedState keeps the
        // texture that was current so the texture can be rebound after the sprite batch restarts.
        Texture.bind(Assets.spriteTexture);
        Assets.overlayShader.enableAttribs();

        for (int e = 0; e < particleCount; e++) {
            // Pool elements come back as a wider type and are cast. An entry that is not a
            // Particle would throw ClassCastException.
            Particle particle = (Particle) Particle.pool.get(e);

            // Inactive particles are skipped and their age is left alone. An active particle whose
            // type is outside 0 to 11 draws nothing and is never deactivated by this method.
            if (particle.active) {
                switch (particle.type) {
                    case 0:
                        // Lifetime rule shared by every case except 8 and 11. Once age is above 1,
                        // the particle is deactivated, its age is reset to 0, and nothing is drawn
                        // for it that frame. For example, age 0.98 draws, age 1.0 still draws, and
                        // age 1.02 clears the flag and skips drawing. While drawn, the age is
                        // passed to the shader as the time value.
                        if (particle.age > 1) {
                            particle.active = false;
                            particle.age = 0;
                        } else {
//                            grillFlame
                            Assets.overlayShader.bindBuffer(flameSprite).setAttribPointers();

                            // The flame is drawn with the shadow pair under BLEND_ALPHA, then
                            // smoke at the same point under BLEND_SRC2DST. Each bindBuffer is
                            // followed by setAttribPointers before the draw that uses that buffer.
                            Assets.overlayShader.draw(smallSize, camera,
                                    particle.position.x, particle.position.y,
                                    0, particle.age,
                                    shadowColor, clearBlack);
//                            grillSmoke
                            Assets.overlayShader.bindBuffer(smokeSprite).setAttribPointers();

                            BlendState.apply(BlendMode.BLEND_SRC2DST);
                            Assets.overlayShader.draw(mediumSize, camera,
                                    particle.position.x, particle.position.y,
                                    0, particle.age,
                                    white, whiteClear);
                            BlendState.apply(BlendMode.BLEND_ALPHA);
                        }
                        break;
                    case 1:
                        if (particle.age > 1) {
                            particle.active = false;
                            particle.age = 0;
                        } else {
//                            forgeSpark
                            Assets.overlayShader.bindBuffer(sparkSprite).setAttribPointers();

                            // Type 1 draws two emitters at the same point, both under BLEND_ALPHA:
                            // sparkSprite at largeSize, then trailSprite at roundSize.
                            Assets.overlayShader.draw(largeSize, camera,
                                    particle.position.x, particle.position.y,
                                    0, particle.age,
                                    white, whiteClear);

//                            forgeSparkShadow
                            Assets.overlayShader.bindBuffer(trailSprite).setAttribPointers();

                            Assets.overlayShader.draw(roundSize, camera,
                                    particle.position.x, particle.position.y,
                                    0, particle.age,
                                    white, whiteClear);
                        }
                        break;
                    case 2:
                        if (particle.age > 1) {
                            particle.active = false;
                            particle.age = 0;
                        } else {
//                            anvilRing
                            Assets.overlayShader.bindBuffer(ringSprite).setAttribPointers();

                            // Type 2 is a single ringSprite emitter at tinySize, the smallest base
                            // size.
                            Assets.overlayShader.draw(tinySize, camera,
                                    particle.position.x, particle.position.y,
                                    0, particle.age,
                                    white, whiteClear);
                        }
                        break;
                    case 3:
                        if (particle.age > 1) {
                            particle.active = false;
                            particle.age = 0;
                        } else {
                            // grillDust
                            Assets.overlayShader.bindBuffer(dustSprite).setAttribPointers();
                            // Type 3 is a single dustSprite emitter at fineSize under BLEND_ALPHA.
                            Assets.overlayShader.draw(fineSize, camera,
                                    particle.position.x, particle.position.y,
                                    0, particle.age,
                                    white, whiteClear);
                        }
                        break;
                    case 4:
                        if (particle.age > 1) {
                            particle.active = false;
                            particle.age = 0;

                        } else {
//                         forgeFire
                            Assets.overlayShader.bindBuffer(blastSprite).setAttribPointers();

                            // Type 4 is the only case drawn away from the particle's position, by
                            // -5 in x and +31 in y. It returns to BLEND_ALPHA before the break.
                            BlendState.apply(BlendMode.BLEND_SRC2DST);
                            Assets.overlayShader.draw(thinSize, camera,
                                    particle.position.x - 5, particle.position.y + 31,
                                    0, particle.age,
                                    white, whiteClear);

                            BlendState.apply(BlendMode.BLEND_ALPHA);
                        }
                        break;
                    case 5:
                        if (particle.age > 1) {
                            particle.active = false;
                            particle.age = 0;
                        } else {
//                            grillFlame
                            Assets.overlayShader.bindBuffer(flameSprite).setAttribPointers();
                            // Type 5 starts like type 0 with the flame shadow. The smoke layer is
                            // replaced by glowSprite at boltSize under BLEND_SRC2DST.
                            Assets.overlayShader.draw(smallSize, camera,
                                    particle.position.x, particle.position.y,
                                    0, particle.age,
                                    shadowColor, clearBlack);
//                            forgeStrikeShadow
                            Assets.overlayShader.bindBuffer(glowSprite).setAttribPointers();

                            BlendState.apply(BlendMode.BLEND_SRC2DST);
                            Assets.overlayShader.draw(boltSize, camera,
                                    particle.position.x, particle.position.y,
                                    0, particle.age,
                                    white, whiteClear);

                            BlendState.apply(BlendMode.BLEND_ALPHA);
                        }
                        break;
                    case 6:
                        if (particle.age > 1) {
                            particle.active = false;
                            particle.age = 0;
                        } else {
//                            forgeShell2
                            Assets.overlayShader.bindBuffer(casingSprite).setAttribPointers();
                            // Type 6 layers three emitters at one point: the casing in the shadow
                            // pair, the shell under BLEND_SRC2DST, then the orb buffer back in
                            // BLEND_ALPHA at cornerSize.
                            Assets.overlayShader.draw(wideSize, camera,
                                    particle.position.x, particle.position.y,
                                    0, particle.age,
                                    shadowColor, clearBlack);

//                            forgeShell
                            Assets.overlayShader.bindBuffer(shellSprite).setAttribPointers();
                            BlendState.apply(BlendMode.BLEND_SRC2DST);
                            Assets.overlayShader.draw(bigSize, camera,
                                    particle.position.x, particle.position.y,
                                    0, particle.age,
                                    white, whiteClear);
                            BlendState.apply(BlendMode.BLEND_ALPHA);

//                            forgeShellRingAdd
                            Assets.overlayShader.bindBuffer(orbSprite).setAttribPointers();
                            Assets.overlayShader.draw(cornerSize, camera,
                                    particle.position.x, particle.position.y,
                                    0, particle.age,
                                    white, whiteClear);
                        }
                        break;
                    case 7:
                        if (particle.age > 1) {
                            particle.active = false;
                            particle.age = 0;
                        } else {
//                            forgeShell2
                            Assets.overlayShader.bindBuffer(casingSprite).setAttribPointers();
                            // Type 7 repeats the first two layers of type 6 without the orb layer.
                            Assets.overlayShader.draw(wideSize, camera,
                                    particle.position.x, particle.position.y,
                                    0, particle.age,
                                    shadowColor, clearBlack);
//                            forgeShell
                            Assets.overlayShader.bindBuffer(shellSprite).setAttribPointers();

                            BlendState.apply(BlendMode.BLEND_SRC2DST);
                            Assets.overlayShader.draw(bigSize, camera,
                                    particle.position.x, particle.position.y,
                                    0, particle.age,
                                    white, whiteClear);

                            BlendState.apply(BlendMode.BLEND_ALPHA);
                        }
                        break;
                    case 8:
//                        forgeSmoke
                        Assets.overlayShader.bindBuffer(puffSprite).setAttribPointers();

                        // Type 8 has no age check. This method draws it on every frame it is
                        // active and never clears its flag, and whatever age it has, even above 1,
                        // goes to the shader.
                        BlendState.apply(BlendMode.BLEND_SRC2DST);
                        Assets.overlayShader.draw(tallSize, camera,
                                particle.position.x, particle.position.y,
                                0, particle.age,
                                white, whiteClear);

                        BlendState.apply(BlendMode.BLEND_ALPHA);
                        break;
                    case 9:
                        if (particle.age > 1) {
                            particle.active = false;
                            particle.age = 0;
                        } else {
//                            stepImpulse
                            Assets.overlayShader.bindBuffer(pulseSprite).setAttribPointers();
                            // Type 9 passes whiteFaint and whiteFade, with alphas 0.4 and 0, where
                            // the other white effects pass alphas 1 and 0.
                            Assets.overlayShader.draw(miniSize, camera,
                                    particle.position.x, particle.position.y,
                                    0, particle.age,
                                    whiteFaint, whiteFade);

                        }
                        break;
                    case 10:
                        if (particle.age > 1) {
                            particle.active = false;
                            particle.age = 0;
                        } else {
//                            stepInspire
                            Assets.overlayShader.bindBuffer(chargeSprite).setAttribPointers();
                            // Type 10 draws chargeSprite at microSize, which currently equals
                            // miniSize but is set on its own in initSizes.
                            Assets.overlayShader.draw(microSize, camera,
                                    particle.position.x, particle.position.y,
                                    0, particle.age,
                                    white, whiteClear);
                        }
                        break;
                    case 11:
//                        stepRenaissance
                        Assets.overlayShader.bindBuffer(coinSprite).setAttribPointers();

                        // Type 11 also has no age check. It is the only case that passes
                        // particle.lifetime in the third slot, where every other draw passes 0.
                        BlendState.apply(BlendMode.BLEND_SRC2DST);
                        Assets.overlayShader.draw(wideBeamSize, camera,
                                particle.position.x, particle.position.y,
                                particle.lifetime, particle.age,
                                white, whiteClear);

                        BlendState.apply(BlendMode.BLEND_ALPHA);
                        break;
                }
            }
        }

        // The hammer effect is drawn after all pooled particles in the same overlay pass. It uses
        // the hammer's own age rather than a particle's, and sits at a fixed -517.5 offset on y
        // from the effect position.
        if (h.effect.active) {
            Assets.overlayShader.bindBuffer(barSprite).setAttribPointers();

            BlendState.apply(BlendMode.BLEND_SRC2DST);
            Assets.overlayShader.draw(barHeight, camera,
                    h.effect.position.x, h.effect.position.y - 517.5f,
                    0, h.age,
                    white, whiteClear);
            BlendState.apply(BlendMode.BLEND_ALPHA);
        }

        // Teardown reverses the setup: the buffer is unbound, the attributes are disabled, then
        // the sprite shader is rebound. graphics.prepare and beginBatch must follow the sprite
        // shader bind, so the sprite draws that follow in draw() have an open batch.
        Assets.overlayShader.unbindBuffer();
        Assets.overlayShader.disableAttribs();
        Assets.spriteShader.bind();

        graphics.prepare();
        graphics.beginBatch();

        // Rebinding last restores the texture that was current on entry for the asteroid, player,
        // bonus and popup draws that follow.
        Texture.bind(savedState);
    }

    /**
     * A null list returns early. Spinners in state 1 draw with the bonus sprite and animation.
     * bobOffset and elapsedTime fill the slots where drawPlayer passes 0 and p.time.
     */
    private void drawProjectiles(List<Spinner> spinners) {
        if (spinners == null) {
            return;
        }
        int spinnerCount = spinners.size();

        for (int e = 0; e < spinnerCount; e++) {
            Spinner spinner = spinners.get(e);

            if (spinner.state == 1) {
                graphics.drawAnimated(MenuScreen.bonusSprite, 1, 1, 1, 1, spinner.position.x, spinner.position.y, 0, spinner.bobOffset, Assets.bonusAnimation, spinner.elapsedTime, true, null);
            }

        }

    }

    /**
     * Only icons in state 1 are drawn. Their scale and rotation apply to every kind.
     */
    private void drawBonuses(List<Bonus> bonuses) {
        int bonusCount = bonuses.size();

        for (int e = 0; e < bonusCount; e++) {
            Bonus icon = bonuses.get(e);

            if (icon.state == 1) {
                switch (icon.type) {
                    case 0:
                        // Kinds 0 to 9 each map to one sprite; kind 8 reuses the drone sprite. Any
                        // other kind draws nothing.
                        graphics.draw(MenuScreen.powerUp1Sprite, icon.scale, 1, 1, 1, icon.position.x, icon.position.y, 0, icon.rotation);
                        break;
                    case 1:
                        graphics.draw(MenuScreen.powerUp2Sprite, icon.scale, 1, 1, 1, icon.position.x, icon.position.y, 0, icon.rotation);
                        break;
                    case 2:
                        graphics.draw(MenuScreen.powerUp3Sprite, icon.scale, 1, 1, 1, icon.position.x, icon.position.y, 0, icon.rotation);
                        break;
                    case 3:
                        graphics.draw(MenuScreen.powerUp4Sprite, icon.scale, 1, 1, 1, icon.position.x, icon.position.y, 0, icon.rotation);
                        break;
                    case 4:
                        graphics.draw(MenuScreen.powerUp5Sprite, icon.scale, 1, 1, 1, icon.position.x, icon.position.y, 0, icon.rotation);
                        break;
                    case 5:
                        graphics.draw(MenuScreen.powerUp6Sprite, icon.scale, 1, 1, 1, icon.position.x, icon.position.y, 0, icon.rotation);
                        break;
                    case 6:
                        graphics.draw(MenuScreen.lifeSprite, icon.scale, 1, 1, 1, icon.position.x, icon.position.y, 0, icon.rotation);
                        break;
                    case 7:
                        graphics.draw(MenuScreen.orbSprite, icon.scale, 1, 1, 1, icon.position.x, icon.position.y, 0, icon.rotation);
                        break;
                    case 8:
                        graphics.draw(MenuScreen.droneSprite, icon.scale, 1, 1, 1, icon.position.x, icon.position.y, 0, icon.rotation);
                        break;
                    case 9:
                        graphics.draw(MenuScreen.repairSprite, icon.scale, 1, 1, 1, icon.position.x, icon.position.y, 0, icon.rotation);
                        break;
                }
            }
        }
    }


    /**
     * The rotation field is converted from degrees with Math.toRadians before drawing, unlike the
     * animated enemy helpers, which pass their rotation fields unchanged. The size is cached, so
     * the list must not shrink during the loop.
     */
    private void drawAsteroids1(List<Missile> rockets) {
        if (rockets == null) {
            return;
        }

        int rocketCount = rockets.size();
        for (int e = 0; e < rocketCount; e++) {
            switch (rockets.get(e).state) {
                case 1:
                    graphics.draw(MenuScreen.asteroid1Sprite, 1, 1, 1, 1, rockets.get(e).position.x, rockets.get(e).position.y, 0, (float) Math.toRadians(rockets.get(e).rotation));
                    break;
            }

        }

    }

    /**
     * Same as drawAsteroids1 but with asteroid2Sprite; draw calls it in episode 2.
     */
    private void drawAsteroids2(List<Missile> rockets) {
        if (rockets == null) {
            return;
        }

        int rocketCount = rockets.size();
        for (int e = 0; e < rocketCount; e++) {
            switch (rockets.get(e).state) {
                case 1:
                    graphics.draw(MenuScreen.asteroid2Sprite, 1, 1, 1, 1, rockets.get(e).position.x, rockets.get(e).position.y, 0, (float) Math.toRadians(rockets.get(e).rotation));
                    break;
            }

        }

    }

    /**
     * Same as drawAsteroids1 but with asteroid3Sprite; draw calls it in episode 3.
     */
    private void drawAsteroids3(List<Missile> rockets) {
        if (rockets == null) {
            return;
        }

        int rocketCount = rockets.size();
        for (int e = 0; e < rocketCount; e++) {
            switch (rockets.get(e).state) {
                case 1:
                    graphics.draw(MenuScreen.asteroid3Sprite, 1, 1, 1, 1, rockets.get(e).position.x, rockets.get(e).position.y, 0, (float) Math.toRadians(rockets.get(e).rotation));
                    break;
            }

        }

    }

    /**
     * Only bullets in state 1 are drawn. bullet.angle is passed as stored, without the degree
     * conversion the asteroid helpers apply.
     */
    private void drawBullets(List<Bullet> bullets) {
        // A null list throws NullPointerException here, as it does in drawBonuses, drawPopups and
        // drawDrones. The other list methods return early on null.
        int bulletCount = bullets.size();

        for (int e = 0; e < bulletCount; e++) {
            Bullet bullet = bullets.get(e);
            if (bullet.state == 1) {
                // A positive velocity.y picks the homing or the plain bullet sprite. Zero or
                // below always uses the dud sprite, whatever homing says. All three sprites are
                // tinted with black.
                if (bullet.velocity.y > 0) {
                    if (bullet.homing) {
                        graphics.drawTinted(MenuScreen.missileSprite, 1, 1, bullet.position.x, bullet.position.y, 0, bullet.angle, black);
                    } else {
                        graphics.drawTinted(MenuScreen.bulletSprite, 1, 1, bullet.position.x, bullet.position.y, 0, bullet.angle, black);
                    }
                } else {
                    graphics.drawTinted(MenuScreen.enemyBulletSprite, 1, 1, bullet.position.x, bullet.position.y, 0, bullet.angle, black);
                }
            }
        }
    }

    /**
     * Entities in states 1 and 4 both draw, and any other state hides them. Kinds 0, 1 and 2 pick
     * the A, B and C sprite with its matching animation, and any other kind draws nothing. scale
     * fills the slot where drawPlayer passes 0, and rotation fills the slot where drawPlayer
     * passes its time value.
     */
    private void drawEnemies1(List<Bullet2> rockets) {
        if (rockets == null) {
            return;
        }

        int rocketCount = rockets.size();
        for (int e = 0; e < rocketCount; e++) {
            if (rockets.get(e).state == 1 || rockets.get(e).state == 4) {

                switch (rockets.get(e).kind) {
                    case 0:
                        graphics.drawAnimated(MenuScreen.enemy1ASprite, 1, 1, 1, 1, rockets.get(e).position.x, rockets.get(e).position.y, 0, rockets.get(e).scale, Assets.enemy1AAnimation, rockets.get(e).rotation, true, null);
                        break;
                    case 1:
                        graphics.drawAnimated(MenuScreen.enemy1BSprite, 1, 1, 1, 1, rockets.get(e).position.x, rockets.get(e).position.y, 0, rockets.get(e).scale, Assets.enemy1BAnimation, rockets.get(e).rotation, true, null);
                        break;
                    case 2:
                        graphics.drawAnimated(MenuScreen.enemy1CSprite, 1, 1, 1, 1, rockets.get(e).position.x, rockets.get(e).position.y, 0, rockets.get(e).scale, Assets.enemy1CAnimation, rockets.get(e).rotation, true, null);
                        break;
                }

            }

        }

    }

    /**
     * Same state and kind rules as drawEnemies1, applied to Block entries with the episode 1
     * fighter sprites.
     */
    private void drawFighters1(List<Block> rockets) {
        if (rockets == null) {
            return;
        }

        int rocketCount = rockets.size();
        for (int e = 0; e < rocketCount; e++) {
            if (rockets.get(e).state == 1 || rockets.get(e).state == 4) {

                switch (rockets.get(e).kind) {
                    case 0:
                        graphics.drawAnimated(MenuScreen.fighter1ASprite, 1, 1, 1, 1, rockets.get(e).position.x, rockets.get(e).position.y, 0, rockets.get(e).scale, Assets.fighter1AAnimation, rockets.get(e).rotation, true, null);
                        break;
                    case 1:
                        graphics.drawAnimated(MenuScreen.fighter1BSprite, 1, 1, 1, 1, rockets.get(e).position.x, rockets.get(e).position.y, 0, rockets.get(e).scale, Assets.fighter1BAnimation, rockets.get(e).rotation, true, null);
                        break;
                    case 2:
                        graphics.drawAnimated(MenuScreen.fighter1CSprite, 1, 1, 1, 1, rockets.get(e).position.x, rockets.get(e).position.y, 0, rockets.get(e).scale, Assets.fighter1CAnimation, rockets.get(e).rotation, true, null);
                        break;
                }
            }
        }
    }

    /**
     * Drawn in states 1 and 4. Kinds 0 to 2 all draw boss1Sprite with the same arguments, so the
     * kind only decides whether anything is drawn. tintGreen and tintBlue fill two color slots,
     * and the slot after them gets 0 where the other enemy helpers pass 1.
     */
    private void drawBosses1(List<Enemy> enemies) {
        if (enemies == null) {
            return;
        }

        int enemyCount = enemies.size();

        for (int e = 0; e < enemyCount; e++) {
            if (enemies.get(e).state == 1 || enemies.get(e).state == 4) {

                switch (enemies.get(e).kind) {
                    case 0:
                        graphics.drawAnimated(MenuScreen.boss1Sprite, 1, enemies.get(e).tintGreen, enemies.get(e).tintBlue, 0, enemies.get(e).position.x, enemies.get(e).position.y, 0, enemies.get(e).scale, Assets.boss1Animation, enemies.get(e).rotation, true, null);
                        break;
                    case 1:
                        graphics.drawAnimated(MenuScreen.boss1Sprite, 1, enemies.get(e).tintGreen, enemies.get(e).tintBlue, 0, enemies.get(e).position.x, enemies.get(e).position.y, 0, enemies.get(e).scale, Assets.boss1Animation, enemies.get(e).rotation, true, null);
                        break;
                    case 2:
                        graphics.drawAnimated(MenuScreen.boss1Sprite, 1, enemies.get(e).tintGreen, enemies.get(e).tintBlue, 0, enemies.get(e).position.x, enemies.get(e).position.y, 0, enemies.get(e).scale, Assets.boss1Animation, enemies.get(e).rotation, true, null);
                        break;
                }
            }
        }
    }

    /**
     * Same rules as drawEnemies1 with the episode 2 enemy sprites and animations.
     */
    private void drawEnemies2(List<Bullet2> bolts) {
        if (bolts == null) {
            return;
        }

        int boltCount = bolts.size();

        for (int e = 0; e < boltCount; e++) {
            if (bolts.get(e).state == 1 || bolts.get(e).state == 4) {
                switch (bolts.get(e).kind) {
                    case 0:
                        graphics.drawAnimated(MenuScreen.enemy2ASprite, 1, 1, 1, 1, bolts.get(e).position.x, bolts.get(e).position.y, 0, bolts.get(e).scale, Assets.enemy2AAnimation, bolts.get(e).rotation, true, null);
                        break;
                    case 1:
                        graphics.drawAnimated(MenuScreen.enemy2BSprite, 1, 1, 1, 1, bolts.get(e).position.x, bolts.get(e).position.y, 0, bolts.get(e).scale, Assets.enemy2BAnimation, bolts.get(e).rotation, true, null);
                        break;
                    case 2:
                        graphics.drawAnimated(MenuScreen.enemy2CSprite, 1, 1, 1, 1, bolts.get(e).position.x, bolts.get(e).position.y, 0, bolts.get(e).scale, Assets.enemy2CAnimation, bolts.get(e).rotation, true, null);
                        break;
                }
            }
        }
    }

    /**
     * Same rules as drawFighters1 with the episode 2 fighter sprites and animations.
     */
    private void drawFighters2(List<Block> orbs) {
        if (orbs == null) {
            return;
        }

        int orbCount = orbs.size();

        for (int e = 0; e < orbCount; e++) {
            if (orbs.get(e).state == 1 || orbs.get(e).state == 4) {
                switch (orbs.get(e).kind) {
                    case 0:
                        graphics.drawAnimated(MenuScreen.fighter2ASprite, 1, 1, 1, 1, orbs.get(e).position.x, orbs.get(e).position.y, 0, orbs.get(e).scale, Assets.fighter2AAnimation, orbs.get(e).rotation, true, null);
                        break;
                    case 1:
                        graphics.drawAnimated(MenuScreen.fighter2BSprite, 1, 1, 1, 1, orbs.get(e).position.x, orbs.get(e).position.y, 0, orbs.get(e).scale, Assets.fighter2BAnimation, orbs.get(e).rotation, true, null);
                        break;
                    case 2:
                        graphics.drawAnimated(MenuScreen.fighter2CSprite, 1, 1, 1, 1, orbs.get(e).position.x, orbs.get(e).position.y, 0, orbs.get(e).scale, Assets.fighter2CAnimation, orbs.get(e).rotation, true, null);
                        break;
                }
            }
        }
    }

    /**
     * Same rules as drawBosses1, drawing boss2Sprite with boss2Animation for kinds 0 to 2.
     */
    private void drawBosses2(List<Enemy> lasers) {
        if (lasers == null) {
            return;
        }

        int laserCount = lasers.size();

        for (int l = 0; l < laserCount; l++) {
            if (lasers.get(l).state == 1 || lasers.get(l).state == 4) {
                switch (lasers.get(l).kind) {
                    case 0:
                        graphics.drawAnimated(MenuScreen.boss2Sprite, 1, lasers.get(l).tintGreen, lasers.get(l).tintBlue, 0, lasers.get(l).position.x, lasers.get(l).position.y, 0, lasers.get(l).scale, Assets.boss2Animation, lasers.get(l).rotation, true, null);
                        break;
                    case 1:
                        graphics.drawAnimated(MenuScreen.boss2Sprite, 1, lasers.get(l).tintGreen, lasers.get(l).tintBlue, 0, lasers.get(l).position.x, lasers.get(l).position.y, 0, lasers.get(l).scale, Assets.boss2Animation, lasers.get(l).rotation, true, null);
                        break;
                    case 2:
                        graphics.drawAnimated(MenuScreen.boss2Sprite, 1, lasers.get(l).tintGreen, lasers.get(l).tintBlue, 0, lasers.get(l).position.x, lasers.get(l).position.y, 0, lasers.get(l).scale, Assets.boss2Animation, lasers.get(l).rotation, true, null);
                        break;
                }
            }
        }
    }

    /**
     * Same rules as drawEnemies1 with the episode 3 enemy sprites and animations.
     */
    private void drawEnemies3(List<Bullet2> pulses) {
        if (pulses == null) {
            return;
        }

        int pulseCount = pulses.size();

        for (int e = 0; e < pulseCount; e++) {
            if (pulses.get(e).state == 1 || pulses.get(e).state == 4) {
                switch (pulses.get(e).kind) {
                    case 0:
                        graphics.drawAnimated(MenuScreen.enemy3ASprite, 1, 1, 1, 1, pulses.get(e).position.x, pulses.get(e).position.y, 0, pulses.get(e).scale, Assets.enemy3AAnimation, pulses.get(e).rotation, true, null);
                        break;
                    case 1:
                        graphics.drawAnimated(MenuScreen.enemy3BSprite, 1, 1, 1, 1, pulses.get(e).position.x, pulses.get(e).position.y, 0, pulses.get(e).scale, Assets.enemy3BAnimation, pulses.get(e).rotation, true, null);
                        break;
                    case 2:
                        graphics.drawAnimated(MenuScreen.enemy3CSprite, 1, 1, 1, 1, pulses.get(e).position.x, pulses.get(e).position.y, 0, pulses.get(e).scale, Assets.enemy3CAnimation, pulses.get(e).rotation, true, null);
                        break;
                }
            }
        }
    }

    /**
     * Same state rules as drawFighters1. Here kind 1 draws enemy3DSprite with enemy3DAnimation,
     * and kind 2 draws fighter3BSprite.
     */
    private void drawFighters3(List<Block> charges) {
        if (charges == null) {
            return;
        }

        int chargeCount = charges.size();

        for (int e = 0; e < chargeCount; e++) {
            if (charges.get(e).state == 1 || charges.get(e).state == 4) {
                switch (charges.get(e).kind) {
                    case 0:
                        graphics.drawAnimated(MenuScreen.fighter3ASprite, 1, 1, 1, 1, charges.get(e).position.x, charges.get(e).position.y, 0, charges.get(e).scale, Assets.fighter3AAnimation, charges.get(e).rotation, true, null);
                        break;
                    case 1:
                        graphics.drawAnimated(MenuScreen.enemy3DSprite, 1, 1, 1, 1, charges.get(e).position.x, charges.get(e).position.y, 0, charges.get(e).scale, Assets.enemy3DAnimation, charges.get(e).rotation, true, null);
                        break;
                    case 2:
                        graphics.drawAnimated(MenuScreen.fighter3BSprite, 1, 1, 1, 1, charges.get(e).position.x, charges.get(e).position.y, 0, charges.get(e).scale, Assets.fighter3BAnimation, charges.get(e).rotation, true, null);
                        break;
                }
            }
        }
    }

    /**
     * Same rules as drawBosses1, drawing boss3Sprite with boss3Animation for kinds 0 to 2.
     */
    private void drawBosses3(List<Enemy> sparks) {
        if (sparks == null) {
            return;
        }

        int sparkCount = sparks.size();

        for (int s = 0; s < sparkCount; s++) {
            if (sparks.get(s).state == 1 || sparks.get(s).state == 4) {
                switch (sparks.get(s).kind) {
                    case 0:
                        graphics.drawAnimated(MenuScreen.boss3Sprite, 1, sparks.get(s).tintGreen, sparks.get(s).tintBlue, 0, sparks.get(s).position.x, sparks.get(s).position.y, 0, sparks.get(s).scale, Assets.boss3Animation, sparks.get(s).rotation, true, null);
                        break;
                    case 1:
                        graphics.drawAnimated(MenuScreen.boss3Sprite, 1, sparks.get(s).tintGreen, sparks.get(s).tintBlue, 0, sparks.get(s).position.x, sparks.get(s).position.y, 0, sparks.get(s).scale, Assets.boss3Animation, sparks.get(s).rotation, true, null);
                        break;
                    case 2:
                        graphics.drawAnimated(MenuScreen.boss3Sprite, 1, sparks.get(s).tintGreen, sparks.get(s).tintBlue, 0, sparks.get(s).position.x, sparks.get(s).position.y, 0, sparks.get(s).scale, Assets.boss3Animation, sparks.get(s).rotation, true, null);
                        break;
                }
            }
        }
    }

    /**
     * Only bricks in state 1 draw the explosion animation, timed by hitFlash. This call passes
     * false in the flag slot where every other drawAnimated here passes true.
     */
    private void drawBarriers(List<Brick> bricks) {
        if (bricks == null) {
            return;
        }

        int brickCount = bricks.size();

        for (int e = 0; e < brickCount; e++) {
            Brick b = bricks.get(e);
            switch (b.state) {
                case 1:
                    graphics.drawAnimated(MenuScreen.explosionSprite, 1, 1, 1, 1, b.position.x, b.position.y, 0, 0, Assets.explosionAnimation, bricks.get(e).hitFlash, false, null);

                    break;
            }
        }
    }


    /**
     * With Settings.quality at 2, smallSize is 20, bigSize 70 and barHeight 260. The values only
     * change when this runs again. loadSprites scales emitter buffers by screen width instead, so
     * a quality change and a width change are picked up by different methods.
     */
    public void initSizes() {
        smallSize = 10 * Settings.quality;
        mediumSize = 15 * Settings.quality;
        largeSize = 15 * Settings.quality;
        tinySize = 2 * Settings.quality;
        fineSize = 4 * Settings.quality;
        thinSize = 6 * Settings.quality;
        roundSize = 10 * Settings.quality;
        barHeight = 130 * Settings.quality;
        cornerSize = 7 * Settings.quality;
        boltSize = 17 * Settings.quality;
        bigSize = 35 * Settings.quality;
        wideSize = 40 * Settings.quality;
        tallSize = 25 * Settings.quality;
        miniSize = 3 * Settings.quality;
        microSize = 3 * Settings.quality;
        wideBeamSize = 20 * Settings.quality;
    }


    /**
     * Call order sets draw order. Projectiles, episode enemies, bullets, barriers and drones go
     * into the first batch. The particle pass follows, then asteroids, the player, bonuses and
     * popups go into the new batch. The episode lists come from world.world getters, and the rest
     * come from fields on the Level itself.
     */
    public void draw(Level world) {

        drawProjectiles(world.world.getProjectiles());
        // Only episodes 1 to 3 draw enemies, fighters and bosses. Any other episode number skips
        // all three. getItems feeds the enemy helper, getBlocks the fighter helper, and getEffects
        // the boss helper.
        switch (MenuScreen.currentEpisodeNumber) {
            case 1:
                //enemies, fighters, bosses
                drawEnemies1(world.world.getItems());
                drawFighters1(world.world.getBlocks());
                drawBosses1(world.world.getEffects());
                break;
            case 2:
                //enemies, fighters, bosses
                drawEnemies2(world.world.getItems());
                drawFighters2(world.world.getBlocks());
                drawBosses2(world.world.getEffects());
                break;
            case 3:
                //enemies, fighters, bosses
                drawEnemies3(world.world.getItems());
                drawFighters3(world.world.getBlocks());
                drawBosses3(world.world.getEffects());
                break;
        }

        drawBullets(world.bullets);
        drawBarriers(world.barriers);
        drawDrones(world.drones);

        // Passing the paddle's hammer brings its effect into the overlay pass. The player's
        // sprites, including the hammer beam, are drawn later through drawPlayer.
        drawParticles(world.paddle.hammer);

        // Asteroids are drawn after the particle pass so effects never cover them. As above, only
        // episodes 1 to 3 draw any.
        switch (MenuScreen.currentEpisodeNumber) {
            case 1:
                //asteroids
                drawAsteroids1(world.world.getHazards());
                break;
            case 2:
                //asteroids
                drawAsteroids2(world.world.getHazards());
                break;
            case 3:
                //asteroids
                drawAsteroids3(world.world.getHazards());
                break;
        }
        // The player is drawn after the asteroids, so its sprites are queued over them. Bonuses
        // and popups follow, and score text is queued last.
        drawPlayer(world.paddle);
        drawBonuses(world.bonuses);

        drawPopups(world.scorePopups);
    }


    public void loadSprites() {
        // Emitter dimensions are scaled from a 512-wide reference. A screen width of 1024 gives f
        // = 2, so the flame buffer's fourth and fifth arguments become 60 and 90, while a width of
        // 512 leaves the raw numbers.
        float f = Screen.screenWidth / 512f;

        // Each id created here has a matching deleteBuffer in releaseSprites, and a new emitter
        // must be added to both. Screen width is read only when this method runs.
        flameSprite = Assets.overlayShader.createExplosionBuffer(30, 5f, 30, 30 * f, 45 * f, 4, 0, 0, true);
        smokeSprite = Assets.overlayShader.createExplosionBuffer(45, 5f, 25, 20 * f, 45 * f, 5, 0, 0, true);
        sparkSprite = Assets.overlayShader.createExplosionBuffer(45, 5f, 60, 30 * f, 50 * f, 2, 20, 20, true);
        dustSprite = Assets.overlayShader.createExplosionBuffer(12, 12f, 50, 20 * f, 20 * f, 6, 20, 20, true);
        ringSprite = Assets.overlayShader.createExplosionBuffer(6, 12f, 50, 20 * f, 20 * f, 1, 20, 20, true);
        blastSprite = Assets.overlayShader.createFireBuffer(18, 10f, 100, 30 * f, 55 * f, 5, 25, 5, 60, true);
        trailSprite = Assets.overlayShader.createExplosionBuffer(30, 5f, 40, 10 * f, 15 * f, 3, 60, 60, true);
        // Three emitters use createStreamBuffer and one uses createFireBuffer, with
        // createExplosionBuffer for the rest. In every call, only the fourth and fifth arguments
        // are scaled by f.
        barSprite = Assets.overlayShader.createStreamBuffer(390, 1000f, 1000f, 20 * f, 20 * f, 0, 30, 0, 100, true);
        orbSprite = Assets.overlayShader.createExplosionBuffer(21, 50f, 130, 30 * f, 30 * f, 8, 60, 60, true);
        glowSprite = Assets.overlayShader.createExplosionBuffer(51, 20f, 40, 25 * f, 35 * f, 0, 40, 60, true);
        shellSprite = Assets.overlayShader.createExplosionBuffer(105, 20f, 155, 55 * f, 90 * f, 5, 10, 10, false);
        casingSprite = Assets.overlayShader.createExplosionBuffer(120, 20f, 170, 65 * f, 110 * f, 4, 10, 10, false);
        puffSprite = Assets.overlayShader.createStreamBuffer(75, 100f, 100, 20 * f, 20 * f, 5, 5, 0, -100, false);
        pulseSprite = Assets.overlayShader.createExplosionBuffer(9, 5f, 20, 30 * f, 90 * f, 9, 2, 20, false);
        chargeSprite = Assets.overlayShader.createExplosionBuffer(9, 20f, 60, 15 * f, 15 * f, 10, 60, 60, true);
        coinSprite = Assets.overlayShader.createStreamBuffer(60, 50f, 150, 50 * f, 25 * f, 5, 40, 0, 200, true);


    }

    /**
     * The fields keep their old ids after release, so loadSprites has to run again before
     * drawParticles renders with them.
     */
    public void releaseSprites() {
        // Frees the same sixteen ids that loadSprites creates, with one deleteBuffer per field.
        Assets.overlayShader.deleteBuffer(flameSprite);
        Assets.overlayShader.deleteBuffer(smokeSprite);
        Assets.overlayShader.deleteBuffer(sparkSprite);
        Assets.overlayShader.deleteBuffer(ringSprite);
        Assets.overlayShader.deleteBuffer(dustSprite);
        Assets.overlayShader.deleteBuffer(blastSprite);
        Assets.overlayShader.deleteBuffer(trailSprite);
        Assets.overlayShader.deleteBuffer(barSprite);
        Assets.overlayShader.deleteBuffer(orbSprite);
        Assets.overlayShader.deleteBuffer(glowSprite);
        Assets.overlayShader.deleteBuffer(shellSprite);
        Assets.overlayShader.deleteBuffer(casingSprite);
        Assets.overlayShader.deleteBuffer(puffSprite);
        Assets.overlayShader.deleteBuffer(pulseSprite);
        Assets.overlayShader.deleteBuffer(chargeSprite);
        Assets.overlayShader.deleteBuffer(coinSprite);
    }
}
