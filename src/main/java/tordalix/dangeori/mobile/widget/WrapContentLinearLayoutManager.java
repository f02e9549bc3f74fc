package tordalix.dangeori.mobile.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list layout of the profile comment list.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
