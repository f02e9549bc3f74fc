package tordalix.dangeori.mobile.header;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import tordalix.dangeori.mobile.header.helper.ScrollHeaderHelper;

/**
 * Sets up a header that lies over the top of a list and slides up with it, down to a minimum
 * height: attachTo(list).setHeader(view).setMinHeightDimen(dimenId).build().
 */
public class ScrollHeaderBuilder {

    private RecyclerView recyclerView;
    private View header;
    private int minHeightDimen;

    private ScrollHeaderBuilder(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static ScrollHeaderBuilder attachTo(RecyclerView recyclerView) {
        return new ScrollHeaderBuilder(recyclerView);
    }

    public ScrollHeaderBuilder setHeader(View header) {
        this.header = header;
        return this;
    }

    public ScrollHeaderBuilder setMinHeightDimen(int minHeightDimen) {
        this.minHeightDimen = minHeightDimen;
        return this;
    }

    public ScrollHeaderHelper build() {
        int minHeight = minHeightDimen == 0 ? 0 : recyclerView.getResources().getDimensionPixelSize(minHeightDimen);
        return new ScrollHeaderHelper(recyclerView, header, minHeight);
    }
}
