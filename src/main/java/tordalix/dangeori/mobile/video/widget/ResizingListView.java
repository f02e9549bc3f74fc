package tordalix.dangeori.mobile.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Chat list that keeps its last row in view when it gets shorter, e.g. when the keyboard opens.
 */
public class ResizingListView extends ListView {

    public ResizingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h < oldh && getCount() > 0) {
            setSelection(getCount() - 1);
        }
    }
}
