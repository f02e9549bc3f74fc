/*
 * Passes this RecyclerView's vertical scroll offset and its touch starts and ends to a list of
 * registered callbacks. onScrolled reads the current offset, compares it with the previous one to
 * set the direction, and reports the offset together with the firstScroll and dragging flags.
 * onTouchEvent sets those flags on a down event, clears dragging on up or cancel, and reports the
 * last direction at that point. getCurrentScrollY returns the offset stored by the last onScrolled
 * call.
 */
package tordalix.dangeori.mobile.observable;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that tells its ScrollCallbacks the vertical scroll position and the touches.
 */
public class ObservableRecyclerView extends RecyclerView implements ObservableScrollable {

    /**
     * addScrollViewCallbacks does not check for duplicates, so a callback added twice is called
     * twice, and each remove call takes away only one of the copies.
     */
    private List<ScrollCallbacks> callbacksList = new ArrayList<ScrollCallbacks>();
    private int scrollY;
    private int prevScrollY;
    /**
     * This is true from a down event until the first onScrolled call that follows it.
     */
    private boolean firstScroll;
    private boolean dragging;
    private ScrollState scrollState = ScrollState.STOP;

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Reading the offset from the view, rather than adding up dy, keeps scrollY correct even
        // after scrolls the view started on its own.
        scrollY = computeVerticalScrollOffset();
        // When the offset did not change, the previous direction is kept; UP means the offset grew
        // and DOWN means it shrank.
        if (scrollY > prevScrollY) {
            scrollState = ScrollState.UP;
        } else if (scrollY < prevScrollY) {
            scrollState = ScrollState.DOWN;
        }
        for (ScrollCallbacks callbacks : callbacksList) {
            callbacks.onScrollChanged(scrollY, firstScroll, dragging);
        }
        // The flag is cleared only after every callback has run, so just the first scroll after a
        // touch-down reports true.
        firstScroll = false;
        prevScrollY = scrollY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstScroll = true;
                dragging = true;
                // Resetting the direction on a down event means a tap with no scroll reports STOP
                // on the up event.
                scrollState = ScrollState.STOP;
                for (ScrollCallbacks callbacks : callbacksList) {
                    callbacks.onDownMotionEvent();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                for (ScrollCallbacks callbacks : callbacksList) {
                    callbacks.onUpOrCancelMotionEvent(scrollState);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void addScrollViewCallbacks(ScrollCallbacks scrollCallbacks) {
        callbacksList.add(scrollCallbacks);
    }

    @Override
    public void removeScrollViewCallbacks(ScrollCallbacks scrollCallbacks) {
        callbacksList.remove(scrollCallbacks);
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup touchInterceptionViewGroup) {
    }

    @Override
    public void scrollVerticallyTo(int y) {
        // scrollBy takes a distance, so the target is turned into a difference: with the offset at
        // 300 and y at 100, this calls scrollBy(0, -200).
        scrollBy(0, y - computeVerticalScrollOffset());
    }

    /**
     * Replaces every registered callback with this one.
     */
    @Override
    public void setScrollViewCallbacks(ScrollCallbacks scrollCallbacks) {
        callbacksList.clear();
        callbacksList.add(scrollCallbacks);
    }

    @Override
    public void stopScroll() {
        super.stopScroll();
    }

    @Override
    public int getCurrentScrollY() {
        // This is the value cached by the last onScrolled call, not a fresh reading, and it is 0
        // before the first scroll.
        return scrollY;
    }
}
