/*
 * Shows one member's profile. onCreate reads the launch extras into fields, wires the buttons and
 * asks the server for the profile through loadProfile. profileHandler then fills the views from
 * the JSON reply and rebuilds photoList, which becomes one inflated page per photo inside the
 * ViewFlipper. Arrow buttons and horizontal swipes move between pages, while currentPage and the
 * dot indicators track the position, and a short tap opens a full-photo screen. Like, dislike,
 * comment and chat actions open dialogs or other screens. A static reference to the live instance
 * lets dialogs and handlers reach it until onDestroy clears it.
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
import tordalix.app.libs.LibsApplication;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.MemberBasic;
import tordalix.dangeori.mobile.data.MemberPhotoData;
import tordalix.dangeori.mobile.data.MemberPhotoRespons;
import tordalix.dangeori.mobile.data.instance.MemberInstance;
import tordalix.dangeori.mobile.dialog.ChatUseDialog;
import tordalix.dangeori.mobile.dialog.CommentListDialog;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnTouchListener itself, so the flipper, the single photo view and the cover image all
 * share one swipe-or-tap handler in onTouch.
 */
public class TableDetailNewActivity2 extends UserSessionActivity implements OnTouchListener  {
	
	
	/**
	 * Holds the most recently created instance so other code can reach it. It is cleared in
	 * onDestroy, so getInstance returns null before onCreate and after destruction.
	 */
	private static TableDetailNewActivity2 activeInstance;
	
	public static TableDetailNewActivity2 getInstance(){
		return activeInstance;
	}
	
	/**
	 * Starts as the "mem_no" extra, or -1 when that extra is absent, and is overwritten by
	 * info.mem_no once the profile reply arrives.
	 */
	public int getMemberNo() {
		return memberNo;
	}
	
	@Override
	protected void onDestroy() {
		// Cleared first, so getInstance stops handing out this activity once teardown begins.
		activeInstance=null;
		ViewUtil.releaseViews(getWindow().getDecorView());
		System.gc();
		super.onDestroy();	
		
	}

	private RelativeLayout backButton;
	private TextView titleText;
	private RelativeLayout giftSendButton;
	
	private RelativeLayout titleLayout;
	private ImageView photoImage;
	
	private ViewFlipper photoFlipper;
	private ImageView shadowImage1;
	private ImageView shadowImage2;
	private ImageView coverImage;
	private RelativeLayout photoGroupLayout;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private RelativeLayout photoLayout;
	
	private TextView  regDateText;
	private TextView nickText;
	private TextView ageText;
	private TextView addrText;
	private TextView talkStatusText;
	
	private ImageView indicatorImage1;
	private ImageView indicatorImage2;
	private ImageView indicatorImage3;
	private ImageView indicatorImage4;
	private ImageView indicatorImage5;
	private LinearLayout photoContainer;
	private TextView likeCountText;
	private LinearLayout likeButton;
	private TextView dislikeCountText;
	private LinearLayout dislikeButton;
	private TextView matchingPercentText;
	private RelativeLayout likeGroupLayout;
	private RelativeLayout profileLayout;
	private LinearLayout chatButton;
	private TextView commentCountText;
	private LinearLayout commentButton;
	private LinearLayout adLayout;
	private MemberBasic memberBasic;
	private String mainPhoto;
	private String mainPhotoStatus;
	
	/**
	 * When true, the last-access text is hidden whatever the reply says.
	 */
	private boolean fromTableView;
	AdManager adManager;

	
	/**
	 * Holds the same five dot views as indicatorImage1..5, in index order, so dot i always matches
	 * flipper page i.
	 */
	private ImageView[] indicatorImages;
	/**
	 * One-based page number; the matching indicator and photoList index is currentPage - 1.
	 */
	private int currentPage = 1;
	String fromMethod = null;
	/**
	 * Stays -1 unless the "newCount" extra is present, and is only passed on when opening the chat
	 * screen.
	 */
	private int newCount = -1;
	private int commentCount = 0;
	private int touchStartX = 0;
	private boolean diffClub = false;
	
	/**
	 * The value 2 makes the chat button check needFamily and needItem before opening a chat; it
	 * stays 0 when the extra is absent.
	 */
	private int msgType;
	private String firstGreeting;
	private String secondGreeting;
	/**
	 * The value "Y" makes the chat button skip the family and item checks even when msgType is 2.
	 */
	private String chatNeedFam;
	private int lastMsgKind;
	private String memberNick;
	private int memberNo;
	private boolean isMyProfile;
	private boolean needFamily;
	/**
	 * Set from the "isNeedItem" extra and reset through clearNeedItem.
	 */
	private boolean needItem;
	private int bookingRoomIdx;
	private MemberInstance memberInstance;
	/**
	 * After a profile reply, index 0 holds the member's main photo, and each entry becomes one
	 * flipper page.
	 */
	private ArrayList<MemberPhotoData> photoList = new ArrayList<MemberPhotoData>();
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		LibsApplication.setState(R.color.color_status_bar1);
		super.onCreate(savedInstanceState);
		arrActivity.add(this);
		activeInstance=this;
		setContentView(R.layout.activity_membear_profile_v2);
		adLayout = (LinearLayout)this.findViewById(R.id.LLayoutForAD);
		commentButton = ( LinearLayout )this.findViewById(R.id.btnComment);
		commentCountText = (TextView)findViewById(R.id.tvCommentCnt);
		chatButton = (LinearLayout )this.findViewById(R.id.btnChat);
		profileLayout = (RelativeLayout )this.findViewById(R.id.RLayoutForProfile);
		likeGroupLayout = (RelativeLayout )this.findViewById(R.id.LLayoutForLikeGroup);
		matchingPercentText = (TextView)this.findViewById(R.id.tvMatchingPerCnt);
		dislikeButton = (LinearLayout )this.findViewById(R.id.btnDontLike);
		dislikeCountText = (TextView)this.findViewById(R.id.tvDontLikeCnt);
		likeButton = (LinearLayout )this.findViewById(R.id.btnLike);
		likeCountText = (TextView)this.findViewById(R.id.tvLikeCnt);
		photoContainer = (LinearLayout )this.findViewById(R.id.LLayoutForPhoto);
		indicatorImage5 = (ImageView )this.findViewById(R.id.ivIndicator05);
		indicatorImage4 = (ImageView )this.findViewById(R.id.ivIndicator04);
		indicatorImage3 = (ImageView )this.findViewById(R.id.ivIndicator03);
		indicatorImage2 = (ImageView )this.findViewById(R.id.ivIndicator02);
		indicatorImage1 = (ImageView )this.findViewById(R.id.ivIndicator01);
		talkStatusText = (TextView )this.findViewById(R.id.tvRealChatTalkStatus);
		addrText = (TextView )this.findViewById(R.id.tvAddr);
		ageText = (TextView )this.findViewById(R.id.tvAge);
		nickText = (TextView )this.findViewById(R.id.tvNick);
		regDateText = (TextView )this.findViewById(R.id.tvUserRegDate);
		photoLayout = (RelativeLayout )this.findViewById(R.id.RLayoutForPhoto);
		rightButton = (ImageButton )this.findViewById(R.id.btnRight);
		leftButton = (ImageButton )this.findViewById(R.id.btnLeft);
		photoGroupLayout = (RelativeLayout )this.findViewById(R.id.RLayoutForPhotoGroup);
		coverImage = (ImageView )this.findViewById(R.id.ivCover);
		shadowImage2 = (ImageView )this.findViewById(R.id.ivShadow02);
		shadowImage1 = (ImageView )this.findViewById(R.id.ivShadow01);
		photoFlipper = (ViewFlipper )this.findViewById(R.id.horizontal_pager);
		photoImage = (ImageView )this.findViewById(R.id.ivPhoto);
		titleLayout = (RelativeLayout )this.findViewById(R.id.LLayoutForTitle);
		giftSendButton = (RelativeLayout) this.findViewById(R.id.btnGiftSend);
		titleText = (TextView) this.findViewById(R.id.tvTitle);
		backButton = (RelativeLayout) this.findViewById(R.id.btnBack);
		// Filled in the order 01..05 so updateIndicators can address each dot by photo index.
		indicatorImages = new ImageView[]{
				(ImageView )this.findViewById(R.id.ivIndicator01),
				(ImageView )this.findViewById(R.id.ivIndicator02),
				(ImageView )this.findViewById(R.id.ivIndicator03),
				(ImageView )this.findViewById(R.id.ivIndicator04),
				(ImageView )this.findViewById(R.id.ivIndicator05)
		};
		
		
		activeInstance=this;
		
		Intent intent = getIntent();
		if ( intent.hasExtra("from_method") )
		{
			fromMethod = intent.getExtras().getString("from_method");
		}

		if ( intent.hasExtra("is_my_profile") )
		{
			isMyProfile = intent.getExtras().getBoolean("is_my_profile");
		}

		if ( intent.hasExtra("table_view") )
		{
			fromTableView = intent.getExtras().getBoolean("table_view");
			
		}
		
		if ( intent.hasExtra("isNeedItem") )
		{
			needItem = intent.getExtras().getBoolean("isNeedItem");
		}
		memberNo = intent.getIntExtra("mem_no", -1);
		// Reading msg_type is guarded: any failure falls back to 1, while a missing extra leaves
		// the default 0.
		try{
			if(intent.hasExtra("msg_type"))
        	{
        		msgType = intent.getExtras().getInt("msg_type");
        	}
		}
		
		catch(Throwable e){
			msgType=1;
			e.printStackTrace();
		}
		if(intent.hasExtra("isChatNeedFam"))
		{
			chatNeedFam = intent.getExtras().getString("isChatNeedFam");
		}
		if(intent.hasExtra("greeting1"))
		{
			firstGreeting = intent.getExtras().getString("greeting1");
		}
		if(intent.hasExtra("greeting2"))
		{
			secondGreeting = intent.getExtras().getString("greeting2");
		}
		// Defaults to -1 when the extra is absent, and is only forwarded to the booking screen.
		if(intent.hasExtra("booking_room_idx"))
			bookingRoomIdx =intent.getIntExtra("booking_room_idx", -1);
		else
			bookingRoomIdx =-1;
		
		
		if ( intent.hasExtra("last_msg_kind") )
		{
			lastMsgKind = intent.getIntExtra("last_msg_kind", -1);
			
			
		}
		else
		{
			lastMsgKind = -1;
		}
		
		memberNick = intent.getStringExtra("mem_nick");
		// Passing the current value as the default keeps -1 when "newCount" is absent.
		newCount = intent.getIntExtra("newCount", newCount);
		
		adManager = new AdManager(this);	
		

		
		
		// All three views feed onTouch, so swipes and taps work whether the flipper or the single
		// photo is showing.
		photoFlipper.setOnTouchListener(this);
		photoImage.setOnTouchListener(this);
		coverImage.setOnTouchListener(this);
		
		titleText.setText(memberNick + "님의 프로필");
		
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		giftSendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.startPresentLogForUser(TableDetailNewActivity2.this, memberInstance, memberBasic);
			}
		});
		// On one's own profile the gift button is disabled and the chat button is hidden but keeps
		// its space (INVISIBLE, not GONE).
		if ( this.isMyProfile )
		{
			giftSendButton.setEnabled(false);
			chatButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			giftSendButton.setEnabled(true);
			chatButton.setVisibility(View.VISIBLE);
		}

		commentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String runPage = "member_profile";
				if ( isMyProfile ) {
					runPage = "my_profile";
				}
				// The click is ignored until profileHandler has built memberBasic, because the
				// dialog needs the member's gender from it.
				if ( memberBasic == null ) return;
				final CommentListDialog dialog = new CommentListDialog(activeInstance, memberNick, needFamily, memberNo, fromMethod, requestManager, runPage, commentCount, memberBasic.getMem_gen());
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {

					}
				});
				dialog.show();
			}
		});

		// The first load passes true as the last flag; reloadProfile passes false.
		loadProfile(user_no);

		// This second AdManager replaces the one created above, so onResume and onPause act on the
		// banner attached here.
		adManager= new AdManager(this);
		final LinearLayout LLayoutForAD = (LinearLayout)this.findViewById(R.id.LLayoutForAD);		
		
		adManager.attachBanner(this, LLayoutForAD,"TableDetailActivity");
		adManager.showInterstitial("TableDetailActivity");

		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the status-bar notification with id 7800 when the profile opens.
		notificationManager.cancel(7800);
	}

	/**
	 * Worked example with three photos: starting from page 1, the flipper advances, currentPage
	 * becomes 2 and dot 1 lights; at page 3 the early return leaves everything as it is. The
	 * animations are set on every call because the previous step may have used the opposite
	 * direction.
	 */
	private void showNextPhoto() {
		// Stop at the last photo.
		if (currentPage == photoList.size()) return;
		this.photoFlipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.appear_from_right));
		this.photoFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.disappear_to_left));
		this.photoFlipper.showNext();
		currentPage++;
		updateIndicators(currentPage - 1);
	}

	/**
	 * Mirror of showNextPhoto: from page 2, currentPage becomes 1 and dot 0 lights; on page 1
	 * nothing happens.
	 */
	private void showPreviousPhoto() {
		// Stop at the first photo.
		if (currentPage == 1) return;
		this.photoFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_left));
		this.photoFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.disappear_to_right));
		this.photoFlipper.showPrevious();
		currentPage--;
		updateIndicators(currentPage - 1);
	}

	/**
	 * Switch indicator if screen was scrolled.
	 * @param pos position of the current screen
	 */
	private void updateIndicators(int pos) {
		// Resets every dot, then shows one inactive dot per photo and marks the dot at pos. With
		// three photos and pos 1, dots 0 to 2 are visible, dot 1 is on, and dots 3 and 4 are gone.
		// A pos outside 0..4 leaves all visible dots inactive.
		for (int i = 0; i < indicatorImages.length; i++) {
			indicatorImages[i].setVisibility(View.GONE);
		}
		
		for(int i=0; i<this.photoList.size(); i++){
			indicatorImages[i].setVisibility(View.VISIBLE);
			indicatorImages[i].setBackgroundResource(R.drawable.more01);
		}
		
		switch (pos) {  
		case 0:  
			indicatorImages[0].setBackgroundResource(R.drawable.more01_on);
			break;
		case 1:
			indicatorImages[1].setBackgroundResource(R.drawable.more01_on);
			break;
		case 2:
			indicatorImages[2].setBackgroundResource(R.drawable.more01_on);
			break;
		case 3:
			indicatorImages[3].setBackgroundResource(R.drawable.more01_on);
			break;
		case 4:
			indicatorImages[4].setBackgroundResource(R.drawable.more01_on);
			break;
		}  
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The banner is resumed and paused together with the activity lifecycle.
		adManager.resumeBanner();
	}
	@Override
	protected void onPause() {
		super.onPause();
		adManager.pauseBanner();
	}
	
	/**
	 * Fetches the same profile again, passing false as the last flag; the reply goes through
	 * profileHandler, which rebuilds the photo pages.
	 */
	public void reloadProfile() {
		loadProfile(user_no, false);
	}

	/**
	 * Both overloads request the profile of memberNo for the given user; success is delivered to
	 * profileHandler and failure to errorHandler.
	 */
	public void loadProfile(int user_no, boolean visible) {
		
		ServerApi.tableInfoNoInactive(this, profileHandler, errorHandler, user_no, memberNo, visible);
	}

	public void loadProfile(int user_no) {
		
		ServerApi.tableInfoNoInactive(this, profileHandler, errorHandler, user_no, memberNo, true);
	}

	/**
	 * Receives the profile JSON. The top-level object carries need_fam, yn_mphoto, diff_club,
	 * title and last_time, while the nested "info" object carries the member fields and the photo
	 * array. The handler fills the views, rebuilds photoList and the flipper pages, then attaches
	 * the like, dislike and chat listeners. Any exception stops processing at that point: views
	 * already filled stay, and listeners further down are not attached.
	 */
	Handler profileHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			
			try
			{
				// need_fam defaults to false when absent, and the result is also saved as the
				// "is_life_member" preference.
				needFamily = false;
				if(!obj.isNull("need_fam"))
				{
					needFamily = obj.getBoolean("need_fam");
				}
				PrefHelper.saveBoolean(activeInstance, "is_life_member", needFamily);
				
				if ( !obj.isNull("yn_mphoto"))
				{
					// When the viewer has no main photo, an alert is shown whose dismissal opens
					// the photo-add screen and closes this one; the return skips filling the rest
					// of the profile.
					if ( obj.getString("yn_mphoto").equals("N") )
					{
						CommonAlertDialog dialog = new CommonAlertDialog(activeInstance, getString(R.string.common_not_photo_add_msg), false );
						dialog.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								Navigator.startPhotoAdd(TableDetailNewActivity2.this);
								finish();
							}
						});
						dialog.show();
						return;
					}
				}

				JSONObject jsonObject;

				if(!obj.isNull("diff_club"))
				{
					diffClub = obj.getBoolean("diff_club");
				}
				
				jsonObject = obj.getJSONObject("info");
				memberBasic = new MemberBasic();
            if(!jsonObject.isNull("mem_no"))
            {
				memberNo = jsonObject.getInt("mem_no");
				memberBasic.setMem_no(memberNo);
            }
				// The member's gender is taken as the opposite of user_gen: "M" gives "F", and any
				// other value gives "M".
				memberBasic.setMem_gen(user_gen.equals("M") ?"F":"M");

				if(!obj.isNull("title"))
				{
					// A non-empty title is shown, an empty one keeps its space but is invisible,
					// and a missing one is also invisible.
					if(obj.getString("title").length()>0){
						talkStatusText.setVisibility(View.VISIBLE);
					}else{
						talkStatusText.setVisibility(View.INVISIBLE);
					}
					talkStatusText.setText(obj.getString("title"));
				}
				else
				{	
					talkStatusText.setVisibility(View.INVISIBLE);
				}

				memberBasic.setMem_isphoto(jsonObject.getString("mem_isphoto"));

				mainPhotoStatus = jsonObject.getString("mem_isphoto");
				mainPhoto = jsonObject.getString("mem_mphoto");
				// Captured as final so the image-loading runnables and the chat listener can use
				// the member-level photo status.
				final String memIsPhoto = jsonObject.getString("mem_isphoto");
				
				String photo = null;
				// A photo URL is built only for a non-empty mem_mphoto; otherwise photo stays null
				// when handed to MemberInstance.
				if ( !jsonObject.isNull("mem_mphoto") && jsonObject.getString("mem_mphoto").toString().length() > 0)
				{
					photo = ServerApi.buildOrgUrl(activeInstance, jsonObject.getString("mem_mphoto"));

					ServerApi.buildUrl(activeInstance, jsonObject.getString("mem_isphoto"));
					memberBasic.setMem_mphoto(jsonObject.getString("mem_mphoto"));
				
					
				}

				
				
				if ( !jsonObject.isNull("mem_nick") )
				{
					memberNick = jsonObject.getString("mem_nick");
					nickText.setText(jsonObject.getString("mem_nick"));
					memberBasic.setMem_nick(memberNick);
				}
				
				String addr = null;
				if ( !jsonObject.isNull("mem_addr") )
				{
					addr = jsonObject.getString("mem_addr");
					memberBasic.setMem_addr(addr);
					addrText.setText(addr);
				}
				
				String age = null;
				if ( !jsonObject.isNull("mem_age") )
				{
					age = jsonObject.getString("mem_age");
					ageText.setText("(" + jsonObject.getString("mem_age") + ")");
					memberBasic.setMem_age(age);
				}
				
				String regDate = "";
				
				if ( !obj.isNull("last_time") )
				{
					regDate = obj.getString("last_time");
				}
				
				if ( !obj.isNull("last_date"))
				{
					obj.getString("last_date");  // last_date 받아오나 레이아웃에서 보이고 있진 않음
				}

				// last_time formatting. For "25분…", the text before "분" is 25, which is above 10,
				// so it shows "15분" plus common_add_text_02. For "8분…" it shows common_title_06. A
				// value containing "시간" gets the suffix appended whole. Anything else, or an empty
				// value, hides the view. The text before "분" must parse as an integer, or the
				// outer catch ends the handler.
				if ( regDate != null && regDate.toString().length() > 0 )
				{
					regDateText.setVisibility(View.VISIBLE);
					
					if (regDate.indexOf("분") > -1) {
						String[] tArr = regDate.split("분");
						
						if (Integer.valueOf(tArr[0]) <= 10) {
							regDateText.setText(getResources().getString(R.string.common_title_06));
						}else if (Integer.valueOf(tArr[0]) > 10) {
							regDateText.setText((Integer.valueOf(tArr[0])-10) + "분" + getResources().getString(R.string.common_add_text_02));
						}
						
						
					}else if (regDate.indexOf("시간") > -1) {
						regDateText.setText(regDate + getResources().getString(R.string.common_add_text_02));
					}else {
						regDateText.setVisibility(View.INVISIBLE);
					}
				}else {
					regDateText.setVisibility(View.INVISIBLE);
				}
				
				// This runs after the formatting, so a profile opened from the table view always
				// hides the last-access text.
				if (fromTableView) {
					regDateText.setVisibility(View.INVISIBLE);
				}
				
				
				// The counts are shown as text and also parsed to ints for memberBasic, so they
				// must be numeric strings.
				if (!jsonObject.isNull("good")) {
					likeCountText.setText(jsonObject.getString("good"));
					memberBasic.setGood_count(Integer.valueOf(jsonObject.getString("good")));
				}
				if ( !jsonObject.isNull("no_good") )
				{
					dislikeCountText.setText(jsonObject.getString("no_good"));
					memberBasic.setNo_good_count(Integer.valueOf(jsonObject.getString("no_good")));
				}

				// A name is only set when matching_percent is present, preferring the parsed
				// nickname and falling back to the nickname view's text.
				String name = null;
				if ( !jsonObject.isNull("matching_percent") )
				{
					if ( memberNick != null && memberNick.toString().length() > 0 )
					{
						name = memberNick;
					}
					else
					{
						name = nickText.getText().toString();
					}

					matchingPercentText.setText(jsonObject.getString("matching_percent") + "%");
				}

				memberInstance = new MemberInstance(memberNo, name, photo,Integer.valueOf(age) ,addr);

				memberInstance.setMem_is_photo(jsonObject.getString("mem_isphoto"));
				JSONArray jsonArr = jsonObject.getJSONArray("photo");

				Gson gson = new Gson();
				// The same "info" object is parsed again with Gson, so its "photo" array can be
				// read as typed MemberPhotoData entries.
				MemberPhotoRespons object = gson.fromJson(jsonObject.toString(), MemberPhotoRespons.class);

				if(jsonArr==null||object==null){
					MemberPhotoData item = new MemberPhotoData();
					item.setPhoto(jsonObject.getString("mem_mphoto"));
					item.setMem_isphoto(memIsPhoto);
					photoList.add(item);
				}
				else{
					if ( jsonArr != null && jsonArr.length() > 0){
						photoImage.setVisibility(View.VISIBLE);
						photoFlipper.setVisibility(View.GONE);
						shadowImage1.setVisibility(View.VISIBLE);
						shadowImage2.setVisibility(View.GONE);
					}
					else{
						photoImage.setVisibility(View.GONE);
						photoFlipper.setVisibility(View.VISIBLE);
						shadowImage1.setVisibility(View.GONE);
						shadowImage2.setVisibility(View.VISIBLE);
					}
					// Non-null entries are copied, and photoList is cleared first, so a reload
					// replaces the previous photos instead of appending to them.
					List<MemberPhotoData> list = new ArrayList<MemberPhotoData>();
					
					
					if (object.getPhoto().size() > 0) {
						
						for (int i=0; i<object.getPhoto().size(); i++) {
							list.add(object.getPhoto().get(i));
						}
					}

					
					photoList.clear();
					
					for (int j=0; j<list.size(); j++) {
						if (list.get(j) != null)
							photoList.add(list.get(j));
					}
					
					
					// Reconciles the main photo with the list. If the first entry's yn_mphoto is
					// "N", the main photo is inserted in front: [A, B] becomes [main, A, B]. If it
					// is "Y", the main photo replaces that entry: [A, B] becomes [main, B]. An
					// empty list gets the main photo alone.
					if ( photoList.size() > 0 && photoList.get(0).getYn_mphoto().equals("N") )
					{
						MemberPhotoData item = new MemberPhotoData();
						item.setPhoto(jsonObject.getString("mem_mphoto"));
						item.setMem_isphoto(mainPhotoStatus);
						
						photoList.add(0, item);
					}
					else if ( photoList.size() == 0 )
					{
						MemberPhotoData item = new MemberPhotoData();
						item.setPhoto(jsonObject.getString("mem_mphoto"));
						item.setMem_isphoto(mainPhotoStatus);
						
						photoList.add(0, item);
					}
					else if ( photoList.size() > 0 && photoList.get(0).getYn_mphoto().equals("Y") )
					{
						MemberPhotoData item = new MemberPhotoData();
						item.setPhoto(jsonObject.getString("mem_mphoto"));
						item.setMem_isphoto(mainPhotoStatus);
						
						photoList.set(0, item);
					}
					
					
					
				}

				// 사진 목록이 비어 있으면 대표 사진으로 채움
				if (photoList != null && photoList.size() == 0) {
					MemberPhotoData item = new MemberPhotoData();
					item.setPhoto(jsonObject.getString("mem_mphoto"));
					item.setMem_isphoto(memIsPhoto);
					photoList.add(item);
				}
				
				jsonObject.getString("mem_mphoto");
				jsonObject.getString("mem_isphoto");
				

				

				// With at least one photo, the flipper replaces the single photo view; the arrows
				// appear only when there are two or more pages.
				if (photoList != null && photoList.size() > 0)
				{
					photoImage.setVisibility(View.GONE);
					photoFlipper.setVisibility(View.VISIBLE);
					shadowImage1.setVisibility(View.GONE);
					shadowImage2.setVisibility(View.VISIBLE);
					
					if ( photoList.size() <= 1 )
					{
						leftButton.setVisibility(View.INVISIBLE);
						rightButton.setVisibility(View.INVISIBLE);
					}
					else
					{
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
					// Resets to page 1 and dot 0 before rebuilding, so the position matches the
					// fresh pages.
					currentPage = 1;
					updateIndicators(0);
					// Old pages are removed so a reload does not stack new pages after them.
					photoFlipper.removeAllViews();
					for (int i = 0; i < photoList.size() ; i++) {
						RelativeLayout layout;
						
						layout = (RelativeLayout)RelativeLayout.inflate(activeInstance, R.layout.layout_for_member_photo, null);
						
						final ImageView photoView = (ImageView)layout.findViewById(R.id.ivPhoto);
						final RelativeLayout imageStatusMemBgLayout = (RelativeLayout)layout.findViewById(R.id.RLayoutStatusMemBg);
						// The status overlay starts hidden on every page and is shown only in the
						// "W" case below.
						imageStatusMemBgLayout.setVisibility(View.GONE);
						
						// Each page gets a full-size URL and a second URL from buildUrl; in the
						// "W" case the first load fetches the buildUrl version.
						final String original = ServerApi.buildOrgUrl(activeInstance, photoList.get(i).getPhoto());
						final String blurPhoto = ServerApi.buildUrl(activeInstance, photoList.get(i).getPhoto());
						
						// The branch uses the member-level memIsPhoto, not each photo's own
						// status. "A" and any unlisted value load the original. "W" shows the
						// overlay and loads the original through a radius-30 BlurTransformation.
						// "N" shows the no_img4 drawable. In the URL cases the SimpleTarget only
						// waits for the first bitmap, then starts a second load straight into
						// photoView.
						runOnUiThread(new Runnable() {
							public void run() {
								//사진 상태 분기처리 부분
								if ( memIsPhoto.equals("A") )
								{
									requestManager.load(original).asBitmap().into(new SimpleTarget() {
										@Override
										public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
											applyBitmap((Bitmap) resource, glideAnimation);
										}

										public void applyBitmap(final Bitmap bitmap, final GlideAnimation glideAnimation) {
											requestManager.load(original).into(photoView);
										}
									});
								}
								else if ( memIsPhoto.equals("W") )
								{
									imageStatusMemBgLayout.setVisibility(View.VISIBLE);
									requestManager.load(blurPhoto).asBitmap().into(new SimpleTarget() {
										@Override
										public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
											applyBitmap((Bitmap) resource, glideAnimation);
										}

										public void applyBitmap(final Bitmap bitmap, final GlideAnimation glideAnimation) {
											requestManager.load(original).bitmapTransform(new BlurTransformation(activeInstance, 30)).into(photoView);
										}
									});
								}
								else if ( memIsPhoto.equals("N") )
								{
									requestManager.load(R.drawable.no_img4).asBitmap().into(new SimpleTarget() {
										@Override
										public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
											photoView.setImageBitmap((Bitmap) resource);
										}

										public void applyBitmap(final Bitmap bitmap, final GlideAnimation glideAnimation) {
											requestManager.load(original).into(photoView);
										}
									});
								}
								else
								{
									requestManager.load(original).asBitmap().into(new SimpleTarget() {
										@Override
										public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
											applyBitmap((Bitmap) resource, glideAnimation);
										}

										public void applyBitmap(final Bitmap bitmap, final GlideAnimation glideAnimation) {
											requestManager.load(original).into(photoView);
										}
									});
								}
							}
						});
						
						
						// Pages are added in list order, so flipper child i always matches
						// photoList index i and the dot indices.
						photoFlipper.addView(layout);
					}
				}
				else
				{
					photoImage.setVisibility(View.VISIBLE);
					photoFlipper.setVisibility(View.GONE);
					shadowImage1.setVisibility(View.VISIBLE);
					shadowImage2.setVisibility(View.GONE);
				}

				// The debounced listener opens a confirmation dialog. The good vote is sent only
				// if the dialog reports isLoaded() when it is dismissed, and the reply goes to
				// likeHandler, which bumps the shown count.
				likeButton.setOnClickListener(new DebouncedClickListener() {
					@Override
					public void onDelayedClick() {
						final CommonAlertDialog dialog = new CommonAlertDialog(activeInstance, getString(R.string.vote_member_good_msg), true);
						dialog.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface $dialog) {
								if(dialog.isLoaded()){
									ServerApi.voteUpdate(activeInstance, likeHandler, errorHandler, user_no, memberNo, "good");
								}
							}
						});
						dialog.show();
					}
				});

				// Same flow as the like button, sending "no_good" with the reply going to
				// dislikeHandler.
				dislikeButton.setOnClickListener(new DebouncedClickListener() {
					@Override
					public void onDelayedClick() {
						final CommonAlertDialog dialog = new CommonAlertDialog(activeInstance, getString(R.string.vote_member_nogood_msg), true);
						dialog.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface $dialog) {
								if(dialog.isLoaded()){
									ServerApi.voteUpdate(activeInstance, dislikeHandler, errorHandler, user_no, memberNo, "no_good");
								}

							}
						});
						dialog.show();
					}
				});

				chatButton.setOnClickListener(new DebouncedClickListener() {
					@Override
					public void onDelayedClick() {
						// For message type 2 without chatNeedFam "Y", a needed family membership
						// takes priority and opens the life-member dialog; otherwise a needed item
						// opens the purchase dialog with -1, which selects the payment screen
						// without a destination.
						if(msgType == 2
								&&(chatNeedFam==null||(chatNeedFam!=null&&!chatNeedFam.equals("Y"))))
						{
							if(needFamily){
								Navigator.startLifeMemberDialog(TableDetailNewActivity2.this);
								return;
							}
							else if(needItem){
								showBuyChatItemDialog(-1);
								return;
							}
						}
						// memberInstance is built earlier in this handler, so this check only
						// fails when no profile has been parsed. On success the isMessagePushed
						// flag is cleared, the booking screen opens with every launch value, and
						// this screen closes.
						if(memberInstance!=null)
						{
							FirebaseMessagingService.isMessagePushed = false;
							
							Navigator.startBookingWithGreetings(TableDetailNewActivity2.this,
                       memberInstance, memIsPhoto, 
                       fromMethod, newCount,bookingRoomIdx,msgType,
                       firstGreeting,secondGreeting,chatNeedFam,lastMsgKind);
							
							
							finish();
						}
					}
				});
				if ( !jsonObject.isNull("comment_count") )
				{
					// Stored so the comment dialogs and incrementCommentCount start from the
					// server's count.
					commentCount = jsonObject.getInt("comment_count");
					commentCountText.setText(jsonObject.getInt("comment_count") + "");
				}
				// A static flag lets an incoming push open the comment list once the profile
				// loads; resetting it stops later reloads from reopening the dialog.
				if(FirebaseMessagingService.showTableDetail){
					String runPage = "member_profile";
					if ( isMyProfile ) {
						runPage = "my_profile";
					}
					final CommentListDialog dialog = new CommentListDialog(activeInstance, memberNick, needFamily, memberNo, fromMethod, requestManager, runPage, commentCount, memberBasic.getMem_gen());
					dialog.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {

						}
					});
					dialog.show();
					FirebaseMessagingService.showTableDetail = false;

				}

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * Always opens the list as "member_profile", even on one's own profile, and needs memberBasic
	 * from a completed profile reply.
	 */
	public void showProfileDialog() {
		final CommentListDialog dialog = new CommentListDialog(activeInstance, memberNick, needFamily, memberNo, fromMethod, requestManager, "member_profile", commentCount, memberBasic.getMem_gen());
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		dialog.show();
	}

	/**
	 * Records the attempt through retentionInApp, then on a confirmed dismissal records the
	 * purchase step and opens the payment screen, passing dst when it is positive and the generic
	 * payment screen otherwise.
	 */
	public void showBuyChatItemDialog(final int dst) {
		this.retentionInApp("try_buy_chat_use_item", null);

		final ChatUseDialog dialog = new ChatUseDialog(this);
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface $dialog) {

				if(dialog.isConfirmed()){
					retentionInApp("go_chat_use_item_buy", null);
					if (dst > 0)
						Navigator.startPaymentChatUseWithDst(TableDetailNewActivity2.this,dst);
					else
						Navigator.startPaymentChatUse(TableDetailNewActivity2.this);
				}
			}
		});

		dialog.show();
	}
	/**
	 * Handles the setNeedFamChat reply: a false result with a non-empty errmsg shows it in an
	 * alert, and a success shows nothing.
	 */
	private Handler resultHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			try
			{
				JSONObject obj = (JSONObject) msg.obj;
				boolean result = obj.getBoolean("result");

				if ( !result )
				{
					if ( !obj.isNull("errmsg") && !obj.getString("errmsg").equals("") )
					{
						CommonAlertDialog dialog = new CommonAlertDialog(TableDetailNewActivity2.this, obj.getString("errmsg"), false);
						dialog.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {}
						});
						dialog.show();

						return;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	public void clearNeedItem(){
		needItem=false;
	}
	public void sendMemberRequest() {

		// resultHandler serves as both the success and the error handler for this request.
		ServerApi.setNeedFamChat(this, resultHandler, resultHandler, user_no);
	}


	/**
	 * Shared failure handler for the profile and vote requests: shows errmsg when present and
	 * non-empty, and silently swallows parse errors.
	 */
	private Handler errorHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;

			try
			{
				if ( !obj.isNull("errmsg") && !obj.getString("errmsg").equals("") )
				{
					CommonAlertDialog dialog = new CommonAlertDialog(activeInstance, obj.getString("errmsg"), false);
					dialog.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							
						}
					});
					dialog.show();
				}
			}
			catch (Exception e)
			{
			}
		}
	};

	/**
	 * Example: with commentCount 4 the label becomes "(5)". Nothing changes before the views are
	 * bound.
	 */
	public void incrementCommentCount()
	{
		if ( commentCountText != null )
		{
			commentCount++;
			commentCountText.setText("(" + commentCount + ")");
		}
	}

	/**
	 * The reply content is ignored; the shown number is parsed and increased, so "12" becomes
	 * "13", while non-numeric text resets it to "0".
	 */
	Handler likeHandler = new Handler() {
		public void handleMessage(Message msg) {
			try
			{
				likeCountText.setText(String.valueOf(Integer.parseInt(likeCountText.getText().toString()) + 1));
			}
			catch (Throwable th)
			{
				th.printStackTrace();
				likeCountText.setText(String.valueOf(Integer.parseInt("0")));
			}
		}
	};

	/**
	 * Mirrors likeHandler for the dislike count.
	 */
	Handler dislikeHandler = new Handler() {
		public void handleMessage(Message msg) {
			try
			{
				dislikeCountText.setText(String.valueOf(Integer.parseInt(dislikeCountText.getText().toString()) + 1));
			}
			catch (Throwable th)
			{
				th.printStackTrace();
				dislikeCountText.setText(String.valueOf(Integer.parseInt("0")));
			}
		}
	};

	/**
	 * Example: a press at x 300 released at 200 moves 100 pixels left, which is 60 or more, so the
	 * next photo shows. A release at 260 moves only 40, counts as a tap, opens the photo screen
	 * and returns false. An unmoved release also opens it. CANCEL is treated like UP. Returning
	 * true for other events keeps the gesture coming to this listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchStartX = (int)event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ) {
			int touchEndX = (int)event.getX();
			
			if (touchEndX < touchStartX) {
				
				if (touchStartX - touchEndX < 60) {
					this.openPhotoDetail();
					return false;
				}
				
				this.showNextPhoto();
			} else if (touchEndX > touchStartX) {
				
				if (touchEndX - touchStartX < 60) {
					this.openPhotoDetail();
					return false; 
				}
				
				this.showPreviousPhoto();
			}
			
			if ( touchEndX == touchStartX )
			{
				this.openPhotoDetail();
			}
			
			// Keeps the last release point as the start for any later UP without a new DOWN.
			touchStartX = touchEndX;    
		}
		
		return true;
	}
	
	/**
	 * Opens MemberDetailPhotoActivity at the current page index (currentPage - 1), both when a
	 * main photo is set and when it is not.
	 */
	private void openPhotoDetail()
	{
		if ( this.mainPhoto != null && this.mainPhoto.length() > 0 )
		{
			
			Intent intent = new Intent(activeInstance, MemberDetailPhotoActivity.class);
			intent.putExtra("run_page", "member_profile");
			intent.putExtra("dst_data_photo_position", currentPage - 1);
			
			// Non-null photos are sent as a Serializable list extra, so each MemberPhotoData must
			// serialize. When no photo remains, the main photo's URL and status are sent instead.
			if ( photoList.size() > 0  )
			{
				ArrayList<MemberPhotoData> list = new ArrayList<MemberPhotoData>();
				for (int i=0; i<photoList.size(); i++) {
					if (photoList.get(i) != null)
						list.add(photoList.get(i));
				}
				
				
				if ( list.size() > 0 )
				{
					intent.putExtra("dst_data_photo", list);
				}
				else
				{
					intent.putExtra("intent_type_dst_data_photo_mmphoto", mainPhoto);
					intent.putExtra("intent_type_dst_data_photo_mem_isphoto", this.mainPhotoStatus);
				}
			}
			else
			{
				intent.putExtra("intent_type_dst_data_photo_mmphoto", mainPhoto);
				intent.putExtra("intent_type_dst_data_photo_mem_isphoto", this.mainPhotoStatus);
			}
			
			startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(activeInstance, MemberDetailPhotoActivity.class);
			intent.putExtra("run_page", "member_profile");
			intent.putExtra("dst_data_photo_position", currentPage - 1);
			
			// Same extras as the branch above: the filtered photo list, or the main photo fields
			// when nothing remains.
			if ( photoList.size() > 0  )
			{
				ArrayList<MemberPhotoData> list = new ArrayList<MemberPhotoData>();
				for (int i=0; i<photoList.size(); i++) {
					if (photoList.get(i) != null)
						list.add(photoList.get(i));
				}
				
				if ( list.size() > 0 )
				{
					intent.putExtra("dst_data_photo", list);
				}
				else
				{
					intent.putExtra("intent_type_dst_data_photo_mmphoto", mainPhoto);
					intent.putExtra("intent_type_dst_data_photo_mem_isphoto", this.mainPhotoStatus);
				}
			}
			else
			{
				intent.putExtra("intent_type_dst_data_photo_mmphoto", mainPhoto);
				intent.putExtra("intent_type_dst_data_photo_mem_isphoto", this.mainPhotoStatus);
			}
			startActivity(intent);
		}
	}

	
}
