// Stand-in for the Typekit font library (com.tsengvn.typekit): wraps an activity's base context so
// that its layout inflater applies the Typekit fonts to each layout it inflates.
package com.tsengvn.typekit;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

public class TypekitContextWrapper extends ContextWrapper {

    private LayoutInflater inflater;

    private TypekitContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context base) {
        return new TypekitContextWrapper(base);
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                inflater = new TypekitLayoutInflater(LayoutInflater.from(getBaseContext()), this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }
}
