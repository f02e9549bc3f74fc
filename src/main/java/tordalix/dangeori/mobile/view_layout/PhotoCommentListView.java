/*
 * Shows the comments left on a member's profile inside a LinearLayout, lets the viewer add one,
 * and lets them delete comments on their own profile. setup must run first. It stores the target
 * member, builds the adapter and the DualSlidePanel, wires the input controls, and starts the
 * requests for need_fam, page 1 of comments and, for another member's profile, the preset comment
 * choices. Server replies arrive on the Handler fields, which update the adapter, the count text
 * and which layout is visible. The adapter calls back through the CommentActionListener overrides
 * for delete taps, photo taps and page requests. Shared state ties these together: sendMode picks
 * whether the preset text or the typed text is sent, reloadPending decides replace versus append,
 * hasMore gates paging, and the static needFam gates sending.
 */
package tordalix.dangeori.mobile.view_layout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.MemberPhotoCommentAdapter;
import tordalix.dangeori.mobile.animation.DualSlidePanel;
import tordalix.dangeori.mobile.data.MemberPhotoCommentData;
import tordalix.dangeori.mobile.data.MemberPhotoCommentRespons;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.dialog.WheelRatingDialog;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.main.manager.MyProfileActivity;
import tordalix.dangeori.mobile.main.table.MyDetailProfileActivity;
import tordalix.dangeori.mobile.main.table.TableDetailNewActivity2;
import tordalix.dangeori.mobile.widget.CustomEditText;
import tordalix.dangeori.mobile.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter calls back into the three overrides below for delete taps, photo taps and page
 * requests, so every adapter built here is given this view as its listener.
 */
public class PhotoCommentListView extends LinearLayout implements MemberPhotoCommentAdapter.CommentActionListener {

    private MemberPhotoCommentAdapter adapter;
    /**
     * Passed to every adapter this view builds; setup reads its size to choose between the list
     * and the empty layout before any reply has arrived.
     */
    private ArrayList<MemberPhotoCommentData> comments = new ArrayList<MemberPhotoCommentData>();
    private RecyclerView recyclerView;
    private DualSlidePanel inputHelper;

    /**
     * The preset names plus one appended last entry. It stays null until loadTypesHandler
     * succeeds, and the selector ignores taps while it is null or empty.
     */
    private String[] sendTypeArray = null;
    private String myGender;
    private Integer myMemNo;
    private int targetMemNo;
    private String targetNick;
    /**
     * The opposite of the gen argument to setup: "F" gives "M", and any other value gives "F".
     */
    private String targetGender;
    private String profileType;
    /**
     * Shown as "(n)" in commentCountText. It starts from the value setup receives, goes up by one
     * after a successful send and down by one after a confirmed delete.
     */
    private int commentCount;
    private RequestManager requestManager;

    private Context context;
    /**
     * Set by setup so that the next comment reply replaces the adapter contents instead of
     * appending, or clears them when that reply is empty; the reply handler then resets it to
     * false.
     */
    private boolean reloadPending = false;
    /**
     * Written only by the load handlers and updateEmptyState. It is true when the last page held
     * 30 or more items, 30 being the page size loadComments requests, and onPageRequested does
     * nothing while it is false.
     */
    private boolean hasMore;
    private boolean shown;

    public PagingListener listener;
    /**
     * Static, so all instances share one value; needFamHandler sets it from the server's need_fam,
     * and sendComment checks it for male viewers.
     */
    public static boolean needFam;
    private LinearLayout noDataLayout;
    private EditText commentEdit;
    private TextView selectSendText;
    private LinearLayout sendCommentLayout;
    private RelativeLayout closeLayout;
    private TextView commentCountText;
    private Button sendButton;

    private String selectedName;

    private ArrayList<SendType> sendTypes;
    /**
     * 1 sends the preset text shown in selectSendText; 2 sends the text typed into commentEdit.
     * The same number is passed to the server along with the comment.
     */
    private int sendMode;
    private InputMethodManager inputMethodManager;

    private UpdateUiListener updateUiListener;

    private ImageView iconView;
    private ImageView photoView;

    private ArrayList<String> sendTypeNames;
    private String commentText;

    private Handler uiHandler = new Handler();
    private Handler mainHandler = new Handler();
    /**
     * Remembered by onDeleteClicked so deleteCommentHandler knows which item to remove once the
     * server confirms the delete.
     */
    private MemberPhotoCommentData selectedComment;
    private int totalCount;


    /**
     * Inflates the layout into this view, looks up the child views, reads the viewer's gender and
     * member number from preferences and attaches an adapter. The view starts INVISIBLE. setup
     * must run before use, because it sets the target, the input panel and all the listeners.
     */
    public PhotoCommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        sendTypes = new ArrayList<SendType>();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dialog_profile_comment_list, this, true);

        noDataLayout = (LinearLayout) findViewById(R.id.LLayoutForNoData);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        commentEdit = (CustomEditText) findViewById(R.id.edtSendComment);
        selectSendText = (TextView) findViewById(R.id.tvSelectSendMent);
        sendCommentLayout = (LinearLayout) findViewById(R.id.LLayoutForSendComment);
        closeLayout = (RelativeLayout) findViewById(R.id.LLayoutForCommentClose);
        commentCountText = (TextView) findViewById(R.id.tvCommentCnt);
        sendButton = (Button) findViewById(R.id.btnSend);

        myGender = PrefHelper.getString(context, "MEM_GEN");
        myMemNo = PrefHelper.getInt(context, "MEM_NO");
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // This first adapter is built before any RequestManager has been supplied; setup replaces
        // it with one built from the RequestManager passed in.
        adapter = new MemberPhotoCommentAdapter(this.context, comments, R.layout.adapter_comment_list, requestManager);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this.context));
        recyclerView.setAdapter(adapter);
        setVisibility(INVISIBLE);
    }

    public boolean isListShown() {
        return shown;
    }

    public void setShow(boolean show) {
        shown = show;
    }

    @Override
    public void onDeleteClicked(final MemberPhotoCommentData comment) {
        selectedComment = comment;

        final CommonAlertDialog alertDialog = new CommonAlertDialog(context, context.getString(R.string.dialog_msg_delete_request_comment), true);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The delete request goes out only when the dialog reports isLoaded on dismiss.
                // The same handler receives both the success and the error replies.
                if (alertDialog.isLoaded()) {
                    ServerApi.deleteProfileComment(context, deleteCommentHandler, deleteCommentHandler, myMemNo, comment.getIdx());
                }
            }
        });
        alertDialog.show();

    }

    @Override
    public void onPhotoClicked(MemberPhotoCommentData data) {
        if (data.getDst_no() != null && data.getDst_no().equals(myMemNo)) {
            Navigator.startMyDetailProfile((Activity) context, true, data.getSend_nick(), myMemNo, data.getMem_isphoto());
        } else {

            if (targetGender.equals(myGender)) {
                return;
            } else {
                Navigator.startTableDetail((Activity) context, data.getSend_nick(), data.getDst_no());
            }
        }
    }

    @Override
    public void onPageRequested(final int page) {
        if (hasMore) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadComments(page);
                }
            }, 500);
        }
    }

    public void setPhotoCommentListListener(PagingListener pagingListener) {
        this.listener = pagingListener;
    }


    /**
     * Must run before the view is used. It takes the target member, nickname, gender, comment
     * count and RequestManager, rebuilds the adapter, sets the input mode and starts the server
     * requests. The view argument becomes part of the DualSlidePanel and is made to swallow all
     * touches.
     */
    public void setup(String sName, boolean sNeedFam, int sTargetMemNo, String sTargetNick, RequestManager requestManager, final String profileType, int commentCount, String gen, View view) {

        // Preferences are read again so that any change since construction is picked up.
        myGender = PrefHelper.getString(context, "MEM_GEN");
        myMemNo = PrefHelper.getInt(context, "MEM_NO");

        this.selectedName = sName;
        needFam = sNeedFam;
        this.targetNick = sTargetNick;
        this.targetMemNo = sTargetMemNo;
        this.profileType = profileType;
        this.commentCount = commentCount;
        this.requestManager = requestManager;
        // The replacement adapter shares the same comments list and gets this view as its
        // listener, as the constructor's adapter did.
        adapter = new MemberPhotoCommentAdapter(this.context, comments, R.layout.adapter_comment_list, requestManager);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        // Makes the page 1 reply requested at the end of setup replace whatever an earlier setup
        // call left in the adapter.
        reloadPending = true;
        inputHelper = new DualSlidePanel(context, this, view);

        // consume touches so they do not reach the views underneath
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // For example, a commentCount of 12 is shown as "(12)".
        commentCountText.setText("(" + commentCount + ")");
        targetGender = gen.equals("F") ? "M" : "F";
        sendCommentLayout.setVisibility(View.VISIBLE);

        // The input row is hidden on the viewer's own profile, which is recognised either by
        // profileType "my_profile" or by matching member numbers.
        if ((profileType != null && profileType.equals("my_profile"))  || myMemNo.equals(targetMemNo) || myMemNo == targetMemNo) {
            sendCommentLayout.setVisibility(View.GONE);
        }


        // The viewer's own profile uses typed input (mode 2). Another member's profile starts in
        // preset mode 1 with the selector shown, and a tap opens the wheel dialog only once the
        // preset choices have loaded.
        if ((targetMemNo == myMemNo) || (myMemNo.equals(targetMemNo))) {
            hideKeyboard();
            sendMode = 2;
            selectSendText.setVisibility(View.GONE);
            commentEdit.setVisibility(View.VISIBLE);
        } else {
            hideKeyboard();
            sendMode = 1;
            selectSendText.setVisibility(View.VISIBLE);
            commentEdit.setVisibility(View.GONE);

            selectSendText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sendTypeArray == null || (sendTypeArray != null && sendTypeArray.length == 0)) {
                        return;
                    } else {
                        showSendTypeDialog();
                    }
                }
            });
        }


        // This reads comments as it stands before the page 1 reply; loadCommentsHandler sets these
        // visibilities again when that reply arrives.
        if (comments.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            try {
                if ((profileType != null && profileType.equals("my_profile")) || myMemNo.equals(targetMemNo) || myMemNo == targetMemNo) {
                    sendCommentLayout.setVisibility(View.GONE);

                    // Delete buttons are enabled only on the viewer's own profile.
                    adapter.setDeleteMode(true);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        // Closing hides the keyboard and runs the panel's fade-out-then-slide animation, the same
        // one hideCommentList uses.
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                inputHelper.fadeOutThenSlide();
            }
        });

        // The keyboard's send action and the send button both go through sendComment. Other editor
        // actions return false, so their default handling still runs.
        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendComment();
                    return true;
                }
                return false;
            }
        });

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        // Up to three requests start here, and their replies can arrive in any order. Preset
        // choices are requested only when viewing another member.
        checkNeedFam();
        loadComments(1);
        if (myMemNo != targetMemNo) {
            loadSendTypes();
        }
    }

    private void checkNeedFam() {
        // The reply goes to needFamHandler, which updates the shared static needFam flag that
        // sendComment reads.
        ServerApi.myChatCount(context, needFamHandler, null, myMemNo);
    }

    /**
     * Handles the reply to setMemberProfileComment. A true need_fam stops here and opens the
     * membership dialog with the target's nickname, leaving the count and the list untouched.
     * Otherwise it resets both inputs to the hint, raises the count, asks any open profile screens
     * to reload and reloads page 1.
     */
    Handler sendCommentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject = (JSONObject) msg.obj;
            try {
                if (jsonObject.getBoolean("result")) {
                    if (!jsonObject.isNull("need_fam")) {
                        if (jsonObject.getBoolean("need_fam")) {
                            hideKeyboard();
                            Navigator.startLifeMemberDialogWithMethod((Activity) context, targetNick);
                            return;
                        }
                    }

                    if (sendMode == 2) {
                        showMessageDialog(context.getString(R.string.dialog_msg_comment_auth_reg));
                    }

                    // The Timer runs this on its own thread. hideKeyboard goes through
                    // runOnUiThread, so the views are still touched on the UI thread.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            hideKeyboard();
                        }
                    }, 100);

                    // Clearing first keeps reloadPending false, so the page 1 reply is inserted
                    // from position 0 into the empty adapter. For example, 30 returned comments
                    // land at positions 0 to 29, and hasMore becomes true.
                    adapter.clearItems();

                    commentEdit.setHint(context.getResources().getString(R.string.hint_msg_06));
                    selectSendText.setHint(context.getResources().getString(R.string.hint_msg_06));

                    selectSendText.setText("");
                    commentEdit.setText("");

                    // Shows the control for the starting mode again. sendMode itself is left as it
                    // was.
                    if (myMemNo == targetMemNo) {
                        selectSendText.setVisibility(View.GONE);
                        commentEdit.setVisibility(View.VISIBLE);

                    } else {
                        selectSendText.setVisibility(View.VISIBLE);
                        commentEdit.setVisibility(View.GONE);
                    }

                    // The count is raised by one here.
                    commentCount = commentCount + 1;
                    commentCountText.setText("(" + commentCount + ")");

                    // Other screens that are open are told to reload, so their profile data
                    // reflects the new comment.
                    if (MyProfileActivity.getActiveInstance() != null) {
                        MyProfileActivity.getActiveInstance().reloadProfile();
                    }

                    if (TableDetailNewActivity2.getInstance() != null) {
                        TableDetailNewActivity2.getInstance().reloadProfile();
                    }

                    if (MyProfileActivity.getActiveInstance() != null) {
                        MyProfileActivity.getActiveInstance().increaseCommentCount();
                    }

                    loadComments(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds sendTypes and sendTypeNames from the "list" array and appends one last entry that
     * opens typed input. For example, 3 presets give 4 names with the appended one at index 3,
     * which showSendTypeDialog treats as typed input. An empty list shows the typed field instead.
     * A missing "list" throws, which is only logged, and the inputs stay as they were.
     */
    private Handler loadTypesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject = (JSONObject) msg.obj;
            try {
                if (jsonObject.getBoolean("result")) {
                    JSONArray list = jsonObject.getJSONArray("list");

                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject obj = list.getJSONObject(i);
                            SendType sendType = new SendType();

                            sendType.idx = obj.getInt("idx");
                            sendType.name = obj.getString("name");
                            // loadSendTypes clears sendTypes before each request, so repeated
                            // loads do not duplicate entries here.
                            sendTypes.add(sendType);
                        }

                        sendTypeNames = new ArrayList();
                        for (int i = 0; i < sendTypes.size(); i++) {
                            sendTypeNames.add(sendTypes.get(i).name);
                        }
                        sendTypeNames.add("직접작성");

                        sendTypeArray = sendTypeNames.toArray(new String[sendTypeNames.size()]);

                        if ((sendTypeArray == null) || (sendTypeArray != null && sendTypeArray.length == 0)) {
                            commentEdit.setVisibility(View.VISIBLE);
                            selectSendText.setVisibility(View.GONE);
                        } else {
                            if (myMemNo == targetMemNo) {
                                selectSendText.setVisibility(View.GONE);
                                commentEdit.setVisibility(View.VISIBLE);
                            } else {
                                commentEdit.setVisibility(View.GONE);
                                selectSendText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        commentEdit.setVisibility(View.VISIBLE);
                        selectSendText.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Pairs a preset's server idx with the display name that is shown in the wheel dialog.
     */
    private class SendType {
        private int idx;
        private String name;
    }

    /**
     * Requests one page of 30 comments for the target member; the page number is handed to the
     * adapter first. The reply goes to loadCommentsHandler and failures go to errorHandler.
     */
    private void loadComments(int page) {
        adapter.setPage(page);
        ServerApi.profileCommentList(context, loadCommentsHandler, errorHandler, myMemNo, targetMemNo, page, 30, false);
    }

    /**
     * Merges one page of comments into the adapter, updates hasMore and switches between the list
     * and the empty layout. Any exception while parsing ends with paging stopped and the empty
     * layout shown.
     */
    private Handler loadCommentsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject = (JSONObject) msg.obj;

            try {
                if (jsonObject.getBoolean("result")) {
                    if (!jsonObject.isNull("list")) {
                        Gson gson = new Gson();
                        // Gson parses the whole reply into MemberPhotoCommentRespons, and only its
                        // list is used.
                        MemberPhotoCommentRespons memberPhotoCommentRespons = gson.fromJson(jsonObject.toString(), MemberPhotoCommentRespons.class);
                        if (memberPhotoCommentRespons != null) {
                            if (memberPhotoCommentRespons.getList() != null && memberPhotoCommentRespons.getList().size() > 0) {
                                // The first reply after setup replaces the adapter contents
                                // outright.
                                if (reloadPending) {
                                    adapter.clearItems();
                                    adapter.replaceItems(memberPhotoCommentRespons.getList());
                                    reloadPending = false;
                                } else {

                                    // Later pages are appended after the existing items in server
                                    // order. For example, with 30 items shown and 30 returned,
                                    // lastPosition is 30 and the items go in at positions 30
                                    // through 59.
                                    if (adapter.getItemCount() > 0) {
                                        int lastPosition = adapter.getItemCount();

                                        for (int i = lastPosition; i < memberPhotoCommentRespons.getList().size() + lastPosition; i++) {
                                            adapter.insertItem(memberPhotoCommentRespons.getList().get(i - lastPosition), i);
                                        }

                                    } else {
                                        for (int i = 0; i < memberPhotoCommentRespons.getList().size(); i++) {
                                            adapter.insertItem(memberPhotoCommentRespons.getList().get(i), i);
                                        }
                                    }
                                }

                                // A full page of 30 suggests more may follow. A page of 29 or
                                // fewer ends paging.
                                if (memberPhotoCommentRespons.getList().size() >= 30) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                            } else {
                                // An empty reply still clears stale items when a replace was
                                // pending, so a member with no comments shows the empty layout.
                                if (reloadPending) {
                                    adapter.clearItems();
                                    reloadPending = false;
                                }
                                hasMore = false;
                            }
                        } else {
                            hasMore = false;
                        }
                    } else {
                        hasMore = false;
                    }
                } else {
                    hasMore = false;
                }

                // The visibility is recomputed from the adapter after every reply, including
                // replies whose result is false.
                if (adapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);

                    try {
                        if ((profileType != null && profileType.equals("my_profile")) || myMemNo.equals(targetMemNo) || myMemNo == targetMemNo) {
                            adapter.setDeleteMode(true);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                hasMore = false;
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Reads need_fam from the reply to myChatCount. Replies with no object are ignored, and a
     * false result shows errmsg only when the reply contains it.
     */
    private Handler needFamHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    if (jsonObject.getBoolean("result")) {
                        // Reset to false before reading, so a reply without need_fam clears any
                        // earlier true value.
                        needFam = false;
                        if (!jsonObject.isNull("need_fam")) {
                            needFam = jsonObject.getBoolean("need_fam");
                        }
                    } else {
                        if (!jsonObject.isNull("errmsg")) {
                            showErrorMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Shared failure handler for loading and sending comments: it hides the keyboard and shows the
     * server's errmsg, if there is one.
     */
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject = (JSONObject) msg.obj;
            try {
                hideKeyboard();
                showErrorMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



    /**
     * Clears the old presets before requesting new ones. Success and error replies both go to
     * loadTypesHandler.
     */
    private void loadSendTypes() {
        sendTypes.clear();
        ServerApi.getCommentCategory(context, loadTypesHandler, loadTypesHandler, myMemNo);
    }

    /**
     * Returns input to preset mode 1 without clearing any text already chosen.
     */
    private void showSendTypeSelector() {
        sendMode = 1;
        selectSendText.setVisibility(View.VISIBLE);
        commentEdit.setVisibility(View.GONE);
    }

    /**
     * Both hide and show reset the input to preset mode and use the DualSlidePanel built in setup,
     * so setup must run first.
     */
    public void hideCommentList() {
        setShow(false);
        showSendTypeSelector();
        inputHelper.fadeOutThenSlide();
    }

    public void showCommentList() {
        setShow(true);
        showSendTypeSelector();
        inputHelper.slideOutThenFade();
    }

    /**
     * Validates the input for the current sendMode and posts the comment. The reply goes to
     * sendCommentHandler and failures go to errorHandler.
     */
    private void sendComment() {
        // Male viewers with needFam set are sent to the membership dialog before any validation,
        // and nothing is sent.
        if (myGender.equals("M") && needFam) {
            hideKeyboard();
            Navigator.startLifeMemberDialogWithMethod((Activity) context, null);
            return;
        }

        // An empty typed comment in mode 2, or an empty preset choice in mode 1, shows a prompt
        // instead of sending.
        if (sendMode == 2 && commentEdit.getText().toString().length() == 0) {
            hideKeyboard();
            showMessageDialog(context.getString(R.string.dialog_comment_msg_01));
            return;
        }

        if (sendMode == 1 && selectSendText.getText().toString().length() == 0) {
            hideKeyboard();
            showMessageDialog(context.getString(R.string.dialog_comment_msg_02));
            return;
        }


        hideKeyboard();


        // The text is taken from whichever control matches sendMode, which is why the two
        // controls' visibility and sendMode are always changed together.
        if (sendMode == 2) {
            commentText = commentEdit.getText().toString();
        } else {
            commentText = selectSendText.getText().toString();
        }

        ServerApi.setMemberProfileComment(context, sendCommentHandler, errorHandler, myMemNo, targetMemNo, sendMode, commentText, true);
    }


    /**
     * Opens the wheel of preset names and applies the choice when the dialog is dismissed.
     * Dismissing without confirming leaves the mode and the text as they were.
     */
    private void showSendTypeDialog() {
        sendMode = 1;
        selectSendText.setVisibility(View.VISIBLE);
        commentEdit.setVisibility(View.GONE);
        List<String> arrayList = Arrays.asList(sendTypeArray);
        final ArrayList<String> names = new ArrayList<String>();
        names.addAll(arrayList);
        // The wheel is given selectedName, the name passed to setup, when it is created.
        final WheelRatingDialog wheelDialog = new WheelRatingDialog(context, names, selectedName);
        wheelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (wheelDialog.isConfirmed()) {
                    // The last entry, 직접작성, switches to typed input in mode 2 and opens the
                    // keyboard. Any other confirmed choice copies the chosen text into the selector
                    // and stays in mode 1.
                    if (wheelDialog.getSelectedIndex() == names.size() - 1) {
                        selectSendText.setVisibility(View.GONE);
                        commentEdit.setVisibility(View.VISIBLE);

                        // The focus request and the forced keyboard run 200 ms later on uiHandler,
                        // after this dismiss callback has returned.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                commentEdit.requestFocus();
                                inputMethodManager.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);

                            }
                        }, 200);
                        sendMode = 2;
                    } else {
                        // The text returned by loadUserInfo becomes the comment that sendComment
                        // sends in mode 1.
                        selectSendText.setText(wheelDialog.loadUserInfo());
                        commentEdit.clearFocus();
                        sendMode = 1;

                    }
                }
            }
        });
        wheelDialog.show();
    }

    /**
     * Can be called from any thread. It hops to the UI thread, then waits 100 ms on the main
     * looper before clearing focus and hiding the keyboard for commentEdit's window.
     */
    public void hideKeyboard() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentEdit.clearFocus();
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                    }
                }, 100);
            }
        });
    }

    /**
     * Applies the same visibility rules as the end of loadCommentsHandler and also stops paging
     * once the list is empty; deleteCommentHandler calls it after removing an item.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            hasMore = false;
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            try {
                if ((profileType != null && profileType.equals("my_profile")) || myMemNo.equals(targetMemNo) || myMemNo == targetMemNo) {
                    adapter.setDeleteMode(true);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Shows errmsg from the reply in a dialog. Nothing is shown if errmsg is missing or empty, or
     * if the hosting Activity is finishing.
     */
    public void showErrorMessage(Message msg) {
        JSONObject jsonObject = (JSONObject) msg.obj;
        try {
            if (!jsonObject.isNull("errmsg")) {
                String errmsg = jsonObject.getString("errmsg");
                if (!errmsg.equals("")) {
                    final CommonAlertDialog dialog = new CommonAlertDialog(context, jsonObject.getString("errmsg"), false);
                    if (!((Activity) context).isFinishing()) {
                        dialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores a null or empty message and skips the dialog while the hosting Activity is
     * finishing.
     */
    public void showMessageDialog(String message) {
        try {
            if (message != null && message.length() > 0) {
                final CommonAlertDialog dialog = new CommonAlertDialog(context, message, false);
                if (!((Activity) context).isFinishing()) {
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUpdateUiListener(UpdateUiListener updateUiListener) {
        this.updateUiListener = updateUiListener;
    }

    /**
     * deleteCommentHandler calls this with the comment count left after a confirmed delete.
     */
    public interface PagingListener {
        public void onCommentCountChanged(int count);
    }

    /**
     * On a status of 1, this removes selectedComment, lowers the count by one, passes it on as
     * totalCount and notifies the open profile screens. listener must have been set through setPhotoCommentListListener before
     * a delete completes.
     */
    Handler deleteCommentHandler = new Handler() {
        // Handles the reply to deleteProfileComment for the comment stored in selectedComment.
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject = (JSONObject) msg.obj;
            try {
                if (jsonObject.getBoolean("result")) {
                    Integer state = null;
                    if (!jsonObject.isNull("status")) {
                        state = jsonObject.getInt("status");
                    }
                    // Status 1 removes the comment. A missing status or status 2 shows the
                    // cannot-delete message. Any other status, or a false result, changes nothing.
                    if (state != null && state == 1) {
                        adapter.removeItem(selectedComment);
                        commentCount = commentCount - 1;
                        // For example, 5 comments become 4, and the text shows "(4)".
                        totalCount = commentCount;

                        listener.onCommentCountChanged(totalCount);
                        commentCountText.setText("(" + commentCount + ")");

                        if (MyProfileActivity.getActiveInstance() != null) {
                            MyProfileActivity.getActiveInstance().reloadProfile();
                        }

                        if (MyDetailProfileActivity.getInstance() != null) {
                            MyDetailProfileActivity.getInstance().reloadProfile();
                        }

                        if (TableDetailNewActivity2.getInstance() != null) {
                            TableDetailNewActivity2.getInstance().reloadProfile();
                        }

                        // Switches to the empty layout if that delete removed the last comment.
                        updateEmptyState();
                    } else if (state == null || state == 2) {
                        showMessageDialog(context.getString(R.string.dialog_msg_not_delete_comment));
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }
    };

    /**
     * Receiver stored by setUpdateUiListener. It declares callbacks for opening profiles and for
     * updated photo comments and profile screens.
     */
    public interface UpdateUiListener {
        public void onOpenMyProfile();
        public void onPhotoCommentUpdated(ImageView photoView, String first, String second);
        public void onOpenMemberProfile();
        public void onTableDetailUpdated();
        public void onMyProfileUpdated();
    }


}
