// Stand-in for the SwipeDeck card-stack library (com.daprlabs.aaron.swipedeck.layouts): the
// RelativeLayout the screen around the deck is laid out in.
package com.daprlabs.aaron.swipedeck.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SwipeRelativeLayout extends RelativeLayout {

    public SwipeRelativeLayout(Context context) {
        super(context);
    }

    public SwipeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
