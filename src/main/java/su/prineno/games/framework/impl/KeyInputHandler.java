/*
 * Registers itself as the view's key listener and writes each key down or up into one shared
 * TouchEvent, under this object's lock. Screens poll getKeyState each frame and call reset after
 * acting, so each release is handled once. As a sensor listener it keeps the first value of the
 * latest sensor event, and getAccelX returns that value.
 */
package su.prineno.games.framework.impl;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.KeyEvent;
import android.view.View;

import su.prineno.games.framework.Input;
import su.prineno.games.framework.TouchEvent;

/**
 * Keeps only the latest key event. x is 1 for down, 2 for up and 0 after reset, y holds the key
 * code, and type holds the Unicode char. It is also the game's Input, with the accelerometer's x.
 */
public class KeyInputHandler implements View.OnKeyListener, Input, SensorEventListener {
    TouchEvent keyState = new TouchEvent();
    float accelX;

    public KeyInputHandler(View view) {
        view.setOnKeyListener(this);
        // Focus, including in touch mode, lets the view receive key events at all.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * Returns the live shared object, not a copy. The lock covers only reading the reference, so
     * the fields can change after this returns.
     */
    public TouchEvent getKeyState() {
        synchronized(this) {
            return keyState;
        }
    }

    public void resetKeyState() {
        synchronized (this) {
            keyState.x = 0;
            keyState.y = 0;
            keyState.type = 0;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Multiple-key events are passed on without being recorded.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return false;

        synchronized(this) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                keyState.x = 1;
                keyState.y = keyCode;
                keyState.type = (char) event.getUnicodeChar();
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                keyState.x = 2;
                keyState.y = keyCode;
                keyState.type = (char) event.getUnicodeChar();
            }
        }

        // Returning false leaves the key unconsumed, so the system still acts on it, for example
        // on Back.
        return false;
    }

    @Override
    public void reset() {
        resetKeyState();
    }

    @Override
    public float getAccelX() {
        return accelX;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        accelX = event.values[0];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
