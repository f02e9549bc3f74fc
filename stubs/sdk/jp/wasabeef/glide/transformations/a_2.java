// Stand-in for glide-transformations (jp.wasabeef.glide.transformations): a_2 is the name the code
// uses for the blur transformation (a_2(context, radius)); it is BlurTransformation.
package jp.wasabeef.glide.transformations;

import android.content.Context;

public class a_2 extends BlurTransformation {

    public a_2(Context context, int radius) {
        super(context, radius);
    }
}
