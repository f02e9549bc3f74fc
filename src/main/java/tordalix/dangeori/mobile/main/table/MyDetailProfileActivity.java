/*
 * Shows a member profile screen. onCreate reads its setup from the launching Intent, wires the
 * header, comment and gift controls, and asks ServerApi.myProfile for data, whose JSON reply
 * arrives in memberInfoHandler. That handler fills the text views, builds memberBasic and
 * memberInstance, and rebuilds photoList, then inflates one ViewFlipper page per entry and loads
 * its image through requestManager. Touches on the photo views go through onTouch, which either
 * steps the flipper with showNextPhoto or showPreviousPhoto or opens MemberDetailPhotoActivity
 * through openPhotoDetail. currentPhotoPosition and the five indicator images track the visible
 * page, and a static instance field, exposed through getInstance, holds the live screen until
 * onDestroy clears it.
 */
package tordalix.dangeori.mobile.main.table;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;

import tordalix.app.ads.AdManager;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.MemberBasic;
import tordalix.dangeori.mobile.data.MemberPhotoData;
import tordalix.dangeori.mobile.data.MemberPhotoRespons;
import tordalix.dangeori.mobile.data.instance.MemberInstance;
import tordalix.dangeori.mobile.dialog.CommentListDialog;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 프로필
 *
 */
public class MyDetailProfileActivity extends UserSessionActivity implements OnTouchListener {

    private String memberNick;                                             //회원 닉네임
    private MemberBasic memberBasic;                                    //회원 기본 데이터
    private MemberInstance memberInstance;                            //회원 인스턴스 데이터
    /**
     * Set from the response's need_item only when that key is present, so it otherwise keeps its
     * value from an earlier response or false.
     */
    private boolean needItem;                                //아이템 필수여부

    /**
     * Read from the "is_my_profile" extra. When true, onCreate hides the chat button and status
     * line and leaves the gift button hidden.
     */
    private boolean isMyProfile;
    /**
     * Starts as the "mem_no" extra, or -1 when that extra is absent. The server's mem_no
     * overwrites it when the response carries one, and the value is passed to the comment dialog
     * and to memberInstance.
     */
    private int memNo;

    String fromMethod = null;                        //호출시 method값 받을때 사용
    /**
     * Stays -1 unless the "newCount" extra exists, because the current value is the default handed
     * to getIntExtra.
     */
    private int newCount = -1;                                //보내지 및 받은 쪽지 수
    /**
     * Handed unchanged to CommentListDialog and keeps its default of false.
     */
    private boolean canReport;                                //신고가능여부
    /**
     * Filled from the response's comment_count and passed to CommentListDialog when the comment
     * button is tapped.
     */
    private int commentCount = 0;                            // 총 댓글 개수

    /**
     * Copied from mem_isphoto at the end of each profile response and sent as a fallback extra by
     * openPhotoDetail.
     */
    private String memIsPhoto; //회원 메인사진 여부

    /**
     * The raw mphoto value from the last response. openPhotoDetail picks its branch by whether
     * this is non-empty.
     */
    private String mainPhotoUrl;                            //회원 메인사진 url

    /**
     * -1 whenever the "booking_room_idx" extra is missing.
     */
    private int bookingRoomIdx = -1;
    private String firstGreeting;
    private String secondGreeting;
    private String chatNeedFam;
    private int msgType;
    /**
     * -1 whenever the "last_msg_kind" extra is missing.
     */
    private int lastMsgKind; //사용자 현재 채팅상태

    AdManager adManager;
    /**
     * Set in onCreate and cleared in onDestroy. It also serves as the Context for URL building,
     * layout inflation and the detail-screen Intent.
     */
    private static MyDetailProfileActivity instance = null;                //instance

    private boolean hasPhotoFlag;                            //회원 사진 유무
    private int defaultPage = 1;                            //디폴트 페이지

    /**
     * One-based number of the flipper page on screen: 1 is the first photo and photoList.size()
     * the last. Indicator dots are addressed with currentPhotoPosition - 1.
     */
    private int currentPhotoPosition = 1;                //현재 보여지는 페이지 위치
    /**
     * X of the last ACTION_DOWN in pixels, compared with the lift point in onTouch to tell a tap
     * from a swipe.
     */
    private int touchStartX = 0;                            //터치 시작 X 좌표

    /**
     * The flipper's pages in order, rebuilt on every profile response and passed to
     * MemberDetailPhotoActivity. Flipper child i shows entry i.
     */
    private ArrayList<MemberPhotoData> photoList = new ArrayList<MemberPhotoData>();        //회원의 사진

    private boolean isRequesting = false;                    //쪽지 전송 flag

    /**
     * Five page dots, indexes 0 to 4, matching flipper pages 1 to 5.
     */
    private ImageView indicatorViews[];


    private LinearLayout adLayout;
    private LinearLayout commentButton;
    private TextView commentCountView;
    private LinearLayout chatButton;

    private RelativeLayout profileLayout;
    private RelativeLayout likeGroupLayout;
    private TextView matchingPercentView;
    private LinearLayout dislikeButton;
    private TextView dislikeCountView;
    private LinearLayout likeButton;
    private TextView likeCountView;
    private LinearLayout photoContainer;
    private TextView chatStatusView;
    private TextView addrView;
    private TextView ageView;
    private TextView nickView;
    private TextView regDateView;
    private RelativeLayout photoLayout;
    private ImageButton rightButton;
    private ImageButton leftButton;
    private RelativeLayout photoGroupLayout;
    private ImageView coverView;
    private ImageView shadowView02;
    private ImageView shadowView01;
    private ViewFlipper photoFlipper;
    private ImageView mainPhotoView;
    private RelativeLayout titleLayout;
    private RelativeLayout giftSendButton;  //선물하기 텍스트와 이미지
    private TextView titleView;
    private RelativeLayout backButton;

    /**
     * Returns the running screen, or null before onCreate or after onDestroy.
     */
    public static MyDetailProfileActivity getInstance() {
        return instance;
    }

    public int getMemNo() {
        return memNo;
    }

    @Override
    protected void onDestroy() {

        // The static reference is cleared first so getInstance stops handing out a destroyed
        // screen. Then the view tree is released and a garbage collection is requested before the
        // framework teardown.
        instance = null;
        ViewUtil.releaseViews(getWindow().getDecorView());
        System.gc();

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // arrActivity is inherited from UserSessionActivity.
        arrActivity.add(this); //액티비티 리스트에 저장
        instance = this;
        setContentView(R.layout.activity_membear_profile_v2);

        adLayout = (LinearLayout) findViewById(R.id.LLayoutForAD);

        /** START 하단 */
        commentButton = (LinearLayout) findViewById(R.id.btnComment);
        commentCountView = (TextView) findViewById(R.id.tvCommentCnt);

        chatButton = (LinearLayout) findViewById(R.id.btnChat);

        /** END 하단 */

        profileLayout = (RelativeLayout) findViewById(R.id.RLayoutForProfile);

        likeGroupLayout = (RelativeLayout) findViewById(R.id.LLayoutForLikeGroup);
        /** START 프로필 정보 **/
        matchingPercentView = (TextView) findViewById(R.id.tvMatchingPerCnt);  //매칭여부
        dislikeButton = (LinearLayout) findViewById(R.id.btnDontLike);    //비찬성버튼
        dislikeCountView = (TextView) findViewById(R.id.tvDontLikeCnt);    //비찬성수
        likeButton = (LinearLayout) findViewById(R.id.btnLike);            //찬성버튼
        likeCountView = (TextView) findViewById(R.id.tvLikeCnt);        //찬성수
        /** END 프로필 정보 **/

        photoContainer = (LinearLayout) findViewById(R.id.LLayoutForPhoto);
        chatStatusView = (TextView) findViewById(R.id.tvRealChatTalkStatus);    //채팅상태메시지
        addrView = (TextView) findViewById(R.id.tvAddr); //주소
        ageView = (TextView) findViewById(R.id.tvAge);  //나이
        nickView = (TextView) findViewById(R.id.tvNick); //닉네임
        regDateView = (TextView) findViewById(R.id.tvUserRegDate);  //가입일

        /** START 사진 */
        photoLayout = (RelativeLayout) findViewById(R.id.RLayoutForPhoto);
        rightButton = (ImageButton) findViewById(R.id.btnRight);
        leftButton = (ImageButton) findViewById(R.id.btnLeft);
        photoGroupLayout = (RelativeLayout) findViewById(R.id.RLayoutForPhotoGroup);
        coverView = (ImageView) findViewById(R.id.ivCover);
        shadowView02 = (ImageView) findViewById(R.id.ivShadow02);
        shadowView01 = (ImageView) findViewById(R.id.ivShadow01);
        photoFlipper = (ViewFlipper) findViewById(R.id.horizontal_pager);
        mainPhotoView = (ImageView) findViewById(R.id.ivPhoto);
        /** END 사진 */

        /** START 타이틀 */
        titleLayout = (RelativeLayout) findViewById(R.id.LLayoutForTitle);
        giftSendButton = (RelativeLayout) findViewById(R.id.btnGiftSend); //선물하기 텍스트와 이미지
        titleView = (TextView) findViewById(R.id.tvTitle);
        backButton = (RelativeLayout) findViewById(R.id.btnBack);
        /** END 타이틀 */

        indicatorViews = new ImageView[5];
        indicatorViews[0] = (ImageView) findViewById(R.id.ivIndicator01);
        indicatorViews[1] = (ImageView) findViewById(R.id.ivIndicator02);
        indicatorViews[2] = (ImageView) findViewById(R.id.ivIndicator03);
        indicatorViews[3] = (ImageView) findViewById(R.id.ivIndicator04);
        indicatorViews[4] = (ImageView) findViewById(R.id.ivIndicator05);

        // instance is assigned again before the Intent is read. The later handler and photo code
        // use it as their Context.
        instance = this;

        Intent intent = getIntent();
        // Each extra is read only when present, so missing ones leave the field defaults: null
        // strings, false, and 0 for msgType.
        if (intent.hasExtra("from_method")) {
            fromMethod = intent.getExtras().getString("from_method");
        }

        if (intent.hasExtra("is_my_profile")) {
            isMyProfile = intent.getExtras().getBoolean("is_my_profile");
        }

        memNo = intent.getIntExtra("mem_no", -1);

        // If reading "msg_type" throws, msgType falls back to 1 and the stack trace is printed.
        try {
            if (intent.hasExtra("msg_type")) {
                msgType = intent.getExtras().getInt("msg_type");
            }
        } catch (Throwable e) {
            msgType = 1;
            e.printStackTrace();
        }
        if (intent.hasExtra("isChatNeedFam")) {
            chatNeedFam = intent.getExtras().getString("isChatNeedFam");
        }


        if (intent.hasExtra("greeting1")) {
            firstGreeting = intent.getExtras().getString("greeting1");
        }

        if (intent.hasExtra("greeting2")) {
            secondGreeting = intent.getExtras().getString("greeting2");
        }
        if (intent.hasExtra("booking_room_idx")) {
            bookingRoomIdx = intent.getIntExtra("booking_room_idx", -1);
        } else {
            bookingRoomIdx = -1;
        }

        if (intent.hasExtra("last_msg_kind")) {
            lastMsgKind = intent.getIntExtra("last_msg_kind", -1);
        } else {
            lastMsgKind = -1;
        }

        // Null when the "mem_nick" extra is absent. The title below then begins with the text
        // "null" until no later code sets it.
        memberNick = intent.getStringExtra("mem_nick"); // 보낸이 또는 받는이의 닉네임 가져오기

        newCount = intent.getIntExtra("newCount", newCount);

        //ad
        adManager = new AdManager(this);


        // One listener serves the flipper, the single main image and the cover, so swipes and taps
        // act the same whichever of them is visible.
        photoFlipper.setOnTouchListener(this);
        mainPhotoView.setOnTouchListener(this);
        coverView.setOnTouchListener(this);


        // The title is the passed-in nickname followed by a fixed suffix. It is not refreshed when
        // the server later returns a different mem_nick.
        titleView.setText(memberNick + "\ub2d8\uc758 \ud504\ub85c\ud544");
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View

                                        v

            ) {
                finish();
            }
        });

        // Hidden by default; the else branch below shows it only for another member's profile.
        giftSendButton.setVisibility(View.GONE);
        giftSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View

                                        v

            ) {
                // memberInstance and memberBasic stay null until memberInfoHandler has run, so a
                // tap before the first response passes nulls.
                Navigator.startPresentLogMyView(MyDetailProfileActivity.this, true, true, memberInstance, memberBasic);
            }
        });

        // Own profile: no chat button and an invisible status line. Another member's profile:
        // gift, status and chat are all shown.
        if (isMyProfile) {
            chatButton.setVisibility(View.GONE);
            chatStatusView.setVisibility(View.INVISIBLE);
        } else {
            giftSendButton.setEnabled(true);
            giftSendButton.setVisibility(View.VISIBLE);
            chatStatusView.setVisibility(View.VISIBLE);
            chatButton.setVisibility(View.VISIBLE);

        }

        commentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View

                                        v

            ) {

                // The dialog receives "my_profile" for the own profile and "member_profile"
                // otherwise, together with commentCount from the latest response.
                String runPage = "";
                if (isMyProfile) {
                    runPage = "my_profile";
                } else runPage = "member_profile";

                // This activity is passed as the context for the dialog.
                CommentListDialog d = new CommentListDialog(
                        MyDetailProfileActivity.this,
                        memberNick,
                        canReport,
                        memNo,
                        fromMethod,
                        requestManager,
                        runPage,
                        commentCount,
                        user_gen
                );
                d.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                    }
                });
                d.show();
            }
        });


        // Starts the profile request whose JSON reply reaches memberInfoHandler, with hasCache
        // true.
        loadProfile(user_no);

        //ad
        adManager = new AdManager(this);
        // Attaches the banner into adLayout under the given tag. onResume and onPause then resume
        // and pause the banner.
        adManager.attachBanner(this, adLayout, "TableDetailActivity");

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any notification posted under id 7800.
        mNotificationManager.cancel(7800);
    }

    /**
     * First hides all five dots, then shows one plain dot per photo, then switches the dot at
     * photoPosition to the "on" drawable. Example: with 3 photos and photoPosition 1, dots 0 to 2
     * show, dot 1 is highlighted, and dots 3 and 4 are gone. A photoPosition outside 0 to 4 leaves
     * every shown dot plain.
     */
    private void updateIndicators(int photoPosition) {
        for (int i = 0; i < indicatorViews.length; i++) {
            indicatorViews[i].setVisibility(View.GONE);
        }

        for (int i = 0; i < photoList.size(); i++) {
            indicatorViews[i].setVisibility(View.VISIBLE);
            indicatorViews[i].setBackgroundResource(R.drawable.more01);
        }

        switch (photoPosition) {
            case 0:
                indicatorViews[0].setBackgroundResource(R.drawable.more01_on);
                break;
            case 1:
                indicatorViews[1].setBackgroundResource(R.drawable.more01_on);
                break;
            case 2:
                indicatorViews[2].setBackgroundResource(R.drawable.more01_on);
                break;
            case 3:
                indicatorViews[3].setBackgroundResource(R.drawable.more01_on);
                break;
            case 4:
                indicatorViews[4].setBackgroundResource(R.drawable.more01_on);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.resumeBanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adManager.pauseBanner();
    }

    /**
     * Sends the same request as loadProfile(int) but with hasCache false.
     */
    public void reloadProfile() {
        loadProfile(user_no, false);
    }

    /**
     * Sends user_no and the given hasCache to ServerApi.myProfile. The reply goes to
     * memberInfoHandler, and the third argument is null.
     */
    public void loadProfile(int loadMemNo, boolean hasCache) {
        ServerApi.myProfile(MyDetailProfileActivity.this,
                memberInfoHandler,
                null,
                user_no
                ,
                hasCache
        );
    }

    /**
     * Identical to loadProfile(int): user_no with hasCache true.
     */
    private void refreshProfile() {
        ServerApi.myProfile(MyDetailProfileActivity.this,
                memberInfoHandler,
                null,
                user_no,
                true
        );
    }

    public void loadProfile(int loadMemNo) {
        ServerApi.myProfile(MyDetailProfileActivity.this,
                memberInfoHandler,
                null,
                user_no,
                true
        );
    }

    /**
     * Shows commentCount + 1 in parentheses without changing commentCount. Example: a loaded count
     * of 4 shows "(5)", and calling it again still shows "(5)" until the next response rewrites
     * the label.
     */
    public void updateCommentCount() {
        if (commentCountView != null) {
            commentCountView.setText("(" + (commentCount + 1) + ")");

        }

    }


    /**
     * 회원정보 핸들러
     */
    Handler memberInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is expected to be the reply JSONObject. The whole update sits in one try
            // block, so the first missing required key or unparsable number stops the update there
            // and leaves the rest of the screen as it was.
            JSONObject result = (JSONObject) msg.obj;
            try {
                regDateView.setVisibility(View.INVISIBLE);
                // Member fields come from the nested "info" object, while "title" below is read
                // from the top-level reply.
                JSONObject resultData = result.getJSONObject("info");

                // A fresh MemberBasic is built on each response, so fields whose keys are absent
                // stay unset instead of keeping old values.
                memberBasic = new MemberBasic();

                //회원 번호
                if (!resultData.isNull("mem_no")) {
                    memNo = resultData.getInt("mem_no");
                    memberBasic.setMem_no(memNo);
                }

                //아이템 필수여부
                if (!resultData.isNull("need_item")) {
                    needItem = resultData.getBoolean("need_item");
                }

                //회원 닉네임
                if (!resultData.isNull("mem_nick")) {
                    memberNick = resultData.getString("mem_nick");
                    nickView.setText(resultData.getString("mem_nick"));
                    memberBasic.setMem_nick(memberNick);
                }

                //회원 타이틀
                if (!result.isNull("title")) {
                    // An empty title hides the status line but still writes the empty text. A
                    // missing title just hides it.
                    if (result.getString("title").length() > 0) {
                        chatStatusView.setVisibility(View.VISIBLE);
                    } else {
                        chatStatusView.setVisibility(View.INVISIBLE);
                    }
                    chatStatusView.setText(result.getString("title"));
                } else {
                    chatStatusView.setVisibility(View.INVISIBLE);
                }

                //성별
                memberBasic.setMem_gen(user_gen.equals("M") ? "M" : "F");

                //회원 사진여부
                String img_what = resultData.getString("mem_isphoto");
                memberBasic.setMem_isphoto(img_what);

                String thumb_url = null;
                // thumb_url is built only for a non-empty mphoto and otherwise stays null for
                // memberInstance.
                if(!resultData.isNull("mphoto")){
                    if (resultData.getString("mphoto").toString().length() > 0) {
                        thumb_url = ServerApi.buildOrgUrl(instance, resultData.getString("mphoto"));
                        memberBasic.setMem_mphoto(resultData.getString("mphoto"));
                    }
                }

                //회원 주소지
                String mem_addr1 = null;
                String mem_addr2 = null;
                // The address is shown only when both parts are present. Otherwise both stay null,
                // and memberInstance below receives the text "null null".
                if((!resultData.isNull("mem_addr1"))&&(!resultData.isNull("mem_addr2"))){
                    mem_addr1 = resultData.getString("mem_addr1");
                    mem_addr2 = resultData.getString("mem_addr2");

                    addrView.setText(
                            mem_addr1 + " " + mem_addr2
                    );
                    memberBasic.setMem_addr(mem_addr1 + " " + mem_addr2);
                }

                //회원 나이
                String mem_age= null;
                if(!resultData.isNull("mem_age")){
                    mem_age = resultData.getString("mem_age");
                    ageView.setText(
                            resultData.getString("mem_age")
                                    + getString(R.string.common_add_text_01));
                    memberBasic.setMem_age(mem_age);
                }

                //좋아해요 수
                if ((!resultData.isNull("good"))) {
                    // The count is parsed from its string form with Integer.valueOf, so a
                    // non-numeric value throws and ends the update.
                    likeCountView.setText(resultData.getString("good"));
                    memberBasic.setGood_count(Integer.valueOf(resultData.getString("good")));
                }

                //궁금해요 수
                if ((!resultData.isNull("no_good"))) {
                    dislikeCountView.setText(resultData.getString("no_good"));
                    memberBasic.setNo_good_count(Integer.valueOf(resultData.getString("no_good")));
                }

                //회원 매칭율
                String mem_nick = "";
                // mem_nick is memberNick when that is non-empty, else the nickname label's text.
                // Both branches pick it the same way. A missing matching_percent shows "90%".
                if (!resultData.isNull("matching_percent")) {
                    mem_nick = (memberNick == null) ? nickView.getText().toString() : (memberNick.toString().length() > 0) ? memberNick : nickView
                            .getText().toString();
                    matchingPercentView.setText(resultData.getString("matching_percent") + "%");
                } else {
                    mem_nick = (memberNick == null) ? nickView.getText().toString() : (memberNick.toString().length() > 0) ? memberNick : nickView
                            .getText().toString();
                    matchingPercentView.setText("90%");
                }

                // Integer.valueOf(mem_age) throws when mem_age is null, which ends the update here
                // before the photo area is rebuilt.
                memberInstance = new MemberInstance(
                        memNo,
                        mem_nick,
                        thumb_url,
                        Integer.valueOf(mem_age),
                        mem_addr1 + " " + mem_addr2
                );

                // The photo flag on memberInstance is fixed to "A" regardless of the response.
                memberInstance.setMem_is_photo("A");


                // getJSONArray throws when "photo" is missing. Gson then parses the same info
                // object into MemberPhotoRespons to get the typed photo list.
                JSONArray photoArray = resultData.getJSONArray("photo");
                MemberPhotoRespons memberPhotoRespons = new Gson().fromJson(resultData.toString(), MemberPhotoRespons.class);


                if ((photoArray != null) && (memberPhotoRespons != null)) {

                    if ((photoArray != null) && (photoArray.length() > 0)) {
                        mainPhotoView.setVisibility(View.VISIBLE);
                        photoFlipper.setVisibility(View.GONE);

                        shadowView01.setVisibility(View.VISIBLE);
                        shadowView02.setVisibility(View.GONE);
                    } else {
                        mainPhotoView.setVisibility(View.GONE);
                        photoFlipper.setVisibility(View.VISIBLE);

                        shadowView01.setVisibility(View.GONE);
                        shadowView02.setVisibility(View.VISIBLE);
                    }


                    ArrayList<MemberPhotoData> sphotoList = new ArrayList<MemberPhotoData>();
                    if (memberPhotoRespons.getPhoto().size() > 0) {

                        for (int i = 0; i < memberPhotoRespons.getPhoto().size(); i++) {
                            sphotoList.add(memberPhotoRespons.getPhoto().get(i));
                        }
                    }


                    // Cleared and refilled with the non-null entries only, so repeated responses
                    // replace the list instead of appending to it.
                    photoList.clear();
                    for (int i = 0; i < sphotoList.size(); i++) {
                        if (sphotoList.get(i) != null) {
                            photoList.add(sphotoList.get(i));
                        }
                    }

                    // Puts the main photo at index 0. Example: a response of [P1 with yn_mphoto N,
                    // P2] becomes [mphoto, P1, P2], one of [P1 with Y, P2] becomes [mphoto, P2],
                    // and an empty one becomes [mphoto]. Each new entry sets only photo and
                    // mem_isphoto.
                    if ((photoList.size() > 0) && (photoList.get(0).getYn_mphoto().equals("N"))) {

                        MemberPhotoData info = new MemberPhotoData();
                        info.setPhoto(resultData.getString("mphoto"));
                        info.setMem_isphoto(img_what);
                        photoList.add(0, info);

                    } else if (photoList.size() == 0) {
                        MemberPhotoData info = new MemberPhotoData();
                        info.setPhoto(resultData.getString("mphoto"));
                        info.setMem_isphoto(img_what);

                        photoList.add(0, info);
                    }
                    else if ((photoList.size() > 0) && (photoList.get(0).getYn_mphoto().equals("Y"))) {

                        MemberPhotoData info = new MemberPhotoData();
                        info.setPhoto(resultData.getString("mphoto"));
                        info.setMem_isphoto(img_what);
                        photoList.set(0, info);

                    }

                } else {
                    // Without a parsed list, the list gets one more entry built from mphoto.
                    MemberPhotoData info = new MemberPhotoData();
                    info.setPhoto(resultData.getString("mphoto"));
                    info.setMem_isphoto(img_what);
                    photoList.add(info);
                }

                String tmpMphoto = resultData.getString("mphoto");

                // Kept for openPhotoDetail, which uses them as fallback extras and to choose its
                // branch.
                mainPhotoUrl = resultData.getString("mphoto");
                memIsPhoto = img_what;

                // A non-empty list switches to the flipper and the second shadow, replacing the
                // visibility chosen a few steps above.
                if ((photoList != null) && (photoList.size() > 0)) {

                    mainPhotoView.setVisibility(View.GONE);
                    photoFlipper.setVisibility(View.VISIBLE);

                    shadowView01.setVisibility(View.GONE);
                    shadowView02.setVisibility(View.VISIBLE);

                    // The arrows only appear, and get click listeners, when there are two or more
                    // photos.
                    if (photoList.size() <= 1) {
                        leftButton.setVisibility(View.INVISIBLE);
                        rightButton.setVisibility(View.INVISIBLE);
                    } else {
                        leftButton.setVisibility(View.VISIBLE);
                        rightButton.setVisibility(View.VISIBLE);

                        leftButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPreviousPhoto();
                            }
                        });

                        rightButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showNextPhoto();
                            }
                        });
                    }

                    // Restarts at page 1 with dot 0 and empties the flipper, so pages from an
                    // earlier response are not kept.
                    currentPhotoPosition = 1;
                    updateIndicators(0);

                    photoFlipper.removeAllViews();

                    for (int i = 0; i < photoList.size(); i++) {

                        // Each page is a fresh layout_for_member_photo with its own image view and
                        // a status overlay that starts hidden.
                        RelativeLayout container = (RelativeLayout) View.inflate(instance, R.layout.layout_for_member_photo, null);
                        final ImageView photoView = (ImageView) container.findViewById(R.id.ivPhoto);
                        final RelativeLayout statusImage = (RelativeLayout) container.findViewById(R.id.RLayoutStatusMemBg);
                        statusImage.setVisibility(View.GONE);
                        // Both URLs come from the same photo name: orgUrl through buildOrgUrl and
                        // thumbUrl through buildUrl.
                        final String orgUrl = ServerApi.buildOrgUrl(instance, photoList.get(i).getPhoto());
                        final String thumbUrl = ServerApi.buildUrl(instance, photoList.get(i).getPhoto());

                        // Every page uses the member-level img_what, not the mem_isphoto stored on
                        // its own list entry.
                        final String isPhoto = img_what; //회원사진여부
                        // The handler is created during construction on the main thread, so this
                        // block runs there too. The final locals carry the page's views and URLs
                        // into the callbacks.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For "A" the full image is first fetched as a bitmap. Once it is
                                // ready, the same URL is loaded again straight into photoView, and
                                // the first bitmap itself is not displayed.
                                if (isPhoto.equals("A")) {
                                    requestManager.

                                            load(orgUrl

                                            ).

                                            asBitmap().

                                            into(new SimpleTarget() {
                                                @Override
                                                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                                                    applyBitmap((Bitmap) resource, glideAnimation);
                                                }

                                                public void applyBitmap(Bitmap resource, GlideAnimation glideAnimation) {
                                                    requestManager.

                                                            load(orgUrl

                                                            ).

                                                            into(photoView);
                                                }
                                            });
                                } else {
                                    // For "W" the status overlay is shown. After the thumbnail
                                    // arrives, the full image is loaded with a blur of radius 30.
                                    if (isPhoto.equals("W")) {
                                        statusImage.setVisibility(View.VISIBLE);
                                        requestManager.load(thumbUrl).asBitmap().into(new SimpleTarget() {
                                            @Override
                                            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                                                applyBitmap((Bitmap) resource, glideAnimation);
                                            }

                                            public void applyBitmap(Bitmap resource, GlideAnimation glideAnimation) {
                                                requestManager.load(orgUrl).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(instance, 30)).into(photoView);
                                            }
                                        });
                                    } else if (isPhoto.equals("N")) {
                                        // For "N" the no_img4 drawable is fetched first, and its
                                        // ready callback then loads orgUrl into photoView.
                                        requestManager.load(R.drawable.no_img4).asBitmap().into(new SimpleTarget() {
                                            @Override
                                            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                                                applyBitmap((Bitmap) resource, glideAnimation);
                                            }

                                            public void applyBitmap(Bitmap resource, GlideAnimation glideAnimation) {
                                                requestManager.load(orgUrl).into(photoView);
                                            }
                                        });
                                    } else {
                                        // Any other value follows the same two-step load as "A".
                                        requestManager.load(orgUrl).asBitmap().into(new SimpleTarget() {
                                            @Override
                                            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                                                applyBitmap((Bitmap) resource, glideAnimation);
                                            }

                                            public void applyBitmap(Bitmap resource, GlideAnimation glideAnimation) {
                                                requestManager.load(orgUrl).into(photoView);
                                            }
                                        });
                                    }
                                }
                            }
                        });

                        // Pages are added in list order, so flipper child i matches photoList
                        // entry i and currentPhotoPosition i + 1.
                        photoFlipper.addView(container);
                    }
                } else {
                    mainPhotoView.setVisibility(View.VISIBLE);
                    photoFlipper.setVisibility(View.GONE);

                    shadowView01.setVisibility(View.VISIBLE);
                    shadowView02.setVisibility(View.GONE);
                }
                // Both rating buttons get debounced listeners whose handlers are empty, so taps
                // are taken but change nothing.
                likeButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDelayedClick() {
                        /**
                         *   호감 눌러도 아무일도 일어나지 않게 함
                         */
                    }
                });

                dislikeButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDelayedClick() {
                        /**
                         *   호감 눌러도 아무일도 일어나지 않게 함
                         */
                    }
                });

                // Stores the count and shows it without parentheses, unlike updateCommentCount.
                if (!resultData.isNull("comment_count")) {
                    commentCount = resultData.getInt("comment_count");
                    commentCountView.setText(resultData.getInt("comment_count") + "");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows errmsg in a CommonAlertDialog when the key is present and non-empty. Parse failures
     * are swallowed silently.
     */
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject result = (JSONObject) msg.obj;
            try {
                if ((!result.isNull("errmsg")) && (!result.getString("errmsg").equals(""))) {
                    CommonAlertDialog d = new CommonAlertDialog(instance, result.getString("errmsg"), false);
                    d.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {

                        }
                    });
                    d.show();
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Tap versus swipe works with a 60-pixel threshold. Example: down at x=200 and up at x=120
        // gives a gap of 80, so showNextPhoto runs. Up at x=170 gives a gap of 30, so the detail
        // screen opens and false is returned. A rightward move works the same way with
        // showPreviousPhoto.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = (int) event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        } else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
            int currentX = (int) event.getX();
            if (currentX < touchStartX) {
                int xGap = touchStartX - currentX;
                if (xGap < 60) {
                    openPhotoDetail();
                    return false;
                } else {
                    showNextPhoto();
                }
            } else if (currentX > touchStartX) {
                int xGap = currentX - touchStartX;
                if (xGap < 60) {
                    openPhotoDetail();
                    return false;
                } else {
                    showPreviousPhoto();
                }
            }

            // A lift at the exact down position also counts as a tap. Without this branch a zero
            // gap would match neither comparison above.
            if (currentX == touchStartX) {
                openPhotoDetail();
            }

            // Resets the start point to the lift point so the next gesture begins from there.
            touchStartX = currentX;
        }

        // true consumes the touch stream, including ACTION_DOWN, which is needed to receive the
        // later ACTION_UP. Only the short-move branches return false.
        return true;
    }

    /**
     * Opens the photo viewer. A non-empty mainPhotoUrl sends run_page "my_profile" and starts at
     * position 0; otherwise it sends "member_profile" and starts at the page on screen.
     */
    private void openPhotoDetail() {
        if ((mainPhotoUrl != null) && (mainPhotoUrl.length() > 0)) {
            final Intent intent = new Intent(instance, MemberDetailPhotoActivity.class);

            intent.putExtra("run_page", "my_profile");
            intent.putExtra("dst_data_photo_position", 0);

            // Non-null entries are copied into a new list for the extra. If none survive, the
            // single main-photo URL and mem_isphoto flag are sent instead.
            if (photoList.size() > 0) {
                ArrayList<MemberPhotoData> listData = new ArrayList<MemberPhotoData>();
                for (int i = 0; i < photoList.size(); i++) {
                    if (photoList.get(i) != null) {
                        listData.add(photoList.get(i));
                    }
                }

                if (listData.size() > 0) {
                    intent.putExtra("dst_data_photo", listData);
                } else {
                    intent.putExtra("intent_type_dst_data_photo_mmphoto", mainPhotoUrl);
                    intent.putExtra("intent_type_dst_data_photo_mem_isphoto", memIsPhoto);
                }
            } else {
                intent.putExtra("intent_type_dst_data_photo_mmphoto", mainPhotoUrl);
                intent.putExtra("intent_type_dst_data_photo_mem_isphoto", memIsPhoto);
            }

            startActivity(intent);
        } else {
            final Intent intent = new Intent(instance, MemberDetailPhotoActivity.class);
            intent.putExtra("run_page", "member_profile");
            // currentPhotoPosition is one-based, so subtracting 1 gives the zero-based index the
            // viewer receives. Example: page 2 sends 1.
            intent.putExtra("dst_data_photo_position", currentPhotoPosition - 1);
            if (photoList.size() > 0) {
                ArrayList<MemberPhotoData> listData = new ArrayList<MemberPhotoData>();
                for (int i = 0; i < photoList.size(); i++) {
                    if (photoList.get(i) != null) {
                        listData.add(photoList.get(i));
                    }
                }

                if (listData.size() > 0) {
                    intent.putExtra("dst_data_photo", listData);
                } else {
                    intent.putExtra("intent_type_dst_data_photo_mmphoto", mainPhotoUrl);
                    intent.putExtra("intent_type_dst_data_photo_mem_isphoto", memIsPhoto);
                }
            } else {
                intent.putExtra("intent_type_dst_data_photo_mmphoto", mainPhotoUrl);
                intent.putExtra("intent_type_dst_data_photo_mem_isphoto", memIsPhoto);
            }

            startActivity(intent);
        }
    }

    private void showNextPhoto() {
        // Stops at the last page. Example: with 3 photos, position 3 does nothing, while position
        // 2 slides left to page 3 and lights dot 2.
        if (currentPhotoPosition == photoList.size()) {
            return;
        }

        photoFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_right));
        photoFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.disappear_to_left));
        photoFlipper.showNext();

        currentPhotoPosition++;
        updateIndicators(currentPhotoPosition - 1);
    }

    private void showPreviousPhoto() {
        // Stops at page 1. Otherwise it slides in from the left, steps back one page and moves the
        // highlighted dot with it.
        if (currentPhotoPosition == 1) {
            return;
        }

        photoFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_left));
        photoFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.disappear_to_right));
        photoFlipper.showPrevious();

        currentPhotoPosition--;
        updateIndicators(currentPhotoPosition - 1);
    }
}
