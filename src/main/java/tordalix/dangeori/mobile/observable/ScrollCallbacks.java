/*
 * Receives the touch-down, the touch-up or cancel with its final ScrollState, and each scroll
 * change.
 */
package tordalix.dangeori.mobile.observable;

public interface ScrollCallbacks {
    public void onDownMotionEvent();

    public void onUpOrCancelMotionEvent(ScrollState scrollState);

    public void onScrollChanged(int mLastScrollY, boolean b, boolean b1);
}
