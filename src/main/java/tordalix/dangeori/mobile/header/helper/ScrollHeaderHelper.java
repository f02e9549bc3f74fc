/*
 * Pads the list's top by the header's height whenever that height changes. On each scroll it
 * shifts the header up by the list's scroll offset, capped so that minHeight of the header stays
 * visible.
 */
package tordalix.dangeori.mobile.header.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps a header over the top of a list: the list's first rows start below the header, and the
 * header slides up as the list scrolls, until only minHeight of it is left.
 */
public class ScrollHeaderHelper {

    private RecyclerView recyclerView;
    private View header;
    private int minHeight;

    public ScrollHeaderHelper(RecyclerView recyclerView, View header, int minHeight) {
        this.recyclerView = recyclerView;
        this.header = header;
        this.minHeight = minHeight;

        header.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = bottom - top;
                // Only a changed height resets the padding, and the other three paddings are kept
                // as they are.
                if (height != oldBottom - oldTop) {
                    ScrollHeaderHelper.this.recyclerView.setPadding(ScrollHeaderHelper.this.recyclerView.getPaddingLeft(), height,
                            ScrollHeaderHelper.this.recyclerView.getPaddingRight(), ScrollHeaderHelper.this.recyclerView.getPaddingBottom());
                }
            }
        });
        // Lets rows draw in the top padding area, so they stay visible while scrolling through it
        // instead of being clipped.
        recyclerView.setClipToPadding(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                updateHeader();
            }
        });
    }

    private void updateHeader() {
        int range = Math.max(0, header.getHeight() - minHeight);
        // Example: with a 200px header and minHeight 56, range is 144. A scroll offset of 60 moves
        // the header up 60, while an offset of 300 is capped at 144, leaving 56px showing.
        int offset = Math.min(recyclerView.computeVerticalScrollOffset(), range);
        header.setTranslationY(-offset);
    }
}
