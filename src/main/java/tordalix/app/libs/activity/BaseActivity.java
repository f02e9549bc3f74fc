package tordalix.app.libs.activity;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Base of the app's activities. Screens add themselves to arrActivity, so that clearAllActivity()
 * can close them all, and leave it when destroyed; an OnDestroyListener hears when this activity is destroyed.
 */
public class BaseActivity extends AppCompatActivity {

    public interface OnDestroyListener {
        void onDestroy();
    }

    public static ArrayList<Activity> arrActivity = new ArrayList<Activity>();

    private OnDestroyListener onDestroyListener;

    public void setOnDestroyListener(OnDestroyListener listener) {
        this.onDestroyListener = listener;
    }

    @Override
    protected void onDestroy() {
        if (onDestroyListener != null) {
            onDestroyListener.onDestroy();
        }
        arrActivity.remove(this);
        super.onDestroy();
    }

    public static void clearAllActivity() {
        for (Activity activity : arrActivity) {
            activity.finish();
        }
        arrActivity.clear();
    }
}
