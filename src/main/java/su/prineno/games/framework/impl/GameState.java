/*
 * Declares five game states, Initialized, Running, Paused, Finished and Idle, in that order.
 */
package su.prineno.games.framework.impl;

enum GameState {
    Initialized,
    Running,
    Paused,
    Finished,
    Idle
}
