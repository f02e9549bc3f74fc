/*
 * An EditText with no added behaviour, offering the three standard view constructors so it can be
 * built in code or inflated from XML with or without a default style attribute.
 */
package tordalix.dangeori.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The comment input of the profile comment list.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
