/*
 * The three states handed to onUpOrCancelMotionEvent: stopped, up or down.
 */
package tordalix.dangeori.mobile.observable;

public enum ScrollState {
    STOP, UP, DOWN
}
