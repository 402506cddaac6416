/*
 * Shows a level-select screen in two modes: a stack of three episode panels that can be dragged
 * vertically, and a three-by-three grid of level buttons for the chosen episode. update routes the
 * single queued touch event to handleSliderDrag or handleLevelTap according to screenState, and
 * present draws the matching layer through drawSliders or drawLevelButtons on top of a shared
 * background, with the back button drawn last. Both handlers and both draw methods share the press
 * scales, the slider rectangles and selectedSet, which carries the chosen episode from the first
 * mode into the second. pause2 builds the camera that both touch conversion and drawing rely on,
 * so it has to run before touches are handled or frames are presented. Taps on a level go through
 * only when its Settings flag is set, and then open MenuScreen with the episode and level numbers.
 */
package su.prineno.games.main;

import android.opengl.GLES20;

import su.prineno.games.framework.GameHost;
import su.prineno.games.framework.Screen;
import su.prineno.games.framework.particles.BlendMode;
import su.prineno.games.framework.particles.BlendState;
import su.prineno.games.framework.particles.Sprite;
import su.prineno.games.framework.particles.SpriteBatcher;
import su.prineno.games.framework.particles.Texture;
import su.prineno.games.framework.impl.AnalyticsApp;
import su.prineno.games.framework.impl.Logger;
import su.prineno.games.framework.impl.TouchInputHandler;
import su.prineno.games.framework.impl.TrackerType;
import su.prineno.games.framework.math.Collision;
import su.prineno.games.framework.math.Rect;
import su.prineno.games.framework.math.Vector2;

public class LevelSelectScreen extends Screen {
    public static boolean firstVisit = false;

    /**
     * Vertical offset of the current drag segment, computed as touch y minus dragAnchor.y and
     * added to every slider origin on each drag event; it is zeroed on touch down, on release, and
     * whenever a scroll bound is hit.
     */
    float dragDeltaY;
    /**
     * Straight-line distance from the touch-down point to the current touch, used only to compare
     * against the 20-unit drag threshold.
     */
    float dragDistance;
    /**
     * Becomes true once a single touch has moved more than 20 units; while true, no slider is
     * pressed or selected, and it is cleared only on the release path in handleSliderDrag.
     */
    boolean hasDragged = false;
    /**
     * Height of the visible area in the same units as the fixed 512-wide layout; pause2 builds the
     * camera with the same 512 / Screen.scaleX expression, so the layout and the camera agree as
     * long as scaleX does not change. For example, a scaleX of 0.5 gives a viewHeight of 1024.
     */
    float viewHeight = 512.0f / Screen.scaleX;
    float sliderPadding;
    float sliderWidth;
    float sliderHeight;
    /**
     * One batcher holds every sprite of this screen; the handles returned by its add calls in the
     * constructor are what the draw methods pass back to it.
     */
    final SpriteBatcher batch = new SpriteBatcher((3+12), Assets.spriteShader);
    final Rect slider1;
    final Rect slider2;
    final Rect slider3;
    final int slider1Sprite;
    final int slider2Sprite;
    final int slider3Sprite;
    final int slider1AltSprite;
    final int slider2AltSprite;
    final int slider3AltSprite;
    final Rect levelButton1;
    final Rect levelButton2;
    final Rect levelButton3;
    final Rect levelButton4;
    final Rect levelButton5;
    final Rect levelButton6;
    final Rect levelButton7;
    final Rect levelButton8;
    final Rect levelButton9;
    final Rect backButton;
    final int backButtonSprite;
    final int cursorSprite;
    final int levelButtonTextureId;
    final int lockTexture;
    final int backgroundSprite;
    final int episodeLockSprite;
    final int titleTexture;
    final int titleAltTexture;

    /**
     * Press scale of each grid cell: 0.9 while a finger is down or dragging over it, 1.0
     * otherwise; the lock icon is drawn with the same scale, so it shrinks together with its
     * button.
     */
    float levelScale1, levelScale2, levelScale3, levelScale4, levelScale5, levelScale6, levelScale7, levelScale8, levelScale9;
    float spareScale;
    float backButtonScale;
    /**
     * Press scales of the three episode panels, following the same 0.9 / 1.0 rule as the level
     * buttons; a locked panel never reaches 0.9 because its hit test also requires its unlock
     * flag.
     */
    float slider1Scale;
    float slider2Scale;
    float slider3Scale;

    /**
     * Scratch vectors that are reset with set() on every event, so handling a touch allocates no
     * new vectors.
     */
    private final Vector2 dragOrigin;
    private final Vector2 dragVector;
    private final Vector2 dragAnchor;
    private final Vector2 touchPoint;
    /**
     * Positions of the three panels at the start of the current drag segment; during a drag each
     * panel is placed at its origin plus dragDeltaY, and the origins are moved to the live
     * positions whenever a segment ends or a bound is hit.
     */
    private final Vector2 slider1Origin;
    private final Vector2 slider2Origin;
    private final Vector2 slider3Origin;

    /**
     * 0 shows the episode panels and 1 shows the level grid; update and present both switch on it,
     * and any other value makes them handle no touches and draw nothing but the background and the
     * back button.
     */
    byte screenState;
    /**
     * Holds 2, 3 or 4, meaning episodes 1, 2 and 3; handleLevelTap and drawLevelButtons map it
     * back with a switch. It starts at 2 and changes only when a panel is released.
     */
    byte selectedSet;

    public LevelSelectScreen(GameHost game) {
        super(game);

        batch.setTexture(Assets.fontTexture);

        sliderWidth = 250.0f;
        // All three panels use the height derived from the episode-2 region's aspect ratio, so
        // they share one height and one spacing.
        sliderHeight = sliderWidth / Assets.episode2Region.aspect;

        // Grid spacing for 120-unit buttons across a 512-wide view: (512 - 360) / 4 + 60 = 38 + 60
        // = 98.
        float offset = (512.0f - (120.0f * 3.0f)) / 4 + (120.0f / 2.0f);

        // Columns land at x 98, 98 * 2 + 60 = 256 and 98 * 3 + 120 = 414, which is symmetric about
        // 256, the middle of the 512-wide camera. Rows sit at viewHeight - 148, viewHeight - 306
        // and viewHeight - 464, so both rows and columns are spaced 158 apart, and the extra 50
        // leaves room under the title.
        levelButton1 = new Rect(offset, viewHeight - offset - 50.0f,
                120.0f, 120.0f);
        levelButton2 = new Rect(offset * 2+(120.0f / 2.0f), viewHeight - offset - 50.0f,
                120.0f, 120.0f);
        levelButton3 = new Rect(offset * 3+(120.0f / 1.0f) , viewHeight - offset - 50.0f,
                120.0f, 120.0f);
        levelButton4 = new Rect(offset, viewHeight - offset * 2 - (120.0f / 2.0f) - 50.0f,
                120.0f, 120.0f);
        levelButton5 = new Rect(offset * 2+(120.0f / 2.0f), viewHeight - offset * 2 - (120.0f / 2.0f) - 50.0f,
                120.0f, 120.0f);
        levelButton6 = new Rect(offset * 3+(120.0f / 1.0f), viewHeight - offset * 2 - (120.0f / 2.0f) - 50.0f,
                120.0f, 120.0f);
        levelButton7 = new Rect(offset, viewHeight - offset * 3 - (120.0f / 1.0f) - 50.0f,
                120.0f, 120.0f);
        levelButton8 = new Rect(offset * 2+(120.0f / 2.0f), viewHeight - offset * 3 - (120.0f / 1.0f) - 50.0f,
                120.0f, 120.0f);
        levelButton9 = new Rect(offset * 3+(120.0f / 1.0f), viewHeight - offset * 3 - (120.0f / 1.0f) - 50.0f,
                120.0f, 120.0f);
        // Back button at (50, 50), 100 wide, with its height taken from the region's aspect ratio
        // so the image is not stretched.
        backButton = new Rect(100.0f / 2.0f, 100.0f / 2.0f, 100.0f, 100.0f / Assets.backButtonRegion.aspect);

        sliderPadding = 20.0f;

        // Panels are centred on x 256 and stacked one sliderHeight + sliderPadding apart, the
        // first half a step below the top edge. For example, an aspect of 2.5 gives sliderHeight
        // 100 and a step of 120, which places the panels at viewHeight - 60, viewHeight - 180 and
        // viewHeight - 300.
        slider1 = new Rect(256.0f, viewHeight - (sliderHeight + sliderPadding) / 2.0f,
                sliderWidth, sliderHeight);
        slider2 = new Rect(256.0f, viewHeight - (sliderHeight + sliderPadding) / 2.0f * 3.0f,
                sliderWidth, sliderHeight);
        slider3 = new Rect(256.0f, viewHeight - (sliderHeight + sliderPadding) / 2.0f * 5.0f,
                sliderWidth, sliderHeight);

        // Registers each image once and keeps the returned handle; the rect-based entries take
        // their size from the given Rect, and the centred entries take an explicit width and
        // height.
        levelButtonTextureId = batch.addRectSprite(levelButton1, Assets.levelButtonRegion);
        cursorSprite = batch.addCenteredSprite(100.0f, 100.0f, Assets.cursorRegion);
        slider1Sprite = batch.addRectSprite(slider1, Assets.episode1Region);
        slider2Sprite = batch.addRectSprite(slider2, Assets.episode2Region);
        slider3Sprite = batch.addRectSprite(slider3, Assets.episode3Region);
        // The Alt panel sprites share the panels' rectangles, so drawSliders can swap between the
        // two sets of images without any layout change.
        slider1AltSprite = batch.addRectSprite(slider1, Assets.episode1AltRegion);
        slider2AltSprite = batch.addRectSprite(slider2, Assets.episode2AltRegion);
        slider3AltSprite = batch.addRectSprite(slider3, Assets.episode3AltRegion);
        backButtonSprite = batch.addRectSprite(backButton, Assets.backButtonRegion);
        lockTexture = batch.addCenteredSprite(50.0f, 50.0f / Assets.lockRegion.aspect, Assets.lockRegion);
        backgroundSprite = batch.addCenteredSprite(512.0f, 1024.0f, Assets.backgroundRegion);
        episodeLockSprite = batch.addCenteredSprite(230.0f, 230.0f / Assets.episodeLockRegion.aspect, Assets.episodeLockRegion);
        titleTexture = batch.addCenteredSprite(400.0f, 400.0f / Assets.titleRegion.aspect, Assets.titleRegion);
        titleAltTexture = batch.addCenteredSprite(400.0f, 400.0f / Assets.titleAltRegion.aspect, Assets.titleAltRegion);

        levelScale1 = 1.0f;
        levelScale2 = 1.0f;
        levelScale3 = 1.0f;
        levelScale4 = 1.0f;
        levelScale5 = 1.0f;
        levelScale6 = 1.0f;
        levelScale7 = 1.0f;
        levelScale8 = 1.0f;
        levelScale9 = 1.0f;
        spareScale = 1.0f;
        backButtonScale = 1.0f;
        slider1Scale = 1.0f;
        slider2Scale = 1.0f;
        slider3Scale = 1.0f;

        dragOrigin = new Vector2();
        dragVector = new Vector2();
        dragAnchor = new Vector2();
        touchPoint = new Vector2();
        // The drag origins start at the panels' initial positions, so the first drag moves the
        // panels relative to where the constructor placed them.
        slider1Origin = new Vector2(slider1.position);
        slider2Origin = new Vector2(slider2.position);
        slider3Origin = new Vector2(slider3.position);

        screenState = 0;
        selectedSet = 2;

        // Reports this screen under the name Screen_SelectLevel through AnalyticsApp each time the
        // screen is constructed.
        AnalyticsApp.sendScreenView("Screen_SelectLevel", TrackerType.APP_TRACKER, game.getActivity());
    }

    /**
     * Handles one frame of touch input in panel mode. It tracks a vertical drag that scrolls all
     * three panels together, turns a release without a drag into an episode choice, and treats a
     * release on the back button as leaving for MenuScreen2. It acts only when exactly one touch
     * event is queued and consumes that event.
     */
    private void handleSliderDrag() {
        // touch types: 0 = down, 1 = up, 2 = dragged
        touch:
        if (TouchInputHandler.touchEvents.size() == 1) {
            // Converts the raw touch position into camera units so it can be compared with the
            // layout rectangles; this relies on the camera set up in pause2.
            batch.camera.convertUv(touchPoint.set(TouchInputHandler.touchEvents.get(0).x, TouchInputHandler.touchEvents.get(0).y));

            // On touch down, every drag measure is restarted from the current point, so each new
            // touch begins with zero offset and zero distance.
            if (TouchInputHandler.touchEvents.get(0).type == 0) {
                dragDeltaY = 0;
                dragAnchor.y = touchPoint.y;
                dragOrigin.set(touchPoint);
                dragDistance = 0;
            }

            // Drag event: the panels follow the finger vertically, and only y affects the
            // position, while the x offset counts only toward the 20-unit drag threshold.
            if (TouchInputHandler.touchEvents.get(0).type == 2) {
                dragVector.set(dragOrigin.x - touchPoint.x, dragOrigin.y - touchPoint.y);
                dragDistance = dragVector.length();
                // Movement beyond 20 units marks the gesture as a drag; from then on the panel hit
                // tests below stop pressing or selecting anything until release.
                if (dragDistance > 20.0f) {
                    hasDragged = true;
                }
                dragDeltaY = touchPoint.y - dragAnchor.y;

                // reset
                if (slider1Origin.y + dragDeltaY < viewHeight - sliderHeight / 2.0f - sliderPadding) {
                    dragAnchor.y = touchPoint.y;
                    dragDeltaY = 0.0f;
                    slider1Origin.set(slider1.position);
                    slider2Origin.set(slider2.position);
                    slider3Origin.set(slider3.position);
                }
                // Likewise, the move is refused when panel 3 would rise above sliderHeight/2 +
                // sliderPadding, with the same re-anchoring at the current touch.
                if (slider3Origin.y + dragDeltaY > sliderHeight / 2.0f + sliderPadding) {
                    dragAnchor.y = touchPoint.y;
                    dragDeltaY = 0.0f;
                    slider1Origin.set(slider1.position);
                    slider2Origin.set(slider2.position);
                    slider3Origin.set(slider3.position);
                }

                // Every panel is moved by the same dragDeltaY from its own origin, so the spacing
                // set up in the constructor is kept; the three panels share x 256.
                slider1.setPosition(slider1Origin.x, slider1Origin.y + dragDeltaY);
                slider2.setPosition(slider2Origin.x, slider2Origin.y + dragDeltaY);
                slider3.setPosition(slider1Origin.x, slider3Origin.y + dragDeltaY);
            }

            // On release the drag is committed by moving the origins to where the panels now are,
            // so the next touch scrolls on from there instead of jumping back.
            if (TouchInputHandler.touchEvents.get(0).type == 1) {
                // reset
                dragAnchor.y = touchPoint.y;
                dragDeltaY = 0.0f;
                slider1Origin.set(slider1.position);
                slider2Origin.set(slider2.position);
                slider3Origin.set(slider3.position);

                // A release that ends a drag consumes the event and leaves the labelled block at
                // once, so it cannot select a panel or press the back button; the back-key check
                // after the block still runs.
                if (hasDragged) {
                    TouchInputHandler.removeTouchEvent(0);
                    hasDragged = false;
                    break touch;
                }
            }

            // Press feedback and selection for panel 1, which is always available. A down or drag
            // event over it shrinks it to 0.9, and release switches to the level grid with
            // selectedSet 2.
            if (Collision.containsPoint(slider1, touchPoint) && !hasDragged) {
                if (TouchInputHandler.touchEvents.get(0).type == 0 ||
                        TouchInputHandler.touchEvents.get(0).type == 2) {
                    // The click sounds only on the change from 1.0 to 0.9, so holding or dragging
                    // over the panel plays it once and not on every event.
                    if (1.0f == slider1Scale)
                        Assets.playSound(Assets.clickSound);

                    slider1Scale = 0.9f;
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    slider1Scale = 1.0f;
                    screenState = 1;
                    selectedSet = 2;
                }
            } else {
                slider1Scale = 1.0f;
            }

            // Panel 2 reacts only when Settings.episode2Level1 is set; otherwise it keeps scale
            // 1.0 and a release on it does nothing. Release selects set 3.
            if (Collision.containsPoint(slider2, touchPoint) && Settings.episode2Level1 && !hasDragged) {
                if (TouchInputHandler.touchEvents.get(0).type == 0 ||
                        TouchInputHandler.touchEvents.get(0).type == 2) {
                    if (1.0f == slider2Scale)
                        Assets.playSound(Assets.clickSound);
                    slider2Scale = 0.9f;
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    slider2Scale = 1.0f;
                    screenState = 1;
                    selectedSet = 3;
                }
            } else {
                slider2Scale = 1.0f;
            }

            // Panel 3 is gated on Settings.episode3Level1 in the same way, and release selects set
            // 4.
            if (Collision.containsPoint(slider3, touchPoint) && Settings.episode3Level1 && !hasDragged) {
                if (TouchInputHandler.touchEvents.get(0).type == 0 ||
                        TouchInputHandler.touchEvents.get(0).type == 2) {
                    if (1.0f == slider3Scale)
                        Assets.playSound(Assets.clickSound);
                    slider3Scale = 0.9f;
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    slider3Scale = 1.0f;
                    screenState = 1;
                    selectedSet = 4;
                }
            } else {
                slider3Scale = 1.0f;
            }

            // The back button is checked even after a drag, so releasing over it leaves the screen
            // whether or not the finger moved.
            if (Collision.containsPoint(backButton, touchPoint)) {
                if (TouchInputHandler.touchEvents.get(0).type == 0 ||
                        TouchInputHandler.touchEvents.get(0).type == 2) {
                    if (1.0f == backButtonScale)
                        Assets.playSound(Assets.clickSound);

                    backButtonScale = 0.9f;
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    backButtonScale = 1.0f;
                    // The event is removed before the screen change.
                    TouchInputHandler.removeTouchEvent(0);
                    game.setScreen(new MenuScreen2(game));
                }
            } else {
                backButtonScale = 1.0f;
            }

            // Consumes the handled event so it is not processed again on the next frame.
            TouchInputHandler.removeTouchEvent(0);
        } else {
            // With no events or with several at once, nothing is handled and the whole queue is
            // cleared, last index first, so the indices still to be removed stay valid; with an
            // empty queue the loop does not run.
            for (int i = TouchInputHandler.touchEvents.size() - 1; i >= 0; i--) {
                TouchInputHandler.removeTouchEvent(i);
            }
        }
        // back key leaves the screen
        if(game.getInput().getKeyState().x == 2 &&
                game.getInput().getKeyState().y == 4) {
            // Input is reset before switching to MenuScreen2; update repeats the same key check
            // after this handler returns.
            game.getInput().reset();
            game.setScreen(new MenuScreen2(game));
        }
    }

    /**
     * Handles one frame of touch input in grid mode. Each of the nine cells gives press feedback,
     * and on release it opens the level only if its Settings flag for the selected episode is set.
     * The back button here returns to panel mode rather than leaving the screen. There is no drag
     * tracking in this mode, so any release over a cell counts as a tap.
     */
    private void handleLevelTap() {
        // Acts only when exactly one event is queued, as in panel mode.
        if (TouchInputHandler.touchEvents.size() == 1) {
            batch.camera.convertUv(touchPoint.set(TouchInputHandler.touchEvents.get(0).x, TouchInputHandler.touchEvents.get(0).y));

            // Locked cells still shrink and click when pressed; the unlock flag is checked only on
            // release, so a locked level gives feedback but opens nothing.
            if (Collision.containsPoint(levelButton1, touchPoint)) {
                if (TouchInputHandler.touchEvents.get(0).type == 0
                        || TouchInputHandler.touchEvents.get(0).type == 2) {
                    if (1.0f == levelScale1)
                        Assets.playSound(Assets.clickSound);

                    levelScale1 = 0.9f;
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    levelScale1 = 1.0f;

                    // Maps selectedSet back to an episode number and checks that episode's flag
                    // for this cell. For example, selectedSet 3 with this cell checks
                    // Settings.episode2Level1 and, if it is set, opens MenuScreen(game, 2, 1).
                    switch (selectedSet) {
                        case 2:
                            if (Settings.episode1Level1)
                                game.setScreen(new MenuScreen(game, 1, 1));
                            break;
                        case 3:
                            if (Settings.episode2Level1)
                                game.setScreen(new MenuScreen(game, 2, 1));
                            break;
                        case 4:
                            if (Settings.episode3Level1)
                                game.setScreen(new MenuScreen(game, 3, 1));
                            break;
                    }
                }
            } else {
                levelScale1 = 1.0f;
            }

            // Cells 2 to 9 repeat the cell-1 pattern, each with its own scale field, its own
            // rectangle and its own level number in the flag name and in the MenuScreen call.
            if (Collision.containsPoint(levelButton2, touchPoint)) {
                if (TouchInputHandler.touchEvents.get(0).type == 0
                        || TouchInputHandler.touchEvents.get(0).type == 2) {
                    if (1.0f == levelScale2)
                        Assets.playSound(Assets.clickSound);

                    levelScale2 = 0.9f;
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                levelScale2 = 1.0f;

                switch (selectedSet) {
                    case 2:
                        if (Settings.episode1Level2)
                            game.setScreen(new MenuScreen(game, 1, 2));
                        break;
                    case 3:
                        if (Settings.episode2Level2)
                            game.setScreen(new MenuScreen(game, 2, 2));
                        break;
                    case 4:
                        if (Settings.episode3Level2)
                            game.setScreen(new MenuScreen(game, 3, 2));
                        break;
                }
                }
            } else {
                levelScale2 = 1.0f;
            }

            if (Collision.containsPoint(levelButton3, touchPoint)) {
                if (TouchInputHandler.touchEvents.get(0).type == 0
                        || TouchInputHandler.touchEvents.get(0).type == 2) {
                    if (1.0f == levelScale3)
                        Assets.playSound(Assets.clickSound);

                    levelScale3 = 0.9f;
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    levelScale3 = 1.0f;

                    switch (selectedSet) {
                        case 2:
                            if (Settings.episode1Level3)
                                game.setScreen(new MenuScreen(game, 1, 3));
                            break;
                        case 3:
                            if (Settings.episode2Level3)
                                game.setScreen(new MenuScreen(game, 2, 3));
                            break;
                        case 4:
                            if (Settings.episode3Level3)
                                game.setScreen(new MenuScreen(game, 3, 3));
                            break;
                    }
                }
            } else {
                levelScale3 = 1.0f;
            }

            if (Collision.containsPoint(levelButton4, touchPoint)) {
                if (TouchInputHandler.touchEvents.get(0).type == 0
                        || TouchInputHandler.touchEvents.get(0).type == 2) {
                    if (1.0f == levelScale4)
                        Assets.playSound(Assets.clickSound);

                    levelScale4 = 0.9f;
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    levelScale4 = 1.0f;

                    switch (selectedSet) {
                        case 2:
                            if (Settings.episode1Level4)
                                game.setScreen(new MenuScreen(game, 1, 4));
                            break;
                        case 3:
                            if (Settings.episode2Level4)
                                game.setScreen(new MenuScreen(game, 2, 4));
                            break;
                        case 4:
                            if (Settings.episode3Level4)
                                game.setScreen(new MenuScreen(game, 3, 4));
                            break;
                    }
                }
            } else {
                levelScale4 = 1.0f;
            }

            if (Collision.containsPoint(levelButton5, touchPoint)) {
                if (TouchInputHandler.touchEvents.get(0).type == 0
                        || TouchInputHandler.touchEvents.get(0).type == 2) {
                    if (1.0f == levelScale5)
                        Assets.playSound(Assets.clickSound);

                    levelScale5 = 0.9f;
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    levelScale5 = 1.0f;

                    switch (selectedSet) {
                        case 2:
                            if (Settings.episode1Level5)
                                game.setScreen(new MenuScreen(game, 1, 5));
                            break;
                        case 3:
                            if (Settings.episode2Level5)
                                game.setScreen(new MenuScreen(game, 2, 5));
                            break;
                        case 4:
                            if (Settings.episode3Level5)
                                game.setScreen(new MenuScreen(game, 3, 5));
                            break;
                    }
                }
            } else {
                levelScale5 = 1.0f;
            }

            if (Collision.containsPoint(levelButton6, touchPoint)) {
                if (TouchInputHandler.touchEvents.get(0).type == 0
                        || TouchInputHandler.touchEvents.get(0).type == 2) {
                    if (1.0f == levelScale6)
                        Assets.playSound(Assets.clickSound);

                    levelScale6 = 0.9f;
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    levelScale6 = 1.0f;

                    switch (selectedSet) {
                        case 2:
                            if (Settings.episode1Level6)
                                game.setScreen(new MenuScreen(game, 1, 6));
                            break;
                        case 3:
                            if (Settings.episode2Level6)
                                game.setScreen(new MenuScreen(game, 2, 6));
                            break;
                        case 4:
                            if (Settings.episode3Level6)
                                game.setScreen(new MenuScreen(game, 3, 6));
                            break;
                    }
                }
            } else {
                levelScale6 = 1.0f;
            }

            if (Collision.containsPoint(levelButton7, touchPoint)) {
                if (TouchInputHandler.touchEvents.get(0).type == 0
                        || TouchInputHandler.touchEvents.get(0).type == 2) {
                    if (1.0f == levelScale7)
                        Assets.playSound(Assets.clickSound);

                    levelScale7 = 0.9f;
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    levelScale7 = 1.0f;

                    switch (selectedSet) {
                        case 2:
                            if (Settings.episode1Level7)
                                game.setScreen(new MenuScreen(game, 1, 7));
                            break;
                        case 3:
                            if (Settings.episode2Level7)
                                game.setScreen(new MenuScreen(game, 2, 7));
                            break;
                        case 4:
                            if (Settings.episode3Level7)
                                game.setScreen(new MenuScreen(game, 3, 7));
                            break;
                    }
                }
            } else {
                levelScale7 = 1.0f;
            }

            if (Collision.containsPoint(levelButton8, touchPoint)) {
                if (TouchInputHandler.touchEvents.get(0).type == 0
                        || TouchInputHandler.touchEvents.get(0).type == 2) {
                    if (1.0f == levelScale8)
                        Assets.playSound(Assets.clickSound);

                    levelScale8 = 0.9f;
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    levelScale8 = 1.0f;

                    switch (selectedSet) {
                        case 2:
                            if (Settings.episode1Level8)
                                game.setScreen(new MenuScreen(game, 1, 8));
                            break;
                        case 3:
                            if (Settings.episode2Level8)
                                game.setScreen(new MenuScreen(game, 2, 8));
                            break;
                        case 4:
                            if (Settings.episode3Level8)
                                game.setScreen(new MenuScreen(game, 3, 8));
                            break;
                    }
                }
            } else {
                levelScale8 = 1.0f;
            }

            if (Collision.containsPoint(levelButton9, touchPoint)) {
                if (TouchInputHandler.touchEvents.get(0).type == 0
                        || TouchInputHandler.touchEvents.get(0).type == 2) {
                    if (1.0f == levelScale9)
                        Assets.playSound(Assets.clickSound);

                    levelScale9 = 0.9f;
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    levelScale9 = 1.0f;

                    switch (selectedSet) {
                        case 2:
                            if (Settings.episode1Level9)
                                game.setScreen(new MenuScreen(game, 1, 9));
                            break;
                        case 3:
                            if (Settings.episode2Level9)
                                game.setScreen(new MenuScreen(game, 2, 9));
                            break;
                        case 4:
                            if (Settings.episode3Level9)
                                game.setScreen(new MenuScreen(game, 3, 9));
                            break;
                    }
                }
            } else {
                levelScale9 = 1.0f;
            }

            // In grid mode the back button shares backButtonScale with panel mode, so the press
            // feedback and the click sound behave the same way in both modes.
            if (Collision.containsPoint(backButton, touchPoint)) {
                if (TouchInputHandler.touchEvents.get(0).type == 0
                        || TouchInputHandler.touchEvents.get(0).type == 2) {
                    if (1.0f == backButtonScale)
                        Assets.playSound(Assets.clickSound);

                    backButtonScale = 0.9f;
                }
                // Release goes back to panel mode, keeping the panels where they were last
                // scrolled, because nothing here resets their positions.
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    backButtonScale = 1.0f;
                    screenState = 0;
                }
            } else {
                backButtonScale = 1.0f;
            }

            // Consumes the single handled event, as handleSliderDrag does.
            TouchInputHandler.removeTouchEvent(0);
        } else {
            // Zero or several events are discarded unhandled, removed from the highest index down.
            for (int i = TouchInputHandler.touchEvents.size() - 1; i >= 0; i--) {
                TouchInputHandler.removeTouchEvent(i);
            }
        }
        // The same back-key check as in panel mode, so the key leaves the screen from the grid as
        // well, not just returns to the panels.
        if(game.getInput().getKeyState().x == 2 &&
                game.getInput().getKeyState().y == 4) {
            game.getInput().reset();
            game.setScreen(new MenuScreen2(game));
        }
    }

    /**
     * Draws the three episode panels at their current dragged positions and press scales, then a
     * lock image over each panel whose first level is not unlocked.
     */
    private void drawSliders() {
        Texture.bind(Assets.episodeTexture);
        // Settings.languageEnglish chooses between the two sets of panel images; both sets use the
        // same rectangles and scales, so the choice changes only the pictures.
        if (Settings.languageEnglish) {
            batch.drawSprite(slider1Sprite, 1.0f, slider1Scale, slider1);
            batch.drawSprite(slider2Sprite, 1.0f, slider2Scale, slider2);
            batch.drawSprite(slider3Sprite, 1.0f, slider3Scale, slider3);
        } else {
            batch.drawSprite(slider1AltSprite, 1.0f, slider1Scale, slider1);
            batch.drawSprite(slider2AltSprite, 1.0f, slider2Scale, slider2);
            batch.drawSprite(slider3AltSprite, 1.0f, slider3Scale, slider3);
        }

        // The lock image comes from a different texture than the panels, so the interface texture
        // is bound before it is drawn.
        Texture.bind(Assets.interfaceTexture);
        // The lock is drawn at a fixed scale of 1.0, offset 5 left and 15 down from the panel
        // position, so it moves with the panel while scrolling. A locked panel cannot be pressed,
        // so its scale stays 1.0 and the lock always matches it.
        if (!Settings.episode2Level1) {
            batch.drawSprite(episodeLockSprite, 1.0f, 1.0f, slider2.position.x - 5.0f, slider2.position.y - 15.0f, 0);
        }

        if (!Settings.episode3Level1) {
            batch.drawSprite(episodeLockSprite, 1.0f, 1.0f, slider3.position.x - 5.0f, slider3.position.y - 15.0f, 0);
        }
    }

    /**
     * Draws the grid for the episode in selectedSet: a title, nine button backgrounds, a lock on
     * each locked cell and a number on each unlocked one. Only values 2, 3 and 4 draw cells.
     */
    private void drawLevelButtons() {
        Texture.bind(Assets.interface2Texture);
        if (Settings.languageEnglish) {
            // The title is centred at x 256, 31 units below the top edge, and is drawn in either
            // language from the interface2 texture.
            batch.drawSprite(titleTexture, 1.0f, 1.0f, 256.0f, viewHeight - 31.0f, 0);
        } else {
            batch.drawSprite(titleAltTexture, 1.0f, 1.0f, 256.0f, viewHeight - 31.0f, 0);
        }

        Texture.bind(Assets.interfaceTexture);
        // The three cases differ only in which episode's unlock flags they read; the order is
        // always backgrounds first, then locks, then numbers, so the icons end up on top of the
        // buttons.
        switch (selectedSet) {
            case 2:
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale1, levelButton1);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale2, levelButton2);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale3, levelButton3);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale4, levelButton4);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale5, levelButton5);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale6, levelButton6);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale7, levelButton7);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale8, levelButton8);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale9, levelButton9);

                // Lock icons use the cell's press scale and are placed at the cell position, so a
                // pressed locked cell shrinks together with its lock.
                if (!Settings.episode1Level1)
                    batch.drawSprite(lockTexture, 1.0f, levelScale1, levelButton1.position.x, levelButton1.position.y, 0);
                if (!Settings.episode1Level2)
                    batch.drawSprite(lockTexture, 1.0f, levelScale2, levelButton2.position.x, levelButton2.position.y, 0);
                if (!Settings.episode1Level3)
                    batch.drawSprite(lockTexture, 1.0f, levelScale3, levelButton3.position.x, levelButton3.position.y, 0);
                if (!Settings.episode1Level4)
                    batch.drawSprite(lockTexture, 1.0f, levelScale4, levelButton4.position.x, levelButton4.position.y, 0);
                if (!Settings.episode1Level5)
                    batch.drawSprite(lockTexture, 1.0f, levelScale5, levelButton5.position.x, levelButton5.position.y, 0);
                if (!Settings.episode1Level6)
                    batch.drawSprite(lockTexture, 1.0f, levelScale6, levelButton6.position.x, levelButton6.position.y, 0);
                if (!Settings.episode1Level7)
                    batch.drawSprite(lockTexture, 1.0f, levelScale7, levelButton7.position.x, levelButton7.position.y, 0);
                if (!Settings.episode1Level8)
                    batch.drawSprite(lockTexture, 1.0f, levelScale8, levelButton8.position.x, levelButton8.position.y, 0);
                if (!Settings.episode1Level9)
                    batch.drawSprite(lockTexture, 1.0f, levelScale9, levelButton9.position.x, levelButton9.position.y, 0);

                // The numbers come from the font texture, so the bound texture is saved first and
                // restored at the end of the case.
                int previousTextureId = Texture.current;
                Texture.bind(Assets.fontTexture);
                // Only unlocked cells get a number; every cell therefore shows either a lock or a
                // number, never both and never neither.
                if (Settings.episode1Level1)
                    batch.drawText(0, "1", levelButton1.position.x, levelButton1.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode1Level2)
                    batch.drawText(0, "2", levelButton2.position.x, levelButton2.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode1Level3)
                    batch.drawText(0, "3", levelButton3.position.x, levelButton3.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode1Level4)
                    batch.drawText(0, "4", levelButton4.position.x, levelButton4.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode1Level5)
                    batch.drawText(0, "5", levelButton5.position.x, levelButton5.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode1Level6)
                    batch.drawText(0, "6", levelButton6.position.x, levelButton6.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode1Level7)
                    batch.drawText(0, "7", levelButton7.position.x, levelButton7.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode1Level8)
                    batch.drawText(0, "8", levelButton8.position.x, levelButton8.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode1Level9)
                    batch.drawText(0, "9", levelButton9.position.x, levelButton9.position.y, 1.0f, 1.0f, null, true);
                // Restores the interface texture that was bound before the numbers were drawn.
                Texture.bind(previousTextureId);
                break;
            // Episode 2 grid: the same drawing steps as case 2, reading the episode2 flags.
            case 3:
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale1, levelButton1);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale2, levelButton2);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale3, levelButton3);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale4, levelButton4);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale5, levelButton5);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale6, levelButton6);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale7, levelButton7);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale8, levelButton8);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale9, levelButton9);

                if (!Settings.episode2Level1)
                    batch.drawSprite(lockTexture, 1.0f, levelScale1, levelButton1.position.x, levelButton1.position.y, 0);
                if (!Settings.episode2Level2)
                    batch.drawSprite(lockTexture, 1.0f, levelScale2, levelButton2.position.x, levelButton2.position.y, 0);
                if (!Settings.episode2Level3)
                    batch.drawSprite(lockTexture, 1.0f, levelScale3, levelButton3.position.x, levelButton3.position.y, 0);
                if (!Settings.episode2Level4)
                    batch.drawSprite(lockTexture, 1.0f, levelScale4, levelButton4.position.x, levelButton4.position.y, 0);
                if (!Settings.episode2Level5)
                    batch.drawSprite(lockTexture, 1.0f, levelScale5, levelButton5.position.x, levelButton5.position.y, 0);
                if (!Settings.episode2Level6)
                    batch.drawSprite(lockTexture, 1.0f, levelScale6, levelButton6.position.x, levelButton6.position.y, 0);
                if (!Settings.episode2Level7)
                    batch.drawSprite(lockTexture, 1.0f, levelScale7, levelButton7.position.x, levelButton7.position.y, 0);
                if (!Settings.episode2Level8)
                    batch.drawSprite(lockTexture, 1.0f, levelScale8, levelButton8.position.x, levelButton8.position.y, 0);
                if (!Settings.episode2Level9)
                    batch.drawSprite(lockTexture, 1.0f, levelScale9, levelButton9.position.x, levelButton9.position.y, 0);

                previousTextureId = Texture.current;
                Texture.bind(Assets.fontTexture);
                if (Settings.episode2Level1)
                    batch.drawText(0, "1", levelButton1.position.x, levelButton1.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode2Level2)
                    batch.drawText(0, "2", levelButton2.position.x, levelButton2.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode2Level3)
                    batch.drawText(0, "3", levelButton3.position.x, levelButton3.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode2Level4)
                    batch.drawText(0, "4", levelButton4.position.x, levelButton4.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode2Level5)
                    batch.drawText(0, "5", levelButton5.position.x, levelButton5.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode2Level6)
                    batch.drawText(0, "6", levelButton6.position.x, levelButton6.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode2Level7)
                    batch.drawText(0, "7", levelButton7.position.x, levelButton7.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode2Level8)
                    batch.drawText(0, "8", levelButton8.position.x, levelButton8.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode2Level9)
                    batch.drawText(0, "9", levelButton9.position.x, levelButton9.position.y, 1.0f, 1.0f, null, true);
                Texture.bind(previousTextureId);
                break;
            // Episode 3 grid: the same drawing steps, reading the episode3 flags.
            case 4:
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale1, levelButton1);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale2, levelButton2);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale3, levelButton3);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale4, levelButton4);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale5, levelButton5);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale6, levelButton6);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale7, levelButton7);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale8, levelButton8);
                batch.drawSprite(levelButtonTextureId, 1.0f, levelScale9, levelButton9);

                if (!Settings.episode3Level1)
                    batch.drawSprite(lockTexture, 1.0f, levelScale1, levelButton1.position.x, levelButton1.position.y, 0);
                if (!Settings.episode3Level2)
                    batch.drawSprite(lockTexture, 1.0f, levelScale2, levelButton2.position.x, levelButton2.position.y, 0);
                if (!Settings.episode3Level3)
                    batch.drawSprite(lockTexture, 1.0f, levelScale3, levelButton3.position.x, levelButton3.position.y, 0);
                if (!Settings.episode3Level4)
                    batch.drawSprite(lockTexture, 1.0f, levelScale4, levelButton4.position.x, levelButton4.position.y, 0);
                if (!Settings.episode3Level5)
                    batch.drawSprite(lockTexture, 1.0f, levelScale5, levelButton5.position.x, levelButton5.position.y, 0);
                if (!Settings.episode3Level6)
                    batch.drawSprite(lockTexture, 1.0f, levelScale6, levelButton6.position.x, levelButton6.position.y, 0);
                if (!Settings.episode3Level7)
                    batch.drawSprite(lockTexture, 1.0f, levelScale7, levelButton7.position.x, levelButton7.position.y, 0);
                if (!Settings.episode3Level8)
                    batch.drawSprite(lockTexture, 1.0f, levelScale8, levelButton8.position.x, levelButton8.position.y, 0);
                if (!Settings.episode3Level9)
                    batch.drawSprite(lockTexture, 1.0f, levelScale9, levelButton9.position.x, levelButton9.position.y, 0);

                previousTextureId = Texture.current;
                Texture.bind(Assets.fontTexture);
                if (Settings.episode3Level1)
                    batch.drawText(0, "1", levelButton1.position.x, levelButton1.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode3Level2)
                    batch.drawText(0, "2", levelButton2.position.x, levelButton2.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode3Level3)
                    batch.drawText(0, "3", levelButton3.position.x, levelButton3.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode3Level4)
                    batch.drawText(0, "4", levelButton4.position.x, levelButton4.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode3Level5)
                    batch.drawText(0, "5", levelButton5.position.x, levelButton5.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode3Level6)
                    batch.drawText(0, "6", levelButton6.position.x, levelButton6.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode3Level7)
                    batch.drawText(0, "7", levelButton7.position.x, levelButton7.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode3Level8)
                    batch.drawText(0, "8", levelButton8.position.x, levelButton8.position.y, 1.0f, 1.0f, null, true);
                if (Settings.episode3Level9)
                    batch.drawText(0, "9", levelButton9.position.x, levelButton9.position.y, 1.0f, 1.0f, null, true);
                Texture.bind(previousTextureId);
                break;
        }
    }

    @Override
    public void pause2() {
        // Sets up the GL state for this screen: a full-screen viewport, the sprite shader, a fresh
        // camera and alpha blending, with a grey clear colour that present uses when it clears.
        GLES20.glViewport(0, 0, Screen.screenWidth, Screen.screenHeight);
        Assets.spriteShader.bind();
        // A new camera 512 wide and 512 / Screen.scaleX high, which matches viewHeight; both touch
        // conversion and drawing go through batch.camera, so this keeps the touch points and the
        // layout in the same units.
        batch.camera = new Sprite(512.0f, 512.0f / Screen.scaleX);
        batch.camera.project();
        // The batcher is reset after the camera is replaced.
        batch.reset();
        GLES20.glClearColor(0.2f, 0.2f, 0.2f, 1);
        // Blending has to be enabled for the alpha blend mode to take effect when the sprites are
        // drawn.
        GLES20.glEnable(GLES20.GL_BLEND);
        BlendState.apply(BlendMode.BLEND_ALPHA);
    }

    @Override
    public void update(float deltaTime) {
        // Routes input by mode: 0 goes to the panel handler and 1 to the grid handler. A handler
        // that switches the mode leaves the new mode to start on the next frame.
        switch (screenState) {
            case 0:
                handleSliderDrag();
                break;
            case 1:
                handleLevelTap();
                break;
        }
        // Back-key check after the mode handler.
        if(game.getInput().getKeyState().x == 2 &&
                game.getInput().getKeyState().y == 4) {
            game.getInput().reset();
            game.setScreen(new MenuScreen2(game));
        }
    }

    @Override
    public void resume() {
        // Only writes a debug log line; nothing is rebuilt here.
        Logger.debug("Screen_SelectLevel", "pause()");
    }

    @Override
    public void present(float interpolation) {
        // Clears to the colour set in pause2.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        Assets.spriteShader.bind();
        // All drawing in this frame happens between beginBatch and endBatch, with textures bound
        // before the sprites that use them.
        batch.beginBatch();
        batch.prepare();

        Texture.bind(Assets.backgroundTexture);
        // The 512x1024 background is centred on the view (256, viewHeight / 2) so it covers the
        // area on screens of any height.
        batch.drawSprite(backgroundSprite, 1.0f, 1.0f, 256.0f, viewHeight / 2.0f, 0.0f);
        // The same screenState switch as update, so the layer that is shown always matches the
        // handler that receives touches.
        switch (screenState) {
            case 0:
                drawSliders();
                break;
            case 1:
                drawLevelButtons();
                break;
        }
        // The back button is drawn last in both modes, so it appears above the panels or the grid.
        Texture.bind(Assets.interfaceTexture);
        // The back button is drawn inside its rectangle with the shared backButtonScale, so its
        // press feedback shows in either mode.
        batch.drawSpriteInRect(backButtonSprite, 1.0f, -backButtonScale, backButtonScale, backButtonScale, backButton);
        // The batch is ended and GL is flushed so the frame's commands are submitted.
        batch.endBatch();
        GLES20.glFlush();
    }

    @Override
    public void dispose() {
        // Releases the batcher's resources.
        batch.dispose();

        Logger.debug("Screen_SelectLevel", "clearGLContext()");

        // Asks the JVM to run garbage collection after the screen's resources are released.
        System.gc();
    }
}
