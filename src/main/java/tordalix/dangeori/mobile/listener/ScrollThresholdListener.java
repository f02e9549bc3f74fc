package tordalix.dangeori.mobile.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Simple {@link RecyclerView.OnScrollListener} implementation that only propagates a significant
 * scroll action in either direction (scrolling by more than {@link #SCROLL_THRESHOLD}) to prevent
 * mass triggering of the callbacks when scrolling through a large list.
 */
public abstract class ScrollThresholdListener extends RecyclerView.OnScrollListener {

    private static final int SCROLL_THRESHOLD = 20;

    private int scrollDistance = 0;
    private boolean expectingDown = true;

    public abstract void onScrolledUp();

    public abstract void onScrolledDown();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The callbacks alternate. After onScrolledDown, only upward movement counts until
        // onScrolledUp fires, so each direction reports once per reversal.
        if (scrollDistance > SCROLL_THRESHOLD && expectingDown) {
            onScrolledDown();
            expectingDown = false;
            scrollDistance = 0;
        } else if (scrollDistance < -SCROLL_THRESHOLD && !expectingDown) {
            onScrolledUp();
            expectingDown = true;
            scrollDistance = 0;
        }

        // Movement against the expected direction is dropped, not subtracted. With dy 15 then 10,
        // the total reaches 25 and the callback fires on the following event.
        if ((expectingDown && dy > 0) || (!expectingDown && dy < 0)) {
            scrollDistance += dy;
        }
    }
}
