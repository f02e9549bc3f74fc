// Stand-in for glide-transformations (jp.wasabeef.glide.transformations): a Glide 3 transformation
// that blurs the image with the given radius (three box-blur passes, plain Java).
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs the bitmap in plain Java with three box-blur passes of the given radius, each pass a
 * horizontal then a vertical sliding-window average with edge pixels repeated; the library instead
 * blurs with RenderScript and falls back to a stack blur.
 */
public class BlurTransformation extends BitmapTransformation {

    private final int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);

        if (radius > 0) {
            for (int pass = 0; pass < 3; pass++) {
                for (int y = 0; y < height; y++) {
                    blurLine(pixels, buffer, y * width, 1, width, radius);
                }
                for (int x = 0; x < width; x++) {
                    blurLine(buffer, pixels, x, width, height, radius);
                }
            }
        }

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Averages each pixel of one row or column with the radius pixels on either side. */
    private static void blurLine(int[] in, int[] out, int offset, int stride, int length, int radius) {
        int window = 2 * radius + 1;
        long a = 0, r = 0, g = 0, b = 0;
        for (int k = -radius; k <= radius; k++) {
            int p = in[offset + clamp(k, length) * stride];
            a += p >>> 24;
            r += (p >> 16) & 0xff;
            g += (p >> 8) & 0xff;
            b += p & 0xff;
        }
        for (int i = 0; i < length; i++) {
            out[offset + i * stride] = ((int) (a / window) << 24) | ((int) (r / window) << 16)
                    | ((int) (g / window) << 8) | (int) (b / window);
            int leaving = in[offset + clamp(i - radius, length) * stride];
            int entering = in[offset + clamp(i + radius + 1, length) * stride];
            a += (entering >>> 24) - (leaving >>> 24);
            r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
            g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
            b += (entering & 0xff) - (leaving & 0xff);
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ")";
    }
}
