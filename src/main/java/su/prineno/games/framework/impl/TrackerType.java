package su.prineno.games.framework.impl;

/**
 * The analytics trackers the game reports to.
 */
public enum TrackerType {
    APP_TRACKER
}
