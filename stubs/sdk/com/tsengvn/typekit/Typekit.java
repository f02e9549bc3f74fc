// Stand-in for the Typekit font library (com.tsengvn.typekit): the font registry the Application
// fills; views inflated through a TypekitContextWrapper get the normal or bold face from it.
package com.tsengvn.typekit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Typekit {

    private static final Typekit INSTANCE = new Typekit();

    private Typeface normal;
    private Typeface bold;
    private Typeface custom1;
    private Typeface custom2;

    public static Typekit getInstance() {
        return INSTANCE;
    }

    public static Typeface createFromAsset(Context context, String path) {
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    public Typekit addNormal(Typeface typeface) {
        normal = typeface;
        return this;
    }

    public Typekit addBold(Typeface typeface) {
        bold = typeface;
        return this;
    }

    public Typekit addCustom1(Typeface typeface) {
        custom1 = typeface;
        return this;
    }

    public Typekit addCustom2(Typeface typeface) {
        custom2 = typeface;
        return this;
    }

    /** Gives every TextView under view the registered face for its bold or normal style. */
    void apply(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            boolean isBold = current != null && current.isBold();
            Typeface face = isBold && bold != null ? bold : normal;
            if (face != null) {
                textView.setTypeface(face);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i));
            }
        }
    }
}
