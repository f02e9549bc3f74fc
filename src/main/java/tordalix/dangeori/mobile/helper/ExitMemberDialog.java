package tordalix.dangeori.mobile.helper;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.util2.CommonUtil;

/**
 * Process-wide singleton that formats the exit-member message.
 */
public class ExitMemberDialog {

    private WeakReference<Activity> activity;
    private static ExitMemberDialog instance;

    private ExitMemberDialog(Activity activity){
        this.activity = new WeakReference<>(activity);
    }

    /**
     * Keeps a weak reference to the Activity passed on the first call, so it can be freed once
     * finished; later calls ignore their argument.
     */
    public static ExitMemberDialog getInstance(Activity activity){
        if (instance == null) {
            instance = new ExitMemberDialog(activity);
        }

        return instance;
    }

    /**
     * Highlights exit_member_msg_02_convert inside exit_member_msg_02 using the passed context,
     * not the stored Activity.
     */
    public void showExitMessage(Context context, TextView target){
        CommonUtil.highlightText(target,
                context.getString(R.string.exit_member_msg_02),
                context.getString(R.string.exit_member_msg_02_convert),
                context.getResources().getColor(R.color.color_exit_user_point_enable_v2), true);
    }

}
