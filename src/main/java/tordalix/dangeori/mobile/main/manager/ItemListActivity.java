/*
 * Shows the user's remaining item counts and the purchase buttons for each item kind. onCreate
 * binds the views, picks the man or woman group layout from user_gen and wires the usage history
 * button; each onResume asks ServerApi.memberItemList for counts, and the JSON reply arrives in
 * countHandler. countHandler fills the count labels and only then attaches the purchase click
 * listeners, so the buy buttons do nothing until the first reply is handled. The static instance
 * is exposed through getInstance and cleared on destroy.
 */
package tordalix.dangeori.mobile.main.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class ItemListActivity extends UserSessionActivity {
	/**
	 * Set in onCreate and cleared in onDestroy while it still refers to this activity.
	 */
	private static ItemListActivity instance;

	private TextView storeMsgW02Text;
	private TextView storeMsgW01Text;
	private Button itemUseHistoryButton;
	private LinearLayout womanGroupLayout;
	private Button phoneNumViewBuyV2Button;
	private TextView phoneNumViewItemCountV2Text;
	private Button voteBuyV2Button;
	private TextView whoItemCountV2Text;

	private LinearLayout manGroupLayout;
	private Button phoneNumViewBuyButton;
	private TextView phoneNumViewItemCountText;
	private Button voteBuyButton;
	private TextView whoItemCountText;

	private TextView storeMsg06Text;
	private TextView storeMsg05Text;
	private TextView storeMsg04Text;
	private TextView storeMsg03Text;
	private TextView storeMsg02Text;
	private TextView storeMsg01Text;
	private Button theChatUseBuyButton;
	private TextView chatUseItemCountText;

	private Button videoChatBuyButton;
	private TextView videoChatItemCountText;

	private Button clubMoveBuyButton;
	private TextView clubMoveItemCountText;

	public static ItemListActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arrActivity.add(this);
		instance = this;
		setContentView(R.layout.activity_item_list_v2);

		storeMsgW02Text = (TextView) findViewById(R.id.tvStoreMsg_W02);
		storeMsgW01Text = (TextView) findViewById(R.id.tvStoreMsg_W01);
		storeMsg06Text = (TextView)findViewById(R.id.tvStoreMsg06);
		storeMsg05Text = (TextView)findViewById(R.id.tvStoreMsg05);
		storeMsg04Text = (TextView)findViewById(R.id.tvStoreMsg04);
		storeMsg03Text = (TextView)findViewById(R.id.tvStoreMsg03);
		storeMsg02Text = (TextView)findViewById(R.id.tvStoreMsg02);
		storeMsg01Text = (TextView)findViewById(R.id.tvStoreMsg01);
		itemUseHistoryButton = (Button) findViewById(R.id.btnItemUseHistory);
		womanGroupLayout = (LinearLayout) findViewById(R.id.LLayoutForWomanGroup);
		phoneNumViewBuyV2Button = (Button) findViewById(R.id.btnPhoneNumViewBuy_v2);
		phoneNumViewItemCountV2Text = (TextView) findViewById(R.id.tvPhotoNumViewItemCount_v2);
		voteBuyV2Button = (Button) findViewById(R.id.btnVoteBuy_V2);
		whoItemCountV2Text = (TextView) findViewById(R.id.tvWhoItemCount_v2);

		manGroupLayout = (LinearLayout) findViewById(R.id.LLayoutForManGroup);
		phoneNumViewBuyButton = (Button) findViewById(R.id.btnPhoneNumViewBuy);
		phoneNumViewItemCountText = (TextView) findViewById(R.id.tvPhotoNumViewItemCount);
		voteBuyButton = (Button) findViewById(R.id.btnVoteBuy);
		whoItemCountText = (TextView) findViewById(R.id.tvWhoItemCount);

		theChatUseBuyButton = (Button) findViewById(R.id.btnTheChatUseBuy);
		chatUseItemCountText = (TextView) findViewById(R.id.tvChatUseItemCnt);

		videoChatBuyButton = (Button) findViewById(R.id.btnVideoChatBuy);
		videoChatItemCountText = (TextView) findViewById(R.id.tvVideoChatItemCnt);

		clubMoveBuyButton = (Button)findViewById(R.id.btnClubMoveBuy);
		clubMoveItemCountText = (TextView)findViewById(R.id.tvClubMoveItemCount);


		setToolbarTitle(getResources().getString(R.string.title_my_item));

		// Passing null resets each label to the default typeface, overriding any typeface from the
		// layout.
		storeMsg01Text.setTypeface(null);
		storeMsg02Text.setTypeface(null);
		storeMsg03Text.setTypeface(null);
		storeMsg04Text.setTypeface(null);
		storeMsg05Text.setTypeface(null);
		storeMsg06Text.setTypeface(null);
		storeMsgW01Text.setTypeface(null);
		storeMsgW02Text.setTypeface(null);


		itemUseHistoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the usage history screen and finishes this one, so going back from there
				// does not return here.
				Navigator.startUseList(ItemListActivity.this);
				finish();
			}
		});


		// Only exactly "M" shows the man group; any other value, an empty string included, shows
		// the woman group.
		if(!user_gen.equals("M")) {
			manGroupLayout.setVisibility(View.GONE);
			womanGroupLayout.setVisibility(View.VISIBLE);
		}else {
			manGroupLayout.setVisibility(View.VISIBLE);
			womanGroupLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the counts are fetched again after returning from a payment
		// screen started below.
		ServerApi.memberItemList(ItemListActivity.this, countHandler, null, user_no, true);
	}

	/**
	 * A Handler built without a Looper binds to the thread constructing the activity, the main
	 * thread, which is why handleMessage may touch views.
	 */
	Handler countHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			JSONObject response = ((JSONObject)msg.obj);

			try {
				JSONObject clubItem = response.getJSONObject("club");
				// Both branches make the label visible and print the count in parentheses with a
				// unit suffix: cur_cnt 3 gives "(3개)", 0 gives "(0개)".
				if( clubItem.getInt("cur_cnt") != 0) {
					clubMoveItemCountText.setVisibility(View.VISIBLE);
					clubMoveItemCountText.setText("("+clubItem.getInt("cur_cnt")+"개)");
				}else {
					clubMoveItemCountText.setVisibility(View.VISIBLE);
					clubMoveItemCountText.setText("(0개)");
				}

				// The phone count is written to the labels of both groups, so whichever group is
				// visible shows it.
				JSONObject phoneItem = response.getJSONObject("phone");
				if(phoneItem.getInt("cur_cnt") != 0) {
					phoneNumViewItemCountText.setVisibility(View.VISIBLE);
					phoneNumViewItemCountText.setText("("+phoneItem.getInt("cur_cnt")+"개)");

					phoneNumViewItemCountV2Text.setVisibility(View.VISIBLE);
					phoneNumViewItemCountV2Text.setText("("+phoneItem.getInt("cur_cnt")+"개)");
				}else {
					phoneNumViewItemCountText.setVisibility(View.VISIBLE);
					phoneNumViewItemCountText.setText("(0개)");

					phoneNumViewItemCountV2Text.setVisibility(View.VISIBLE);
					phoneNumViewItemCountV2Text.setText("(0개)");
				}

				// The vote count uses the day suffix instead: cur_cnt 5 gives "(5일)".
				JSONObject voteItem = response.getJSONObject("vote");
				if(voteItem.getInt("cur_cnt") != 0) {
					whoItemCountText.setVisibility(View.VISIBLE);
					whoItemCountText.setText("("+voteItem.getInt("cur_cnt")+"일)");

					whoItemCountV2Text.setVisibility(View.VISIBLE);
					whoItemCountV2Text.setText("("+voteItem.getInt("cur_cnt")+"일)");

				}else {
					whoItemCountText.setVisibility(View.VISIBLE);
					whoItemCountText.setText("(0일)");

					whoItemCountV2Text.setVisibility(View.VISIBLE);
					whoItemCountV2Text.setText("(0일)");
				}

				// The chat and package counts take their suffix from a string resource: cur_cnt 2
				// gives "(2", that text, then ")".
				JSONObject chatItem = response.getJSONObject("chat");
				if( chatItem.getInt("cur_cnt") != 0) {
					chatUseItemCountText.setVisibility(View.VISIBLE);
					chatUseItemCountText.setText("("+chatItem.getInt("cur_cnt")+ getString(R.string.common_add_text_06) +")");
				}else {
					chatUseItemCountText.setVisibility(View.VISIBLE);
					chatUseItemCountText.setText("(0" + getString(R.string.common_add_text_06) +")");
				}


				JSONObject packageItem = response.getJSONObject("package");
				if( packageItem.getInt("cur_cnt") != 0) {
					videoChatItemCountText.setVisibility(View.VISIBLE);
					videoChatItemCountText.setText("("+packageItem.getInt("cur_cnt")+ getString(R.string.common_add_text_06)+")");
				}else {
					videoChatItemCountText.setVisibility(View.VISIBLE);
					videoChatItemCountText.setText("(0" + getString(R.string.common_add_text_06)+")");
				}

			}catch (Exception e) {
				e.printStackTrace();
			}

			// The listeners are attached after the try, so they are installed even when parsing
			// failed, and they are created anew on every reply, each replacing the previous one.
			clubMoveBuyButton.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDelayedClick() {
					Navigator.startPaymentClub(ItemListActivity.this);
				}
			});

			phoneNumViewBuyButton.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDelayedClick() {
					Navigator.startPaymentPhone(ItemListActivity.this);
				}
			});

			phoneNumViewBuyV2Button.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDelayedClick() {
					// 클릭 시 전화번호보기 회원권 구매 페이지로 이동
					Navigator.startPaymentPhone(ItemListActivity.this);
				}
			});


			voteBuyButton.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDelayedClick() {
					Navigator.startPaymentItsYou(ItemListActivity.this);
				}
			});

			// voteBuyButton and voteBuyV2Button open the same payment screen, as do the two phone
			// buttons above.
			voteBuyV2Button.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDelayedClick() {
					// 클릭 시 너일지도 회원권 구매 페이지로 이동
					Navigator.startPaymentItsYou(ItemListActivity.this);
				}
			});

			theChatUseBuyButton.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDelayedClick() {
					Navigator.startPaymentChatUse(ItemListActivity.this);
				}
			});

			videoChatBuyButton.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDelayedClick() {
					Navigator.startPaymentVideoChatUnlimited(ItemListActivity.this);
				}
			});

		}
	};

	@Override
	protected void onDestroy() {
		// Releases the views of the whole decor tree before clearing the static reference;
		// System.gc only requests a collection.
		ViewUtil.releaseViews(getWindow().getDecorView());
		if (instance == this) {
			instance = null;
		}
		System.gc();
		super.onDestroy();
	}
}
