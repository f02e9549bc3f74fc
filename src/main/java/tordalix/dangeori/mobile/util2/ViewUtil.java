package tordalix.dangeori.mobile.util2;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Frees what a closed screen, dialog or cached row still holds: the drawable callbacks and the
 * image drawables of a whole view tree, so that their bitmaps can be collected.
 */
public class ViewUtil {

    public static void releaseViews(View view) {
        if (view == null) {
            return;
        }

        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
        }

        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseViews(group.getChildAt(i));
            }
        }
    }

    /**
     * Releases each view that is still referenced; cleared references are skipped.
     */
    public static void releaseViews(List<WeakReference<View>> views) {
        if (views == null) {
            return;
        }

        for (WeakReference<View> reference : views) {
            releaseViews(reference.get());
        }
    }
}
