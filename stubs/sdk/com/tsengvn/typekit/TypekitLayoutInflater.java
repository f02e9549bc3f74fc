// Stand-in for the Typekit font library (com.tsengvn.typekit): the layout inflater behind
// TypekitContextWrapper; after each inflate it sets the Typekit faces on the new views.
package com.tsengvn.typekit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;

class TypekitLayoutInflater extends LayoutInflater {

    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

    TypekitLayoutInflater(LayoutInflater original, Context newContext) {
        super(original, newContext);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new TypekitLayoutInflater(this, newContext);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        for (String prefix : PREFIXES) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        return super.onCreateView(name, attrs);
    }

    @Override
    public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
        int before = root != null && attachToRoot ? root.getChildCount() : 0;
        View view = super.inflate(parser, root, attachToRoot);
        if (root != null && attachToRoot) {
            // Only the views just added to root; the ones it held before were done already.
            for (int i = before; i < root.getChildCount(); i++) {
                Typekit.getInstance().apply(root.getChildAt(i));
            }
        } else {
            Typekit.getInstance().apply(view);
        }
        return view;
    }
}
