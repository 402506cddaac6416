package su.prineno.games.framework.impl;

import android.app.Activity;

/**
 * Stand-in for the analytics service, which can't be had here: every hit is passed to Logger
 * instead of being sent.
 */
public class AnalyticsApp {

    static final String TAG = "Analytics";

    public static void sendEvent(String category, String action, String label, TrackerType tracker,
                                 Activity activity) {
        Logger.info(TAG, tracker + " event " + category + "/" + action + "/" + label);
    }

    public static void sendEventWithValue(String category, String action, String label, long value,
                                          TrackerType tracker, Activity activity) {
        Logger.info(TAG, tracker + " event " + category + "/" + action + "/" + label + " = " + value);
    }

    public static void sendScreenView(String screenName, TrackerType tracker, Activity activity) {
        Logger.info(TAG, tracker + " screen " + screenName);
    }
}
