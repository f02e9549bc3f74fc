/*
 * Base screen for the app's activities. On creation it registers itself in a shared static list,
 * tints the status bar, copies the signed-in member's stored values into fields and binds a Glide
 * request manager that follows the pause, resume and destroy callbacks. The member fields are read
 * again on each resume, so preference changes made by other screens show up when this one returns.
 * The purchase-completion handlers update the stored membership type and then reach other open
 * screens through their static getInstance accessors, partly after a 500 ms timer. Closing every
 * open screen at once goes through the shared list.
 */
package tordalix.dangeori.mobile.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import tordalix.app.libs.LibsApplication;
import tordalix.app.libs.billing.IabManager;
import tordalix.app.libs.billing.Purchase;
import tordalix.app.libs.network.DeviceInfo;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.dialog.CommentListDialog;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.dialog.GiftSendDialog;
import tordalix.dangeori.mobile.helper.AdbrixTracker;
import tordalix.dangeori.mobile.helper.ErrorDialogPresenter;
import tordalix.dangeori.mobile.helper.StatusBarHelper;
import tordalix.dangeori.mobile.main.RealChatFragment;
import tordalix.dangeori.mobile.main.chat.BookingViewActivity;
import tordalix.dangeori.mobile.main.street.StreetRelationSelectActivity;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ViewUtil;
import tordalix.dangeori.mobile.view_layout.PhotoCommentListView;

import java.util.ArrayList;

public class BaseActivity extends IabManager {

    /**
     * Member values cached from preferences by loadMemberInfo. When one read throws, the fields
     * read before it already hold new values and the ones after it keep their earlier values.
     */
    protected String deviceId;
    protected String memberPhone;
    protected String memberId;
    protected String memberEmail;
    protected Integer memberNo;
    protected String memberGender;
    protected Integer memberType;

    /**
     * Receives the message and text passed to dispatchMessage and appendLog; both of those calls
     * do nothing while it is null.
     */
    protected ErrorDialogPresenter callback;
    protected RequestManager requestManager;

    /**
     * If set, it gets an empty message with what 0 during onDestroy, before the framework teardown
     * in super.onDestroy runs.
     */
    public Handler finishHandler = null;

    /**
     * Static, so it lasts as long as the process: each instance is added in onCreate, removed in
     * onDestroy, and the whole list is emptied by getVersionCode after finishing each entry.
     */
    public static ArrayList<IabManager> openActivities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added before any other setup, and removed again in onDestroy.
        openActivities.add(this);

        // LibsApplication.getState() is used as a color resource id, with -1 meaning no tint. A
        // subclass that calls setState before super.onCreate controls the color applied here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && LibsApplication.getState() != -1) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            int color = getResources().getColor(LibsApplication.getState());

            window.setStatusBarColor(color);
        }

        StatusBarHelper.applyStatusBarTheme(this);
        loadMemberInfo();

        // Glide.with(this) ties image loads to this activity; the lifecycle methods below also
        // pause, resume and tear it down explicitly.
        requestManager = Glide.with(this);
    }

    public int resolveColor(int colorId) {
        return ContextCompat.getColor(this, colorId);
    }

    /**
     * Copies the stored member values into the fields. Any Throwable stops the copy at that point
     * and is only printed.
     */
    private void loadMemberInfo() {
        try {
            memberGender = PrefHelper.getString(this, "MEM_GEN");

            memberNo = PrefHelper.getInt(this, "MEM_NO");

            memberId = PrefHelper.getString(this, "MEM_ID");

            memberEmail = PrefHelper.getString(this, "mem_email");

            deviceId = DeviceInfo.getDeviceUuid(this);

            memberPhone = PrefHelper.getString(this, "MEM_SAVE_PHONE_NUM");

            memberType = PrefHelper.getInt(this, "MEM_TYPE");
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Wipes the stored phone, member number, id, email, password and type, writing -1 for the two
     * integers, then reads every member field back. MEM_GEN is not cleared, so memberGender keeps
     * the stored gender. UserActivity.logout treats the -1 written to MEM_NO as meaning no member
     * is saved.
     */
    public void promptRetryPayment() {
        PrefHelper.saveString(this, "MEM_SAVE_PHONE_NUM", null);

        PrefHelper.saveInt(this, "MEM_NO", -1);

        PrefHelper.saveString(this, "MEM_ID", null);

        PrefHelper.saveString(this, "MEM_SAVE_PHONE_NUM", null);

        PrefHelper.saveString(this, "mem_email", null);

        PrefHelper.saveString(this, "MEM_PWD", null);

        PrefHelper.saveInt(this, "MEM_TYPE", -1);

        try {
            memberEmail = PrefHelper.getString(this, "mem_email");

            memberGender = PrefHelper.getString(this, "MEM_GEN");

            memberNo = PrefHelper.getInt(this, "MEM_NO");

            memberId = PrefHelper.getString(this, "MEM_ID");

            deviceId = DeviceInfo.getDeviceUuid(this);

            memberPhone = PrefHelper.getString(this, "MEM_SAVE_PHONE_NUM");

            memberType = PrefHelper.getInt(this, "MEM_TYPE");
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    @Override protected void onResume() {
        super.onResume();

        // Reads preferences again on every resume, so values saved by another screen while this
        // one was paused are picked up.
        loadMemberInfo();

        Log.e("TAG", TitleActivity.class.getName() + " onResume");
        requestManager.resumeRequests();
    }

    @Override protected void onPause() {
        super.onPause();

        Log.e("TAG", TitleActivity.class.getName() + " onPause");
        requestManager.pauseRequests();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: the Glide manager, removal from the shared list, the finishHandler
        // notification, the framework teardown, and only then the release of the view tree.
        Log.e("TAG", TitleActivity.class.getName() + " onDestroy");
        requestManager.onDestroy();

        openActivities.remove(this);

        if (finishHandler != null) {
            finishHandler.sendEmptyMessage(0);
        }

        super.onDestroy();

        ViewUtil.releaseViews(getWindow().getDecorView());
        System.gc();
    }

    /**
     * Finishes every activity in the shared list and then empties the list. Each finish call has
     * its own try, so one failure does not stop the rest. Clearing afterwards also drops entries
     * whose onDestroy has not run yet, so their later remove finds nothing.
     */
    public static void getVersionCode() {
        for (int i = 0; i < openActivities.size(); i++) {
            try {
                openActivities.get(i).finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        openActivities.clear();
    }

    public void dispatchMessage(Message msg) {
        if (callback != null) callback.showErrorMessage(msg);
    }

    public void appendLog(String log) {
        if (callback != null) callback.showErrorText(log);
    }

    /**
     * Clears the two needFam flags and shows a confirmation alert whose dismissal finishes this
     * activity. It starts the one-shot 500 ms timer at once, without waiting for the alert. onTick
     * does nothing, and all the work happens in onFinish.
     */
    public void onRegularEnd() {
        CommentListDialog.needFam = false;

        PhotoCommentListView.needFam = false;

        CommonAlertDialog alert = new CommonAlertDialog(this, "구매가 정상적으로 처리되었습니다.", false);
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        alert.show();

        new CountDownTimer(500, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // When the stored chat_need_fam flag equals "Y" and a booking screen exists, the
                // flag is cleared and that screen is finished. If no booking screen exists, the
                // flag stays set for a later pass.
                if (PrefHelper.getString(BaseActivity.this, "chat_need_fam") != null && PrefHelper.getString(BaseActivity.this, "chat_need_fam").equals("Y")) {
                    if (BookingViewActivity.getInstance() != null) {
                        PrefHelper.saveString(BaseActivity.this, "chat_need_fam", null);
                        BookingViewActivity.getInstance().finish();
                    }
                }

                // Each peer screen is reached through its static accessor and skipped when that
                // accessor returns null.
                if (RealChatFragment.getInstance() != null) {
                    RealChatFragment.getInstance().setLifeMember(false);
                }

                if (BookingViewActivity.getInstance() != null) {
                    BookingViewActivity.getInstance().setNeedFam(false);
                }

                if (StreetRelationSelectActivity.getInstance() != null) {
                    StreetRelationSelectActivity.getInstance().refresh(true);
                }
            }
        }.start();
    }

    /**
     * Any SKU outside the list below just finishes this activity. On a match, it marks the member
     * as type 3 and not a life member, pushes that to the main and booking screens, and shows a
     * completion alert. Whether the alert is dismissed or cancelled, or showing it throws, the
     * same 500 ms follow-up timer starts and the activity finishes.
     */
    public void handlePayResult(Purchase purchase, String productId, int price, int pretest, int mem_class) {
        CommentListDialog.needFam = false;

        PhotoCommentListView.needFam = false;

        GiftSendDialog.needFamily = false;

        // Exact, case-sensitive match against thirteen SKUs: regular180 through regular290 in
        // steps of 10, plus regular350. For example regular200 succeeds, while regular300 and
        // Regular200 both fail.
        boolean success = purchase.getSku().equals("regular180") || purchase.getSku().equals("regular190") ||  purchase.getSku().equals("regular200") || purchase.getSku().equals("regular210") ||
                purchase.getSku().equals("regular220") ||  purchase.getSku().equals("regular230") || purchase.getSku().equals("regular240") || purchase.getSku().equals("regular250") || purchase.getSku().equals("regular260") ||
                purchase.getSku().equals("regular270") || purchase.getSku().equals("regular280") || purchase.getSku().equals("regular290") || purchase.getSku().equals("regular350");

        if (!success) {
            Log.d("trace", "payResult finish()");

            finish();
        } else {
            PrefHelper.saveBoolean(this, "is_life_member", false);
            // The type is written and then read back, so memberType matches what is stored.
            PrefHelper.saveInt(this, "MEM_TYPE", 3);
            memberType = PrefHelper.getInt(this, "MEM_TYPE");

            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().loadMemberType(false);
            }

            if (BookingViewActivity.getInstance() != null) {
                BookingViewActivity.getInstance().setNeedFam(false);
            }

            if (RealChatFragment.getInstance() != null) {
                RealChatFragment.getInstance().setLifeMember(false);
            }

            // Statistics, the message-index reset and the member-class purchase all depend on a
            // booking screen being open. With none open, ServerApi.buyMemberClass is not called
            // even when pretest is positive.
            if (BookingViewActivity.getInstance() != null) {
                BookingViewActivity.getInstance().sendPushStatistics(2, productId, price);
                BookingViewActivity.getInstance().clearGcmMsgIdx();
                BookingViewActivity.getInstance().reloadMemberType();
                if (pretest > 0) {
                    ServerApi.buyMemberClass(this, mem_class, pretest, null);
                }
            }

            // A Throwable from building or showing the alert lands in the catch, which still
            // starts the follow-up timer and finishes the activity.
            try {
                CommonAlertDialog alert = new CommonAlertDialog(this, getString(R.string.dialog_msg_regular_complet), false);
                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Started from the listener, so the 500 ms count begins when the alert
                        // goes away. The timer is not tied to the activity and still fires after
                        // the finish() below.
                        new CountDownTimer(500, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                if (PrefHelper.getString(BaseActivity.this, "chat_need_fam") != null && PrefHelper.getString(BaseActivity.this, "chat_need_fam").equals("Y")) {
                                    if (BookingViewActivity.getInstance() != null) {
                                        PrefHelper.saveString(BaseActivity.this, "chat_need_fam", null);
                                        BookingViewActivity.getInstance().finish();
                                    }
                                }

                                if (RealChatFragment.getInstance() != null) {
                                    RealChatFragment.getInstance().setLifeMember(false);
                                }

                                if (StreetRelationSelectActivity.getInstance() != null) {
                                    StreetRelationSelectActivity.getInstance().refresh(true);
                                }
                            }
                        }.start();
                        finish();
                    }
                });
                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        new CountDownTimer(500, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                if (PrefHelper.getString(BaseActivity.this, "chat_need_fam") != null && PrefHelper.getString(BaseActivity.this, "chat_need_fam").equals("Y")) {
                                    if (BookingViewActivity.getInstance() != null) {
                                        PrefHelper.saveString(BaseActivity.this, "chat_need_fam", null);
                                        BookingViewActivity.getInstance().finish();
                                    }
                                }

                                if (RealChatFragment.getInstance() != null) {
                                    RealChatFragment.getInstance().setLifeMember(false);
                                }

                                if (StreetRelationSelectActivity.getInstance() != null) {
                                    StreetRelationSelectActivity.getInstance().refresh(true);
                                }
                            }
                        }.start();
                        finish();
                    }
                });
                alert.show();
            } catch (Throwable ignored) {
                ignored.printStackTrace();
                new CountDownTimer(500, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (PrefHelper.getString(BaseActivity.this, "chat_need_fam") != null && PrefHelper.getString(BaseActivity.this, "chat_need_fam").equals("Y")) {
                            if (BookingViewActivity.getInstance() != null) {
                                PrefHelper.saveString(BaseActivity.this, "chat_need_fam", null);
                                BookingViewActivity.getInstance().finish();
                            }
                        }

                        if (RealChatFragment.getInstance() != null) {
                            RealChatFragment.getInstance().setLifeMember(false);
                        }

                        if (StreetRelationSelectActivity.getInstance() != null) {
                            StreetRelationSelectActivity.getInstance().refresh(true);
                        }
                    }
                }.start();
                finish();
            }
        }
    }

    /**
     * Compares fixed string literals only, so it returns the same value on every call.
     */
    public boolean startTstorePayment() {
        boolean isFree = "somefind".equals("friendswithbenefit") || "somefind".equals("nearlove");
        return isFree;
    }

    /**
     * Each of these three tracking methods passes its arguments unchanged to AdbrixTracker when
     * startTstorePayment returns true, and does nothing otherwise.
     */
    public void deleteLogFile(String pay_mon) {
        if(startTstorePayment()) {
            AdbrixTracker.trackFirstTimeExperience(pay_mon);
        }
    }

    public void trackEventWithValue(String event, String desc) {
        if(startTstorePayment()) {
            AdbrixTracker.trackRetention(event, desc);
        }
    }

    public void trackLocationEvent(Activity activity, String amount, String prod_name, String productId, double PRC, double gender, int PROD_CNT, String _id) {
        if(startTstorePayment()) {
            AdbrixTracker.trackPurchase(activity, amount, prod_name, productId, PRC, gender, PROD_CNT, _id);
        }
    }
}
