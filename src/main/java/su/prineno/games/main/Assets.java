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
 * plays. All fields stay null until loadShaders and loadData2 have run, and every reader depends
 * on that order.
 */
public class Assets {
    /**
     * Shared start time for both load methods. Each resets it on entry and reads it at its end, so
     * the two methods must not run overlapping or one will report the other's span.
     */
    static long loadStartNanos;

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

    public static BasicShaderProgram spriteShader;
    public static PointSpriteBatch overlayShader;

    public static TextureRegion backgroundRegionAi;
    public static TextureRegion spaceRegionBV;
    public static TextureRegion planetsRegionBX;
    public static TextureRegion planetsRegionBY;
    public static TextureRegion planetsRegionBW;

    public static TextureRegion interfaceRegionA;
    public static TextureRegion interfaceRegionB;
    public static TextureRegion interfaceRegionC;
    public static TextureRegion interfaceRegionD;
    public static TextureRegion interfaceRegionE;
    public static TextureRegion interfaceRegionF;
    public static TextureRegion interfaceRegionG;
    public static TextureRegion interfaceRegionH;
    public static TextureRegion interfaceRegionI;
    public static TextureRegion interfaceRegionJ;
    public static TextureRegion interfaceRegionK;
    public static TextureRegion interfaceRegionL;
    public static TextureRegion interfaceRegionM;
    public static TextureRegion interfaceRegionN;
    public static TextureRegion interfaceRegionO;
    public static TextureRegion interfaceRegionP;
    public static TextureRegion interfaceRegionQ;
    public static TextureRegion interfaceRegionR;
    public static TextureRegion interfaceRegionS;
    public static TextureRegion interfaceRegionT;
    public static TextureRegion interfaceRegionU;
    public static TextureRegion interfaceRegionV;
    public static TextureRegion interfaceRegionW;
    public static TextureRegion interfaceRegionX;
    public static TextureRegion interfaceRegionY;
    public static TextureRegion interfaceRegionZ;
    public static TextureRegion interfaceRegionAa;
    public static TextureRegion interfaceRegionAb;
    public static TextureRegion interfaceRegionAj;
    public static TextureRegion interfaceRegionAk;
    public static TextureRegion interfaceRegionAu;
    public static TextureRegion interfaceRegionAv;
    public static TextureRegion interface2RegionAl;
    public static TextureRegion interface2RegionAm;
    public static TextureRegion interface2RegionAn;
    public static TextureRegion interface2RegionAo;
    public static TextureRegion interface2RegionAp;
    public static TextureRegion interface2RegionAq;
    public static TextureRegion interface2RegionAr;
    public static TextureRegion interface2RegionAs;
    public static TextureRegion interface2RegionAt;

    public static TextureRegion interfaceRegionAw;
    public static TextureRegion interfaceRegionAx;
    public static TextureRegion interfaceRegionAy;
    public static TextureRegion interfaceRegionAz;
    public static TextureRegion interfaceRegionAA;
    public static TextureRegion interfaceRegionAB;
    public static TextureRegion interfaceRegionAC;
    public static TextureRegion interfaceRegionAD;
    public static TextureRegion interfaceRegionAE;
    public static TextureRegion interfaceRegionAF;
    public static TextureRegion interfaceRegionAG;
    public static TextureRegion interfaceRegionAH;

    public static TextureRegion interfaceRegionBO;
    public static TextureRegion interfaceRegionBP;
    public static TextureRegion interfaceRegionBQ;
    public static TextureRegion interfaceRegionBR;

    public static TextureRegion textRegionBS;
    public static TextureRegion textRegionBT;

    public static TextureRegion laserRegionBC;

    public static TextureRegion episodeRegionAc;
    public static TextureRegion episodeRegionAd;
    public static TextureRegion episodeRegionAe;
    public static TextureRegion episodeRegionAf;
    public static TextureRegion episodeRegionAg;
    public static TextureRegion episodeRegionAh;

    public static TextureRegion worldRegionAI;
    public static TextureRegion worldRegionAJ;
    public static TextureRegion worldRegionAK;
    public static TextureRegion worldRegionAL;
    public static TextureRegion worldRegionAM;
    public static TextureRegion worldRegionAN;
    public static TextureRegion worldRegionAO;
    public static TextureRegion worldRegionAP;
    public static TextureRegion worldRegionAQ;
    public static TextureRegion worldRegionAR;
    public static TextureRegion worldRegionAS;
    public static TextureRegion worldRegionAT;
    public static TextureRegion worldRegionAU;
    public static TextureRegion worldRegionAV;
    public static TextureRegion worldRegionAW;
    public static TextureRegion worldRegionAX;
    public static TextureRegion worldRegionAZ;
    public static TextureRegion worldRegionBA;
    public static TextureRegion worldRegionBB;
    public static TextureRegion worldRegionBC;
    public static TextureRegion worldRegionBD;
    public static TextureRegion worldRegionBE;
    public static TextureRegion worldRegionBF;
    public static TextureRegion worldRegionBG;
    public static TextureRegion worldRegionBGAlt;
    public static TextureRegion worldRegionBH;
    public static TextureRegion worldRegionBI;
    public static TextureRegion worldRegionBJ;
    public static TextureRegion worldRegionBK;
    public static TextureRegion worldRegionBL;
    public static TextureRegion worldRegionBM;
    public static TextureRegion worldRegionBN;
    public static TextureRegion worldRegionBO;
    public static TextureRegion worldRegionBQ;
    public static TextureRegion worldRegionBAA;
    public static TextureRegion worldRegionBAB;
    public static TextureRegion worldRegionBMX;

    public static TextureRegion worldRegionBD2;
    public static TextureRegion worldRegionBE2;
    public static TextureRegion worldRegionBF2;
    public static TextureRegion worldRegionBG2;
    public static TextureRegion worldRegionBH2;
    public static TextureRegion worldRegionBI2;
    public static TextureRegion worldRegionBJ2;
    public static TextureRegion worldRegionBK2;
    public static TextureRegion worldRegionBL2;
    public static TextureRegion worldRegionBM2;
    public static TextureRegion worldRegionBN2;
    public static TextureRegion worldRegionBZ2;
    public static TextureRegion worldRegionBO2;
    public static TextureRegion worldRegionBP2;
    public static TextureRegion worldRegionBT2;
    public static TextureRegion worldRegionBU2;


    public static Animation worldAnimationBU;
    public static Animation worldAnimationBV;
    public static Animation worldAnimationBW;
    public static Animation worldAnimationBX;
    public static Animation worldAnimationBY;
    public static Animation worldAnimationBZ;
    public static Animation worldAnimationCA;
    public static Animation worldAnimationCB;
    public static Animation worldAnimationCC;
    public static Animation worldAnimationCD;
    public static Animation worldAnimationCE;
    public static Animation worldAnimationCF;
    public static Animation worldAnimationCG;
    public static Animation worldAnimationCH;
    public static Animation worldAnimationCI;
    public static Animation worldAnimationCJ;
    public static Animation worldAnimationCK;
    public static Animation worldAnimationCL;
    public static Animation worldAnimationCM;
    public static Animation worldAnimationCN;
    public static Animation worldAnimationCO;
    public static Animation worldAnimationCP;
    public static Animation worldAnimationCQ;
    public static Animation worldAnimationCR;
    public static Animation worldAnimationCS;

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
     * Loads the font texture and both shader objects, then logs and reports how long that took. It
     * calls GLES20 directly, so it must run on a thread with a current GL context.
     */
    public static void loadShaders(GameHost host) {
        loadStartNanos = System.nanoTime();

        // The font atlas is loaded here rather than in loadData2, so font drawing is available as
        // soon as this method returns.
        fontBitmap = Texture.loadBitmap(host.getFileIO(), "atlas_font.png",
                Bitmap.Config.ARGB_8888);
        fontTexture = new Texture(fontBitmap, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE,
                false);

        spriteShader = new BasicShaderProgram(host.getFileIO(), "sprite_vs.glsl", "sprite_fs.glsl",
                "a_Vertex", "a_TexCoord");

        overlayShader = new PointSpriteBatch(host.getFileIO());

        // Hints to the driver that the shader compiler's resources can be freed, so it must stay
        // after every shader above is built. It is only a hint; any shader compiled later still
        // works but may pay to reload the compiler.
        GLES20.glReleaseShaderCompiler();

        // Nanoseconds to whole milliseconds by integer division, which truncates: 12,999,999 ns
        // gives 12 ms, and a load under 1 ms reports 0.
        long elapsedMs = (System.nanoTime() - loadStartNanos) / 1000000;

        Logger.info("Assets", "loadShader() END [" + elapsedMs + "] ms");

        // Reports the truncated shader load time in milliseconds as the event value under the
        // "Assets"/"Load" category.
        AnalyticsApp.sendEventWithValue("Assets", "Load", "Shader (ms)",
                elapsedMs, TrackerType.APP_TRACKER,
                host.getActivity()
        );
    }

    /**
     * Plays a sound only while Settings.soundEnabled is set; it is checked on every call, so
     * toggling the setting takes effect at once. Passing a sound not yet loaded by loadData2
     * throws only when sound is enabled, because the null is never touched otherwise.
     */
    public static void playSound(Animatable sound) {
        if (Settings.soundEnabled)
            sound.animate(1);
    }

    /**
     * Loads all sound effects, then every bitmap and texture, then cuts regions and builds
     * animations from those textures. Regions and animations read the texture fields, so they must
     * come after the textures are created.
     */
    public static void loadData2(GameHost host) {
        loadStartNanos = System.nanoTime();

        bombExplosionSound = host.getAssetLoader().load("bombExplosion.ogg");
        enemyExplosionSound = host.getAssetLoader().load("enemyExplosion.ogg");
        robotExplosionSound = host.getAssetLoader().load("robotExplosion.ogg");
        enemyShootSound = host.getAssetLoader().load("enemyShoot.ogg");
        robotShootSound = host.getAssetLoader().load("robotShoot.ogg");
        pickupBoostSound = host.getAssetLoader().load("pickupBoost.wav");
        pickupShieldSound = host.getAssetLoader().load("pickupShield.wav");
        bulletBlowSound = host.getAssetLoader().load("bulletBlow.ogg");
        clickSound = host.getAssetLoader().load("click.wav");

        // The bitmap config sets the memory per pixel. ARGB_8888 costs 4 bytes, while ARGB_4444
        // and RGB_565 cost 2. A 1024x1024 bitmap takes 4 MiB as ARGB_8888 and 2 MiB as ARGB_4444.
        // ARGB_4444 keeps alpha at lower colour depth.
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

        // RGB_565 has no alpha channel, so this and the background bitmap load fully opaque.
        spaceBitmap = Texture.loadBitmap(host.getFileIO(), "space.png", Bitmap.Config.RGB_565);
        // Space and laser pass GL_MIRRORED_REPEAT as the second wrap mode, so coordinates outside
        // 0..1 on that axis mirror the image instead of clamping to the edge pixel as the other
        // textures do.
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

        laserBitmap = Texture.loadBitmap(host.getFileIO(), "laser_beam.png",
                Bitmap.Config.ARGB_8888);
        laserTexture = new Texture(laserBitmap, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_MIRRORED_REPEAT,
                false);

        textBitmap = Texture.loadBitmap(host.getFileIO(), "txt.png", Bitmap.Config.ARGB_4444);
        textTexture = new Texture(textBitmap, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE,
                false);

        interface2AltBitmap = Texture.loadBitmap(host.getFileIO(), "atlas_interface_2.png",
                Bitmap.Config.ARGB_8888);
        interface2AltTexture = new Texture(interface2AltBitmap, GLES20.GL_CLAMP_TO_EDGE,
                GLES20.GL_CLAMP_TO_EDGE, false);

        // Regions take the texture, then x, y, width and height in bitmap pixels, and must lie
        // inside that bitmap.
        laserRegionBC = new TextureRegion(laserTexture, 0, 0, 64, 128);

        // The two text regions are stacked strips of the same width; the second starts at y = 256,
        // exactly where the first one's 256-pixel height ends.
        textRegionBS = new TextureRegion(textTexture, 0, 0, 1024, 256);
        textRegionBT = new TextureRegion(textTexture, 0, 256, 1024, 256);

        worldRegionAI = new TextureRegion(worldTexture, 430, 721, 165, 149);
        worldRegionAJ = new TextureRegion(worldTexture, 594, 661, 170, 19);
        worldRegionAK = new TextureRegion(worldTexture, 420, 1883, 54, 129);
        worldRegionAL = new TextureRegion(worldTexture, 410, 1472, 150, 41);
        worldRegionAM = new TextureRegion(worldTexture, 3, 887, 123, 31);
        worldRegionAN = new TextureRegion(worldTexture, 618, 1926, 67, 82);
        worldRegionAO = new TextureRegion(worldTexture, 1, 401, 62, 69);
        worldRegionAP = new TextureRegion(worldTexture, 568, 1932, 45, 77);
        worldRegionAQ = new TextureRegion(worldTexture, 608, 715, 193, 189);

        worldRegionAZ = new TextureRegion(worldTexture, 1, 515, 70, 89);
        worldRegionBA = new TextureRegion(worldTexture, 73, 517, 70, 74);
        worldRegionBB = new TextureRegion(worldTexture, 267, 532, 71, 74);

        worldRegionAS = new TextureRegion(worldTexture, 1, 0, 100, 97);
        worldRegionAT = new TextureRegion(worldTexture, 103, 0, 100, 129);
        worldRegionAU = new TextureRegion(worldTexture, 521, 0, 100, 105);

        worldRegionAV = new TextureRegion(worldTexture, 3, 926, 201, 210);
        worldRegionAW = new TextureRegion(worldTexture, 263, 466, 239, 248);
        worldRegionAX = new TextureRegion(worldTexture, 263, 466, 239, 248);
        worldRegionBH = new TextureRegion(worldTexture, 340, 420, 69, 83);
        worldRegionBI = new TextureRegion(worldTexture, 217, 527, 48, 61);
        worldRegionBJ = new TextureRegion(worldTexture, 145, 518, 70, 102);

        worldRegionBC = new TextureRegion(worldTexture, 206, 0, 100, 133);
        worldRegionBD = new TextureRegion(worldTexture, 308, 0, 100, 104);
        worldRegionBE = new TextureRegion(worldTexture, 412, 2, 102, 107);
        worldRegionBF = new TextureRegion(worldTexture, 206, 920, 199, 147);

        worldRegionBG = new TextureRegion(worldTexture, 1540, 516, 351, 256);
        worldRegionBGAlt = new TextureRegion(worldTexture, 1540, 516, 351, 256);

        worldRegionBM = new TextureRegion(worldTexture, 498, 430, 69, 68);
        worldRegionBO = new TextureRegion(worldTexture, 578, 472, 70, 35);
        worldRegionBQ = new TextureRegion(worldTexture, 417, 433, 70, 59);

        worldRegionBK = new TextureRegion(worldTexture, 730, 0, 100, 92);
        worldRegionBL = new TextureRegion(worldTexture, 934, 0, 100, 171);
        worldRegionBM2 = new TextureRegion(worldTexture, 833, 0, 100, 114);

        worldRegionBN = new TextureRegion(worldTexture, 612, 927, 201, 171);
        worldRegionBO2 = new TextureRegion(worldTexture, 612, 927, 201, 171);
        worldRegionBP2 = new TextureRegion(worldTexture, 612, 927, 201, 171);

        worldRegionBT2 = new TextureRegion(worldTexture, 773, 0, 246, 256);
        worldRegionBU2 = new TextureRegion(worldTexture, 297, 2, 174, 255);

        worldRegionBZ2 = new TextureRegion(worldTexture, 234, 1529, 144, 142);
        worldRegionBAA = new TextureRegion(worldTexture, 242, 1685, 121, 116);
        worldRegionBAB = new TextureRegion(worldTexture, 665, 483, 120, 109);

        worldRegionAR = new TextureRegion(worldTexture, 1054, 1, 146, 102);

        worldRegionBMX = new TextureRegion(worldTexture, 624, 1, 101, 154);

        worldRegionBD2 = new TextureRegion(worldTexture, 647, 1786, 93, 69);
        worldRegionBE2 = new TextureRegion(worldTexture, 453, 1786, 93, 69);
        worldRegionBF2 = new TextureRegion(worldTexture, 568, 1710, 93, 69);
        worldRegionBG2 = new TextureRegion(worldTexture, 550, 1786, 93, 69);
        worldRegionBH2 = new TextureRegion(worldTexture, 472, 1710, 93, 69);
        worldRegionBI2 = new TextureRegion(worldTexture, 376, 1710, 93, 69);

        worldRegionBJ2 = new TextureRegion(worldTexture, 218, 1814, 163, 138);
        worldRegionBK2 = new TextureRegion(worldTexture, 487, 1883, 76, 138);

        worldRegionBL2 = new TextureRegion(worldTexture, 5, 1960, 90, 78);
        worldRegionBN2 = new TextureRegion(worldTexture, 695, 1916, 68, 110);


        // These buttons share width 342 and height 134 and sit in two columns, at x = 228 and x =
        // 580. Their y values step by about 134, so changing one region's height can overlap its
        // neighbour in the atlas.
        interfaceRegionA = new TextureRegion(interfaceTexture, 228, 289, 342, 134);
        interfaceRegionB = new TextureRegion(interfaceTexture, 228, 558, 342, 134);
        interfaceRegionC = new TextureRegion(interfaceTexture, 228, 155, 342, 134);
        interfaceRegionD = new TextureRegion(interfaceTexture, 228, 18, 342, 134);
        interfaceRegionE = new TextureRegion(interfaceTexture, 228, 423, 342, 134);

        interfaceRegionM = new TextureRegion(interfaceTexture, 580, 1403, 342, 134);
        interfaceRegionN = new TextureRegion(interfaceTexture, 580, 1132, 342, 134);

        interfaceRegionF = new TextureRegion(interfaceTexture, 228, 1096, 342, 134);
        interfaceRegionG = new TextureRegion(interfaceTexture, 228, 693, 342, 134);
        interfaceRegionH = new TextureRegion(interfaceTexture, 228, 828, 342, 134);
        interfaceRegionI = new TextureRegion(interfaceTexture, 228, 962, 342, 134);

        interfaceRegionJ = new TextureRegion(interfaceTexture, 228, 1231, 342, 134);
        interfaceRegionK = new TextureRegion(interfaceTexture, 580, 1538, 342, 134);
        interfaceRegionL = new TextureRegion(interfaceTexture, 580, 1267, 342, 134);

        interfaceRegionO = new TextureRegion(interfaceTexture, 402, 1539, 79, 144);

        interfaceRegionS = new TextureRegion(interfaceTexture, 0, 200, 200, 200);
        interfaceRegionZ = new TextureRegion(interfaceTexture, 751, 1679, 220, 220);

        interfaceRegionAa = new TextureRegion(interfaceTexture, 404, 1379, 104, 150);
        interfaceRegionAb = new TextureRegion(interfaceTexture, 192, 768, 64, 64);

        // Most of these icons are 200x200 cells on a 200-pixel grid, e.g. y = 0, 200, 400 up to
        // 1800 in column x = 0.
        interfaceRegionP = new TextureRegion(interfaceTexture, 0, 0, 200, 200);
        interfaceRegionT = new TextureRegion(interfaceTexture, 0, 600, 200, 200);
        interfaceRegionU = new TextureRegion(interfaceTexture, 0, 800, 200, 200);
        interfaceRegionV = new TextureRegion(interfaceTexture, 0, 1600, 200, 200);
        interfaceRegionW = new TextureRegion(interfaceTexture, 0, 1400, 200, 200);
        interfaceRegionX = new TextureRegion(interfaceTexture, 200, 1800, 200, 200);
        interfaceRegionY = new TextureRegion(interfaceTexture, 0, 1800, 200, 200);
        interfaceRegionAj = new TextureRegion(interfaceTexture, 0, 1200, 200, 200);
        interfaceRegionAk = new TextureRegion(interfaceTexture, 0, 1000, 200, 200);
        interfaceRegionAu = new TextureRegion(interfaceTexture, 447, 1800, 2, 2);
        interfaceRegionAv = new TextureRegion(interfaceTexture, 0, 400, 200, 200);

        interfaceRegionAx = new TextureRegion(interfaceTexture, 420, 1842, 103, 103);
        interfaceRegionAy = new TextureRegion(interfaceTexture, 626, 1842, 103, 103);
        interfaceRegionAz = new TextureRegion(interfaceTexture, 626, 1739, 103, 103);
        interfaceRegionAA = new TextureRegion(interfaceTexture, 523, 1739, 103, 103);
        interfaceRegionAB = new TextureRegion(interfaceTexture, 523, 1842, 103, 103);
        interfaceRegionAC = new TextureRegion(interfaceTexture, 420, 1739, 103, 103);

        interfaceRegionBO = new TextureRegion(interfaceTexture, 634, 1, 148, 311);
        interfaceRegionBP = new TextureRegion(interfaceTexture, 575, 197, 51, 11);
        interfaceRegionBQ = new TextureRegion(interfaceTexture, 788, 2, 152, 350);
        interfaceRegionBR = new TextureRegion(interfaceTexture, 950, 168, 64, 88);

        interfaceRegionAw = new TextureRegion(interfaceTexture, 583, 357, 428, 359);

        interfaceRegionQ = new TextureRegion(interfaceTexture, 200, 1400, 200, 200);
        interfaceRegionR = new TextureRegion(interfaceTexture, 200, 1600, 200, 200);

        interfaceRegionAD = new TextureRegion(interfaceTexture, 434, 1981, 74, 36);
        interfaceRegionAE = new TextureRegion(interfaceTexture, 720, 736, 140, 26);
        interfaceRegionAF = new TextureRegion(interfaceTexture, 676, 730, 30, 30);
        interfaceRegionAG = new TextureRegion(interfaceTexture, 719, 762, 142, 17);
        interfaceRegionAH = new TextureRegion(interfaceTexture, 719, 782, 142, 17);

        // Four 512x630 panels laid out as a 2x2 block in the second interface atlas; the episode
        // regions below use the same 512x630 size.
        interface2RegionAl = new TextureRegion(interface2Texture, 1026, 4, 512, 630);
        interface2RegionAm = new TextureRegion(interface2Texture, 1022, 639, 512, 630);
        interface2RegionAn = new TextureRegion(interface2Texture, 1539, 3, 512, 630);
        interface2RegionAo = new TextureRegion(interface2Texture, 1537, 639, 512, 630);

        interface2RegionAp = new TextureRegion(interface2Texture, 6, 1277, 502, 667);
        interface2RegionAq = new TextureRegion(interface2Texture, 515, 1277, 502, 667);

        interface2RegionAr = new TextureRegion(interface2Texture, 1120, 1542, 862, 279);
        interface2RegionAs = new TextureRegion(interface2Texture, 1050, 1439, 966, 98);
        interface2RegionAt = new TextureRegion(interface2Texture, 1046, 1314, 966, 98);

        // Six 512x630 episode images in two columns of three.
        episodeRegionAc = new TextureRegion(episodeTexture, 2, 2, 512, 630);
        episodeRegionAd = new TextureRegion(episodeTexture, 2, 636, 512, 630);
        episodeRegionAe = new TextureRegion(episodeTexture, 2, 1290, 512, 630);
        episodeRegionAf = new TextureRegion(episodeTexture, 514, 2, 512, 630);
        episodeRegionAg = new TextureRegion(episodeTexture, 508, 635, 512, 630);
        episodeRegionAh = new TextureRegion(episodeTexture, 508, 1289, 512, 630);

        spaceRegionBV = new TextureRegion(spaceTexture, 0, 0, 512, 1024);
        // Three planet images of about 510x512. The second starts at y = 513 and the third at x =
        // 512, so each has a gap of a pixel or two from its neighbour.
        planetsRegionBW = new TextureRegion(planetsTexture, 0, 0, 510, 512);
        planetsRegionBX = new TextureRegion(planetsTexture, 0, 513, 510, 511);
        planetsRegionBY = new TextureRegion(planetsTexture, 512, 0, 510, 512);

        backgroundRegionAi = new TextureRegion(backgroundTexture, 0, 0, 512, 1024);

        // In each call the integer after the duration equals the height of a world region defined
        // above, e.g. 149 is worldRegionAI's height, 41 is worldRegionAL's and 171 is
        // worldRegionBL's and worldRegionBN's. They are separate literals, so a region resized in
        // the atlas does not change its animation number here.
        worldAnimationBU = Animation.createPingPongFrames(worldTexture, 5, 0.25f, 149, true);
        worldAnimationBW = Animation.createFrames(worldTexture, 5, 0.1f, 41);
        // Three frames of duration 1 each, so one full pass lasts 3 in the same time unit as the
        // other durations.
        worldAnimationBV = Animation.createFrames(worldTexture, 3, 1, 102);
        worldAnimationBX = Animation.createFrames(worldTexture, 3, 0.25f, 154);
        worldAnimationBY = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 89, true);

        worldAnimationBZ = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 74, true);
        worldAnimationCA = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 74, true);

        worldAnimationCB = Animation.createPingPongFrames(worldTexture, 4, 0.2f, 97, true);
        worldAnimationCC = Animation.createPingPongFrames(worldTexture, 4, 0.2f, 129, true);
        worldAnimationCD = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 105, true);

        worldAnimationCE = Animation.createPingPongFrames(worldTexture, 5, 0.1f, 210, true);
        worldAnimationCF = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 83, true);
        worldAnimationCG = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 61, true);
        worldAnimationCH = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 102, true);
        worldAnimationCI = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 133, true);
        worldAnimationCJ = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 104, true);
        worldAnimationCK = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 107, true);
        worldAnimationCL = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 147, true);
        worldAnimationCM = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 68, true);
        worldAnimationCN = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 35, true);
        worldAnimationCO = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 59, true);
        worldAnimationCP = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 92, true);
        worldAnimationCQ = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 171, true);
        worldAnimationCR = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 114, true);
        worldAnimationCS = Animation.createPingPongFrames(worldTexture, 4, 0.1f, 171, true);

        // Same truncating nanosecond-to-millisecond conversion as in loadShaders; the span covers
        // the sounds, all bitmaps, textures, regions and animations above.
        long elapsedMs = (System.nanoTime() - loadStartNanos) / 1000000;

        Logger.info("Assets", "loadData() END [" + elapsedMs + "] ms");

        // Reports the data load time the same way as loadShaders, under a separate "Data (ms)"
        // label, so the two timings stay apart.
        AnalyticsApp.sendEventWithValue("Assets", "Load", "Data (ms)",
                elapsedMs, TrackerType.APP_TRACKER,
                host.getActivity()
        );
    }
}
