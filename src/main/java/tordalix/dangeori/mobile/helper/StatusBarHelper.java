/*
 * Chooses the status bar color and icon style by whether color_status_bar resolves to white, and
 * records the chosen color resource id through LibsApplication.setState. setupStatusBar paints the
 * window, and applyStatusBarTheme records the state and switches to dark icons. setFullScreen
 * toggles fullscreen. The window-touching code casts the Context to Activity.
 */
package tordalix.dangeori.mobile.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import tordalix.app.libs.LibsApplication;
import tordalix.dangeori.mobile.R;

public class StatusBarHelper {

    public static void setupStatusBar(Context context) {
        // 어드웨어 버전이 5.0보다 클경우에만 설정이 가능
        if (StatusBarHelper.hasWhiteStatusBar(context)) {
            // Painting is skipped when the stored state is -1. Below M the bar is painted black
            // instead of white, because dark status bar icons exist only from M on, and white
            // icons would vanish on a white bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && LibsApplication.getState() != -1) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                int go_back_color = ((Activity) context).getResources().getColor(R.color.color_000000);
                int normal_color = ((Activity) context).getResources().getColor(R.color.color_status_bar);
                ((Activity) context).getWindow().setStatusBarColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? normal_color : go_back_color);
            }
        } else {
            LibsApplication.setState(R.color.color_status_bar);
        }
    }

    public static void applyStatusBarTheme(Context context) {
        if (StatusBarHelper.hasWhiteStatusBar(context)) {
            // Records black below M and color_status_bar from M on, matching the colors
            // setupStatusBar paints.
            LibsApplication.setState(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? R.color.color_000000 : R.color.color_status_bar);
            // The catch also absorbs a ClassCastException when the context is not an Activity.
            try {
                StatusBarHelper.applyLightStatusIcons(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            LibsApplication.setState(R.color.color_status_bar);
        }
    }

    public static boolean hasWhiteStatusBar(Context context) {
        // Compares resolved color ints, so any resource whose value equals white counts.
        return ContextCompat.getColor(context, R.color.color_status_bar) == ContextCompat.getColor(context, R.color.white);
    }

    private static void applyLightStatusIcons(Context context) {
        final View decor = ((Activity) context).getWindow().getDecorView();
        // setSystemUiVisibility replaces the whole flag set, so any other system UI flags on the
        // decor view are cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasWhiteStatusBar(context) && decor != null) decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setFullScreen(Context context, boolean isEnableFullscreen) {
        if (isEnableFullscreen) {
            // Below Jelly Bean the action bar is also hidden or shown. getActionBar can return
            // null, and the resulting exception is caught and logged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
                try {
                    ((Activity) context).getActionBar().hide();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
                try {
                    ((Activity) context).getActionBar().show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }



}
