/*
 * Shows a member's profile comments in a paged list and lets the viewer post or delete comments.
 * The constructor binds views, picks an input mode, and starts three server requests. Each request
 * reports back through its own Handler: the comment list, the picker categories and the membership
 * flag. Replies update the shared adapter, the counters and which input is visible. Viewers of
 * another member's profile choose a preset comment, or the last picker entry for free text. On
 * their own profile, or when opened from "my_profile", they get free-text input and delete buttons
 * instead of a send bar.
 */
package tordalix.dangeori.mobile.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.MemberPhotoCommentAdapter;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.data.MemberPhotoCommentData;
import tordalix.dangeori.mobile.data.MemberPhotoCommentRespons;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.main.manager.MyProfileActivity;
import tordalix.dangeori.mobile.main.table.MyDetailProfileActivity;
import tordalix.dangeori.mobile.main.table.TableDetailNewActivity2;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.widget.CustomEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the adapter's callbacks: a delete tap on a comment, a tap on a sender's photo, and a
 * request for the next page when the list scrolls.
 */
public class CommentListDialog extends BaseDialog implements
        MemberPhotoCommentAdapter.CommentActionListener {

    private Context dialogContext;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private InputMethodManager inputManager;
    private Button sendButton;
    private LinearLayout sendLayout;
    private EditText commentEdit;
    private TextView categoryText;
    private RelativeLayout closeLayout;
    private TextView countText;
    private MemberPhotoCommentAdapter adapter;
    /**
     * The list handed to the adapter at construction; later pages are added through adapter
     * methods, not by adding to this list here.
     */
    private ArrayList<MemberPhotoCommentData> comments = new ArrayList<MemberPhotoCommentData>();
    private RequestManager requestManager;
    /**
     * Set by commentListHandler from the size of the last page and read by onPageRequested;
     * cleared on any failed or empty reply.
     */
    private boolean hasMore;
    /**
     * True from the constructor until the first non-empty page arrives. The first page then
     * replaces the adapter's items instead of being appended.
     */
    private boolean refreshing = false;
    private String title, sendText;
    /**
     * commentMode is 1 when the comment comes from the category picker and 2 when it is typed into
     * commentEdit. totalCount is the number shown in countText, seeded from the constructor.
     */
    private int commentMode, targetNo, commentCount, totalCount;
    /**
     * Stays null until categoriesHandler fills it. Its last entry is the fixed label that
     * showCategoryDialog treats as a switch to free text.
     */
    private String[] categories = null;
    /**
     * The gender opposite to the one passed to the constructor; onPhotoClicked compares it with
     * the viewer's gender.
     */
    private String otherGender;
    private ArrayList<CategoryItem> categoryItems = new ArrayList<>();
    private ArrayList<String> categoryNames;
    private Handler focusHandler = new Handler();
    private Handler delayHandler = new Handler();
    private String memberId = null;
    private MemberPhotoCommentData selectedComment;
    private String source;
    /**
     * Handles the membership check from checkNeedFam. A successful reply resets the static needFam
     * to false, then takes need_fam if present; a failed reply shows errmsg if there is one.
     */
    private Handler needFamHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                JSONObject result = (JSONObject) msg.obj;
                try {
                    if (result.getBoolean("result")) {
                        needFam = false;

                        if (!result.isNull("need_fam"))
                            needFam = result.getBoolean("need_fam");
                    } else if (!result.isNull("errmsg")) {
                        new CommonAlertDialog(dialogContext,
                                result.getString("errmsg"), false).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles the reply to a posted comment. On success it clears the inputs, adds one to the
     * counters, notifies open profile screens and reloads page 1.
     */
    Handler sendResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject result = (JSONObject) msg.obj;
            try {
                if (result.getBoolean("result")) {
                    // The server says membership is needed. The keyboard is hidden and the
                    // membership dialog opens; the inputs and counters stay unchanged.
                    if (!result.isNull("need_fam") && result.getBoolean("need_fam")) {
                        loadUserInfo();
                        Navigator.startLifeMemberDialogWithMethod((Activity) dialogContext, memberId);
                        return;
                    }
                    // Only typed comments (mode 2) get this confirmation alert; picked categories
                    // do not.
                    if (commentMode == 2) {
                        new CommonAlertDialog(dialogContext,
                                dialogContext.getString(R.string.dialog_msg_comment_auth_reg), false).show();
                    }

                    // Hides the keyboard 100 ms later from a one-shot Timer, then cancels the
                    // timer so its thread does not linger.
                    final Timer hideTimer = new Timer();
                    hideTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            loadUserInfo();
                            hideTimer.cancel();
                        }
                    }, 100);

                    // The list is emptied and refreshing stays false. The loadComments(1) at the
                    // end therefore refills it from position 0 through the append path.
                    adapter.clearItems();
                    categoryText.setHint(dialogContext.getResources().getString(
                            R.string.hint_msg_06));
                    commentEdit.setHint(dialogContext.getResources().getString(
                            R.string.hint_msg_06));
                    categoryText.setText("");
                    commentEdit.setText("");

                    // Restores the input that fits the viewer: free text on their own profile, the
                    // picker otherwise. This undoes a switch to free text made through the
                    // picker's last entry.
                    if (memNo == targetNo) {
                        categoryText.setVisibility(View.GONE);
                        commentEdit.setVisibility(View.VISIBLE);
                    } else {
                        categoryText.setVisibility(View.VISIBLE);
                        commentEdit.setVisibility(View.GONE);
                    }
                    commentCount = commentCount + 1;
                    // totalCount is raised by one and shown, e.g. a totalCount of 4 shows "(5)".
                    totalCount = totalCount + 1;
                    countText.setText("(" + totalCount + ")");

                    // Open screens that show the comment count are told to refresh; each is
                    // skipped when no active instance exists.
                    if (MyProfileActivity.getActiveInstance() != null) {
                        MyProfileActivity.getActiveInstance().reloadProfile();
                    }
                    if (TableDetailNewActivity2.getInstance() != null) {
                        TableDetailNewActivity2.getInstance().incrementCommentCount();
                    }
                    if (MyProfileActivity.getActiveInstance() != null) {
                        MyProfileActivity.getActiveInstance().reloadProfile();
                    }

                    loadComments(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Builds the picker entries from the server's category list. It also sets which input is
     * visible: the picker for others' profiles, free text for one's own or when no categories come
     * back.
     */
    private Handler categoriesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject result = (JSONObject) msg.obj;
            try {
                if (result.getBoolean("result")) {
                    JSONArray list = result.getJSONArray("list");

                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject o = list.getJSONObject(i);
                            CategoryItem item = new CategoryItem();
                            item.idx = o.getInt("idx");
                            item.name = o.getString("name");
                            // Entries accumulate in categoryItems. loadCategories clears it before
                            // each request so a reload does not duplicate them.
                            categoryItems.add(item);
                        }

                        categoryNames = new ArrayList<String>();
                        for (int i = 0; i < categoryItems.size(); i++) {
                            categoryNames.add(categoryItems.get(i).name);
                        }
                        // A fixed label is appended last. For example, two server categories give
                        // categories of length 3, and selecting index 2 switches to free text.
                        categoryNames.add("직접작성");
                        categories = categoryNames
                                .toArray(new String[categoryNames.size()]);

                        if (categories == null
                                || (categories != null && categories.length == 0)) {
                            commentEdit.setVisibility(View.VISIBLE);
                            categoryText.setVisibility(View.GONE);
                        } else {
                            if (memNo == targetNo) {
                                categoryText.setVisibility(View.GONE);
                                commentEdit.setVisibility(View.VISIBLE);
                            } else {
                                commentEdit.setVisibility(View.GONE);
                                categoryText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // An empty category list leaves free text as the only input.
                        commentEdit.setVisibility(View.VISIBLE);
                        categoryText.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Shared failure callback for sending and listing. It hides the keyboard and shows errmsg only
     * when it is present and not empty.
     */
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject result = (JSONObject) msg.obj;
            try {
                loadUserInfo();
                if (!result.isNull("errmsg") && !result.getString("errmsg").equals("")) {
                    CommonAlertDialog dialog = new CommonAlertDialog(dialogContext, result.getString("errmsg"), false);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                    dialog.show();
                }

            } catch (Exception e) {
            }
        }
    };
    /**
     * Merges one page of comments into the adapter and sets hasMore. It then shows either the list
     * or the empty layout.
     */
    private Handler commentListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject result = (JSONObject) msg.obj;
            try {
                if (result.getBoolean("result") == true) {
                    if (result.isNull("list") == false) {
                        MemberPhotoCommentRespons comments = new Gson()
                                .fromJson(result.toString(),
                                        MemberPhotoCommentRespons.class);

                        if (comments != null) {
                            if (comments.getList() != null
                                    && comments.getList().size() > 0) {
                                // The first page after construction replaces the items; every
                                // later page is appended.
                                if (refreshing) {
                                    adapter.clearItems();
                                    adapter.replaceItems(comments.getList());
                                    refreshing = false;
                                } else {
                                    if (adapter.getItemCount() > 0) {
                                        // Appends after the current items. For example, with 30
                                        // items shown and a page of 12, i runs from 30 to 41 and
                                        // inserts page entries 0 to 11 at those positions. hasMore
                                        // then turns false because 12 < 30.
                                        int p = adapter.getItemCount();
                                        for (int i = p; i < comments.getList()
                                                .size() + p; i++) {
                                            adapter.insertItem(comments.getList()
                                                    .get(i - p), i);
                                        }
                                    } else {
                                        for (int i = 0; i < comments.getList()
                                                .size(); i++) {
                                            adapter.insertItem(comments.getList()
                                                    .get(i), i);
                                        }
                                    }
                                }

                                // a full page of 30 means more pages may follow
                                if (comments.getList().size() >= 30)
                                    hasMore = true;
                                else
                                    hasMore = false;
                            } else {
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

                // Visibility follows the adapter's count after the merge, so an empty later page
                // still leaves earlier items visible.
                if (adapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);

                    try {
                        // Delete buttons appear when the viewer owns the profile or the dialog was
                        // opened from "my_profile".
                        if ((source != null && source.equals("my_profile")) || memNo.equals(targetNo) || memNo == targetNo) {
                            adapter.setDeleteMode(true);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Any parse or JSON error is treated as an empty list and stops further paging.
                e.printStackTrace();
                hasMore = false;
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Handles the reply to a confirmed delete of selectedComment. The server's status decides
     * between removing it locally and showing a refusal.
     */
    Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject result = (JSONObject) msg.obj;
            try {
                if (result.getBoolean("result") == true) {
                    Integer status = null;
                    if (!result.isNull("status"))
                        status = result.getInt("status");

                    // Status 1 means the comment was deleted. The item is removed from the adapter
                    // instead of reloading the page.
                    if ((status != null && status.equals("1")) || (status != null && status == 1)) {
                        adapter.removeItem(selectedComment);

                        commentCount = commentCount - 1;
                        totalCount = totalCount - 1;
                        // totalCount never shows below zero; for example, deleting at a count of 0
                        // gives -1, which is clamped back to 0.
                        if (totalCount <= 0)
                            totalCount = 0;

                        countText.setText("(" + totalCount + ")");

                        if (MyProfileActivity.getActiveInstance() != null) {
                            MyProfileActivity.getActiveInstance().reloadProfile();
                        }
                        if (MyDetailProfileActivity.getInstance() != null) {
                            MyDetailProfileActivity.getInstance()
                                    .reloadProfile();
                        }
                        if (TableDetailNewActivity2.getInstance() != null) {
                            TableDetailNewActivity2.getInstance()
                                    .reloadProfile();
                        }

                        // Removing the last item switches to the empty layout and stops paging.
                        updateEmptyState();
                    } else if ((status != null && status.equals("2"))
                            || status == null || status == 2) {
                        // Status 2, or a reply without a status, shows a message that the comment
                        // cannot be deleted.
                        new CommonAlertDialog(dialogContext, "삭제할수 없는 한줄평입니다.", false).show();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    };

    /**
     * fam seeds the static needFam until the server check replies; targetNo is the profile owner's
     * member number. otherGen must be non-null, because equals is called on it.
     */
    public CommentListDialog(Context context, String title, boolean fam, int targetNo, String memberId, RequestManager requestManager, String source, int totalCnt, String otherGen) {
        super(context);
        getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;

        dialogContext = context;

        this.title = title;
        this.needFam = fam;
        this.memberId = memberId;
        this.targetNo = targetNo;
        this.source = source;
        this.totalCount = totalCnt;
        // The content view must be set before any findViewById below.
        setContentView(R.layout.dialog_profile_comment_list);

        emptyLayout = (LinearLayout) findViewById(R.id.LLayoutForNoData);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        commentEdit = (CustomEditText) findViewById(R.id.edtSendComment);
        categoryText = (TextView) findViewById(R.id.tvSelectSendMent);
        sendLayout = (LinearLayout) findViewById(R.id.LLayoutForSendComment);
        closeLayout = (RelativeLayout) findViewById(R.id.LLayoutForCommentClose);
        countText = (TextView) findViewById(R.id.tvCommentCnt);
        // The viewer's gender and member number come from preferences; every later own-profile
        // test compares memNo with targetNo.
        memGen = PrefHelper.getString(context, "MEM_GEN");
        memNo = PrefHelper.getInt(context, "MEM_NO");
        inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        sendButton = (Button) findViewById(R.id.btnSend);
        this.requestManager = requestManager;
        // Makes the first page replace any items instead of being appended.
        refreshing = true;
        // The count starts as a bare number; the send and delete handlers later write it in
        // parentheses.
        countText.setText(totalCnt + "");

        // Flips the given gender. For example, "F" gives "M", and any other value, including "M",
        // gives "F".
        otherGender = "F";
        if (otherGen.equals("F")) {
            otherGender = "M";
        }

        sendLayout.setVisibility(View.VISIBLE);
        // On one's own profile, or from "my_profile", there is no send bar at all.
        if ((source != null && source.equals("my_profile")) || memNo.equals(targetNo) || memNo == targetNo) {
            sendLayout.setVisibility(View.GONE);
        }

        // On one's own profile, comments are typed (mode 2) and the keyboard is hidden 100 ms
        // later, after the dialog has had time to come up.
        if (targetNo == memNo || memNo.equals(targetNo)) {
            delayHandler.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                }
            }, 100);

            commentMode = 2;
            categoryText.setVisibility(View.GONE);
            commentEdit.setVisibility(View.VISIBLE);
        } else {
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentEdit.clearFocus();
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                }
            }, 100);

            // Another member's profile starts in picker mode (mode 1), with the typed input
            // hidden.
            commentMode = 1;
            categoryText.setVisibility(View.VISIBLE);
            commentEdit.setVisibility(View.GONE);

            // Tapping opens the picker only once categories have arrived; before that the tap does
            // nothing.
            categoryText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (categories == null
                            || (categories != null && categories.length == 0)) {
                    } else {
                        showCategoryDialog();
                    }
                }
            });
        }

        closeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputManager.hideSoftInputFromWindow(
                                commentEdit.getWindowToken(), 0);
                    }
                }, 100);
                // The keyboard is hidden while the edit's window token is still valid, then the
                // dialog is dismissed.
                loadUserInfo();
                dismiss();
            }
        });

        // The keyboard's send action runs the same checks as the send button before posting.
        commentEdit
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {

                        // Only the send action is handled; any other editor action returns false
                        // and is left to the system.
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            // Male viewers who still need membership get the membership dialog
                            // instead of posting.
                            if (memGen.equals("M") && needFam) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        commentEdit.clearFocus();
                                        InputMethodManager inputManager = (InputMethodManager) dialogContext
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);

                                        inputManager.hideSoftInputFromWindow(
                                                commentEdit.getWindowToken(), 0);
                                    }
                                }, 100);

                                Navigator.startLifeMemberDialog((Activity) context);
                                return false;
                            }
                            // Each mode checks its own input: typed text in mode 2, the picked
                            // category text in mode 1. Empty input shows an alert and nothing is
                            // sent.
                            if (commentMode == 2) {
                                if (commentEdit.getText().toString().length() == 0) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            commentEdit.clearFocus();
                                            InputMethodManager inputManager = (InputMethodManager) dialogContext
                                                    .getSystemService(Context.INPUT_METHOD_SERVICE);

                                            inputManager.hideSoftInputFromWindow(
                                                    commentEdit.getWindowToken(), 0);
                                        }
                                    }, 100);

                                    new CommonAlertDialog(dialogContext,
                                            "한줄평을 입력해주세요.", false).show();
                                    return false;
                                }
                            }
                            if (commentMode == 1) {
                                if (categoryText.getText().toString()
                                        .length() == 0) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            commentEdit.clearFocus();
                                            InputMethodManager inputManager = (InputMethodManager) dialogContext
                                                    .getSystemService(Context.INPUT_METHOD_SERVICE);

                                            inputManager.hideSoftInputFromWindow(
                                                    commentEdit.getWindowToken(), 0);
                                        }
                                    }, 100);

                                    new CommonAlertDialog(dialogContext,
                                            "한줄평을 선택해주세요.", false).show();
                                    return false;
                                }
                            }

                            // The text sent comes from whichever input the mode uses.
                            if (commentMode == 2) {
                                sendText = commentEdit.getText().toString();
                            } else {
                                sendText = categoryText.getText().toString();
                            }

                            ServerApi.setMemberProfileComment(dialogContext,
                                    sendResultHandler, errorHandler, memNo,
                                    targetNo, commentMode, sendText, true);

                            // Returning true consumes the send action once the request is made.
                            return true;
                        }

                        return false;
                    }
                });

        // Runs the same gate and checks as the editor action, but hides the keyboard at once when
        // input is missing instead of after 100 ms.
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (memGen.equals("M") && needFam) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            commentEdit.clearFocus();
                            InputMethodManager inputManager = (InputMethodManager) dialogContext
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);

                            inputManager.hideSoftInputFromWindow(
                                    commentEdit.getWindowToken(), 0);
                        }
                    }, 100);

                    Navigator.startLifeMemberDialog((Activity) context);
                    return;
                }
                if (commentMode == 2) {
                    if (commentEdit.getText().toString().length() == 0) {
                        loadUserInfo();

                        new CommonAlertDialog(dialogContext, "한줄평을 입력해주세요.", false)
                                .show();
                        return;
                    }
                }
                if (commentMode == 1) {
                    if (categoryText.getText().toString().length() == 0) {
                        loadUserInfo();

                        new CommonAlertDialog(dialogContext, "한줄평을 선택해주세요.", false)
                                .show();
                        return;
                    }
                }

                loadUserInfo();

                if (commentMode == 2) {
                    sendText = commentEdit.getText().toString();
                } else {
                    sendText = categoryText.getText().toString();
                }

                ServerApi.setMemberProfileComment(dialogContext,
                        sendResultHandler, errorHandler, memNo, targetNo,
                        commentMode, sendText, true);
            }
        });

        // The adapter reports deletes, photo taps and page requests back to this dialog through
        // setListener.
        adapter = new MemberPhotoCommentAdapter(dialogContext, comments,
                R.layout.adapter_comment_list, this.requestManager);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(dialogContext));
        recyclerView.setAdapter(adapter);

        // Sets visibility before any reply arrives; commentListHandler and updateEmptyState keep
        // it current afterwards.
        if (comments.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            try {
                if ((source != null && source.equals("my_profile")) || memNo.equals(targetNo) || memNo == targetNo) {
                    sendLayout.setVisibility(View.GONE);
                    adapter.setDeleteMode(true);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Three requests start here: the membership check, page 1 of the comments, and the
        // categories, which are fetched only for someone else's profile.
        checkNeedFam();

        loadComments(1);

        if (memNo != targetNo) {
            loadCategories();
        }
    }

    /**
     * Refreshes the static needFam through needFamHandler.
     */
    private void checkNeedFam() {
        ServerApi.myChatCount(dialogContext, needFamHandler, null, memNo);
    }

    /**
     * Only hides the soft keyboard for commentEdit; it loads nothing.
     */
    public void loadUserInfo() {
        inputManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
    }

    /**
     * Categories are fetched fresh; errors also go to categoriesHandler.
     */
    private void loadCategories() {
        categoryItems.clear();
        ServerApi.getCommentCategory(dialogContext, categoriesHandler,
                categoriesHandler, memNo);
    }

    /**
     * Opens a wheel picker over the categories and, on dismiss, applies the choice. Picking the
     * last entry switches to typed input; any other entry fills categoryText.
     */
    private void showCategoryDialog() {
        commentMode = 1;
        categoryText.setVisibility(View.VISIBLE);
        commentEdit.setVisibility(View.GONE);

        // The array is copied into an ArrayList for WheelRatingDialog's constructor.
        List<String> items = Arrays.asList(categories);
        ArrayList<String> filters = new ArrayList<>();
        filters.addAll(items);

        final WheelRatingDialog dialog = new WheelRatingDialog(dialogContext,
                filters, title);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // A dismiss without isLoaded() leaves the current mode and text unchanged.
                if (dialog.isLoaded()) {
                    // The last index, the free-text entry, switches to free-text input (mode 2).
                    // The keyboard is opened 200 ms later, after commentEdit has been made visible.
                    if (dialog.getSelectedIndex() == categories.length - 1) {
                        categoryText.setVisibility(View.GONE);
                        commentEdit.setVisibility(View.VISIBLE);

                        focusHandler.postDelayed(new Runnable() {
                            public void run() {
                                commentEdit.requestFocus();
                                inputManager.showSoftInput(commentEdit, 2);
                            }
                        }, 200);

                        commentMode = 2;
                    } else {
                        // Fills categoryText with the string from the picker's loadUserInfo();
                        // that text is what gets sent in mode 1.
                        categoryText.setText(dialog.loadUserInfo());
                        commentEdit.clearFocus();
                        commentMode = 1;
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onDeleteClicked(final MemberPhotoCommentData comment) {
        selectedComment = comment;

        final CommonAlertDialog dialog;
        dialog = new CommonAlertDialog(dialogContext, "해당 한줄평을 삭제하시겠습니까?", true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface wheeldialog) {
                if (dialog.isLoaded()) {
                    ServerApi.deleteProfileComment(dialogContext, deleteHandler,
                            deleteHandler, memNo, comment.getIdx());
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onPhotoClicked(MemberPhotoCommentData data) {
        if (data.getDst_no() != null && data.getDst_no().equals(memNo)) {
            Navigator.startMyDetailProfile((Activity) dialogContext, true,
                    data.getSend_nick(), memNo,
                    data.getMem_isphoto());
        } else {
            if (otherGender.equals(memGen)) {
                return;
            }
            Navigator.startTableDetail((Activity) dialogContext,
                    data.getSend_nick(), data.getDst_no());
        }
    }

    @Override
    public void onPageRequested(final int page) {
        if (hasMore) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadComments(page);
                }
            }, 500);
        }
    }

    /**
     * One server category: its idx and name. Only name feeds the picker.
     */
    private class CategoryItem {
        private int idx;
        private String name;
    }

    /**
     * Recomputes visibility from the adapter's count after a local removal, and re-enables delete
     * mode for the owner.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            hasMore = false;
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            try {
                if ((source != null && source.equals("my_profile")) || memNo.equals(targetNo) || memNo == targetNo) {
                    adapter.setDeleteMode(true);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Tells the adapter which page is loading, then requests 30 comments for targetNo. The size of
     * 30 matches the full-page test in commentListHandler.
     */
    private void loadComments(int page) {
        adapter.setPage(page);
        ServerApi.profileCommentList(dialogContext, commentListHandler, errorHandler, memNo, targetNo, page, 30, true);
    }

    /**
     * Static, so the value is shared by every CommentListDialog. The constructor, needFamHandler
     * and the send gates all read or write it.
     */
    public static boolean needFam = false;
}
