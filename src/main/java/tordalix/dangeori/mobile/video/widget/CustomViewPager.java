/*
 * A ViewPager whose paging can be switched off. While paging is on, it drops move events where the
 * finger goes right or stays level, so only leftward drags reach ViewPager. With paging off, every
 * touch event is refused.
 */
package tordalix.dangeori.mobile.video.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    float lastX = 0f;
    private boolean isPagingEnabled = true;
    boolean lockScroll = false;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(isPagingEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lockScroll=false;
                    return super.onTouchEvent(event);
                case MotionEvent.ACTION_MOVE:
                    // With lastX 300, a move to 280 passes through to ViewPager. A move to 320, or
                    // staying at 300, sets lockScroll, and the event returns false.
                    if (lastX > event.getX()) {
                        lockScroll = false;
                    } else {
                        lockScroll = true;
                    }

                    lastX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    lockScroll=false;
            }
            // Tracks x after every event, so the direction check compares each move with the
            // previous event.
            lastX = event.getX();
            if (lockScroll)
                return false;
            return super.onTouchEvent(event);
        }else{
            return false;
        }
    }

    public void setPagingEnabled(boolean isPagingEnabled) {
        this.isPagingEnabled = isPagingEnabled;
    }

}
