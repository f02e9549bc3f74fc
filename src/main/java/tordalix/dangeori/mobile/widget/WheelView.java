/*
 * A ScrollView that holds one vertical LinearLayout of single-line TextViews. setItems pads the
 * list with empty rows, measures one row to get the row height, and sizes the view to 2 * offset +
 * 1 rows. While the view scrolls, onScrollChanged maps the scroll y to a row, recolours the rows
 * and notifies the listener. When a finger lifts, it polls until the scrolling stops and then
 * snaps to that row. setOffset must be called before setItems, because setItems uses offset both
 * for the padding and for the height.
 */
package tordalix.dangeori.mobile.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel. It shows offset empty rows above and below the items, so that every item
 * can stand in the middle row, which is the selection. Positions reported to the listener count
 * those leading empty rows: with offset 1 the first item is position 1.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    /**
     * This is the ScrollView's only child, and its child indices match the indices of items;
     * refreshItemColors relies on that.
     */
    private LinearLayout views;
    private List<String> items = new ArrayList<String>();
    private int offset = 1;
    /**
     * This stays 0 until setItems runs, and onScrollChanged and the snapping step do nothing while
     * it is 0.
     */
    private int itemHeight = 0;
    /**
     * This is an index into the padded items list, not into the caller's list.
     */
    private int selectedIndex = 1;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /**
     * Replaces the items; textSize is in sp.
     */
    public void setItems(List<String> list, int textSize) {
        // With offset 1, the list ["a", "b"] becomes ["", "a", "b", ""].
        items = new ArrayList<String>();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }

        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item, textSize));
        }

        // The first row is a padding row whenever offset > 0. It is measured without constraints,
        // and since every row has the same text size and padding, its height is used for all rows.
        // The padded list must not be empty.
        View first = views.getChildAt(0);
        first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemHeight = first.getMeasuredHeight();
        // For example, with a row height of 60 px and offset 1, the height is 180 px, which shows
        // three rows.
        setLayoutParams(getLayoutParamsWithHeight(itemHeight * (offset * 2 + 1)));

        // The selection returns to the first real item, and the listener is not told.
        selectedIndex = offset;
        refreshItemColors();
    }

    /**
     * Existing layout params are reused so that the parent's params type is kept. New MATCH_PARENT
     * params are created only when the view has none yet.
     */
    private android.view.ViewGroup.LayoutParams getLayoutParamsWithHeight(int height) {
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        return params;
    }

    private TextView createView(String item, int textSize) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setText(item);
        textView.setGravity(Gravity.CENTER);
        // Converts 12 dp to pixels for the density of the current screen.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * Moves the wheel to the item at position (0 = first item) without telling the listener.
     */
    public void setSeletion(int position) {
        // For position 2 with offset 1, selectedIndex is 3 and y is 2 * itemHeight. The top
        // padding rows put the first item in the middle row at scroll 0. Because selectedIndex is
        // already set, the onScrollChanged call caused by scrollTo finds no change and does not
        // call the listener.
        selectedIndex = position + offset;
        refreshItemColors();
        final int y = position * itemHeight;
        // The scroll is posted so that it runs after the pending layout, while itemHeight is read
        // at once, so setItems must have run first.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, y);
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (itemHeight == 0) {
            return;
        }
        // With itemHeight 60, offset 1 and t 130, round(2.17) is 2, so index is 3.
        int index = offset + Math.round((float) t / itemHeight);
        // The clamp keeps the padding rows from ever being selected: for two items with offset 1,
        // size is 4 and index stays within 1..2.
        index = Math.max(offset, Math.min(index, items.size() - offset - 1));
        if (index != selectedIndex) {
            selectedIndex = index;
            refreshItemColors();
            if (onWheelViewListener != null) {
                // The listener receives the padded index, so a caller subtracts offset to get the
                // position in its own list.
                onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Snapping starts from the scroll position at the moment of lift; any fling that
            // follows is waited out by snapWhenStopped.
            snapWhenStopped(getScrollY());
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Once a fling has stopped, centres the nearest item in the middle row.
     */
    private void snapWhenStopped(final int lastY) {
        // Every 50 ms the scroll y is compared with the last sample. While it changes, the check
        // is scheduled again with the new value; once two samples match, the view scrolls to the
        // top of the selected row. For example, selectedIndex 3 with offset 1 and a 60 px row
        // height gives y 120.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int y = getScrollY();
                if (y != lastY) {
                    snapWhenStopped(y);
                } else if (itemHeight > 0) {
                    smoothScrollTo(0, (selectedIndex - offset) * itemHeight);
                }
            }
        }, 50);
    }

    private void refreshItemColors() {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView textView = (TextView) views.getChildAt(i);
            // The selected row is dark and every other row, padding included, is light grey.
            textView.setTextColor(i == selectedIndex ? Color.parseColor("#222222") : Color.parseColor("#AAAAAA"));
        }
    }
}
