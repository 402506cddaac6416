/*
 * Loads every image, shader, atlas region, animation and sound the game uses into public static
 * fields, and times each loading phase. loadShaders decodes the font atlas, uploads it as a
 * texture and builds the sprite and point-sprite shader programs. loadData then loads the sounds,
 * decodes the remaining image files, uploads each as a texture, and cuts named TextureRegions and
 * Animations out of those textures. Each phase stores its start in the shared loadStartNanos, logs
 * its duration in whole milliseconds and sends the same figure as an analytics event through the
 * host's activity. playSound reads a sound field at play time and checks the sound setting on
 * every call.
 */
package su.prineno.games.main;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import su.prineno.games.framework.Animatable;
import su.prineno.games.framework.GameHost;
import su.prineno.games.framework.Sound;
import su.prineno.games.framework.impl.AnalyticsApp;
import su.prineno.games.framework.impl.Logger;
import su.prineno.games.framework.impl.TrackerType;
import su.prineno.games.framework.particles.Animation;
import su.prineno.games.framework.particles.BasicShaderProgram;
import su.prineno.games.framework.particles.PointSpriteBatch;
import su.prineno.games.framework.particles.Texture;
import su.prineno.games.framework.particles.TextureRegion;

/**
 * Static holder for every bitmap, texture, shader, region, animation and sound the game draws or
 * plays. All fields stay null until loadShaders and loadData have run, and every reader depends
 * on that order.
 */
public class Assets {
    /**
     * Start time in nanoseconds of whichever load method ran last. Both methods overwrite it on
     * entry and read it back at their end, so each timing covers only that method's own work.
     */
    static long loadStartNanos;

    /**
     * Decoded images, one per file read in loadShaders or loadData. Each is handed to the matching
     * Texture constructor right after decoding and is kept here afterwards.
     */
    public static Bitmap worldBitmap;
    public static Bitmap interfaceBitmap;
    public static Bitmap interface2Bitmap;
    public static Bitmap spriteBitmap;
    public static Bitmap spaceBitmap;
    public static Bitmap episodeBitmap;
    public static Bitmap planetsBitmap;
    public static Bitmap backgroundBitmap;
    public static Bitmap laserBitmap;
    public static Bitmap textBitmap;
    public static Bitmap fontBitmap;
    public static Bitmap interface2AltBitmap;

    /**
     * GL textures built from the bitmaps above, one for each bitmap field with the same prefix.
     * Every TextureRegion and Animation below points into one of them.
     */
    public static Texture worldTexture;
    public static Texture interfaceTexture;
    public static Texture interface2Texture;
    public static Texture spriteTexture;
    public static Texture spaceTexture;
    public static Texture episodeTexture;
    public static Texture planetsTexture;
    public static Texture backgroundTexture;
    public static Texture laserTexture;
    public static Texture textTexture;
    public static Texture fontTexture;
    public static Texture interface2AltTexture;

    /**
     * Built in loadShaders from sprite_vs.glsl and sprite_fs.glsl with a_Vertex and a_TexCoord as
     * the attribute names. Renaming either attribute in the shader source also requires changing
     * the strings passed there.
     */
    public static BasicShaderProgram spriteShader;
    /**
     * Built in loadShaders from the FileIO alone, next to spriteShader and before the shader
     * compiler is released.
     */
    public static PointSpriteBatch overlayShader;

    /**
     * Regions over the background, space and planet textures. spaceRegion and backgroundRegion
     * both start at the origin with 512 and 1024 as their size integers, and the three planet
     * regions take separate areas of the planets image.
     */
    public static TextureRegion backgroundRegion;
    public static TextureRegion spaceRegion;
    public static TextureRegion planet2Region;
    public static TextureRegion planet3Region;
    public static TextureRegion planet1Region;

    /**
     * Many plain interface regions have an Alt counterpart cut from another area with the same
     * size integers; for example, levelsButtonRegion and levelsButtonAltRegion are both 342 by
     * 134.
     */
    public static TextureRegion levelsButtonRegion;
    public static TextureRegion scoreButtonRegion;
    public static TextureRegion helpButtonRegion;
    public static TextureRegion settingsButtonRegion;
    public static TextureRegion exitButtonRegion;
    public static TextureRegion levelsButtonAltRegion;
    public static TextureRegion scoreButtonAltRegion;
    public static TextureRegion helpButtonAltRegion;
    public static TextureRegion settingsButtonAltRegion;
    public static TextureRegion exitButtonAltRegion;
    public static TextureRegion resumeButtonAltRegion;
    public static TextureRegion menuButtonAltRegion;
    public static TextureRegion resumeButtonRegion;
    public static TextureRegion menuButtonRegion;
    public static TextureRegion cursorRegion;
    public static TextureRegion backButtonRegion;
    public static TextureRegion languageButtonRegion;
    public static TextureRegion languageButtonAltRegion;
    public static TextureRegion arrowButtonRegion;
    public static TextureRegion soundOnRegion;
    public static TextureRegion soundOffRegion;
    public static TextureRegion musicOnRegion;
    public static TextureRegion musicOffRegion;
    public static TextureRegion accelOnRegion;
    public static TextureRegion accelOffRegion;
    public static TextureRegion levelButtonRegion;
    public static TextureRegion lockRegion;
    public static TextureRegion interfaceRegionAb;
    public static TextureRegion continueButtonRegion;
    public static TextureRegion replayButtonRegion;
    public static TextureRegion overlayRegion;
    public static TextureRegion pauseButtonRegion;
    public static TextureRegion gameOverPanelRegion;
    public static TextureRegion levelEndPanelRegion;
    public static TextureRegion gameOverPanelAltRegion;
    public static TextureRegion levelEndPanelAltRegion;
    public static TextureRegion settingsTitleRegion;
    public static TextureRegion settingsTitleAltRegion;
    public static TextureRegion bannerRegion;
    public static TextureRegion titleRegion;
    public static TextureRegion titleAltRegion;

    public static TextureRegion episodeLockRegion;
    public static TextureRegion sparkIconRegion;
    public static TextureRegion rapidIconRegion;
    public static TextureRegion slowIconRegion;
    public static TextureRegion slowStrongIconRegion;
    public static TextureRegion shieldIconRegion;
    public static TextureRegion shieldDamageIconRegion;
    public static TextureRegion labelBackgroundRegion;
    public static TextureRegion sliderRegion;
    public static TextureRegion sliderKnobRegion;
    public static TextureRegion qualityLabelRegion;
    public static TextureRegion qualityLabelAltRegion;

    public static TextureRegion rightGaugeRegion;
    public static TextureRegion rightGaugeCellRegion;
    public static TextureRegion leftGaugeRegion;
    public static TextureRegion leftGaugeCellRegion;

    public static TextureRegion congratsTextRegion;
    public static TextureRegion congratsTextAltRegion;

    public static TextureRegion laserRegion;

    public static TextureRegion episode1Region;
    public static TextureRegion episode2Region;
    public static TextureRegion episode3Region;
    public static TextureRegion episode1AltRegion;
    public static TextureRegion episode2AltRegion;
    public static TextureRegion episode3AltRegion;

    public static TextureRegion speedBoostRegion;
    public static TextureRegion rocketRegion;
    public static TextureRegion starRegion;
    public static TextureRegion shipRegion;
    public static TextureRegion wingRegion;
    public static TextureRegion bulletRegion;
    public static TextureRegion missileRegion;
    public static TextureRegion enemyBulletRegion;
    public static TextureRegion shockwaveRegion;
    public static TextureRegion explosionRegion;
    public static TextureRegion fighter1ARegion;
    public static TextureRegion fighter1BRegion;
    public static TextureRegion fighter1CRegion;
    public static TextureRegion boss1Region;
    /**
     * worldRegionAW and worldRegionAX are built from identical arguments, as are worldRegionBG and
     * worldRegionBGAlt, so each pair covers the same area until one of the lines is changed.
     */
    public static TextureRegion worldRegionAW;
    public static TextureRegion worldRegionAX;
    public static TextureRegion enemy1ARegion;
    public static TextureRegion enemy1BRegion;
    public static TextureRegion enemy1CRegion;
    public static TextureRegion fighter2ARegion;
    public static TextureRegion fighter2BRegion;
    public static TextureRegion fighter2CRegion;
    public static TextureRegion boss2Region;
    public static TextureRegion worldRegionBG;
    public static TextureRegion worldRegionBGAlt;
    public static TextureRegion enemy2ARegion;
    public static TextureRegion enemy2BRegion;
    public static TextureRegion enemy2CRegion;
    public static TextureRegion fighter3ARegion;
    public static TextureRegion enemy3DRegion;
    public static TextureRegion enemy3ARegion;
    public static TextureRegion boss3Region;
    public static TextureRegion enemy3BRegion;
    public static TextureRegion enemy3CRegion;
    public static TextureRegion asteroid2Region;
    public static TextureRegion asteroid3Region;
    public static TextureRegion bonusRegion;

    public static TextureRegion powerUp1Region;
    public static TextureRegion powerUp2Region;
    public static TextureRegion powerUp3Region;
    public static TextureRegion powerUp4Region;
    public static TextureRegion powerUp5Region;
    public static TextureRegion powerUp6Region;
    public static TextureRegion repairRegion;
    public static TextureRegion droneRegion;
    public static TextureRegion lifeRegion;
    public static TextureRegion fighter3BRegion;
    public static TextureRegion orbRegion;
    public static TextureRegion asteroid1Region;
    public static TextureRegion worldRegionBO2;
    public static TextureRegion worldRegionBP2;
    public static TextureRegion worldRegionBT2;
    public static TextureRegion worldRegionBU2;


    /**
     * Built at the end of loadData, after the world regions, all from worldTexture. Three use
     * createFrames and the other twenty-two use createPingPongFrames.
     */
    public static Animation speedBoostAnimation;
    public static Animation explosionAnimation;
    public static Animation shipAnimation;
    public static Animation bonusAnimation;
    public static Animation enemy1AAnimation;
    public static Animation enemy1BAnimation;
    public static Animation enemy1CAnimation;
    public static Animation fighter1AAnimation;
    public static Animation fighter1BAnimation;
    public static Animation fighter1CAnimation;
    public static Animation boss1Animation;
    public static Animation enemy2AAnimation;
    public static Animation enemy2BAnimation;
    public static Animation enemy2CAnimation;
    public static Animation fighter2AAnimation;
    public static Animation fighter2BAnimation;
    public static Animation fighter2CAnimation;
    public static Animation boss2Animation;
    public static Animation enemy3AAnimation;
    public static Animation enemy3BAnimation;
    public static Animation enemy3CAnimation;
    public static Animation fighter3AAnimation;
    public static Animation enemy3DAnimation;
    public static Animation fighter3BAnimation;
    public static Animation boss3Animation;

    /**
     * Sound effects from the host's asset loader, typed as Animatable. playSound starts one by
     * calling animate(1), so going through playSound applies the sound setting, while calling
     * animate directly skips it.
     */
    public static Animatable bombExplosionSound;
    public static Animatable enemyExplosionSound;
    public static Animatable robotExplosionSound;
    public static Animatable enemyShootSound;
    public static Animatable robotShootSound;
    public static Animatable pickupBoostSound;
    public static Animatable pickupShieldSound;
    public static Animatable bulletBlowSound;
    public static Animatable clickSound;
    public static Sound musicTrack;

    /**
     * GLES20 calls act on the GL context current on the calling thread, so this method and
     * loadData need to run where the game's context is current. This method makes the font texture
     * and both shader programs, then releases the shader compiler.
     */
    public static void loadShaders(GameHost host) {
        // Overwrites any start time left by loadData, so this measurement covers only the font and
        // shader work below.
        loadStartNanos = System.nanoTime();

        // The font atlas is loaded here rather than in loadData, so font drawing is available as
        // soon as this method returns.
        fontBitmap = Texture.loadBitmap(host.getFileIO(), "atlas_font.png",
                Bitmap.Config.ARGB_8888);
        fontTexture = new Texture(fontBitmap, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE,
                false);

        spriteShader = new BasicShaderProgram(host.getFileIO(), "sprite_vs.glsl", "sprite_fs.glsl",
                "a_Vertex", "a_TexCoord");

        overlayShader = new PointSpriteBatch(host.getFileIO());

        // Tells GL that the compiler's resources may be freed now that both programs are built.
        // Under the GLES 2.0 rules this is only a hint: a later shader compile still works but may
        // have to reload the compiler.
        GLES20.glReleaseShaderCompiler();

        // Integer division truncates, so 12,999,999 ns elapsed reports 12 ms, and a phase shorter
        // than one millisecond reports 0.
        long elapsedMs = (System.nanoTime() - loadStartNanos) / 1000000;

        Logger.info("Assets", "loadShader() END [" + elapsedMs + "] ms");

        // Sending comes after logging, so the log line is written even if the analytics call
        // throws.
        AnalyticsApp.sendEventWithValue("Assets", "Load", "Shader (ms)",
                elapsedMs, TrackerType.APP_TRACKER,
                host.getActivity()
        );
    }

    /**
     * Plays a sound only while Settings.soundEnabled is set; it is checked on every call, so
     * toggling the setting takes effect at once. Passing a sound not yet loaded by loadData
     * throws only when sound is enabled, because the null is never touched otherwise.
     */
    public static void playSound(Animatable sound) {
        if (Settings.soundEnabled)
            sound.animate(1);
    }

    /**
     * Loads everything except the font and shaders. Region and animation lines read worldTexture,
     * interfaceTexture and other textures created earlier in this same method, so moving a region
     * above its texture's upload would pass null into TextureRegion.
     */
    public static void loadData(GameHost host) {
        // Reset here so that the Data figure excludes any time spent in loadShaders.
        loadStartNanos = System.nanoTime();

        // Both .ogg and .wav names go through the same loader call, so handling of each file type
        // is left to the loader.
        bombExplosionSound = host.getAssetLoader().load("bombExplosion.ogg");
        enemyExplosionSound = host.getAssetLoader().load("enemyExplosion.ogg");
        robotExplosionSound = host.getAssetLoader().load("robotExplosion.ogg");
        enemyShootSound = host.getAssetLoader().load("enemyShoot.ogg");
        robotShootSound = host.getAssetLoader().load("robotShoot.ogg");
        pickupBoostSound = host.getAssetLoader().load("pickupBoost.wav");
        pickupShieldSound = host.getAssetLoader().load("pickupShield.wav");
        bulletBlowSound = host.getAssetLoader().load("bulletBlow.ogg");
        clickSound = host.getAssetLoader().load("click.wav");

        // ARGB_4444 stores each pixel in 16 bits with four bits per channel, half the memory of
        // ARGB_8888 at the cost of colour banding. The world, sprite, episode, planets and text
        // images use it, while interface, interface_2, laser and font keep ARGB_8888.
        worldBitmap = Texture.loadBitmap(host.getFileIO(), "atlas_world.png",
                Bitmap.Config.ARGB_4444);
        worldTexture = new Texture(worldBitmap, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE,
                false);

        interfaceBitmap = Texture.loadBitmap(host.getFileIO(), "atlas_interface.png",
                Bitmap.Config.ARGB_8888);
        interfaceTexture = new Texture(interfaceBitmap, GLES20.GL_CLAMP_TO_EDGE,
                GLES20.GL_CLAMP_TO_EDGE, false);

        interface2Bitmap = Texture.loadBitmap(host.getFileIO(), "atlas_interface_2.png",
                Bitmap.Config.ARGB_8888);
        interface2Texture = new Texture(interface2Bitmap, GLES20.GL_CLAMP_TO_EDGE,
                GLES20.GL_CLAMP_TO_EDGE, false);

        spriteBitmap = Texture.loadBitmap(host.getFileIO(), "atlas_sprite.png",
                Bitmap.Config.ARGB_4444);
        spriteTexture = new Texture(spriteBitmap, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE,
                false);

        episodeBitmap = Texture.loadBitmap(host.getFileIO(), "episode.png",
                Bitmap.Config.ARGB_4444);
        episodeTexture = new Texture(episodeBitmap, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE,
                false);

        // RGB_565 has no alpha channel, so space.png and background.png are decoded opaque and any
        // transparency in those files is lost. The second wrap mode here is GL_MIRRORED_REPEAT, so
        // along that axis texture coordinates beyond 0..1 repeat the image flipped on each repeat
        // instead of clamping to the edge texels.
        spaceBitmap = Texture.loadBitmap(host.getFileIO(), "space.png", Bitmap.Config.RGB_565);
        spaceTexture = new Texture(spaceBitmap, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_MIRRORED_REPEAT,
                false);

        planetsBitmap = Texture.loadBitmap(host.getFileIO(), "planets.png",
                Bitmap.Config.ARGB_4444);
        planetsTexture = new Texture(planetsBitmap, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE,
                false);

        backgroundBitmap = Texture.loadBitmap(host.getFileIO(), "background.png",
                Bitmap.Config.RGB_565);
        backgroundTexture = new Texture(backgroundBitmap, GLES20.GL_CLAMP_TO_EDGE,
                GLES20.GL_CLAMP_TO_EDGE, false);

        // Like spaceTexture, the laser texture passes GL_MIRRORED_REPEAT as its second wrap mode,
        // but it keeps ARGB_8888 and so keeps its alpha channel.
        laserBitmap = Texture.loadBitmap(host.getFileIO(), "laser_beam.png",
                Bitmap.Config.ARGB_8888);
        laserTexture = new Texture(laserBitmap, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_MIRRORED_REPEAT,
                false);

        textBitmap = Texture.loadBitmap(host.getFileIO(), "txt.png", Bitmap.Config.ARGB_4444);
        textTexture = new Texture(textBitmap, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE,
                false);

        // Reads atlas_interface_2.png again, the same file as interface2Bitmap, producing a
        // second, independent bitmap and texture. Every interface2 region in this method is cut
        // from interface2Texture.
        interface2AltBitmap = Texture.loadBitmap(host.getFileIO(), "atlas_interface_2.png",
                Bitmap.Config.ARGB_8888);
        interface2AltTexture = new Texture(interface2AltBitmap, GLES20.GL_CLAMP_TO_EDGE,
                GLES20.GL_CLAMP_TO_EDGE, false);

        // The only region on the laser texture, taken from the origin.
        laserRegion = new TextureRegion(laserTexture, 0, 0, 64, 128);

        // The text image holds two bands with the same size integers stacked vertically:
        // congratsTextRegion starts at y 0 and the Alt one at y 256, directly below it.
        congratsTextRegion = new TextureRegion(textTexture, 0, 0, 1024, 256);
        congratsTextAltRegion = new TextureRegion(textTexture, 0, 256, 1024, 256);

        // World atlas regions. Each call takes the texture and four integers, and many of the
        // animations at the end of this method repeat the last of these as a separate literal.
        speedBoostRegion = new TextureRegion(worldTexture, 430, 721, 165, 149);
        rocketRegion = new TextureRegion(worldTexture, 594, 661, 170, 19);
        starRegion = new TextureRegion(worldTexture, 420, 1883, 54, 129);
        shipRegion = new TextureRegion(worldTexture, 410, 1472, 150, 41);
        wingRegion = new TextureRegion(worldTexture, 3, 887, 123, 31);
        bulletRegion = new TextureRegion(worldTexture, 618, 1926, 67, 82);
        missileRegion = new TextureRegion(worldTexture, 1, 401, 62, 69);
        enemyBulletRegion = new TextureRegion(worldTexture, 568, 1932, 45, 77);
        shockwaveRegion = new TextureRegion(worldTexture, 608, 715, 193, 189);

        enemy1ARegion = new TextureRegion(worldTexture, 1, 515, 70, 89);
        enemy1BRegion = new TextureRegion(worldTexture, 73, 517, 70, 74);
        enemy1CRegion = new TextureRegion(worldTexture, 267, 532, 71, 74);

        // These fighter regions lie in a row at or near the top of the world atlas, each about 100
        // wide: 1A at x 1, 1B at 103, 2A at 206, 2B at 308, 2C at 412 and 1C at 521.
        fighter1ARegion = new TextureRegion(worldTexture, 1, 0, 100, 97);
        fighter1BRegion = new TextureRegion(worldTexture, 103, 0, 100, 129);
        fighter1CRegion = new TextureRegion(worldTexture, 521, 0, 100, 105);

        boss1Region = new TextureRegion(worldTexture, 3, 926, 201, 210);
        worldRegionAW = new TextureRegion(worldTexture, 263, 466, 239, 248);
        worldRegionAX = new TextureRegion(worldTexture, 263, 466, 239, 248);
        enemy2ARegion = new TextureRegion(worldTexture, 340, 420, 69, 83);
        enemy2BRegion = new TextureRegion(worldTexture, 217, 527, 48, 61);
        enemy2CRegion = new TextureRegion(worldTexture, 145, 518, 70, 102);

        fighter2ARegion = new TextureRegion(worldTexture, 206, 0, 100, 133);
        fighter2BRegion = new TextureRegion(worldTexture, 308, 0, 100, 104);
        fighter2CRegion = new TextureRegion(worldTexture, 412, 2, 102, 107);
        boss2Region = new TextureRegion(worldTexture, 206, 920, 199, 147);

        worldRegionBG = new TextureRegion(worldTexture, 1540, 516, 351, 256);
        worldRegionBGAlt = new TextureRegion(worldTexture, 1540, 516, 351, 256);

        enemy3ARegion = new TextureRegion(worldTexture, 498, 430, 69, 68);
        enemy3BRegion = new TextureRegion(worldTexture, 578, 472, 70, 35);
        enemy3CRegion = new TextureRegion(worldTexture, 417, 433, 70, 59);

        fighter3ARegion = new TextureRegion(worldTexture, 730, 0, 100, 92);
        enemy3DRegion = new TextureRegion(worldTexture, 934, 0, 100, 171);
        fighter3BRegion = new TextureRegion(worldTexture, 833, 0, 100, 114);

        boss3Region = new TextureRegion(worldTexture, 612, 927, 201, 171);
        // Same four integers as boss3Region, giving two more regions over exactly that area.
        worldRegionBO2 = new TextureRegion(worldTexture, 612, 927, 201, 171);
        worldRegionBP2 = new TextureRegion(worldTexture, 612, 927, 201, 171);

        worldRegionBT2 = new TextureRegion(worldTexture, 773, 0, 246, 256);
        worldRegionBU2 = new TextureRegion(worldTexture, 297, 2, 174, 255);

        asteroid1Region = new TextureRegion(worldTexture, 234, 1529, 144, 142);
        asteroid2Region = new TextureRegion(worldTexture, 242, 1685, 121, 116);
        asteroid3Region = new TextureRegion(worldTexture, 665, 483, 120, 109);

        explosionRegion = new TextureRegion(worldTexture, 1054, 1, 146, 102);

        bonusRegion = new TextureRegion(worldTexture, 624, 1, 101, 154);

        // The six power-up regions are all 93 by 69 and sit on two rows, y 1710 and y 1786, with x
        // steps of 96 or 97; for example, powerUp5 at 472 and powerUp3 at 568 differ by 96.
        powerUp1Region = new TextureRegion(worldTexture, 647, 1786, 93, 69);
        powerUp2Region = new TextureRegion(worldTexture, 453, 1786, 93, 69);
        powerUp3Region = new TextureRegion(worldTexture, 568, 1710, 93, 69);
        powerUp4Region = new TextureRegion(worldTexture, 550, 1786, 93, 69);
        powerUp5Region = new TextureRegion(worldTexture, 472, 1710, 93, 69);
        powerUp6Region = new TextureRegion(worldTexture, 376, 1710, 93, 69);

        repairRegion = new TextureRegion(worldTexture, 218, 1814, 163, 138);
        droneRegion = new TextureRegion(worldTexture, 487, 1883, 76, 138);

        lifeRegion = new TextureRegion(worldTexture, 5, 1960, 90, 78);
        orbRegion = new TextureRegion(worldTexture, 695, 1916, 68, 110);


        // The main-menu buttons are all 342 by 134 and share x 228. They are stacked by y in an
        // order that differs from the field order: settings 18, help 155, levels 289, exit 423,
        // score 558. Each starts about 134 after the previous one (18 + 134 = 152, and the next
        // begins at 155).
        levelsButtonRegion = new TextureRegion(interfaceTexture, 228, 289, 342, 134);
        scoreButtonRegion = new TextureRegion(interfaceTexture, 228, 558, 342, 134);
        helpButtonRegion = new TextureRegion(interfaceTexture, 228, 155, 342, 134);
        settingsButtonRegion = new TextureRegion(interfaceTexture, 228, 18, 342, 134);
        exitButtonRegion = new TextureRegion(interfaceTexture, 228, 423, 342, 134);

        resumeButtonRegion = new TextureRegion(interfaceTexture, 580, 1403, 342, 134);
        menuButtonRegion = new TextureRegion(interfaceTexture, 580, 1132, 342, 134);

        // The Alt buttons use the same column and size further down: score 693, help 828, settings
        // 962, levels 1096, exit 1231. The resume and menu buttons, plain and Alt, sit in a second
        // column at x 580.
        levelsButtonAltRegion = new TextureRegion(interfaceTexture, 228, 1096, 342, 134);
        scoreButtonAltRegion = new TextureRegion(interfaceTexture, 228, 693, 342, 134);
        helpButtonAltRegion = new TextureRegion(interfaceTexture, 228, 828, 342, 134);
        settingsButtonAltRegion = new TextureRegion(interfaceTexture, 228, 962, 342, 134);

        exitButtonAltRegion = new TextureRegion(interfaceTexture, 228, 1231, 342, 134);
        resumeButtonAltRegion = new TextureRegion(interfaceTexture, 580, 1538, 342, 134);
        menuButtonAltRegion = new TextureRegion(interfaceTexture, 580, 1267, 342, 134);

        cursorRegion = new TextureRegion(interfaceTexture, 402, 1539, 79, 144);

        // The square icons are 200 by 200 on a grid of 200-pixel cells. The column at x 0 holds
        // back (0), arrow (200), pause (400), sound on (600), sound off (800), replay (1000),
        // continue (1200), music off (1400), music on (1600) and accel off (1800). The column at x
        // 200 holds the language pair and accel on.
        arrowButtonRegion = new TextureRegion(interfaceTexture, 0, 200, 200, 200);
        levelButtonRegion = new TextureRegion(interfaceTexture, 751, 1679, 220, 220);

        lockRegion = new TextureRegion(interfaceTexture, 404, 1379, 104, 150);
        interfaceRegionAb = new TextureRegion(interfaceTexture, 192, 768, 64, 64);

        backButtonRegion = new TextureRegion(interfaceTexture, 0, 0, 200, 200);
        soundOnRegion = new TextureRegion(interfaceTexture, 0, 600, 200, 200);
        soundOffRegion = new TextureRegion(interfaceTexture, 0, 800, 200, 200);
        musicOnRegion = new TextureRegion(interfaceTexture, 0, 1600, 200, 200);
        musicOffRegion = new TextureRegion(interfaceTexture, 0, 1400, 200, 200);
        accelOnRegion = new TextureRegion(interfaceTexture, 200, 1800, 200, 200);
        accelOffRegion = new TextureRegion(interfaceTexture, 0, 1800, 200, 200);
        continueButtonRegion = new TextureRegion(interfaceTexture, 0, 1200, 200, 200);
        replayButtonRegion = new TextureRegion(interfaceTexture, 0, 1000, 200, 200);
        // Only 2 by 2 pixels, so anything drawn with this region at a larger size is filled by
        // stretching that small patch.
        overlayRegion = new TextureRegion(interfaceTexture, 447, 1800, 2, 2);
        pauseButtonRegion = new TextureRegion(interfaceTexture, 0, 400, 200, 200);

        // The six status icons are 103 by 103 in a three-by-two grid, with columns at x 420, 523
        // and 626 (420 + 103 = 523) and rows at y 1739 and 1842.
        sparkIconRegion = new TextureRegion(interfaceTexture, 420, 1842, 103, 103);
        rapidIconRegion = new TextureRegion(interfaceTexture, 626, 1842, 103, 103);
        slowIconRegion = new TextureRegion(interfaceTexture, 626, 1739, 103, 103);
        slowStrongIconRegion = new TextureRegion(interfaceTexture, 523, 1739, 103, 103);
        shieldIconRegion = new TextureRegion(interfaceTexture, 523, 1842, 103, 103);
        shieldDamageIconRegion = new TextureRegion(interfaceTexture, 420, 1739, 103, 103);

        rightGaugeRegion = new TextureRegion(interfaceTexture, 634, 1, 148, 311);
        rightGaugeCellRegion = new TextureRegion(interfaceTexture, 575, 197, 51, 11);
        leftGaugeRegion = new TextureRegion(interfaceTexture, 788, 2, 152, 350);
        leftGaugeCellRegion = new TextureRegion(interfaceTexture, 950, 168, 64, 88);

        episodeLockRegion = new TextureRegion(interfaceTexture, 583, 357, 428, 359);

        languageButtonRegion = new TextureRegion(interfaceTexture, 200, 1400, 200, 200);
        languageButtonAltRegion = new TextureRegion(interfaceTexture, 200, 1600, 200, 200);

        labelBackgroundRegion = new TextureRegion(interfaceTexture, 434, 1981, 74, 36);
        sliderRegion = new TextureRegion(interfaceTexture, 720, 736, 140, 26);
        sliderKnobRegion = new TextureRegion(interfaceTexture, 676, 730, 30, 30);
        qualityLabelRegion = new TextureRegion(interfaceTexture, 719, 762, 142, 17);
        qualityLabelAltRegion = new TextureRegion(interfaceTexture, 719, 782, 142, 17);

        // The four panels are 512 by 630 on interface2Texture. The plain pair sits at x 1026 and
        // 1022 and the Alt pair at x 1539 and 1537, and within each pair one region is near y 0
        // and the other at y 639.
        gameOverPanelRegion = new TextureRegion(interface2Texture, 1026, 4, 512, 630);
        levelEndPanelRegion = new TextureRegion(interface2Texture, 1022, 639, 512, 630);
        gameOverPanelAltRegion = new TextureRegion(interface2Texture, 1539, 3, 512, 630);
        levelEndPanelAltRegion = new TextureRegion(interface2Texture, 1537, 639, 512, 630);

        settingsTitleRegion = new TextureRegion(interface2Texture, 6, 1277, 502, 667);
        settingsTitleAltRegion = new TextureRegion(interface2Texture, 515, 1277, 502, 667);

        bannerRegion = new TextureRegion(interface2Texture, 1120, 1542, 862, 279);
        titleRegion = new TextureRegion(interface2Texture, 1050, 1439, 966, 98);
        titleAltRegion = new TextureRegion(interface2Texture, 1046, 1314, 966, 98);

        // The episode regions share the 512 by 630 size of the interface2 panels. The plain ones
        // stack down the left at y 2, 636 and 1290, 634 and 654 apart, and the Alt ones sit about
        // 510 to the right.
        episode1Region = new TextureRegion(episodeTexture, 2, 2, 512, 630);
        episode2Region = new TextureRegion(episodeTexture, 2, 636, 512, 630);
        episode3Region = new TextureRegion(episodeTexture, 2, 1290, 512, 630);
        episode1AltRegion = new TextureRegion(episodeTexture, 514, 2, 512, 630);
        episode2AltRegion = new TextureRegion(episodeTexture, 508, 635, 512, 630);
        episode3AltRegion = new TextureRegion(episodeTexture, 508, 1289, 512, 630);

        spaceRegion = new TextureRegion(spaceTexture, 0, 0, 512, 1024);
        planet1Region = new TextureRegion(planetsTexture, 0, 0, 510, 512);
        planet2Region = new TextureRegion(planetsTexture, 0, 513, 510, 511);
        planet3Region = new TextureRegion(planetsTexture, 512, 0, 510, 512);

        backgroundRegion = new TextureRegion(backgroundTexture, 0, 0, 512, 1024);

        // In each call the integer after the duration equals the height of a world region defined
        // above, e.g. 149 is speedBoostRegion's height, 41 is shipRegion's and 171 is
        // enemy3DRegion's and boss3Region's. They are separate literals, so a region resized in
        // the atlas does not change its animation number here.
        speedBoostAnimation = Animation.createPingPongFrames(worldTexture, 5, 0.25f, 149, true);
        shipAnimation = Animation.createFrames(worldTexture, 5, 0.1f, 41);
        // The explosion's duration is the int literal 1, compared with 0.1f to 0.25f for every
        // other animation. Like ship and bonus, it uses createFrames rather than
        // createPingPongFrames, and its 102 matches explosionRegion's last integer.
        explosionAnimation = Animation.createFrames(worldTexture, 3, 1, 102);
        bonusAnimation = Animation.createFrames(worldTexture, 3, 0.25f, 154);
        enemy1AAnimation = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 89, true);

        enemy1BAnimation = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 74, true);
        // enemy1B and enemy1C both pass 74 because their regions both end with 74, even though the
        // two regions start at different places in the atlas.
        enemy1CAnimation = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 74, true);

        // fighter1A and fighter1B use a duration of 0.2f, twice the 0.1f used by every other
        // enemy, fighter and boss animation.
        fighter1AAnimation = Animation.createPingPongFrames(worldTexture, 4, 0.2f, 97, true);
        fighter1BAnimation = Animation.createPingPongFrames(worldTexture, 4, 0.2f, 129, true);
        fighter1CAnimation = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 105, true);

        // boss1 passes 5 after worldTexture, while boss2 and boss3 pass 4.
        boss1Animation = Animation.createPingPongFrames(worldTexture, 5, 0.1f, 210, true);
        enemy2AAnimation = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 83, true);
        enemy2BAnimation = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 61, true);
        enemy2CAnimation = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 102, true);
        fighter2AAnimation = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 133, true);
        fighter2BAnimation = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 104, true);
        fighter2CAnimation = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 107, true);
        boss2Animation = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 147, true);
        enemy3AAnimation = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 68, true);
        enemy3BAnimation = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 35, true);
        enemy3CAnimation = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 59, true);
        fighter3AAnimation = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 92, true);
        enemy3DAnimation = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 171, true);
        fighter3BAnimation = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 114, true);
        // boss3Animation and enemy3DAnimation are built with identical arguments, although
        // boss3Region and enemy3DRegion start at different places in the atlas.
        boss3Animation = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 171, true);

        // Measured from the reset at the top of loadData, so the figure covers sound loading,
        // every bitmap decode and upload, and all region and animation setup.
        long elapsedMs = (System.nanoTime() - loadStartNanos) / 1000000;

        Logger.info("Assets", "loadData() END [" + elapsedMs + "] ms");

        // The label Data (ms) separates this figure from the Shader (ms) figure that loadShaders
        // sends under the same first two strings.
        AnalyticsApp.sendEventWithValue("Assets", "Load", "Data (ms)",
                elapsedMs, TrackerType.APP_TRACKER,
                host.getActivity()
        );
    }
}
