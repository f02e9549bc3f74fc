/*
 * Shows toast messages built with the application instance as their context. Text comes either as
 * a string or as a string resource, and the anchored variant places a short toast just below a
 * given view. Every path goes through makeToast, so each toast uses the same context and one of
 * the two durations allowed by ToastLength.
 */
package tordalix.dangeori.mobile.video.qb;

import android.graphics.Rect;
import android.support.annotation.IntDef;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import tordalix.dangeori.mobile.app.DangeoriApplication;

public class Toaster {

    /**
     * Limits duration parameters to the two Toast constants so that lint flags any other int
     * passed in.
     */
    @IntDef({Toast.LENGTH_SHORT, Toast.LENGTH_LONG})
    private @interface ToastLength {
    }

    /**
     * Both the window and the anchor must already be laid out; otherwise the frame and location
     * read below are not yet meaningful.
     */
    public static void shortToast(final View anchorView, final Window activityStarterWindow, @StringRes int resId) {
        Toast toast = makeToast(DangeoriApplication.getInstance().getString(resId), Toast.LENGTH_SHORT);

        // Getting the size of the application window
        Rect rectangle = new Rect();
        activityStarterWindow.getDecorView().getWindowVisibleDisplayFrame(rectangle);

        // Getting the left top coordinates of the anchor view
        int[] robotCoordinates = new int[2];
        anchorView.getLocationInWindow(robotCoordinates);
        int rootPositionLeft = robotCoordinates[0] - rectangle.left;
        // Subtracting the frame top turns the window position into an offset from the visible
        // area. For example, an anchor at y=300 with a frame top of 60 gives 240.
        int rootPositionTop = robotCoordinates[1] - rectangle.top;

        // Getting screen size in pixels
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // The screen metrics are used only to build the measure specs for the toast view.
        activityStarterWindow.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = View.MeasureSpec.makeMeasureSpec(displaymetrics.widthPixels, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(displaymetrics.heightPixels, View.MeasureSpec.UNSPECIFIED);

        toast.getView().measure(width, height);
        // The y offset is the anchor's top plus its height, so the toast sits just below the
        // anchor: 240 + 48 = 288. The x offset stays 0.
        toast.setGravity(Gravity.TOP, 0, rootPositionTop + anchorView.getHeight());
        toast.show();


    }

    public static void shortToast(@StringRes int resId) {
        shortToast(DangeoriApplication.getInstance().getString(resId));
    }

    public static void shortToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void longToast(@StringRes int resId) {
        longToast(DangeoriApplication.getInstance().getString(resId));
    }

    public static void longToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static Toast makeToast(String text, @ToastLength int duration) {
        return Toast.makeText(DangeoriApplication.getInstance(), text, duration);
    }

    private static void show(String text, @ToastLength int duration) {
        makeToast(text, duration).show();
    }
}
