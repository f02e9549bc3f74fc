/*
 * Declares what a scrollable view offers to observers: adding and removing ScrollCallbacks, a view
 * group for touch interception, scrolling to or stopping at a vertical position, and reading the
 * current offset.
 */
package tordalix.dangeori.mobile.observable;

import android.view.ViewGroup;

public interface ObservableScrollable {
    public void addScrollViewCallbacks(ScrollCallbacks scrollCallbacks);

    void removeScrollViewCallbacks(ScrollCallbacks scrollCallbacks);

    void setTouchInterceptionViewGroup(ViewGroup touchInterceptionViewGroup);

    public void scrollVerticallyTo(int anInt);

    @Deprecated
    void setScrollViewCallbacks(ScrollCallbacks scrollCallbacks);

    void stopScroll();

    int getCurrentScrollY();
}
