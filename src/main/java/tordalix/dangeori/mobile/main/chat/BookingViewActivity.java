/*
 * Shows a one-to-one chat room with the member held in the static member field, and sends text
 * messages and gifts to that member through ServerApi. onCreate reads launch extras, or parses a
 * comma-separated push payload, then initViews wires the views and adapters and either loads page
 * 1 of the history or, for a male user whose chatNeedFam is "Y", starts a local greeting timer
 * instead. Sends go through bookingSend; the reply reaches sendHandler or presentSendHandler and
 * then handleCheckResult, which echoes the sent text into the list, while bookingCheckHandler
 * handles the server's blocking flags. Public static fields (member, msgType, msgKind,
 * gcmPageType, gcmMsgIdx) carry state between launches and other screens, so each launch
 * overwrites what the previous one left.
 */
package tordalix.dangeori.mobile.main.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.GiftPagerAdapter;
import tordalix.dangeori.mobile.adapter.MessageAdapter;
import tordalix.dangeori.mobile.app.CategoryMapper;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.MemberBasic;
import tordalix.dangeori.mobile.data.MessageViewData;
import tordalix.dangeori.mobile.data.MessageViewRespons;
import tordalix.dangeori.mobile.data.PresentData;
import tordalix.dangeori.mobile.data.PresentRespons;
import tordalix.dangeori.mobile.data.instance.MemberInstance;
import tordalix.dangeori.mobile.dialog.ChatUseDialog;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.dialog.GiftSendDialog2;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.main.ChatListFragment;
import tordalix.dangeori.mobile.main.ClubListFragment;
import tordalix.dangeori.mobile.main.RealChatFragment;
import tordalix.dangeori.mobile.main.table.PresentLogListActivity;
import tordalix.dangeori.mobile.main.table.TableDetailNewActivity2;
import tordalix.dangeori.mobile.util.ClubTimeTimer;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements MessageAdapter.MessageActionListener so the message list can ask for older pages
 * through onMessageSelected and open the gift panel through onPresentSend.
 */
public class BookingViewActivity extends UserSessionActivity implements MessageAdapter.MessageActionListener {

  /**
   * Backing list handed to MessageAdapter in initViews; this class changes rows only through the
   * adapter's insertMessage and addMessage.
   */
  private ArrayList<MessageViewData> messages = new ArrayList();

  /**
   * Must be assigned before this activity starts; onCreate finishes at once when it is null, and
   * that check runs before any push payload is parsed.
   */
  public static MemberInstance member;
  /**
   * Set at the start of onCreate and used as the Context for PrefHelper, dialogs and adapters; a
   * newer instance overwrites it.
   */
  private static BookingViewActivity instance;
  private TextView tvTitle;
  private RelativeLayout btnBack;
  private Button btnReport;
  /**
   * Present index of the latest gift: set on gift selection, from launch or result extras, or
   * parsed from a received gift message in addMessage.
   */
  private int presentIdx;
  private ListView listView;
  private LinearLayout noDataLayout;
  private Button btnServiceCenter;
  private RelativeLayout btnGift;
  private EditText edtSendMessage;
  private Button btnSend;
  private ImageView ivIndicator1;
  private ImageView ivIndicator2;
  private ImageView ivIndicator3;
  private ImageView ivIndicator4;
  private ImageView ivIndicator5;
  private ImageView ivIndicator6;
  private LinearLayout indicatorLayout;
  private ViewPager viewPager;
  private RelativeLayout giftGroupLayout;
  private LinearLayout sendMsgLayout;
  /**
   * greeting1 and greeting2 come from launch extras and supply the local auto-reply text in
   * chatNeedFam mode; memIsPhoto falls back to "A" when absent.
   */
  private String greeting1, greeting2, presentMessage, memIsPhoto;
  /**
   * -1 when the launch gave no room index; the value is still passed to bookingView and
   * msgViewConfirm.
   */
  private int bookingRoomIdx;
  private String pushData, pushMsgType;
  private MessageAdapter messageAdapter;
  private InputMethodManager inputMethodManager;
  private GiftPagerAdapter giftAdapter;
  private LinearLayout noGiftLayout;

  /**
   * Set by itemUseHandler after it switches MainActivity to the chat tab; the next back key
   * restores tab 0 and clears it.
   */
  private boolean returnToMain;

  /**
   * Filled from "booking_no" in a successful send reply.
   */
  private String bookingNo;

  /**
   * -1 means not supplied; when isNew is true, onKeyDown returns any value above -1 as a result
   * extra.
   */
  private int newChat = -1;
  private int newChatPos = -1;

  private boolean isNew = false;
  /**
   * When true, send and gift actions are redirected by handleNeedFam to the life-member dialog
   * instead of reaching the server; updated from each server reply and, in onResume, from the
   * "is_life_member" preference.
   */
  private boolean needFam;

  /**
   * "Y" switches on local mode for male users: typed text is echoed only on screen, followed by
   * canned auto-replies, and the gift button is disabled by updateGiftButton.
   */
  private String chatNeedFam;
  private TextView tvFirstDate;
  private View titleLayout;
  private TextView tvMeetingDate;

  /**
   * Set only by addMessage in normal mode; onKeyDown uses it to choose which chat-list counters to
   * clear.
   */
  private boolean messageAdded = false;

  public boolean isMessageAdded() {
    return messageAdded;
  }
  public void setMessageAdded(boolean messageAdded) {
    this.messageAdded = messageAdded;
  }

  /**
   * True only while the last loaded page held 20 or more rows; the scroll listener clears it
   * before it requests the next page.
   */
  private boolean hasMore = false;

  /**
   * Filled asynchronously by presentListHandler; the gift pager's selection index is used directly
   * as an index into this list.
   */
  private ArrayList<PresentData> presents = new ArrayList();

  int clubNo = 0;
  String fromMethod = null;

  public static BookingViewActivity getInstance() {
    return instance;
  }


  public boolean isNeedFam(){
    return needFam;
  }
  public void setNeedFam(boolean needFam){
    this.needFam = needFam;
  }

  /**
   * The order matters: instance is set first because PrefHelper calls below use it, and the member
   * check runs before setContentView so a missing member never inflates the layout.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    instance =this;
    arrActivity.add(this);
    if(member == null){
      finish();
      return;
    }
    setContentView(R.layout.activity_booking_view);
    Intent intent = getIntent();

    if (intent.getExtras() != null) {
      isNew = intent.getExtras().getBoolean("is_new");

      // msg_type is read as an int; if the read throws, it falls back to 1, and if the extra is
      // absent the static msgType keeps its previous value.
      try {
        if (intent.hasExtra("msg_type"))
          msgType = intent.getExtras().getInt("msg_type");
      } catch (Throwable th) {
        msgType = 1;
        th.printStackTrace();
      }

      // Bundle.getInt returns 0 for a missing key, and 0 passes the > -1 test, so an absent
      // "newChat" or "newChatPos" still becomes 0.
      if (intent.getExtras().getInt("newChat") > -1)
        newChat = intent.getExtras().getInt("newChat");
      if (intent.getExtras().getInt("newChatPos") > -1)
        newChatPos = intent.getExtras().getInt("newChatPos");

      // Persisted under "chat_need_fam" so other screens can read the mode of the last opened
      // room.
      if (intent.hasExtra("isChatNeedFam")){
        chatNeedFam = intent.getExtras().getString("isChatNeedFam");
        PrefHelper.saveString(instance,"chat_need_fam",chatNeedFam);
      }
      if (intent.hasExtra("from_method")) {
        fromMethod = intent.getExtras().getString("from_method");
      }
      if (intent.hasExtra("greeting1")) {
        greeting1 = intent.getExtras().getString("greeting1");
      }
      if (intent.hasExtra("greeting2")) {
        greeting2 = intent.getExtras().getString("greeting2");
      }
      // Defaults are assigned in the else branches so values left in these fields by an earlier
      // launch do not carry over.
      if (intent.hasExtra("booking_room_idx")) {
        bookingRoomIdx = intent.getIntExtra("booking_room_idx", -1);
      }else {
        bookingRoomIdx = -1;
      }
      if (intent.hasExtra("msg_kind")) {
        msgKind = intent.getIntExtra("msg_kind", -1);
      }else {
        msgKind = -1;
      }
      if (intent.hasExtra("mem_is_photo")) {
        memIsPhoto = intent.getExtras().getString("mem_is_photo");
      }else {
        memIsPhoto = "A";
      }
      // gcmPageType and gcmMsgIdx are static, so they are reset to "" and 0 when absent; a stale
      // push index would otherwise be reported again.
      if(intent.hasExtra("GCM_PAGE_TYPE")){
        gcmPageType = intent.getExtras().getString("GCM_PAGE_TYPE");
      }else{
        gcmPageType = "";
      }
      if(intent.hasExtra("GCM_MSG_IDX")){
        gcmMsgIdx = intent.getExtras().getInt("GCM_MSG_IDX");
      }else{
        gcmMsgIdx = 0;
      }


    }

    // A pushed launch re-reads the extras, overriding the values above; here msgKind defaults to 1
    // instead of -1.
    if (FirebaseMessagingService.isMessagePushed) {
      try {
        if (intent.hasExtra("push_data")) {
          pushData = intent.getExtras().getString("push_data");
        }else {
          pushData = "";
        }
        if (intent.hasExtra("msg_type")) {
          pushMsgType = String.valueOf(intent.getExtras().getInt("msg_type"));
        }else {
          pushMsgType = "";
        }

        if (intent.hasExtra("msg_kind")) {
          msgKind = intent.getExtras().getInt("msg_kind");
        }else {
          msgKind = 1;
        }
        if(intent.hasExtra("GCM_PAGE_TYPE")){
          gcmPageType = intent.getExtras().getString("GCM_PAGE_TYPE");
        }else{
          gcmPageType = "";
        }

        if(intent.hasExtra("GCM_MSG_IDX")){
          gcmMsgIdx = intent.getExtras().getInt("GCM_MSG_IDX");
        }else{
          gcmMsgIdx = 0;
        }

        String data = pushData;

        // Positions 0 and 3 must parse as ints and positions 1, 2 and 4 are passed as strings; an
        // optional position 5 gives the photo flag. A five-field payload makes aData[5] throw, so
        // the inner catch uses "A"; an empty payload splits to one empty string, parseInt throws,
        // and the outer catch leaves the earlier member in place.
        String[] aData = data.split(",");
        member = new MemberInstance(Integer.parseInt(aData[0]),aData[1],aData[2],Integer.parseInt(aData[3]),aData[4]);

        try {
          member.setMem_is_photo(aData[5]);
          memIsPhoto = aData[5];
        }catch (Throwable th) {
          member.setMem_is_photo("A");
          memIsPhoto = "A";
          th.printStackTrace();
        }

        // Integer.valueOf would throw on "", so a missing type becomes "1" before the conversion.
        if(pushMsgType == null || pushMsgType.equals("")){
          pushMsgType = "1";
        }
        // If "msg_type" was absent, pushMsgType is "" and falls back to "1" above.
        msgType = Integer.valueOf(pushMsgType);

        // Lowers the chat list's pending count by one for the opened push.
        if (ChatListFragment.onMoreRequested() != null) {
          ChatListFragment.onMoreRequested().decreaseCount();
        }
      }catch (Throwable th) {
        th.printStackTrace();
      }
      // Cleared outside the try so a bad payload cannot make every later launch take the push path
      // again.
      FirebaseMessagingService.isMessagePushed = false;
    }

    // Needs the layout set and member non-null; both are guaranteed by the code above.
    initViews(intent);
    // PUSH 확인 및 확인처리

    sendPushStatistics(1, gcmPageType, gcmMsgIdx);

  }

  /**
   * Public entry point that reruns loadMemberTypeData for the current session.
   */
  public void reloadMemberType() {
    loadMemberTypeData();
  }

  /**
   * Male users in "Y" mode notify the server through setNeedFamChat; both handlers are null, so
   * the reply is not handled here.
   */
  private void checkNeedFamChat() {
      if(user_gen.equals("M")) {
          if (chatNeedFam != null && chatNeedFam.equals("Y")) {
              sendNeedFamChat();
          }
      }
  }

  public void sendNeedFamChat(){
      ServerApi.setNeedFamChat(this, null, null, user_no);
  }

  /**
   * Push tracking values shared by all instances; clearGcmMsgIdx sets the index to -1 after the
   * first successful send.
   */
  public static String gcmPageType;
  public static int gcmMsgIdx;

  /**
   * Called with kind 1 on entry and kind 3 after a successful send; the forwarded values are the
   * static gcmPageType and gcmMsgIdx together with mem_type.
   */
  public void sendPushStatistics(int gubun, String StrType, int no) {
    requestPushMessageSendStatistics(gubun, gcmPageType, gcmMsgIdx, mem_type);
  }

  public void clearGcmMsgIdx(){
    gcmMsgIdx = -1;
  }

  private  void hideKeyboard () {
    uiHandler.postDelayed(new Runnable() {

      @Override
      public void run() {

        edtSendMessage.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtSendMessage.getWindowToken(), 0);

      }
    }, 100);// 0.1초 정도 딜레이를 준 후 시작
  }

  /**
   * toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown; it is used
   * when the area outside the gift panel is tapped.
   */
  private void toggleKeyboard() {
    uiHandler.postDelayed(new Runnable() {

      @Override
      public void run() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

      }
    }, 100);// 0.1초 정도 딜레이를 준 후 시작
  }

  /**
   * Relies on inputMethodManager, which initViews assigns just before its first call.
   */
  private  void showKeyboard () {
    uiHandler.postDelayed(new Runnable() {

      @Override
      public void run() {

        inputMethodManager.showSoftInput(edtSendMessage, InputMethodManager.SHOW_FORCED);

      }
    }, 100);// 0.1초 정도 딜레이를 준 후 시작
  }


  /**
   * finish is delayed by 500 ms so the 100 ms keyboard hide posted by hideKeyboard runs first. No
   * result is set here, so the caller gets the Activity default.
   */
  private void closeRoom(){

    hideKeyboard();

    updateGiftButton();

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        finish();
      }
    }, 500);

  }

  /**
   * Opening the panel clears and disables the text field and the send button; the hint depends on
   * user_gen ("F" gets the free-gift hint).
   */
  private void showGiftPanel(){
    noGiftLayout.setVisibility(View.VISIBLE);
    giftGroupLayout.setVisibility(View.VISIBLE);

    if (user_gen.equals("F")) {
      edtSendMessage.setHint(getString(R.string.chatting_room_send_hint_gift_free_msg));
      edtSendMessage.setText("");
    } else {

      edtSendMessage.setHint(getString(R.string.chatting_room_send_hint_gift_lime_buy_msg));
      edtSendMessage.setText("");
    }

    btnSend.setEnabled(false);
    edtSendMessage.setEnabled(false);
  }

  /**
   * The adapter is reattached and the indicator is reset to 0 each time, so the pager and the dots
   * both start on the first page.
   */
  private void toggleGiftPanel(){
    if(giftGroupLayout.getVisibility() == View.GONE) {


      viewPager.setAdapter(giftAdapter);
      updateIndicator(0);
      showGiftPanel();

      noGiftLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleKeyboard();//키패드 살아 나게
          hideGiftPanel();
        }
      });


    }else {
      hideGiftPanel();
    }


  }


  /**
   * Formats the current device time as yyyy-MM-dd HH:mm:ss in the default locale and time zone; it
   * is used for local echoes and the first-date header.
   */
  private String getNowDate(){
    SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String regDate = sdfNow.format(new Date(System.currentTimeMillis()));
    return regDate;
  }

  /**
   * Returns true only for a male user in "Y" mode, after echoing the field's text locally as an
   * own message (msg_type 1); callers skip the server send whenever it returns true.
   */
  private boolean sendNeedFamMessage(){
    boolean result = false;
    if (user_gen.equals("M")) {
      if (chatNeedFam != null && chatNeedFam.equals("Y")) {
        String content = edtSendMessage.getText().toString();
        String regDate = getNowDate();
        edtSendMessage.setText("");
        addMessage(content, regDate, 1, msgType, msgKind,memIsPhoto);
        result = true;
      }
    }

    return result;
  }

  /**
   * index must be within presents, which is filled only after the serverConfig reply arrives. On a
   * confirmed dismiss, the index is stored as "gift_recommend_idx", the panel is reopened, and the
   * present is sent unless local mode absorbs the action.
   */
  private void showGiftSendDialog(final int index) {
    final GiftSendDialog2 dialog = new GiftSendDialog2(instance, presents.get(index));
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface paramDialogInterface) {
       if(dialog.isConfirmed()){
         PrefHelper.saveInt(instance, "gift_recommend_idx", index);

         giftAdapter.notifyDataSetChanged();
         updateIndicator(0);
         showGiftPanel();
         if(!sendNeedFamMessage()) {
           presentIdx = presents.get(index).getIdx();
           sendPresent("" + presents.get(index).getIdx());
           edtSendMessage.clearFocus();
         }

         noGiftLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
             toggleKeyboard();//키패드 살아 나게
             hideGiftPanel();
           }
         });

       }
      }
    });
    dialog.show();
  }

  /**
   * Undoes showGiftPanel, re-enables input, and gives the text field focus.
   */
  private void hideGiftPanel(){
    noGiftLayout.setVisibility(View.GONE);
    giftGroupLayout.setVisibility(View.GONE);
    edtSendMessage.setHint(getString(R.string.chatting_room_send_hint_msg));
    edtSendMessage.setText("");
    edtSendMessage.setEnabled(true);
    btnSend.setEnabled(true);
    edtSendMessage.requestFocus();
  }

  /**
   * In "Y" mode, asks RealChatFragment to reload its room list and disables gifts; in every other
   * mode gifts are enabled.
   */
  private void updateGiftButton(){
    if (chatNeedFam != null && chatNeedFam.equals("Y")) {
      if(RealChatFragment.getInstance() != null){
        RealChatFragment.getInstance().loadRoomList();
      }
      btnGift.setEnabled(false);
    }else {
      btnGift.setEnabled(true);
    }
  }

  /**
   * msgKind 4, 5 and 10 put the room into service-center mode: the report button and input bar are
   * hidden, a service-center button is shown, and the chat list's new-item list is reset.
   */
  private void setupBottomButtons() {
    if (msgKind == 4 || msgKind == 5 || msgKind == 10){
      btnReport.setVisibility(View.GONE);
      if (ChatListFragment.onMoreRequested() != null) {
        ChatListFragment.onMoreRequested().resetNewList();
      }
      btnServiceCenter.setVisibility(View.VISIBLE);
      sendMsgLayout.setVisibility(View.GONE);
      btnServiceCenter.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Navigator.startServiceCenter(BookingViewActivity.this);
        }
      });
    }else{
      btnReport.setVisibility(View.VISIBLE);
      btnServiceCenter.setVisibility(View.GONE);
      sendMsgLayout.setVisibility(View.VISIBLE);
    }
  }
  /**
   * Returns true after opening the life-member dialog with the push tracking values, and callers
   * stop there; it returns false and does nothing when needFam is false.
   */
  private boolean handleNeedFam() {
    if (needFam) {
      hideKeyboard();
      Navigator.startLifeMemberDialogWithPush(this, "chat", member.getNo(),fromMethod,gcmPageType,gcmMsgIdx);
      return true;
    }
    return false;
  }
  /**
   * Must run after giftAdapter is created, because the gift listener is attached to it here.
   */
  private void setListeners(){
    btnReport.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showReportDialog();
      }
    });

    btnBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        closeRoom();
        closeRoom();
      }
    });

    btnGift.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        edtSendMessage.clearFocus();
        hideKeyboard();
        toggleGiftPanel();
      }
    });
    // Gift taps mark the next send as a present (msgKind 9) and set userSent, which stops the
    // greeting timer at its next tick.
    giftAdapter.setListener(new GiftPagerAdapter.GiftListener() {
      @Override
      public void onSelect(int index) {
        hideKeyboard();
        if (!handleNeedFam()) {
          msgKind = 9;
          userSent = true;
          showGiftSendDialog(index);
        }
      }
    });
    edtSendMessage.setOnEditorActionListener(new EditText.OnEditorActionListener() {
      public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent) {
        // 4 is EditorInfo.IME_ACTION_SEND; returning false lets the IME finish its own handling.
        if (paramInt == 4) {
          if (!handleNeedFam()) {
            int nolen = edtSendMessage.getText().toString().length();
            if (nolen == 0) {
              return false;
            }
            // Text sends reset msgKind to msgType, replacing a 9 left by an earlier gift.
            userSent = true;
            msgKind = msgType;

            // The server is told about a "Y"-mode chat before the local echo, so both run for the
            // same tap.
            checkNeedFamChat();

            if(!sendNeedFamMessage()) {
              sendInputMessage();
            }
          }
        }
        return false;
      }
    });
    // Same steps as the keyboard send action: redirect when needFam is set, ignore an empty field,
    // then echo locally or send to the server.
    btnSend.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDelayedClick(){

          if (!handleNeedFam()) {

            int nolen = edtSendMessage.getText().toString().length();
            if (nolen == 0) {
              return;
            }
            userSent = true;
            msgKind = msgType;

            checkNeedFamChat();

            if(!sendNeedFamMessage()) {
              sendInputMessage();
            }
          }


      }
    });

  }

  /**
   * Views are looked up first, then the adapters are built, then setListeners (which needs
   * giftAdapter) and setupBottomButtons (which needs the msgKind read in onCreate).
   */
  private void initViews(Intent intent) {
    noGiftLayout = ((LinearLayout) findViewById(R.id.LLayoutForNoGift));
    sendMsgLayout = ((LinearLayout)findViewById(R.id.LLayoutForSendMsg));
    giftGroupLayout = ((RelativeLayout)findViewById(R.id.RLayoutForGroupGift));
    viewPager = ((ViewPager)findViewById(R.id.viewPager));
    indicatorLayout = ((LinearLayout)findViewById(R.id.LLayoutForIndicator));
    ivIndicator6 = ((ImageView)findViewById(R.id.ivIndicator6));
    ivIndicator5 = ((ImageView)findViewById(R.id.ivIndicator5));
    ivIndicator4 = ((ImageView)findViewById(R.id.ivIndicator4));
    ivIndicator3 = ((ImageView)findViewById(R.id.ivIndicator3));
    ivIndicator2 = ((ImageView)findViewById(R.id.ivIndicator2));
    ivIndicator1 = ((ImageView)findViewById(R.id.ivIndicator1));
    btnSend = ((Button)findViewById(R.id.btnSend));
    edtSendMessage = ((EditText)findViewById(R.id.edtSendMessage));
    btnGift = ((RelativeLayout)findViewById(R.id.btmGift));
    btnServiceCenter = ((Button)findViewById(R.id.btnServiceCenter));
    noDataLayout = ((LinearLayout)findViewById(R.id.LLayoutForNoData));
    listView = ((ListView)findViewById(R.id.listView1));
    tvMeetingDate = ((TextView)findViewById(R.id.tvMeetingDate));
    titleLayout = findViewById(R.id.LLayoutForTitle);

    // The stored gift suggestion is reset on each entry; onKeyDown resets it again on exit.
    PrefHelper.saveInt(instance, "gift_recommend_idx", -1);
    View header = getLayoutInflater().inflate(R.layout.layout_msg_top_date, null, false);
    tvFirstDate = (TextView) header.findViewById(R.id.tvFirstDate);

    tvTitle = ((TextView)titleLayout.findViewById(R.id.tvTitle));
    btnBack = ((RelativeLayout)titleLayout.findViewById(R.id.btnBack));
    btnReport = (Button) titleLayout.findViewById(R.id.btnReport);
    tvTitle.setText(member.getNick());

    tvMeetingDate.setTypeface(null);
    tvFirstDate.setTypeface(null);
    edtSendMessage.setTypeface(null);

    giftAdapter = new GiftPagerAdapter(instance);
    giftAdapter.setLabel(member.getNick());
    viewPager.setAdapter(giftAdapter);

    // The adapter's mode comes from memIsPhoto, and addMessage updates it again for each new row.
    messageAdapter = new MessageAdapter(this, messages, requestManager);
    messageAdapter.setActionListener(this);
    messageAdapter.setMode(memIsPhoto);

    setListeners();
    setupBottomButtons();

    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      public void onPageScrollStateChanged(int paramInt)
      {
      }

      public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
      {
      }

      public void onPageSelected(int paramInt)
      {
        updateIndicator(paramInt);
      }
    });
    updateIndicator(0);

    inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    edtSendMessage.requestFocus();
    showKeyboard();

    edtSendMessage.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable paramEditable)
      {
        int nolen = paramEditable.toString().length();
      }

      public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
      {
      }

      public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
      {
      }
    });
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {

      }
      @Override
      public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // The list follows new rows only while its last row is visible. With 25 rows and 10
        // visible, a first visible row of 15 gives 15 >= 15 and ALWAYS_SCROLL; a first visible row
        // of 14 gives DISABLED, so reading older rows is not interrupted.
        if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount > 1) {
          if (listView.getTranscriptMode() != ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL) {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
          }
        } else {
          if (listView.getTranscriptMode() != ListView.TRANSCRIPT_MODE_DISABLED) {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
          }
        }

        // 맨 위에 닿으면 다음 페이지를 불러온다
        if (firstVisibleItem == 0) {
          // hasMore is cleared before the delayed load so repeated scroll callbacks at the top
          // request only one page. The next page is getLayoutType() + 1 because loadMessages
          // stores the current page there; after page 1 loads, the next request is page 2.
          if (totalItemCount > 1) {
            if (hasMore) {
              Log.d("trace","onScroll");
              hasMore = false;

              Runnable rSelectionFromTop = new Runnable() {
                public void run() {
                  loadMessages(messageAdapter.getLayoutType() + 1);
                }
              };

              new Handler().postDelayed(rSelectionFromTop,500);
            }
          }
        }
      }
    });
    // Starts pinned to the bottom; the scroll listener switches modes from here on.
    listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

    // Male users in "Y" mode get no history request: the header shows the current time and the
    // greeting timer starts instead.
    if ((user_gen.equals("M")) && (chatNeedFam != null && chatNeedFam.equals("Y"))) {
      enterTime = System.currentTimeMillis();
      tvFirstDate.setText(getNowDate()+ " " +getString(R.string.chatting_room_sfirst_chat_date_msg));
      startTimer();
    } else {
      loadMessages(1);
    }

    // The header holds the first-chat date line that messageListHandler fills in.
    listView.setAdapter(messageAdapter);
    listView.addHeaderView(header);
    NotificationManager notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancel(7789);
    // presentListHandler only appends, so the list is emptied before the config request refills
    // it.
    presents.clear();
    requestServerConfig();

    // Marks this member's chat as read in the chat list one second after entry.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if(ChatListFragment.onMoreRequested() != null) {
          ChatListFragment.onMoreRequested().markTotalAsRead(member.getNo());
        }
      }
    }, 1000);

    // A "send_present" launch either sends present_idx at once (default 0) when
    // "send_present_send" is true, or just opens the gift panel.
    if(intent.hasExtra("send_present") && intent.getBooleanExtra("send_present",false)) {
      edtSendMessage.clearFocus();
      hideKeyboard();

      if (intent.hasExtra("send_present_send") && intent.getBooleanExtra("send_present_send", false)) {

        msgKind = 9;
        userSent = true;
        hideGiftPanel();

        if (!sendNeedFamMessage()) {
          presentIdx = intent.getIntExtra("present_idx",0);
          sendPresent("" + presentIdx);
          edtSendMessage.clearFocus();
        }

      } else {

        if (giftGroupLayout.getVisibility() == View.GONE) {
          showGiftPanel();

          noGiftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // presentSent becomes true only in presentSendHandler, so the outside tap cannot
              // close this panel until a present reply has arrived.
              if (!presentSent) return;
              toggleKeyboard();//키패드 살아 나게
              hideGiftPanel();
            }
          });

        } else {
          hideGiftPanel();
        }

      }
    }

    // Refreshes the table detail screen's profile if that screen is alive.
    if(TableDetailNewActivity2.getInstance() != null){
      TableDetailNewActivity2.getInstance().reloadProfile();
    }

  }

  /**
   * Filled from "club_name" in server replies; when it is non-empty, showMoveDialog builds its own
   * text instead of using the server errmsg.
   */
  private String clubName = "";
  /**
   * On dismiss, the report is sent only when the dialog's isLoaded() is true; reportHandler then
   * shows the completion alert.
   */
  private void showReportDialog() {
    final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this, member.getNick()+"님을 신고\n하시겠습니까?", true);
    commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialog) {
        if (commonAlertDialog.isLoaded()) {
          ServerApi.reportInsert(BookingViewActivity.this, reportHandler, null, user_no, Integer.valueOf(member.getNo()), true);
        }
      }
    });
    commonAlertDialog.show();
  }

  /**
   * presentListHandler receives the present list; bookingCheckHandler is passed as the second
   * handler.
   */
  private void requestServerConfig() {
    ServerApi.serverConfig(instance, presentListHandler, bookingCheckHandler, false);
  }

  /**
   * Only a reply whose "result" is true with a non-empty present_list adds entries; any parse
   * error is logged and leaves presents unchanged.
   */
  Handler presentListHandler = new Handler() {
    public void handleMessage(Message msg) {
      JSONObject jObj = (JSONObject) msg.obj;
      try {
        if (jObj.getBoolean("result")) {
          PresentRespons pr = new Gson().fromJson(jObj.toString(), PresentRespons.class);
          if (pr != null && pr.getPresent_list() != null && pr.getPresent_list().size() > 0) {
            presents.addAll(pr.getPresent_list());
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  /**
   * All six dots are reset before one is lit, so only page 0 to 5 lights a dot (page 2 lights
   * ivIndicator3); any other page leaves all of them off.
   */
  private void updateIndicator(int position) {

    ivIndicator1.setBackgroundResource(R.drawable.more02);
    ivIndicator2.setBackgroundResource(R.drawable.more02);
    ivIndicator3.setBackgroundResource(R.drawable.more02);
    ivIndicator4.setBackgroundResource(R.drawable.more02);
    ivIndicator5.setBackgroundResource(R.drawable.more02);
    ivIndicator6.setBackgroundResource(R.drawable.more02);
    switch (position) {
      case 0:
        ivIndicator1.setBackgroundResource(R.drawable.more_on02);
        break;
      case 1:
        ivIndicator2.setBackgroundResource(R.drawable.more_on02);
        break;
      case 2:
        ivIndicator3.setBackgroundResource(R.drawable.more_on02);
        break;
      case 3:
        ivIndicator4.setBackgroundResource(R.drawable.more_on02);
        break;
      case 4:
        ivIndicator5.setBackgroundResource(R.drawable.more_on02);
        break;
      case 5:
        ivIndicator6.setBackgroundResource(R.drawable.more_on02);
        break;
    }
  }
  /**
   * Set by every send or gift attempt; the greeting timer checks it.
   */
  private boolean userSent = false;
  /**
   * The first auto-reply posts greeting1 + greeting2; every later one posts greeting2 alone.
   */
  private boolean firstAutoReply = true;
  private int timerCount=1;
  private long lastTime = 0;
  private long enterTime = 0;
  /**
   * Created with the activity on the main thread; the keyboard helpers post to it.
   */
  private Handler uiHandler = new Handler();
  private Handler reportHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      try
      {
        new CommonAlertDialog(BookingViewActivity.this, member.getNick()+"님에 대한 신고가 \n완료 되었습니다.", false).show();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  };

  private boolean presentSent;

  private Timer timer = null;
  private TimerTask timerTask = null;

  /**
   * Runs on a Timer thread, 1000 ms after the start and then every 3000 ms. timerCount starts at
   * 1, so without a send the second tick sees 2 and stops, about 4000 ms after the start; after a
   * send it stops on the next tick. The ticks only log.
   */
  private void startTimer() {
    try {
      timer = new Timer();
      timerTask = new TimerTask() {
        @Override
        public void run() {

          Log.e("TAG", "nTimer:" + timerCount);
          if (!userSent) {

            if(timerCount >= 2){
              Log.e("TAG", "content:" + greeting1);
              stopTimer();
            }

          } else {
            Log.e("TAG", "content:(" + greeting1 + greeting2 + ")");
            stopTimer();
          }
          timerCount++;
        }
      };
      timer.schedule(timerTask, 1000,3000);
    }catch(Throwable th) {
      th.printStackTrace();
    }
  }

  /**
   * Safe to call from inside the timer's own task, since Timer.cancel does not interrupt the task
   * that is running.
   */
  private void stopTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    if (timerTask != null) {
      timerTask.cancel();
      timerTask = null;
    }
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
    // Action 0 is KeyEvent.ACTION_DOWN. The main tab switch happens first, and then either the
    // gift panel closes (and the room stays open) or the room finishes with a result.
    if ((paramKeyEvent.getAction() == 0) && (paramInt == KeyEvent.KEYCODE_BACK)){
      if(returnToMain){

        if(MainActivity.getInstance() != null) {
          MainActivity.getInstance().redirectFlag = true;
          MainActivity.getInstance().selectTab(0);
          MainActivity.getInstance().switchFragment(0);
          returnToMain = false;
        }

      }

      if (giftGroupLayout.getVisibility() == View.VISIBLE) {
        hideGiftPanel();
      }else {
        Intent intent = new Intent();

        updateGiftButton();

        // RESULT_OK with the new-chat positions is returned only when the room was opened with
        // "is_new" true.
        if(isNew) {
          if (newChatPos > -1)
            intent.putExtra("newChatPos", newChatPos);
          if (newChat > -1)
            intent.putExtra("newChat", newChat);

          setResult(RESULT_OK, intent);
        }else {
          setResult(RESULT_CANCELED);
        }

        PrefHelper.saveInt(instance, "gift_recommend_idx", -1);
        // With a message added this visit, the member's new and total counts are cleared and both
        // lists reset; otherwise only this room's new mark is cleared and the counts are reloaded.
        // msgViewConfirm runs in both cases.
        if (isMessageAdded() && ChatListFragment.onMoreRequested() != null) {
          ChatListFragment.onMoreRequested().markNewItemAsRead(member.getNo());
          ChatListFragment.onMoreRequested().markTotalAsRead(member.getNo());

          resetBookingRoomIdx();

          if (ChatListFragment.onMoreRequested() != null) {
            ChatListFragment.onMoreRequested().resetBoth();
          }
        } else {
          if (ChatListFragment.onMoreRequested() != null) {
            ChatListFragment.onMoreRequested().markNewAsRead(bookingRoomIdx);

            ChatListFragment.onMoreRequested().loadCounts(this);
          }

          resetBookingRoomIdx();

        }
        finish();
      }

      return true;
    }
    return false;
  }

  /**
   * Confirms the room as viewed on the server with bookingRoomIdx, which may be -1; the reply is
   * not handled.
   */
  private void resetBookingRoomIdx() {
    ServerApi.msgViewConfirm(this,null,null,Integer.valueOf(bookingRoomIdx));
  }

  public String getBookingNo() {
    return bookingNo;
  }

  public void setBookingNo(String num) {
    bookingNo = num;
  }

  /**
   * Message kind shared with other screens: 9 marks a present, 4, 5 and 10 switch the room to
   * service-center mode, and text sends copy msgType into it.
   */
  public static int msgKind = 0;

  /**
   * The callers already reject an empty field; this check repeats it for direct calls.
   */
  private void sendInputMessage(){

    String content = edtSendMessage.getText().toString();
    if (!content.equals("")) {
      sendMessage(content);
    }
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    ViewUtil.releaseViews(getWindow().getDecorView());
    System.gc();
  }

  /**
   * Only a male user outside "Y" mode reloads needFam from the preference that the reply handlers
   * save; in "Y" mode, addMessage controls needFam.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (user_gen.equals("M") && (chatNeedFam == null || !chatNeedFam.equals("Y"))) {
      needFam = PrefHelper.getBoolean(instance, "is_life_member");
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * The text captured when a send starts; handleCheckResult echoes this text rather than whatever
   * the field holds when the reply arrives.
   */
  private String sentContent = "";

  /**
   * -1 in the present argument marks a plain text send.
   */
  private void sendMessage(String content) {
    sentContent = content;
    ServerApi.bookingSend(this, sendHandler, bookingCheckHandler, user_no, Integer.valueOf(member.getNo()), content, Integer.valueOf(-1), Integer.valueOf(msgType),fromMethod);
  }

  /**
   * The present index goes in the content slot with 1 in the present argument. In normal mode,
   * addMessage later builds the shown text from presentIdx and ignores sentContent for a sent
   * gift.
   */
  private void sendPresent(String PresentIdx) {
    sentContent = edtSendMessage.getText().toString();
    ServerApi.bookingSend(this, presentSendHandler, bookingCheckHandler, user_no, Integer.valueOf(member.getNo()), PresentIdx, Integer.valueOf(1), Integer.valueOf(msgType),fromMethod);
  }

  private String getRegDate() {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
  }

  /**
   * The page number is stored in the adapter and read back by the scroll listener; the page size
   * of 20 matches the hasMore test in messageListHandler.
   */
  private void loadMessages(int page) {
    messageAdapter.setLayoutType(page);

    ServerApi.bookingView(this, messageListHandler, null, user_no, Integer.valueOf(member.getNo()) ,Integer.valueOf(bookingRoomIdx), Integer.valueOf(page), Integer.valueOf(20));
  }

  public static int listPosition = -1;


  /**
   * In "Y" mode the reply is ignored and greeting1 is appended as a received row; both insert
   * calls add at the end (position equals the count).
   */
  Handler messageListHandler = new Handler() {
    public void handleMessage(Message msg) {
      JSONObject jObj = (JSONObject) msg.obj;
      try {
        if(chatNeedFam != null && chatNeedFam.equals("Y")) {

          MessageViewData m = new MessageViewData();
          m.setContent(greeting1);
          m.setReg_date(getRegDate());
          m.setMsg_type(2);
          m.setMemberInstance(member);
          m.setOwn_nick(member.getNick());
          m.setMsg_kind(1);
          m.setPresent_idx(-1);

          if(messageAdapter.getCount() == 0){
            messageAdapter.insertMessage(m, 0,member);
          }else {

            messageAdapter.insertMessage(m, messageAdapter.getCount(),member);
          }

        }else {

          // A missing first_date falls back to the current time for the header line.
          if (!jObj.isNull("first_date")) {
            String date = jObj.getString("first_date");
            tvFirstDate.setText(date + " " + getString(R.string.chatting_room_sfirst_chat_date_msg));

          }else{
            tvFirstDate.setText(getNowDate() + " " + getString(R.string.chatting_room_sfirst_chat_date_msg));
          }

          // getJSONArray throws when "list" is absent; the catch then leaves hasMore false.
          JSONArray list = jObj.getJSONArray("list");
          if (list != null && list.length() > 0) {
            MessageViewRespons mv = new Gson().fromJson(jObj.toString(), MessageViewRespons.class);
            if (mv != null) {
              if (mv.getList() != null && mv.getList().size() > 0) {
                // Each row is inserted at position 0 in turn, so with that position as the top, a
                // page [a, b, c] shows as c, b, a above the rows already loaded.
                for (int i = 0; i < mv.getList().size(); i++) {
                  messageAdapter.insertMessage(mv.getList().get(i), 0, member);
                }
                // A full page (20 rows) allows another request; a page of 7 rows ends paging.
                if (mv.getList().size() >= 20)
                  hasMore = true;
                else
                  hasMore = false;
              } else {
                hasMore = false;
              }
              // Row size - 1 is placed at the top edge, so after a page is prepended the list
              // stays near the rows just added instead of showing index 0.
              listView.setSelectionFromTop(mv.getList().size() -1,0);
            } else
              hasMore = false;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
  /**
   * needFam is cleared first and then set again by handleCheckResult only if the reply carries
   * "need_fam".
   */
  Handler sendHandler = new Handler() {
    public void handleMessage(Message msg) {
      JSONObject jObj = (JSONObject) msg.obj;
      needFam = false;
      handleCheckResult(jObj);
    }
  };

  /**
   * Same as sendHandler, but it also sets presentSent, which unlocks the outside tap that closes
   * the gift panel.
   */
  Handler presentSendHandler = new Handler() {
    public void handleMessage(Message msg) {
      JSONObject jObj = (JSONObject) msg.obj;
      needFam = false;
      presentSent = true;
      handleCheckResult(jObj);
    }
  };

  private Handler bookingCheckHandler = new Handler(){
    public void handleMessage(Message msg)
    {
      JSONObject jObj = (JSONObject) msg.obj;
      // Flags are read with defaults (needFam false, diffclub false), and needFam is saved as
      // "is_life_member" before any branch runs.
      try{
        needFam = false;
        if (!jObj.isNull("need_fam")) {
          needFam = jObj.getBoolean("need_fam");
        }
        boolean diffclub = false;
        if (!jObj.isNull("diff_club")) {
          diffclub = jObj.getBoolean("diff_club");
        }
        if(!jObj.isNull("club_no")) {
          clubNo = jObj.getInt("club_no");
        }
        if(!jObj.isNull("club_name")) {
          clubName = jObj.getString("club_name");
        }

        PrefHelper.saveBoolean(instance,"is_life_member",needFam);

        // Priority order: the life-member redirect, then the move dialog, then a block, then a
        // missing chat item, then a missing photo, then a plain errmsg. The move branch does not
        // return, so the later checks still run after it opens.
        if(!handleNeedFam()) {
          if (!needFam && diffclub) {
            // getString throws when "errmsg" is absent, so the catch ends the handler before the
            // move dialog opens.
            showMoveDialog(jObj.getString("errmsg"));
          } else if (!jObj.isNull("member_block") && jObj.getBoolean("member_block")) {
            hideKeyboard();
            // A block with no errmsg shows nothing but still returns, so the later checks are
            // skipped.
            if (!jObj.isNull("errmsg")) {
              CommonAlertDialog logoutDialog = new CommonAlertDialog(BookingViewActivity.this, jObj.getString("errmsg"), false);
              logoutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override  public void onDismiss(DialogInterface dialog) {
                  Navigator.startInquireDefault(BookingViewActivity.this);
                  finish();
                }
              });
              logoutDialog.show();
            }
            return;
          }
          if (!jObj.isNull("need_item") && jObj.getBoolean("need_item")) {
            hideKeyboard();
            final ChatUseDialog cud = new ChatUseDialog(instance);
            cud.setOnDismissListener(new DialogInterface.OnDismissListener() {
              @Override public void onDismiss(DialogInterface dialog) {
                // Payment for chat use opens only when the dialog was confirmed.
                if (cud.isConfirmed()) {
                  Navigator.startPaymentChatUseWithDst(BookingViewActivity.this, member.getNo());
                }
              }
            });
            cud.show();
            return;
          }
          if (!jObj.isNull("yn_mphoto") && jObj.getString("yn_mphoto").equals("N")) {
            showPhotoRegistration();
            return;
          }
          if(!jObj.isNull("errmsg")) {
            hideKeyboard();
            new CommonAlertDialog(BookingViewActivity.this, jObj.getString("errmsg"), false).show();
          }
        }
      }catch (Exception e) {
        e.printStackTrace();
      }
    }
  };


  /**
   * Reply to requestItemUse: any use_item other than "Y" offers a purchase that opens the club
   * payment screen when confirmed. On "Y", MainActivity switches to the chat tab if it is on tab 0
   * (and returnToMain is set so back restores it); otherwise the club list is cleared.
   */
  Handler itemUseHandler = new Handler() {
    public void handleMessage(Message msg) {
      JSONObject jObj = (JSONObject) msg.obj;
      try{
        String use_item = jObj.getString("use_item");

        if(!use_item.equals("Y")) {
          hideKeyboard();
          final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(BookingViewActivity.this, "버스승차권이 부족합니다.\n버스승차권을 구매하시겠습니까?", true);
          commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
              if (commonAlertDialog.isLoaded()) {
                Navigator.startPaymentClubWithDst(BookingViewActivity.this, member.getNo());
              }
            }
          });
          commonAlertDialog.show();
        }else {

          if(MainActivity.getInstance() != null && MainActivity.getInstance().getCurrentTab() == 0) {

            returnToMain = true;
            MainActivity.getInstance().selectChatTab();

          }else if(ClubListFragment.getInstance() != null) {
            ClubListFragment.getInstance().clearClubList();
          }

        }

      }catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  /**
   * The dialog text comes from clubName mapped through CategoryMapper when it is present, and from
   * the server errmsg otherwise.
   */
  private void showMoveDialog(String errmsg) {

    hideKeyboard();

    String msg = "";
    if(clubName != null && !clubName.equals("")) {
      msg = member.getNick() + "님은 현재 "+ CategoryMapper.canonicalCategory(clubName)+"에 있습니다\n 계속 대화하시려면 이동하셔야 합니다.\n이동 뒤 대화 하시겠습니까? ";
    }else
      msg =  errmsg;

    final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this, msg, true);
    commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (commonAlertDialog.isLoaded()) {
          // When the remaining time is below 3600, the move is refused; otherwise requestItemUse
          // joins clubNo with this member.
          int remain_time = ClubTimeTimer.getInstance(instance).getRemainingTime();
          if (remain_time < 3600) {
            new CommonAlertDialog(BookingViewActivity.this, "이동이 불가능합니다.\n(10:30 ~ 11:30)", false).show();
            return;
          }
          requestItemUse(clubNo);
        }
      }
    });
    commonAlertDialog.show();
  }

  /**
   * Opens the photo screen on any dismiss of the alert.
   */
  private void showPhotoRegistration() {
    hideKeyboard();
    final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this, "대표사진 등록 후 이용가능 합니다.", false);

    commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      public void onDismiss(DialogInterface paramDialogInterface) {
        Navigator.startPhotoAdd(BookingViewActivity.this);
      }
    });
    commonAlertDialog.show();

  }

  /**
   * Nothing happens unless requestSusPiciousUserCheck passes. getString("yn_mphoto") throws when
   * the key is absent, and the catch then skips the echo entirely.
   */
  private void handleCheckResult(JSONObject jObj) {
    try {
          if (requestSusPiciousUserCheck(jObj, 3)) {
            if(jObj.getString("yn_mphoto").equals("N")) {
              //프로필 사진을 넣지 않고 대화방 참여 시
              showPhotoRegistration();
            }else{
              if (!jObj.isNull("need_fam")) {
                needFam = jObj.getBoolean("need_fam");
              }

              boolean diffclub = false;

              if (!jObj.isNull("diff_club")) {
                diffclub = jObj.getBoolean("diff_club");
              }

              if(!jObj.isNull("club_no")) {
                clubNo = jObj.getInt("club_no");
              }
              if(!jObj.isNull("club_name")) {
                clubName = jObj.getString("club_name");
              }

              PrefHelper.saveBoolean(instance,"is_life_member",needFam);

              // The checks mirror bookingCheckHandler: a needFam redirect or a club move replaces
              // the echo, and only the plain path reports kind 3 statistics and adds the message.
              if(!handleNeedFam()){
                if (!needFam && diffclub) {
                  hideKeyboard();
                  showMoveDialog(jObj.getString("errmsg"));
                } else {
                  sendPushStatistics(3, gcmPageType,gcmMsgIdx);
                  clearGcmMsgIdx();
                  // The local echo uses the text recorded at send time. The field is cleared only
                  // if it still holds that text.
                  String content = sentContent;
                  if (edtSendMessage.getText().toString().equals(content)) {
                    edtSendMessage.setText("");
                  }
                  // A present keeps msgKind 9, so addMessage renders gift text instead of
                  // sentContent.
                  if(msgKind != 9) {
                    msgKind = msgType;
                  }
                  addMessage(content, getNowDate(), 1, msgType,msgKind,memIsPhoto);

                  // "booking_no" is read after the echo; if it is missing, the throw skips
                  // showKeyboard and the present-log reload, but the message stays in the list.
                  bookingNo = jObj.getString("booking_no");
                  showKeyboard();

                }
              }
              // Refreshes the present log screen for every reply that gets past the photo check,
              // including redirected ones.
              if (PresentLogListActivity.getInstance() != null) {
                PresentLogListActivity.getInstance().reload();
              }

            }

          }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void requestItemUse(int CLUB_NO) {
    ServerApi.clubJoin(instance, itemUseHandler, null, user_no, Integer.valueOf(CLUB_NO),Integer.valueOf(member.getNo()));
  }
  /**
   * Server message type shared with other screens; addMessage overwrites it with its msg_no
   * argument.
   */
  public static int msgType;

  /**
   * msg_type 1 is used for own echoes and 2 for received rows. In "Y" mode, the row is appended
   * locally and needFam is set to true, so the next send or gift tap goes to handleNeedFam's
   * redirect instead of another echo.
   */
  public void addMessage(String content, String regDate, int msg_type, int msg_no, int msg_kind,String mem_isphoto) {
    msgType = msg_no;
    if(chatNeedFam != null && chatNeedFam.equals("Y")) {


      MessageViewData m = new MessageViewData();
      m.setContent(content);

      m.setReg_date(regDate);
      m.setMsg_type(msg_type);
      m.setMemberInstance(member);
      m.setMsg_kind(msg_kind);

      m.setPresent_idx(-1);
      m.setMem_isphoto(mem_isphoto);

      messageAdapter.setMode(mem_isphoto);

      if(messageAdapter.getCount() == 0){
        messageAdapter.insertMessage(m, 0,member);
      }else {
        messageAdapter.insertMessage(m, messageAdapter.getCount(),member);
      }

      needFam = true;
      // Posts the auto-reply about 2000 ms later; the 100 ms ticks do nothing. The first reply
      // joins both greetings, later replies use greeting2.
      CountDownTimer count = new CountDownTimer(2000, 100) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
          if (firstAutoReply) {
            MessageViewData m1 = new MessageViewData();
            m1.setContent(greeting1 + greeting2);

            m1.setReg_date(getRegDate());
            m1.setMsg_type(2);
            m1.setMemberInstance(member);
            m1.setMsg_kind(msg_kind);

            m1.setPresent_idx(-1);
            m1.setMem_isphoto(mem_isphoto);

            messageAdapter.setMode(mem_isphoto);

            messageAdapter.insertMessage(m1, messageAdapter.getCount(), member);

            Log.e("trace", "data1;" + greeting1 + greeting2);
            firstAutoReply = false;
          } else {
            MessageViewData m2 = new MessageViewData();
            m2.setContent(greeting2);

            m2.setReg_date(getRegDate());
            m2.setMsg_type(2);
            m2.setMemberInstance(member);
            m2.setMsg_kind(msg_kind);

            m2.setPresent_idx(-1);
            m2.setMem_isphoto(mem_isphoto);

            messageAdapter.setMode(mem_isphoto);

            messageAdapter.insertMessage(m2, messageAdapter.getCount(), member);
            Log.e("trace", "data2;" + greeting1 + greeting2);
          }
        }
      };
      count.start();
    }else {

      MessageViewData m = new MessageViewData();
      // For a received gift (msg_type 2), the content must be a numeric present index; empty
      // content becomes 1, and non-numeric content makes Integer.valueOf throw. A sent gift uses
      // the presentIdx recorded when it was sent.
      if(msg_kind == 9) {//선물이면 조건추가
        if(msg_type == 2) {

          if(content != null && content.length() > 0) {
            presentIdx = Integer.valueOf(content);
          }else {

            presentIdx = 1;
          }
          presentMessage = member.getNick()+"님으로부터 "+ CommonUtils.getCategoryDescription(presentIdx)+" 선물을 받았습니다.";
        }else {
          presentMessage = member.getNick()+"님께 "+CommonUtils.getCategoryDescription(presentIdx)+" 선물을 보냈습니다.";
        }
        m.setContent(presentMessage);

      }else {
        m.setContent(content);
      }
      m.setReg_date(regDate);
      m.setMsg_type(msg_type);
      m.setMemberInstance(member);
      m.setMsg_kind(msg_kind);
      m.setMem_isphoto(mem_isphoto);
      if(msg_kind == 9) {//선물이면 조건추가
        m.setPresent_idx(presentIdx);
      }else {
        m.setPresent_idx(-1);
      }
      messageAdapter.setMode(mem_isphoto);
      // Normal mode appends at the end, moves the selection to the new count, and marks
      // messageAdded for onKeyDown.
      messageAdapter.addMessage(m);
      int position = messageAdapter.getCount();

      listView.setSelectionFromTop(position,0);

      setMessageAdded(true);

    }
  }

  private void scrollToBottom(){
    uiHandler.postDelayed(new Runnable() {
      public void run() {
        listView.setSelection(messageAdapter.getCount() - 1);
        listView.setSelectionFromTop(messageAdapter.getCount(),0);
      }
    }, 200);
  }

  /**
   * Adapter callback asking for an older page: with more pages available, it pins the list and
   * loads the requested page after 500 ms; otherwise it stops auto-scrolling.
   */
  @Override
  public void onMessageSelected(final int page) {

    if(hasMore) {
      if (listView.getTranscriptMode() != ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL) {
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
      }

      Runnable rSelectionFromTop = new Runnable() {
        public void run() {
          loadMessages(page);
        }
      };
      new Handler().postDelayed(rSelectionFromTop, 500);
    } else {
      if (listView.getTranscriptMode() != ListView.TRANSCRIPT_MODE_DISABLED) {
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
      }
    }

  }

  @Override
  public  void onPresentSend(int position,MessageViewData data) {
      MemberBasic basic = new MemberBasic();
      basic.setMem_isphoto(data.getMem_isphoto());
      basic.setMem_mphoto(data.getMemberInstance().getPhotoURL());
      basic.setMem_age(String.valueOf(member.getAge()));
      basic.setMem_addr(member.getAddr());
      basic.setMem_gen(member.getGen());
      basic.setMem_no(member.getNo());
      basic.setMem_nick(member.getNick());

      // A hidden panel opens. A visible one closes at once, and hideGiftPanel runs again after 500
      // ms so the text field regains focus.
      if(giftGroupLayout.getVisibility() == View.GONE) {
        showGiftPanel();

        noGiftLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            toggleKeyboard();//키패드 살아 나게
            hideGiftPanel();
          }
        });

      }else {
        noGiftLayout.setVisibility(View.GONE);
        giftGroupLayout.setVisibility(View.GONE);

        edtSendMessage.setHint(getString(R.string.chatting_room_send_hint_msg));
        edtSendMessage.setText("");
        edtSendMessage.setEnabled(true);
        btnSend.setEnabled(true);

        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            hideGiftPanel();

            noGiftLayout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                toggleKeyboard();//키패드 살아 나게
                hideGiftPanel();
              }
            });
          }
        }, 500);


      }


  }

  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent dataIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, dataIntent);

    // Request 10000 with result -1 (RESULT_OK) re-enables input; a present is sent only when the
    // returned intent also carries a data URI, "send_present" true and "present_idx".
    if ((paramInt1 == 10000) && (paramInt2 == -1))
    {

      edtSendMessage.setHint("내용을 입력하세요.");
      edtSendMessage.setText("");
      edtSendMessage.setEnabled(true);
      btnSend.setEnabled(true);

      if ((dataIntent != null) && (dataIntent.getData() != null)) {
        if(dataIntent.hasExtra("send_present") && dataIntent.hasExtra("present_idx")) {
          if(dataIntent.getBooleanExtra("send_present",false)) {
            msgKind = 9;
            userSent = true;
            presentIdx = dataIntent.getIntExtra("present_idx",0);
            sendPresent(""+presentIdx);
            edtSendMessage.clearFocus();
          }
        }
      }
    }
  }
}
