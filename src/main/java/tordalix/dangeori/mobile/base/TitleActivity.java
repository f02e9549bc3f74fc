/*
 * Adds a title bar, a typeface-wrapped context and a second static registry that holds only these
 * titled screens on top of the base screen. It keeps its own copy of the member fields, loaded on
 * create and on every resume, and its own Glide request manager, next to the ones the base class
 * manages. The static instance points to the most recently created screen and is cleared only by
 * that same screen's onDestroy.
 */
package tordalix.dangeori.mobile.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.tsengvn.typekit.TypekitContextWrapper;

import tordalix.app.libs.LibsApplication;
import tordalix.app.libs.billing.IabManager;
import tordalix.app.libs.network.DeviceInfo;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.util.ArrayList;

public class TitleActivity extends BaseActivity {

    /**
     * Mirror of the base member fields, filled from the same preference keys by loadMemberInfo2.
     */
    protected String deviceId2;
    protected String memberPhone2;
    protected String memberId2;
    protected String memberEmail2;
    protected Integer memberNo2;
    protected String memberGender2;
    protected Integer memberType2;

    /**
     * Sent what 0 in onDestroy, before the base class notifies its own finishHandler.
     */
    public Handler pendingFinishHandler = null;

    protected RequestManager requestManager2;

    /**
     * Set to the most recently created TitleActivity, and cleared when that one is destroyed.
     */
    public static TitleActivity instance;

    public static TitleActivity getInstance() {
        return instance;
    }

    /**
     * Titled screens not yet destroyed. Each one is also in BaseActivity.openActivities through
     * super.onCreate.
     */
    public static ArrayList<TitleActivity> openTitleActivities = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context here, before onCreate, applies the typeface wrapper to views
        // inflated later.
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        openTitleActivities.add(this);

        // Set after super.onCreate, so the base class tinted the bar using the earlier state. The
        // block below then applies color_status_bar to this window.
        LibsApplication.setState(R.color.color_status_bar);

        instance = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && LibsApplication.getState() != -1) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            int color = getResources().getColor(LibsApplication.getState());

            window.setStatusBarColor(color);
        }

        loadMemberInfo2();

        requestManager2 = Glide.with(this);
    }

    private void loadMemberInfo2() {
        try {
            memberGender2 = PrefHelper.getString(this, "MEM_GEN");

            memberNo2 = PrefHelper.getInt(this, "MEM_NO");

            memberId2 = PrefHelper.getString(this, "MEM_ID");

            memberEmail2 = PrefHelper.getString(this, "mem_email");

            deviceId2 = DeviceInfo.getDeviceUuid(this);

            memberPhone2 = PrefHelper.getString(this, "MEM_SAVE_PHONE_NUM");

            memberType2 = PrefHelper.getInt(this, "MEM_TYPE");
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * The layout must contain LLayoutForTitle with tvTitle and btnBack inside it; the back button
     * calls onBackPressed.
     */
    public void setTitleText(String title) {
        View view = findViewById(R.id.LLayoutForTitle);
        TextView tv = (TextView) view.findViewById(R.id.tvTitle);
        tv.setText(title);

        RelativeLayout btn = (RelativeLayout) view.findViewById(R.id.btnBack);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Clears the same stored keys as the base version but refreshes only the suffixed fields. The
     * base fields keep their old values until BaseActivity.onResume reloads them.
     */
    @Override
    public void promptRetryPayment() {
        PrefHelper.saveString(this, "MEM_SAVE_PHONE_NUM", null);

        PrefHelper.saveInt(this, "MEM_NO", -1);

        PrefHelper.saveString(this, "MEM_ID", null);

        PrefHelper.saveString(this, "MEM_SAVE_PHONE_NUM", null);

        PrefHelper.saveString(this, "mem_email", null);

        PrefHelper.saveString(this, "MEM_PWD", null);

        PrefHelper.saveInt(this, "MEM_TYPE", -1);

        try {
            memberEmail2 = PrefHelper.getString(this, "mem_email");

            memberGender2 = PrefHelper.getString(this, "MEM_GEN");

            memberNo2 = PrefHelper.getInt(this, "MEM_NO");

            memberId2 = PrefHelper.getString(this, "MEM_ID");

            deviceId2 = DeviceInfo.getDeviceUuid(this);

            memberPhone2 = PrefHelper.getString(this, "MEM_SAVE_PHONE_NUM");

            memberType2 = PrefHelper.getInt(this, "MEM_TYPE");
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        loadMemberInfo2();

        Log.e("TAG", TitleActivity.class.getName() + " onResume");
        requestManager2.resumeRequests();
    }

    @Override protected void onPause() {
        super.onPause();

        Log.e("TAG", TitleActivity.class.getName() + " onPause");
        requestManager2.pauseRequests();
    }

    @Override
    protected void onDestroy() {
        Log.e("TAG", TitleActivity.class.getName() + " onDestroy");
        requestManager2.onDestroy();

        openTitleActivities.remove(this);
        // Clears instance only while it still points to this screen, so a screen created later is
        // not dropped.
        if (instance == this) {
            instance = null;
        }

        if (pendingFinishHandler != null) {
            pendingFinishHandler.sendEmptyMessage(0);
        }

        super.onDestroy();

        ViewUtil.releaseViews(getWindow().getDecorView());

        System.gc();
    }

    /**
     * Finishes only the titled screens and empties their list; BaseActivity.getVersionCode covers
     * every screen.
     */
    public static void finishAllTitled() {
        for (int i = 0; i < openTitleActivities.size(); i++) {
            try {
                openTitleActivities.get(i).finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        openTitleActivities.clear();
    }
}
