/*
 * The owner passes touch events to handleTouch. handleTouch feeds each one to a GestureDetector
 * that calls back into this class, then rewrites the same event object's action in place according
 * to touchMode. Whatever handles that event afterwards therefore sees the new action. Flings
 * within the distance and speed limits reach OnSwipeListener as one of four directions, and double
 * taps reach it as onDoubleTapAction. In intercept mode a confirmed single tap is sent back
 * through the activity as a marker event, which handleTouch turns into ACTION_UP.
 */
package tordalix.dangeori.mobile.util2;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final static int DIRECTION_UP = 1;
    public final static int DIRECTION_DOWN = 2;
    public final static int DIRECTION_LEFT = 3;
    public final static int DIRECTION_RIGHT = 4;

    /**
     * Events pass through with their actions untouched.
     */
    public final static int MODE_NONE = 0;

    /**
     * In MODE_CANCEL every event becomes ACTION_CANCEL after the detector has seen it.
     * MODE_INTERCEPT rewrites only as described in handleTouch.
     */
    public final static int MODE_CANCEL = 1;
    public final static int MODE_INTERCEPT = 2;
    private GestureDetector detector;
    private OnSwipeListener listener;
    private Activity activity;
    /**
     * Distances are in pixels of MotionEvent coordinates. The velocity is compared with the
     * pixels-per-second values GestureDetector passes to onFling.
     */
    private int minSwipeDistance = 100;
    private int maxSwipeDistance = 350;
    private int minSwipeVelocity = 100;
    private int touchMode = MODE_INTERCEPT;
    private boolean enabled = true;
    private boolean singleTapPending = false;

    /**
     * Marker action set in onSingleTapConfirmed and recognised only in handleTouch.
     */
    private static final int FAKE_TAP_ACTION = -13;

    public SwipeGestureListener(Activity activity, OnSwipeListener listener) {
        this.activity = activity;
        this.detector = new GestureDetector(activity, this);
        this.listener = listener;
    }

    public void handleTouch(MotionEvent event) {

        // When disabled, the detector is not fed either, so no gesture callbacks fire and events
        // keep their actions.
        if (!this.enabled)
            return;

        // The detector runs before any rewrite, so callbacks such as onSingleTapUp and
        // onSingleTapConfirmed have already updated state for this event.
        boolean gestureHandled = detector.onTouchEvent(event);

        if (touchMode == MODE_CANCEL) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        } else if (touchMode == MODE_INTERCEPT) {

            // The marker check comes first, so a re-dispatched tap becomes ACTION_UP even when the
            // detector reports it handled.
            if (event.getAction() == FAKE_TAP_ACTION) {
                event.setAction(MotionEvent.ACTION_UP);
            } else if (gestureHandled) {
                event.setAction(MotionEvent.ACTION_CANCEL);
            } else if (singleTapPending) {
                event.setAction(MotionEvent.ACTION_DOWN);
                singleTapPending = false;
            }


        }

    }

    public void setTouchMode(int pTouchMode) {
        touchMode = pTouchMode;
    }

    public int getTouchMode() {
        return touchMode;
    }

    public void setEnabled(boolean pEnabled) {
        enabled = pEnabled;
    }

    public void setMaxSwipeDistance(int pMaxSwipeDistance) {
        maxSwipeDistance = pMaxSwipeDistance;
    }

    public void setMinSwipeDistance(int pMinSwipeDistance) {
        minSwipeDistance = pMinSwipeDistance;
    }

    public void setMinSwipeVelocity(int pMinSwipeVelocity) {
        minSwipeVelocity = pMinSwipeVelocity;
    }

    public int getMaxSwipeDistance() {
        return maxSwipeDistance;
    }

    public int getMinSwipeDistance() {
        return minSwipeDistance;
    }

    public int getMinSwipeVelocity() {
        return minSwipeVelocity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        float swipeDistanceX = Math.abs(e1.getX() - e2.getX());
        float swipeDistanceY = Math.abs(e1.getY() - e2.getY());

        // With the defaults, a 400px move is rejected outright. A 200px horizontal move at 500
        // px/s exceeds both minimums and counts as a swipe.
        if (swipeDistanceX > maxSwipeDistance || swipeDistanceY > maxSwipeDistance)
            return false;

        velocityX = Math.abs(velocityX);
        velocityY = Math.abs(velocityY);
        boolean result = false;

        // The horizontal test runs first, so a diagonal fling that qualifies on both axes is
        // reported as left or right.
        if (velocityX > minSwipeVelocity && swipeDistanceX > minSwipeDistance) {
            if (e1.getX() > e2.getX()) // right to left
                listener.onSwipe(DIRECTION_LEFT);
            else
                listener.onSwipe(DIRECTION_RIGHT);

            result = true;
        } else if (velocityY > minSwipeVelocity && swipeDistanceY > minSwipeDistance) {
            if (e1.getY() > e2.getY()) // bottom to up
                listener.onSwipe(DIRECTION_UP);
            else
                listener.onSwipe(DIRECTION_DOWN);

            result = true;
        }

        return result;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // remembered so the next touch event can be turned back into a down event
        singleTapPending = true;
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        listener.onDoubleTapAction();
        // Returning true marks the double tap handled, so in intercept mode handleTouch cancels
        // that event.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // The event goes back through activity.dispatchTouchEvent, which calls handleTouch again
        // if the activity routes its touches there. The marker then becomes ACTION_UP.
        if (touchMode == MODE_INTERCEPT) {
            // re-add a fake event in the system
            event.setAction(FAKE_TAP_ACTION);
            activity.dispatchTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        // Every event in a double-tap sequence counts as handled, so MODE_INTERCEPT turns each of
        // them into ACTION_CANCEL.
        return true;
    }

    /**
     * Package-private, so implementations must live in this package.
     */
    interface OnSwipeListener {

        /**
         * @param direction {@link SwipeGestureListener#DIRECTION_UP}
         *                  {@link SwipeGestureListener#DIRECTION_DOWN},
         *                  {@link SwipeGestureListener#DIRECTION_LEFT},
         *                  {@link SwipeGestureListener#DIRECTION_RIGHT}
         */
        void onSwipe(int direction);

        void onDoubleTapAction();
    }

}
