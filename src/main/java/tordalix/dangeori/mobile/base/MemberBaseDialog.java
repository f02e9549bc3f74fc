/*
 * Base dialog for member screens. Each constructor sets up a Glide request manager, an image
 * loader and an error presenter for the given context, then loads the stored member values into
 * protected fields. onCreate makes the window background transparent, lets the window resize for
 * the soft keyboard and colors the status bar by API level. Subclasses can set isConfirmed and
 * resultCode for callers to read after dismissal, and tracking is sent only in two build flavors.
 */
package tordalix.dangeori.mobile.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import tordalix.app.libs.network.DeviceInfo;
import tordalix.dangeori.mobile.BuildConfig;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.helper.AdbrixTracker;
import tordalix.dangeori.mobile.helper.ErrorDialogPresenter;
import tordalix.dangeori.mobile.helper.ImageLoader;
import tordalix.dangeori.mobile.helper.StatusBarHelper;
import tordalix.dangeori.mobile.util.PrefHelper;

public class MemberBaseDialog extends Dialog {
    protected String memberGen, memberEmail, inactiveType, memberId, deviceId, phoneNum;
    protected Integer memberType, memberNo;
    protected ErrorDialogPresenter errorMsgDialogController;
    protected RequestManager requestManager;
    protected ImageLoader glideLoadImageController;
    private Context context;
    protected boolean isConfirmed;
    /**
     * Starts at 0 until a subclass or caller sets it.
     */
    protected Integer resultCode = 0;

    /**
     * Uses a translucent no-title theme and applies the status bar theme; the themed constructor
     * below does not call applyStatusBarTheme.
     */
    public MemberBaseDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        requestManager = Glide.with(context);
        errorMsgDialogController = new ErrorDialogPresenter(context);
        glideLoadImageController = new ImageLoader(context, requestManager);
        StatusBarHelper.applyStatusBarTheme(context);
        loadUserInfo();
    }

    public MemberBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        requestManager = Glide.with(context);
        errorMsgDialogController = new ErrorDialogPresenter(context);
        glideLoadImageController = new ImageLoader(context, requestManager);
        loadUserInfo();
    }

    /**
     * Casts c to Activity, so passing any other context throws ClassCastException.
     */
    public int getColor(Context c, int k) {
        return ContextCompat.getColor((Activity) c, k);
    }

    /**
     * deviceId is read without checking the permission flag. A throw from any read skips the
     * assignments after it.
     */
    private void loadUserInfo() {
        try {
            memberGen = PrefHelper.getString(context, "MEM_GEN");
            memberNo = PrefHelper.getInt(context, "MEM_NO");
            memberId = PrefHelper.getString(context, "MEM_ID");
            memberEmail = PrefHelper.getString(context, "mem_email");
            deviceId = DeviceInfo.getDeviceUuid(context);
            phoneNum = PrefHelper.getString(context, "MEM_SAVE_PHONE_NUM");
            memberType = PrefHelper.getInt(context, "MEM_TYPE");
            inactiveType = PrefHelper.getString(context, "MEM_INACTIVE_TYPE");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window dialogwindow = this.getWindow();
        // Color 0 is fully transparent, so only the dialog's own layout is drawn over what lies
        // behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams dialogwindowparams = dialogwindow.getAttributes();
        // ADJUST_RESIZE makes the window shrink when the keyboard opens instead of being covered.
        dialogwindowparams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        dialogwindow.setAttributes(dialogwindowparams);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // api level 21 이상에서 적용
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // With a white status bar, API 23 and later use color_status_bar with dark icons,
            // while API 21 and 22 fall back to color_000000; the light-icon flag exists only from
            // API 23.
            if(StatusBarHelper.hasWhiteStatusBar(context)) {
                getWindow().setStatusBarColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getResources().getColor(R.color.color_status_bar) : context.getResources().getColor(R.color.color_000000));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // android 6이상이면 글씨 검정색으로
                    View d = getWindow().getDecorView();
                    if (d != null) {
                        d.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            } else {
                getWindow().setStatusBarColor(context.getResources().getColor(R.color.color_status_bar));
            }
        }
    }

    public void showErrorDialog(Message msg) {
        if (errorMsgDialogController != null) errorMsgDialogController.showErrorMessage(msg);
    }

    public void showErrorDialog(String msg) {
        if (errorMsgDialogController != null) errorMsgDialogController.showErrorText(msg);
    }

    /**
     * False unless a subclass sets the field.
     */
    public boolean isConfirmed() {
        return isConfirmed;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Same flavor test as MemberBaseActivity: friendswithbenefit or nearlove.
     */
    public boolean isFlavorAppFwb() { //fwb, fwb v2
        if(BuildConfig.FLAVOR.equals("friendswithbenefit") || BuildConfig.FLAVOR.equals("nearlove")) {
            return true;
        }

        return false;
    }

    /**
     * Both tracking methods send events only in those flavors and do nothing elsewhere.
     */
    public void firstTimeExperience(String page_title) {
        if(isFlavorAppFwb()){
            AdbrixTracker.trackFirstTimeExperience(page_title);
        }
    }
    public void retentionInApp(String retention_type, String page_title) {
        if(isFlavorAppFwb()){
            AdbrixTracker.trackRetention(retention_type, page_title);
        }
    }
}
