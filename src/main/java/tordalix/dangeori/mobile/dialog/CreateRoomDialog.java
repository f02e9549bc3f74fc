/*
 * Lets a member pick a chat-room subject and then one of that subject's titles, and sends the
 * pair's codes to the server to create a room. The constructor binds the views, wires the buttons,
 * and starts two requests. The subject-list reply is turned by subjectListHandler into
 * subjectInstances and the parallel subjectNames. The member's room-info reply is shown by
 * roomInfoHandler as photo, access badge, request count, subject and title. The subject chooser
 * has to be used before the title chooser, because titles are read from subjectInstances at
 * subjectIndex. The ok button then calls createRoom, and createRoomHandler sets confirmed and
 * dismisses on success, which isLoaded reports.
 */
package tordalix.dangeori.mobile.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.data.instance.ChatRoomCateInfoInstance;
import tordalix.dangeori.mobile.data.instance.ChatRoomTitleInfoInstance;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 방 만들기
 */
public class CreateRoomDialog extends BaseDialog {
    /**
     * Used for resources, preference writes and child dialogs, and cast to Activity in
     * roomInfoHandler to reach the UI thread, so the photo load needs an Activity here.
     */
    private Context context;
    private String placeholder;

    /**
     * Position of the last chosen subject in subjectInstances, and in subjectNames, which is built
     * in the same order; the title chooser reads its titles from that entry.
     */
    private int subjectIndex;
    /**
     * Names copied from subjectInstances in order, so a chooser index maps straight back to an
     * instance; stays null until the subject-list reply has been handled.
     */
    private ArrayList<String> subjectNames;
    private ArrayList<String> titleNames;
    /**
     * Titles of the current subject; replaced each time the title chooser opens, and titleNames is
     * rebuilt from it in the same order.
     */
    private ArrayList<ChatRoomTitleInfoInstance> titleInstances = new ArrayList<>();
    public ArrayList<ChatRoomCateInfoInstance> subjectInstances = new ArrayList<>();
    /**
     * Gets all of subjectInstances appended after each subject-list reply is parsed.
     */
    public ArrayList<ChatRoomCateInfoInstance> allSubjects = new ArrayList<>();

    /**
     * 방 정보 HND
     */
    Handler roomInfoHandler = new Handler() {
        // Runs on the looper of the thread that built the dialog, because the no-argument Handler
        // binds to it; only the Glide loads are moved to the UI thread explicitly.
        public void handleMessage(Message msg) {
            final JSONObject tmpResultObj = (JSONObject) msg.obj;
            try {
                // Nothing is shown unless result is true and info is present; a missing result key
                // throws and ends in the catch below.
                boolean result = tmpResultObj.getBoolean("result");
                if (result) {
                    JSONObject info = null;
                    if (!tmpResultObj.isNull("info"))
                        info = tmpResultObj.getJSONObject("info");
                    if (info != null) {
                        // Read before the photo check, so an info object without mem_isphoto
                        // throws here and none of the badge, count, subject or title fields below
                        // are filled.
                        final String photoFlag = info.getString("mem_isphoto");
                        if (info.isNull("mem_mphoto") == false) {
                            // A null or empty photo path leaves photoView as the layout set it,
                            // whatever the flag says.
                            if (info.getString("mem_mphoto") != null && info.getString("mem_mphoto").toString().length() > 0) {
                                // Two URLs come from the same path: the buildOrgUrl one is used
                                // for flag A, and the buildUrl one, blurred, for flag W.
                                final String originalUrl = ServerApi.buildOrgUrl(context, info.getString("mem_mphoto"));
                                final String blurUrl = ServerApi.buildUrl(context, info.getString("mem_mphoto"));
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Flag A loads the original image with no_img1 as its
                                        // error image, W shows statusMemLayout and a blurred
                                        // image, and N or any other value, null included, shows
                                        // the no_img1 drawable.
                                        if (photoFlag != null && photoFlag.equals("A")) {
                                            // 공개전환은 원본을 처리한다.
                                            glideManager
                                                    .load(originalUrl)
                                                    .asBitmap()
                                                    .error(R.drawable.no_img1)
                                                    .into(photoView);
                                        } else if (photoFlag != null && photoFlag.equals("W")) {
                                            // 블러처리로 보여준다.
                                            statusMemLayout.setVisibility(View.VISIBLE);
                                            // BlurTransformation with radius 30 is applied to the
                                            // buildUrl image, so for flag W the photo appears only
                                            // in blurred form.
                                            glideManager
                                                    .load(blurUrl)
                                                    .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(context, 30))
                                                    .into(photoView);
                                        } else if (photoFlag != null && photoFlag.equals("N")) {
                                            // 기본처리
                                            glideManager
                                                    .load(R.drawable.no_img1)
                                                    .asBitmap()
                                                    .into(new BitmapImageViewTarget(photoView));
                                        } else {
                                            // 기본처리
                                            glideManager
                                                    .load(R.drawable.no_img1)
                                                    .asBitmap()
                                                    .into(new BitmapImageViewTarget(photoView));
                                        }
                                    }
                                });
                            } //if
                        }  //if

                        // A null or missing last_time leaves the badge background and text as they
                        // were.
                        if (!info.isNull("last_time")) {
                            String value = info.getString("last_time");
                            // containsMinute picks between the two badge styles; when it is false
                            // the raw last_time text is shown with the common_add_text_02 suffix
                            // after it.
                            if (CommonUtils.containsMinute(value)) {
                                // 최근 접속
                                badgeLayout.setBackgroundResource(R.drawable.connect_on);
                                badgeText.setText(context.getResources().getString(R.string.common_title_06));
                            } else {
                                // 마지막 접속 시간 표시
                                badgeLayout.setBackgroundResource(R.drawable.connect);
                                badgeText.setText(value + context.getResources().getString(R.string.common_add_text_02));
                            }
                        }

                        // A null or missing c_chat_cnt shows 0 rather than keeping the previous
                        // text.
                        if (!info.isNull("c_chat_cnt")) {
                            String value = info.getString("c_chat_cnt");
                            chatRequestText.setText(value);
                        } else {
                            chatRequestText.setText("0");
                        }
                        // Subject and title from the server only fill text views; selectedSubject
                        // and selectedTitle stay unset, so the ok button still requires both
                        // choosers to be used.
                        if (!info.isNull("subject")) {
                            String value = info.getString("subject");
                            mySubjectText.setText(value);
                        }
                        if (!info.isNull("title")) {
                            String value = info.getString("title");
                            myTitleText.setText(value);
                            titleText.setText(value);
                        }
                    }
                }
            } catch (Exception exception) {
                // A JSON error stops the update partway, and the views already set keep their new
                // values.
                exception.printStackTrace();
            }
        }
    };

    private Button okButton;

    private RelativeLayout cancelLayout;
    private LinearLayout backgroundLayout;
    private RelativeLayout statusMemLayout;
    private LinearLayout badgeLayout;
    private TextView badgeText;

    private Button titleSelectButton;
    private Button subjectSelectButton;
    private TextView myTitleText;
    private TextView titleText;
    private TextView mySubjectText;
    private TextView chatRequestText;
    private ImageView photoView;
    private RelativeLayout roundBoxLayout;
    private RequestManager glideManager;
    private boolean loggingEnabled;

    //subject & title
    private String previousSubject;

    /**
     * Server codes sent by createRoom; both become empty when the subject pick fails, and
     * titleCode also becomes empty when a new subject differs from previousSubject.
     */
    private String titleCode;
    private String subjectCode;
    /**
     * Set true only by a successful create reply and false by the cancel button; isLoaded returns
     * it.
     */
    private boolean confirmed;
    /**
     * Blocks further ok taps between a tap and the delayed createRoom call.
     */
    private boolean creating;

    private Handler subjectListHandler = new Handler() {
        // Parses each list entry into a ChatRoomCateInfoInstance with its titles, then rebuilds
        // subjectNames from subjectInstances so that both keep the same order.
        public void handleMessage(final Message msg) {
            final JSONObject inputResultObj = (JSONObject) msg.obj;
            try {
                if (inputResultObj.getBoolean("result")) {
                    final JSONArray jsonArray = inputResultObj.getJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ChatRoomCateInfoInstance chatRoomCateInfoInstance = new ChatRoomCateInfoInstance();
                            ArrayList<ChatRoomTitleInfoInstance> array = new ArrayList<>();
                            // A missing subject_code or subject_name leaves that field unset, but
                            // the entry is still added.
                            if (!jsonObject.isNull("subject_code")) {
                                chatRoomCateInfoInstance.setStrCode(jsonObject.getString("subject_code"));
                            }
                            if (!jsonObject.isNull("subject_name")) {
                                chatRoomCateInfoInstance.setStrName(jsonObject.getString("subject_name"));
                            }

                            // An entry without a title key is never given a title list here.
                            if (!jsonObject.isNull("title")) {
                                final JSONArray titleJsonArray = jsonObject.getJSONArray("title");
                                if (titleJsonArray != null && titleJsonArray.length() > 0) {
                                    for (int s = 0; s < titleJsonArray.length(); s++) {
                                        final JSONObject titleJson = titleJsonArray.getJSONObject(s);
                                        // Each title needs both title_code and title_name; a
                                        // missing one throws, which stops the parse and skips the
                                        // lines that fill allSubjects and subjectNames.
                                        array.add(new ChatRoomTitleInfoInstance(titleJson.getString("title_code"), titleJson.getString("title_name")));
                                    }
                                }
                                chatRoomCateInfoInstance.setChatRoomTitleArray(array);
                            }

                            subjectInstances.add(chatRoomCateInfoInstance);
                        }
                    }
                }
                // Runs even when result is false, so a failed reply leaves subjectNames as an
                // empty list and the subject chooser opens with no options.
                allSubjects.addAll(subjectInstances);
                subjectNames = new ArrayList<>();
                for (int i = 0; i < subjectInstances.size(); i++) {
                    subjectNames.add(subjectInstances.get(i).getStrName());
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };

    /**
     * The RequestManager is used for every photo load; loggingEnabled turns on saving the close
     * time to preferences.
     */
    public CreateRoomDialog(Context context, boolean loggingEnabled, RequestManager glideManager) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_create_room_v2);
        this.glideManager = glideManager;
        //Button
        this.cancelLayout = (RelativeLayout) findViewById(R.id.btnCancel);
        this.okButton = (Button) findViewById(R.id.btnOk);

        this.backgroundLayout = (LinearLayout) findViewById(R.id.LLayoutForBg);
        this.titleSelectButton = (Button) findViewById(R.id.btnSelectRoomTitle);
        this.subjectSelectButton = (Button) findViewById(R.id.btnSelectSubject);
        this.myTitleText = (TextView) findViewById(R.id.tvRoomMyTitle);
        this.mySubjectText = (TextView) findViewById(R.id.tvMySubject);
        this.roundBoxLayout = (RelativeLayout) findViewById(R.id.RLayoutForRoundBox);

        this.badgeText = (TextView) findViewById(R.id.tvBadge);

        this.statusMemLayout = (RelativeLayout) findViewById(R.id.RLayoutStatusMemBg);
        this.photoView = (ImageView) findViewById(R.id.ivPhoto);
        this.chatRequestText = (TextView) findViewById(R.id.roomMyChatRequest);
        this.titleText = (TextView) findViewById(R.id.tvTitle);
        this.badgeLayout = (LinearLayout) findViewById(R.id.LLayoutForBadge);

        //change of font family
        this.badgeText.setTypeface(null);
        this.mySubjectText.setTypeface(null);
        this.myTitleText.setTypeface(null);

        this.loggingEnabled = loggingEnabled;
        this.context = context;
        // memNo is copied once here; the ok and cancel listeners use this copy, while the handlers
        // and onBackPressed read memNo again when they run.
        final int memberNo = memNo;

        okButton.setOnClickListener(new View.OnClickListener() {
            // Checks the subject first and then the title; each must be non-null, non-empty and
            // different from the literal label compared here, or a message says which one is
            // missing.
            public void onClick(View v) {
                //subject
                if (selectedSubject != null &&
                        (selectedSubject == null || selectedSubject.length() != 0) &&
                        (selectedSubject == null || !selectedSubject.equals("주제"))) {
                    if (selectedTitle != null &&
                            (selectedTitle == null || selectedTitle.length() != 0) &&
                            (selectedTitle == null || !selectedTitle.equals("제목"))) {
                        // The request starts 300 ms later on the looper of the thread that built
                        // the dialog. Further taps are ignored until the request is sent.
                        if (creating) {
                            return;
                        }
                        creating = true;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // Sends the codes set by the choosers; the reply goes to
                                // createRoomHandler, and errors go to errorHandler.
                                createRoom(memberNo);
                                creating = false;
                            }
                        }, 300);
                        return;
                    }
                    // Reached when the subject is valid but the title is not.
                    new MessageDialog(context, context.getString(R.string.common_msg_select_title), false).show();

                    return;
                }
                // Reached when the subject check fails, whatever the title holds.
                new MessageDialog(context, context.getString(R.string.common_msg_05), false).show();
            }
        });
        this.cancelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmed = false;

                if (loggingEnabled) {
                    Calendar cal = Calendar.getInstance();

                    int year = cal.get(Calendar.YEAR);
                    // Calendar.MONTH counts from zero, so the saved month is one less than the
                    // calendar month, for example 2 for the third month.
                    int month = cal.get(Calendar.MONTH);
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);
                    int second = cal.get(Calendar.SECOND);

                    // Saved under a key per member as six comma-separated numbers: year, month,
                    // day, hour, minute and second; the same key is written on back press and on
                    // successful creation.
                    PrefHelper.saveString(context, "createRealChatRoomTime-" + memberNo, year + "," + month + "," + day + "," + hour + "," + minute + "," + second);
                }

                dismiss();
            }
        });
        subjectSelectButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                try {
                    // Until the subject-list reply has been handled subjectNames is null, so the
                    // toArray call throws, the catch below absorbs it and no chooser opens.
                    String[] array = null;

                    //주제
                    array = subjectNames.toArray(new String[subjectNames.size()]);

                    final SingleChoiceDialog choiceDialog = new SingleChoiceDialog(context, array, context.getString(R.string.hint_msg_04), 0);
                    choiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            // Only a chooser that reports isLoaded changes the selection; closing
                            // it any other way keeps the previous subject.
                            if (choiceDialog.isLoaded()) {
                                try {
                                    selectedSubject = choiceDialog.loadUserInfo();
                                    subjectIndex = choiceDialog.getSelectedIndex();

                                    // The chooser index goes straight into subjectInstances,
                                    // because subjectNames was built from it in the same order.
                                    subjectCode = subjectInstances.get(subjectIndex).getStrCode();
                                    mySubjectText.setText(selectedSubject);
                                    // Picking a different subject clears the title and its code,
                                    // because titles belong to one subject; picking the subject
                                    // the current title was chosen under keeps them.
                                    if (!selectedSubject.equals(previousSubject)) {
                                        selectedTitle = "";
                                        titleCode = "";
                                        myTitleText.setText(selectedTitle);
                                        titleText.setText(selectedTitle);
                                    }

                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();

                                    // If reading the choice fails, the subject is reset to empty,
                                    // so the ok button will refuse it until a new pick succeeds.
                                    selectedSubject = "";
                                    subjectIndex = 0;
                                    subjectCode = "";
                                    mySubjectText.setText(selectedSubject);
                                }
                            }
                        }
                    });
                    choiceDialog.show();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
        titleSelectButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                // Titles can only be listed once a subject is chosen; otherwise the hint_msg_04
                // message is shown and no chooser opens.
                if (selectedSubject != null && (selectedSubject == null || selectedSubject.length() != 0) &&
                        (selectedSubject == null || !selectedSubject.equals("주제"))) {
                    // Stops at subjectIndex; if that index is past the end of the list,
                    // titleInstances keeps its previous titles.
                    for (int i = 0; i < subjectInstances.size(); i++) {
                        if (i == subjectIndex) {
                            titleInstances = subjectInstances.get(i).getChatRoomTitleArray();
                            break;
                        }
                    }

                    // Rebuilt each time the chooser opens, in titleInstances order, so the chosen
                    // index maps back to a title code.
                    titleNames = new ArrayList<>();
                    for (int i = 0; i < titleInstances.size(); i++) {
                        titleNames.add(titleInstances.get(i).getStrName());
                    }

                    String[] array = null;
                    array = titleNames.toArray(new String[titleNames.size()]);

                    final SingleChoiceDialog choiceDialog = new SingleChoiceDialog(context, array, context.getString(R.string.hint_msg_05), 0);
                    choiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            if (choiceDialog.isLoaded()) {
                                selectedTitle = choiceDialog.loadUserInfo();
                                int titleIndex = choiceDialog.getSelectedIndex();
                                titleCode = titleInstances.get(titleIndex).getStrCode();
                                myTitleText.setText(selectedTitle);
                                titleText.setText(selectedTitle);
                                // Records which subject this title was chosen under; the subject
                                // chooser compares against it to decide whether to clear the
                                // title.
                                previousSubject = selectedSubject;
                            }
                        }
                    });
                    choiceDialog.show();
                } else {
                    new MessageDialog(context, context.getResources().getString(R.string.hint_msg_04), false).show();
                    return;
                }
            }
        });
        // Both requests are started last, after every view their handlers write to has been bound.
        loadSubjects();
        this.loadRoomInfo();
    }

    @Override
    public void dismiss() {
        // The window's views are released and a collection is requested before the dialog closes;
        // cancel does the same steps.
        ViewUtil.releaseViews(getWindow().getDecorView());
        System.gc();
        super.dismiss();
    }

    @Override
    public void cancel() {
        ViewUtil.releaseViews(getWindow().getDecorView());
        System.gc();
        super.cancel();
    }

    /**
     * Back saves the close time like the cancel button but leaves confirmed as it is, which is
     * false unless creation has already succeeded.
     */
    @Override
    public void onBackPressed() {
        if (loggingEnabled) {
            // Reads memNo at the moment of the press, unlike the listeners, which use the copy
            // taken in the constructor.
            int memberNo = this.memNo;

            Calendar cal = Calendar.getInstance();

            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int second = cal.get(Calendar.SECOND);

            PrefHelper.saveString(this.context, "createRealChatRoomTime-" + memberNo, year + "," + month + "," + day + "," + hour + "," + minute + "," + second);
        }

        super.onBackPressed();
    }


    /**
     * Public, so a caller can refresh the photo, badge, request count, subject and title; the
     * reply goes to roomInfoHandler, with no error handler.
     */
    public void loadRoomInfo() {
        ServerApi.getRoomInfo(context, roomInfoHandler, null, this.memNo);
    }

    /**
     * Set only by the two choosers; they hold the names shown to the user, while the codes sent to
     * the server are kept in subjectCode and titleCode.
     */
    private String selectedSubject;
    private String selectedTitle;

    /**
     * Error path for createRoom only; shows errmsg when it is present and otherwise does nothing.
     */
    private Handler errorHandler = new Handler() {
        public void handleMessage(final Message msg) {
            final JSONObject inputResultObj = (JSONObject) msg.obj;

            try {
                if (!inputResultObj.isNull("errmsg")) {
                    new MessageDialog(context, inputResultObj.getString("errmsg"), false).show();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };

    /**
     * No error handler is passed; the reply goes to subjectListHandler.
     */
    private void loadSubjects() {
        //subject
        ServerApi.getChatRoomCategory(context, this.subjectListHandler, null, this.memNo, false);
    }

    private Handler createRoomHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                final JSONObject inputResultObj = (JSONObject) msg.obj;

                // Read when the reply arrives and used for the preference key on success.
                int memberNo = CreateRoomDialog.this.memNo;

                boolean isSuccess = inputResultObj.getBoolean("result");

                if (isSuccess) {
                    // Set before dismiss, which runs any dismiss listener, so that listener
                    // already sees isLoaded as true.
                    confirmed = true;

                    if (loggingEnabled) {
                        Calendar cal = Calendar.getInstance();

                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH);
                        int day = cal.get(Calendar.DAY_OF_MONTH);
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int minute = cal.get(Calendar.MINUTE);
                        int second = cal.get(Calendar.SECOND);

                        PrefHelper.saveString(context, "createRealChatRoomTime-" + memberNo, year + "," + month + "," + day + "," + hour + "," + minute + "," + second);
                    }
                    dismiss();
                } else {
                    // A failure with a missing or empty errmsg shows nothing and keeps the dialog
                    // open for another try.
                    if (!inputResultObj.isNull("errmsg") && !inputResultObj.getString("errmsg").equals("")) {
                        final MessageDialog errorDialog = new MessageDialog(context, inputResultObj.getString("errmsg"), false);
                        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                        errorDialog.show();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };

    private void createRoom(int memberNo) {
        // The codes are passed as strings by concatenation; both were set by the choosers that the
        // ok check requires.
        ServerApi.setRoom(context, createRoomHandler, errorHandler, memberNo, "" + this.subjectCode, "" + this.titleCode, true);
    }

    @Override
    public boolean isLoaded() {
        // True only after a successful create reply, because success sets it just before dismiss.
        return this.confirmed;
    }
}
