/*
 * Keeps one static list of touch entries that screens read. Each pointer down adds an entry of
 * type 0 with its pointer id and position. Moves turn pressed entries into type 2 and update their
 * position, and up or cancel marks matching entries as type 1. Screens walk the list each frame
 * and call removeTouchEvent, which drops only released entries, so a held touch is seen again on
 * the next frame.
 */
package su.prineno.games.framework.impl;

import android.view.MotionEvent;
import android.view.View;

import su.prineno.games.framework.TouchEvent2;

import java.util.ArrayList;
import java.util.List;

public class TouchInputHandler implements View.OnTouchListener {
    public static List<TouchEvent2> touchEvents = new ArrayList<>();
    static final String TAG = TouchInputHandler.class.getSimpleName();

    public TouchInputHandler(View view) {
        view.setOnTouchListener(this);
    }

    /**
     * Deletes entry i only if it is released (type 1). An empty list or an index past the end is
     * ignored, and pressed or dragged entries stay. Example: pointer 0 goes down and then up, and
     * this call removes its entry.
     */
    public static void removeTouchEvent(int i) {
        int len = touchEvents.size();
        int released = 1;
        if (len == 0|| i >= len)
            return;

        int type = touchEvents.get(i).type;
        if (type == released)
            touchEvents.remove(i);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        synchronized (this) {
            int action = event.getActionMasked();
            // For down and up events the action index picks the pointer that changed. Moves walk
            // all entries instead.
            int pointerIndex = event.getActionIndex();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // Entries store the pointer id, not the index, because a pointer's index can
                    // change between events while its id stays fixed.
                    TouchEvent2 down = new TouchEvent2(0, event.getPointerId(pointerIndex), event.getX(pointerIndex), event.getY(pointerIndex));
                    touchEvents.add(down);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Every entry with the lifted pointer's id is marked as released, with that
                    // pointer's last position.
                    for (int i = 0; i < touchEvents.size(); i++) {
                        if (touchEvents.get(i).pointerId == event.getPointerId(pointerIndex)) {
                            touchEvents.get(i).type = 1;   // Released
                            touchEvents.get(i).x = event.getX(pointerIndex);
                            touchEvents.get(i).y = event.getY(pointerIndex);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {

                // Each entry finds its pointer by id. A released entry, or one whose pointer is not
                // in this event, is left unchanged.
                for (int i = 0; i < touchEvents.size(); i++) {
                    int p = event.findPointerIndex(touchEvents.get(i).pointerId);
                    if (p >= 0 && touchEvents.get(i).type != 1)
                    {
                          touchEvents.get(i).type = 2; // It is a drag
                          touchEvents.get(i).x = event.getX(p);
                          touchEvents.get(i).y = event.getY(p);
                        }
                    }
                    break;
                }
                default: {

                }
            }

            // Returning true consumes the event, which keeps the rest of the gesture coming to
            // this listener.
            return true;
        }
    }
}
