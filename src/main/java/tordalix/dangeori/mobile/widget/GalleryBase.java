package tordalix.dangeori.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The horizontal item gallery that FancyCoverFlow draws its cover flow on.
 */
public class GalleryBase extends Gallery {

    public GalleryBase(Context context) {
        super(context);
    }

    public GalleryBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
