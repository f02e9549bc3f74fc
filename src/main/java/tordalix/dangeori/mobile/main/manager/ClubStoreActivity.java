/*
 * Shows the store screen with the user's heart balance and item counts, and opens a payment screen
 * for whichever item is tapped. onCreate binds the views, wires the heart button and shows either
 * the men's or the women's item group. Each onResume sends two ServerApi requests whose replies
 * land in heartCountHandler and itemCountHandler. The item-count handler writes every count label
 * and only then attaches click listeners to the remaining buy buttons, so those buttons react only
 * after the first item reply has been handled. The static current reference lets other code reach
 * the live instance through getCurrent.
 */
package tordalix.dangeori.mobile.main.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ViewUtil;

import org.json.JSONObject;

public class ClubStoreActivity extends UserSessionActivity{
	/**
	 * Most recently created instance, set in onCreate, cleared in onDestroy and returned by getCurrent.
	 */
	private static ClubStoreActivity current =null;
	
	private TextView storeMsg03Text;
	private TextView storeMsg04Text;
	private TextView storeMsg05Text;
	
	private TextView storeMsgWoman02Text;
	
	private TextView storeMsgWoman01Text;
	
	/**
	 * Declared as a LinearLayout because the heart purchase control is a layout rather than a
	 * Button. It is the only buy control wired in onCreate.
	 */
	private LinearLayout heartBuyButton = null;
	private TextView heartCountText = null;
	
	private Button videoChatBuyButton;
	private TextView videoChatCountText = null;
	
	private Button chatUseBuyButton;
	private TextView chatUseCountText = null;
	
	private Button manVoteBuyButton;
	private TextView manVoteCountText = null;
	
	private Button clubMoveBuyButton;
	private TextView clubMoveCountText = null;
	
	private Button manPhoneBuyButton;
	/**
	 * Filled from the reply's phone object and paired with manPhoneBuyButton; womanPhotoCountText
	 * always receives the same value.
	 */
	private TextView manPhotoCountText = null;
	
	/**
	 * Exactly one of manGroup and womanGroup is visible, chosen from user_gen at the end of
	 * onCreate.
	 */
	private LinearLayout manGroup;
	
	private Button womanVoteBuyButton;
	private TextView womanVoteCountText;
	
	private Button womanPhoneBuyButton;
	private TextView womanPhotoCountText;
	
	private LinearLayout womanGroup;
	
	private TextView msg01Text;
	private TextView storeMsg01Text;
	private TextView storeMsg02Text;
	
	/**
	 * Returns null before any instance has been created and after the current one has been
	 * destroyed.
	 */
	public static ClubStoreActivity getCurrent(){
		return current;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        // The instance is registered both as current and in arrActivity, a list held by
        // UserSessionActivity.
        arrActivity.add(this);
        setContentView(R.layout.activity_clubstore_v2);
        
        storeMsgWoman02Text = (TextView)findViewById(R.id.tvStoreMsgWoman02);
        storeMsgWoman01Text = (TextView)findViewById(R.id.tvStoreMsgWoman01); 
        storeMsg05Text = (TextView)findViewById(R.id.tvStoreMsg05);
        storeMsg04Text = (TextView)findViewById(R.id.tvStoreMsg04);
        storeMsg03Text = (TextView)findViewById(R.id.tvStoreMsg03);
        storeMsg02Text = (TextView)findViewById(R.id.tvStoreMsg02);
        storeMsg01Text = (TextView)findViewById(R.id.tvStoreMsg01);
        
        msg01Text = (TextView)findViewById(R.id.tvMsg01);
        
        womanGroup = (LinearLayout)findViewById(R.id.LLayoutForWoManGroup);
        womanPhoneBuyButton = (Button)findViewById(R.id.btnPhoneNumViewBuy_v2);
        womanPhotoCountText = (TextView)findViewById(R.id.tvPhotoNumViewItemCount_v2);
        womanVoteBuyButton = (Button)findViewById(R.id.btnVoteBuy_v2);
        womanVoteCountText = (TextView)findViewById(R.id.tvWhoItemCount_v2);
        
        manGroup = (LinearLayout)findViewById(R.id.LLayoutForManGroup) ;
        manPhoneBuyButton = (Button)findViewById(R.id.btnPhoneNumViewBuy);
        manPhotoCountText = (TextView)findViewById(R.id.tvPhotoNumViewItemCount);
        clubMoveBuyButton = (Button)findViewById(R.id.btnClubMoveBuy);
        clubMoveCountText = (TextView)findViewById(R.id.tvClubMoveItemCount);
        manVoteBuyButton = (Button)findViewById(R.id.btnVoteBuy);
        manVoteCountText = (TextView)findViewById(R.id.tvWhoItemCount);
        
        chatUseBuyButton = (Button)findViewById(R.id.btnTheChatUseBuy);
        chatUseCountText = (TextView)findViewById(R.id.tvChatUseItemCnt); 
        
        videoChatBuyButton = (Button)findViewById(R.id.btnVideoChatBuy);
        videoChatCountText = (TextView)findViewById(R.id.tvVideoChatItemCnt);
        
        heartBuyButton = (LinearLayout)findViewById(R.id.btnHeartBuy);
        heartCountText = (TextView)findViewById(R.id.heartCountText);
        
        setToolbarTitle(getString(R.string.title_market));
        
        // Passing null resets each of these labels to the default typeface, replacing whatever
        // typeface the layout gave them.
        storeMsg01Text.setTypeface(null);
        storeMsg02Text.setTypeface(null);
        storeMsg03Text.setTypeface(null);
        storeMsg04Text.setTypeface(null);
        storeMsg05Text.setTypeface(null);
        storeMsgWoman01Text.setTypeface(null);
        storeMsgWoman02Text.setTypeface(null);
        
        // DebouncedClickListener calls onDelayedClick rather than onClick. The heart button is
        // wired here, while the other buy buttons are wired later in itemCountHandler.
        heartBuyButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {
				Navigator.startPaymentHeart(ClubStoreActivity.this);
			}
		});
        
        // Men and women see different item groups
        if(!user_gen.equals("M")) {
    		// Every user_gen value except "M" lands here, so the women's group is the fallback.
    		manGroup.setVisibility(View.GONE);
    		womanGroup.setVisibility(View.VISIBLE);
    	} else {
        	manGroup.setVisibility(View.VISIBLE);
        	womanGroup.setVisibility(View.GONE); 
    	}
 	}

	@Override
	protected void onDestroy() {
		ViewUtil.releaseViews(getWindow().getDecorView());
		// Clearing only while current still points here keeps a newer instance, which set current
		// in its own onCreate, from losing that reference when an older instance is destroyed
		// later.
		if (current == this) {
			current = null;
		}
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Both requests are sent on every resume, so coming back from another screen re-reads the
		// heart balance and the item counts. The last argument is false here and true for the item
		// list, and each is passed to ServerApi unchanged.
		ServerApi.myHeartCount(ClubStoreActivity.this, heartCountHandler, null, user_no, false);
		ServerApi.memberItemList(this, itemCountHandler, null, user_no, true);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	Handler heartCountHandler = new Handler(){
		public void handleMessage(Message msg){
			// msg.obj is cast to JSONObject. If it is null, the getString call throws, the
			// exception is only printed, and the label keeps its old text.
			JSONObject result = (JSONObject)msg.obj;
			
			try{
				if(result.getString("heart_cnt") != null) {
					// The raw count gets the common_add_text_05 suffix appended; for a heart_cnt
					// of "12" the label reads 12 followed by that suffix.
					heartCountText.setText(result.getString("heart_cnt") + getString(R.string.common_add_text_05));
				} else {
					heartCountText.setText("0" + getString(R.string.common_add_text_05));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
    };
    
    Handler itemCountHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject result = (JSONObject)msg.obj;
			
			try {
				// Groups are read in a fixed order: club, phone, vote, chat, package. A missing
				// key or a non-int cur_cnt throws and skips every later group, but the listener
				// setup after the catch still runs.
				JSONObject clubObject = result.getJSONObject("club");
				
				if(clubObject.getInt("cur_cnt") != 0) {
					clubMoveCountText.setVisibility(View.VISIBLE);
					// For cur_cnt 3 the label reads "(3" + suffix + ")". The zero branch gives the
					// same shape with 0, so both branches leave the label visible.
					clubMoveCountText.setText("(" + clubObject.getInt("cur_cnt") + getString(R.string.common_add_text_05) + ")");
				} else {
					clubMoveCountText.setVisibility(View.VISIBLE);
					clubMoveCountText.setText("(0" + getString(R.string.common_add_text_05) + ")");
				}
				
				JSONObject phoneObject = result.getJSONObject("phone");
				
				if(phoneObject.getInt("cur_cnt") != 0) {
					manPhotoCountText.setVisibility(View.VISIBLE);
					// One phone count feeds both the men's and the women's labels; only the
					// visible group's label is seen.
					manPhotoCountText.setText("(" + phoneObject.getInt("cur_cnt") + getString(R.string.common_add_text_05) + ")");
					womanPhotoCountText.setVisibility(View.VISIBLE);
					womanPhotoCountText.setText("(" + phoneObject.getInt("cur_cnt") + getString(R.string.common_add_text_05) + ")");
				} else {
					manPhotoCountText.setVisibility(View.VISIBLE);
					manPhotoCountText.setText("(0" + getString(R.string.common_add_text_05) + ")");
					womanPhotoCountText.setVisibility(View.VISIBLE);
					womanPhotoCountText.setText("(0" + getString(R.string.common_add_text_05) + ")");
				}
				
				JSONObject voteObject = result.getJSONObject("vote");
				
				if(voteObject.getInt("cur_cnt") != 0) {
					manVoteCountText.setVisibility(View.VISIBLE);
					// The vote, chat and package counts use the common_add_text_06 suffix, while
					// the club, phone and heart counts use common_add_text_05.
					manVoteCountText.setText("(" + voteObject.getInt("cur_cnt") + getString(R.string.common_add_text_06) + ")");
					womanVoteCountText.setVisibility(View.VISIBLE);
					womanVoteCountText.setText("(" + voteObject.getInt("cur_cnt") + getString(R.string.common_add_text_06) + ")");
				} else {
					manVoteCountText.setVisibility(View.VISIBLE);
					manVoteCountText.setText("(0" + getString(R.string.common_add_text_06) + ")");
					womanVoteCountText.setVisibility(View.VISIBLE);
					womanVoteCountText.setText("(0" + getString(R.string.common_add_text_06) + ")");
				}
				
				JSONObject chatObject = result.getJSONObject("chat");
				
				if(chatObject.getInt("cur_cnt") != 0) {
					chatUseCountText.setVisibility(View.VISIBLE);
					chatUseCountText.setText("(" + chatObject.getInt("cur_cnt") + getString(R.string.common_add_text_06) + ")");
				} else {
					chatUseCountText.setVisibility(View.VISIBLE);
					chatUseCountText.setText("(0" + getString(R.string.common_add_text_06) + ")");
				}
				
				JSONObject packageObject = result.getJSONObject("package");
				
				if(packageObject.getInt("cur_cnt") != 0) {
					videoChatCountText.setVisibility(View.VISIBLE);
					// The package object's count is shown beside the video chat buy button.
					videoChatCountText.setText("(" + packageObject.getInt("cur_cnt") + getString(R.string.common_add_text_06) + ")");
				} else {
					videoChatCountText.setVisibility(View.VISIBLE);
					videoChatCountText.setText("(0" + getString(R.string.common_add_text_06) + ")");
				}
			} catch (Exception e) {
				// A parse failure is only logged, so any label not yet reached keeps its previous
				// text.
				Log.e("trace", "ClubStoreActivity parssing error!\n" + e);
			}
			
			// These listeners are attached again on every item reply, and each call replaces the
			// listener the button held before.
			clubMoveBuyButton.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDelayedClick() {
					Navigator.startPaymentClub(ClubStoreActivity.this);
				}
			});
	        
	        manPhoneBuyButton.setOnClickListener(new DebouncedClickListener() {
		        @Override
				public void onDelayedClick() {
		        	Navigator.startPaymentPhone(ClubStoreActivity.this);
				}
			});
	        
	        womanPhoneBuyButton.setOnClickListener(new View.OnClickListener() {
	        	@Override
				public void onClick(View v) {
		        	Navigator.startPaymentPhone(ClubStoreActivity.this);
				}
			});
	        
	        manVoteBuyButton.setOnClickListener(new DebouncedClickListener() {
		        @Override
				public void onDelayedClick() {
		        	Navigator.startPaymentItsYou(ClubStoreActivity.this);
				}
			});
	        
	        womanVoteBuyButton.setOnClickListener(new View.OnClickListener() {
		        @Override
				public void onClick(View v) {
		        	Navigator.startPaymentItsYou(ClubStoreActivity.this);
			     }
			});
	        
	        chatUseBuyButton.setOnClickListener(new DebouncedClickListener() {
		        @Override
				public void onDelayedClick() {
			       Navigator.startPaymentChatUse(ClubStoreActivity.this);
			     }
			});
	        
	        videoChatBuyButton.setOnClickListener(new DebouncedClickListener() {
		        @Override
				public void onDelayedClick() {			    	   
			       Navigator.startPaymentVideoChatUnlimited(ClubStoreActivity.this);
			     }
			});
		}
    };
}
