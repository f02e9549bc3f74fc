/*
 * Shows up to three phone items fetched from the server, lets the user highlight one, and buys it
 * with hearts after a confirmation dialog. onResume calls ServerApi.itemList, and its reply
 * arrives in itemListHandler. That handler fills the parallel arrays itemNos, itemNames and
 * itemPrices, labels the views, and calls selectItem for any entry flagged default_check. Tapping
 * an item layout also goes through selectItem, which stores selectedIndex, and the buy button's
 * confirmation leads to purchaseSelectedItem. The buyItem reply lands in purchaseHandler, which
 * opens the life-member screen, the heart purchase screen, or a success dialog that closes the
 * activity.
 */
package tordalix.dangeori.mobile.payment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.util2.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPhoneItemActivity extends UserSessionActivity {

	//버튼
	private Button buyButton;
	private LinearLayout item03Layout;
	private ImageView type03Image;
	private LinearLayout item02Layout;
	private ImageView type02Image;
	private LinearLayout item01Layout;
	private ImageView type01Image;
	private LinearLayout heartBuyLayout; //하트구매버튼

	//텍스트
	private TextView heartCountText;//보유하트갯수
	private TextView itemMsgView;
	private TextView[] itemNameViews;
	private TextView[] itemPriceViews;

	//변수
	private int[] itemNos = new int[3];
	private String[] itemNames = new String[3];
	private int[] itemPrices = new int[3];

	/**
	 * A value of -1 means no item has been chosen yet. Only selectItem changes it, and both
	 * purchaseSelectedItem and the success dialog use it to index itemNos and itemPrices.
	 */
	private int selectedIndex = -1;
	/**
	 * Heart balance parsed from heart_cnt in the item list reply, then lowered locally after a
	 * successful purchase.
	 */
	private int heartCount = 0;

	public static PaymentPhoneItemActivity getInstance() {
		return instance;
	}

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null once the screen is
	 * gone. purchaseHandler also passes it to PrefHelper as the context.
	 */
	private static PaymentPhoneItemActivity instance;

	@Override
	protected void onDestroy() {
		// Cleared before the views are released, so getInstance stops returning this activity once
		// destruction begins.
		instance = null;
		ViewUtil.releaseViews(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arrActivity.add(this);
		setContentView(R.layout.activity_payment_phone_item_v2);

		buyButton = (Button) findViewById(R.id.btnBuyApp);

		item03Layout = (LinearLayout) findViewById(R.id.LLayoutForSelectItem03);
		type03Image = (ImageView) findViewById(R.id.ivType03);
		item02Layout = (LinearLayout) findViewById(R.id.LLayoutForSelectItem02);
		type02Image = (ImageView) findViewById(R.id.ivType02);
		item01Layout = (LinearLayout) findViewById(R.id.LLayoutForSelectItem01);
		type01Image = (ImageView) findViewById(R.id.ivType01);
		heartBuyLayout = (LinearLayout) findViewById(R.id.btnHeartBuy);
		heartCountText = (TextView) findViewById(R.id.tvHeartCount);
		itemMsgView = (TextView) findViewById(R.id.tvItemMsg);
		itemMsgView.setTypeface(null);

		// The name and price views are held in arrays so that itemListHandler can fill them with
		// the same index it reads from the server list.
		itemNameViews = new TextView[]{(TextView) findViewById(R.id.tvItemName01), //해당 item의 이름
				(TextView) findViewById(R.id.tvItemName02),
				(TextView) findViewById(R.id.tvItemName03)};

		itemPriceViews = new TextView[]{(TextView) findViewById(R.id.tvItemPrice01),//item의 가격 하트 갯수
				(TextView) findViewById(R.id.tvItemPrice02),
				(TextView) findViewById(R.id.tvItemPrice03)};

		instance = PaymentPhoneItemActivity.this;
		//리스너
		setToolbarTitle(getResources().getString(R.string.title_phone_item));

		//하트 구매 버튼
		heartBuyLayout.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {
				Navigator.startPaymentHeart(PaymentPhoneItemActivity.this);
			}
		});

		//아이템 선택에 따른 레이아웃 설정
		item01Layout.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {
				selectItem(0);
			}
		});


		item02Layout.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {
				selectItem(1);
			}
		});

		item03Layout.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {
				selectItem(2);
			}
		});

		//구매 버튼
		buyButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {

				// The outcome is read when the dialog is dismissed. purchaseSelectedItem runs only
				// if dialog.isLoaded() returns true at that point, so other ways of closing the
				// dialog send no purchase request.
				final CommonAlertDialog dialog = new CommonAlertDialog(PaymentPhoneItemActivity.this,
						getResources().getString(R.string.dialog_msg_select_item_buy), true);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog2) {
						if (dialog.isLoaded()) {
							purchaseSelectedItem();
						}
					}
				});
				dialog.show();
			}
		});

		}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, not only on creation, so coming back from the heart purchase
		// screen opened by heartBuyLayout refreshes the heart count and the item list.
		ServerApi.itemList(this, itemListHandler, null, user_no, "8", true);//여기에서 아이템 리스트 받아옴
	}

	//서버에서 데이터 받은 후 처리
	Handler itemListHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			JSONObject jsonMain = (JSONObject) msg.obj;
			try {
				// heart_cnt is read as a string and parsed, so a non-numeric value throws
				// NumberFormatException, which the catch below absorbs.
				heartCount = Integer.parseInt(jsonMain.getString("heart_cnt"));
				heartCountText.setText(heartCount + "");

				JSONArray jsonArrayType = jsonMain.getJSONArray("info");

				// The arrays are reallocated to the reply's length before the loop, so data from
				// any earlier reply is dropped.
				itemNos = new int[jsonArrayType.length()];
				itemNames = new String[jsonArrayType.length()];
				itemPrices = new int[jsonArrayType.length()];

				if (jsonArrayType != null && jsonArrayType.length() > 0) {
					for (int index = 0; index < jsonArrayType.length(); index++) {
						JSONObject jsonType = jsonArrayType.getJSONObject(index);
						int itemNo = jsonType.getInt("item_no");
						itemNos[index] = itemNo;

						String itemName = jsonType.getString("item_name");
						itemNames[index] = itemName;

						int itemPrice = jsonType.getInt("item_price");
						itemPrices[index] = itemPrice;

						// When default_check is 1 the item is preselected. If several entries
						// carry the flag, the last one in the list wins, because each call to
						// selectItem overwrites selectedIndex.
						int check = jsonType.getInt("default_check");
						if (check == 1) {
							selectItem(index);
						}
						// Only the name part is colored, because the span runs from 0 to
						// itemName.length(). For example, item_name "Gold" colors the first four
						// characters and leaves the space and the appended title_phone_item text
						// unstyled.
						SpannableStringBuilder builder =
								new SpannableStringBuilder(itemName + " " + getResources().getString(R.string.title_phone_item));
						builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffbc00)),
								0, itemName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						itemNameViews[index].setText(builder);
						itemPriceViews[index].setText(CommonUtils.prependCategory(itemPrice, ""));
					}
				}
			} catch (Exception e) {e.printStackTrace();}
		};
	};

	/**
	 * Handles the buyItem reply, and purchaseSelectedItem passes this same handler for both
	 * handler arguments. need_fam and need_heart default to false when absent or null, and
	 * need_fam is checked first.
	 */
	Handler purchaseHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject json = (JSONObject) msg.obj;

			boolean lifeMember = false;
			boolean needHeart = false;

			try {
				if (!json.isNull("need_fam")) {
					lifeMember = json.getBoolean("need_fam");
				}

				// The life-member flag is written to preferences on every reply, including false,
				// before any branch runs.
				PrefHelper.saveBoolean(instance, "is_life_member", lifeMember);

				if (!json.isNull("need_heart")) {
					needHeart = json.getBoolean("need_heart");
				}

				if(lifeMember) { // 평생회원
					String message = getResources().getString(R.string.dialog_msg_regualar);
					Navigator.startLifeMemberDialog(PaymentPhoneItemActivity.this);
				}
				else if (!lifeMember && needHeart) {// 하트부족
					// Shows the server's errmsg, and dismissing the dialog opens the heart
					// purchase screen.
					final CommonAlertDialog dialog = new CommonAlertDialog(PaymentPhoneItemActivity.this, json.getString("errmsg"), false);
					final boolean heartFlag = needHeart;
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog2) {
							if(heartFlag) {
								// 하트 구매 페이지 열기
								Navigator.startPaymentHeart(PaymentPhoneItemActivity.this);
							}


						}
					});
					dialog.show();

				}
				else {//성공처리
					// On dismiss, the shown balance drops by the chosen item's price and the
					// activity finishes. For example, heartCount 50 and itemPrices[selectedIndex]
					// 30 display 20 followed by common_add_text_05. A balance of 0 skips the
					// subtraction.
					CommonAlertDialog dialog = new CommonAlertDialog(PaymentPhoneItemActivity.this,
							getResources().getString(R.string.dialog_msg_buy_complet), false);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog2) {
							// 아이템 구매시 차감한만큼 보유 하트수 재설정
							if (heartCount > 0) {
								heartCount = heartCount - itemPrices[selectedIndex];
								heartCountText.setText(heartCount + getString(R.string.common_add_text_05));
							}

							finish();
						}
					});
					dialog.show();
				}
			} catch (JSONException e) {e.printStackTrace();}

		};
	};

	//상품 구매
	private void purchaseSelectedItem() {
		// Sends itemNos[selectedIndex], so selectItem must already have run with an index inside
		// the current itemNos array.
		ServerApi.buyItem(PaymentPhoneItemActivity.this, purchaseHandler, purchaseHandler, user_no, itemNos[selectedIndex], true);
	}


	//아이템 선택시 리소스 설정
	private void selectItem(int position) {
		// All three backgrounds are reset first so that only one layout shows input_on afterwards.
		// A position outside 0 to 2 leaves none highlighted but is still stored in selectedIndex.
		item01Layout.setBackgroundResource(R.drawable.input);
		item02Layout.setBackgroundResource(R.drawable.input);
		item03Layout.setBackgroundResource(R.drawable.input);

		switch(position) {
		case 0 :
			item01Layout.setBackgroundResource(R.drawable.input_on);
			break;
		case 1 :
			item02Layout.setBackgroundResource(R.drawable.input_on);
			break;
		case 2 :
			item03Layout.setBackgroundResource(R.drawable.input_on);
			break;
		}

		selectedIndex = position;
	}
}
