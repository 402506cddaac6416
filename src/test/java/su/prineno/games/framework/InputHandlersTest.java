/*
 * Drives the touch and key handlers through a plain Robolectric View and checks the state they
 * expose. Each test builds a handler on the view and relies on it to receive the events dispatched
 * there. The touch queue is static, so setUp empties it before every test. Touch entries read type
 * 2 after a drag and 1 after a release. Key state reads 1 while down and 2 after release.
 */
package su.prineno.games.framework;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import su.prineno.games.framework.impl.KeyInputHandler;
import su.prineno.games.framework.impl.TouchInputHandler;

@RunWith(RobolectricTestRunner.class)
public class InputHandlersTest {

    View view;

    @Before
    public void setUp() {
        view = new View(RuntimeEnvironment.getApplication());
        // Entries left over from an earlier test would shift the indexes the tests read.
        TouchInputHandler.touchEvents.clear();
    }

    /**
     * Builds a single-pointer event with equal down and event times and no meta state.
     */
    static MotionEvent motion(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void touchGoesDownDragsAndIsRemovedOnlyOnceReleased() {
        new TouchInputHandler(view);
        view.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, 10, 20));
        view.dispatchTouchEvent(motion(MotionEvent.ACTION_MOVE, 30, 40));
        // A down followed by a move leaves one entry, updated in place with the drag's position.
        TouchEvent2 touch = TouchInputHandler.touchEvents.get(0);
        assertEquals(2, touch.type);
        assertEquals(30, touch.x, 0);
        assertEquals(40, touch.y, 0);

        TouchInputHandler.removeTouchEvent(0);
        // Removing an entry that is still a drag is expected to leave it queued; only released
        // entries go.
        assertEquals("a drag stays queued", 1, TouchInputHandler.touchEvents.size());

        view.dispatchTouchEvent(motion(MotionEvent.ACTION_UP, 35, 45));
        // The same entry object read before the release now carries the release type and position,
        // so the queue updates entries rather than adding new ones.
        assertEquals(1, touch.type);
        assertEquals(35, touch.x, 0);
        TouchInputHandler.removeTouchEvent(0);
        assertEquals(0, TouchInputHandler.touchEvents.size());
        // An index with no entry must be ignored: the test passes only if this call returns
        // without throwing.
        TouchInputHandler.removeTouchEvent(3);
    }

    @Test
    public void aFingerDownAgainBeforeTheFrameKeepsTheOldReleaseAndDragsItsOwnEntry() {
        new TouchInputHandler(view);
        view.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, 10, 20));
        view.dispatchTouchEvent(motion(MotionEvent.ACTION_UP, 10, 20));
        // A second down arriving while the released entry is still queued gets a new entry at
        // index 1 rather than reusing the old one.
        view.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, 50, 60));
        view.dispatchTouchEvent(motion(MotionEvent.ACTION_MOVE, 70, 80));
        assertEquals("the release stays", 1, TouchInputHandler.touchEvents.get(0).type);
        TouchEvent2 drag = TouchInputHandler.touchEvents.get(1);
        assertEquals(2, drag.type);
        assertEquals(70, drag.x, 0);
    }

    @Test
    public void backKeyUpIsHandedOutByInputUntilReset() {
        KeyInputHandler keys = new KeyInputHandler(view);
        // The key handler is read through the Input interface, as game code would read it.
        Input input = keys;
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, input.getKeyState().x);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(2, input.getKeyState().x);
        // y carries the key code of the last event, and reset below clears both values to 0.
        assertEquals(KeyEvent.KEYCODE_BACK, input.getKeyState().y);

        input.reset();
        assertEquals(0, input.getKeyState().x);
        assertEquals(0, input.getKeyState().y);
    }
}
