/*
 * Integer ARGB colour arithmetic plus a one-shot layout callback. mixColors blends two colours by
 * converting each through toCmyk, interpolating the four channels, and converting back with
 * fromCmyk.
 */
package tordalix.dangeori.mobile.util2;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public final class ColorUtil {

    private ColorUtil() {
    }

    /**
     * Assumes min <= max. If min > max, the result is always max.
     */
    public static float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }

    public static int withAlpha(float alpha, int baseColor) {
        // alpha is expected in 0..1. For example, 0.5 gives 127 after truncation. Out-of-range
        // results are clamped, and baseColor's own alpha bits are discarded.
        int a = (int) (255 * alpha);
        a = Math.min(255, Math.max(0, a));
        return a << 24 | (baseColor & 0x00ffffff);
    }

    public static void runOnLayout(final View view, final Runnable action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself before running the action, so the action
                        // runs once, after the next global layout. Below API 16 only the older
                        // removal method exists.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        action.run();
                    }
                });
    }

    public static int mixColors(int color1, int color2, float ratio) {
        float[] cmykColor1 = toCmyk(color1);
        float[] cmykColor2 = toCmyk(color2);

        float[] cmykRes = new float[4];
        for (int i = 0; i < 4; i++) {
            // A ratio of 0 yields color1's channels and 1 yields color2's. At 0.25 each channel is
            // 75% color1 plus 25% color2, and Math.min caps any overshoot at 1.
            cmykRes[i] = Math.min(1, cmykColor1[i] * (1 - ratio) + cmykColor2[i] * ratio);
        }
        // fromCmyk returns no alpha bits, so the result is forced fully opaque.
        return fromCmyk(cmykRes) & 0xffffff | 0xff000000;
    }

    public static float[] toCmyk(int rgbColor) {
        float r = ((rgbColor & 0xff0000) >> 16) / 255f;
        float g = ((rgbColor & 0x00ff00) >> 8) / 255f;
        float b = (rgbColor & 0x0000ff) / 255f;
        // K = 1 - max(r, g, b), and alpha is ignored. Pure red 0xFF0000 gives K = 0, C = 0, M = 1,
        // Y = 1.
        float cmykBlack = Math.min(1 - r, Math.min(1 - g, 1 - b));
        float cmykCyan;
        float cmykMagenta;
        float cmykYellow;
        // Pure black makes K = 1, and the formulas below would divide by zero. C, M and Y are set
        // to 1 instead.
        if (cmykBlack != 1) {
            cmykCyan = (1 - r - cmykBlack) / (1 - cmykBlack);
            cmykMagenta = (1 - g - cmykBlack) / (1 - cmykBlack);
            cmykYellow = (1 - b - cmykBlack) / (1 - cmykBlack);
        } else {
            cmykCyan = 1;
            cmykMagenta = 1;
            cmykYellow = 1;
        }
        return new float[]{
                cmykCyan,
                cmykMagenta,
                cmykYellow,
                cmykBlack
        };
    }

    public static int fromCmyk(float[] cmykColor) {
        float c = cmykColor[0];
        float m = cmykColor[1];
        float y = cmykColor[2];
        float k = cmykColor[3];
        // Each channel is (1 - min(1, c(1-k)+k)) * 255, truncated to 8 bits. For red, c = 0 and k
        // = 0 give 255, while m = 1 gives green 0.
        int red = (int) ((1 - Math.min(1, c * (1 - k) + k)) * 255) & 0xff;
        int green = (int) ((1 - Math.min(1, m * (1 - k) + k)) * 255) & 0xff;
        int blue = (int) ((1 - Math.min(1, y * (1 - k) + k)) * 255) & 0xff;
        return (red << 16) + (green << 8) + blue;
    }
}
