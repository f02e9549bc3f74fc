/*
 * Runs a full-screen purchase dialog with two modes that share one ViewPager: an unlimited-use
 * page set and a coin page set. The mode is chosen by the two mode buttons, or at start by the
 * go_coin intent extra. selectPage keeps the five indicator images and selectedPage in step with
 * the pager. The buy button reads mode: unlimited mode asks ServerApi.setPayPrice whether a
 * special_auto entry is listed and then subscribes or buys, while coin mode buys the product code
 * that matches selectedPage. Billing success arrives through paymentListener, which posts to
 * completeHandler to show a confirmation and close with RESULT_OK.
 */
package tordalix.dangeori.mobile.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.skplanet.dev.guide.pdu.Response;

import tordalix.app.libs.billing.PurchaseListener;
import tordalix.app.libs.billing.Purchase;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.UnlimitedUsePagerAdapter;
import tordalix.dangeori.mobile.adapter.VideoChatUsePagerAdapter;
import tordalix.dangeori.mobile.base.TitleActivity;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentVideoChatUnlimitedDialog extends TitleActivity {

	// 컨트롤
	private ImageButton buyUnlimitedButton; // 무제한, 코인 결제창 이동 버튼
	private ImageButton buyCoinButton;
	private ImageView bgImage; // 배경 이미지
	private ViewPager pager; //무제한 이용, 코인 결제 페이지
	private UnlimitedUsePagerAdapter unlimitedPagerAdapter;//무제한 이용 페이지 어댑터
	private VideoChatUsePagerAdapter unlimitedAdapter;//코인 결제 관련 어댑터

	private ImageView indicator1;//페이지 이미지
	private ImageView indicator2;
	private ImageView indicator3;
	private ImageView indicator4;
	private ImageView indicator5;

	private Button buyButton;
	private ImageButton closeButton;

	/**
	 * Read once from the go_coin extra. When the extra is absent it stays false and the screen
	 * opens in unlimited mode.
	 */
	private boolean goCoin; // 코인을 살것인지?

	private PurchaseListener paymentListener;

	/**
	 * Index of the page most recently passed to selectPage. In coin mode it chooses which product
	 * code the buy button buys.
	 */
	private int selectedPage;

	/**
	 * Values for mode. The buy button tests mode == modeUnlimited and treats every other value as
	 * coin mode.
	 */
	private final int modeUnlimited = 1;
	private final int modeCoin = 2;

	private int mode = modeUnlimited;


	@Override
	protected void onDestroy() {

		ViewUtil.releaseViews(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_payment_video_chat);
		Intent intent = getIntent();

		if (intent.hasExtra("go_coin")) {
			goCoin = intent.getExtras().getBoolean("go_coin");
		}

		closeButton = (ImageButton) findViewById(R.id.btnClose);
		buyButton = (Button) findViewById(R.id.btnBuyApp);
		indicator5 = (ImageView) findViewById(R.id.ivIndicator5);
		indicator4 = (ImageView) findViewById(R.id.ivIndicator4);
		indicator3 = (ImageView) findViewById(R.id.ivIndicator3);
		indicator2 = (ImageView) findViewById(R.id.ivIndicator2);
		indicator1 = (ImageView) findViewById(R.id.ivIndicator1);
		pager = (ViewPager) findViewById(R.id.viewSwitcher);
		buyCoinButton = (ImageButton) findViewById(R.id.btnBuyCoin);
		buyUnlimitedButton = (ImageButton) findViewById(R.id.btnBuyUnlimited);
		bgImage = (ImageView) findViewById(R.id.ivBg);

		//리스너
		closeButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {
				finish();
			}
		});

		//구매 버튼
		buyButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {

				if (mode == modeUnlimited) {
					// Unlimited mode does not buy directly: the list array in the server reply
					// decides between subscribeItem and purchaseItem. Any exception while handling
					// the reply is swallowed, so no purchase starts and nothing is shown.
					ServerApi.setPayPrice(PaymentVideoChatUnlimitedDialog.this, new Handler() {
						@Override
						public void handleMessage(android.os.Message msg) {
							try {
								JSONObject json = (JSONObject) msg.obj;

								JSONArray jsonArrayReview = json.getJSONArray("list");

								boolean isSubscribe = false;
								if (jsonArrayReview != null && jsonArrayReview.length() > 0) {
									for (int index = 0; index < jsonArrayReview.length(); index++) {
										JSONObject jsonReview = jsonArrayReview.getJSONObject(index);
										String inapp_code = jsonReview.getString("inapp_code");
										// Stops at the first special_auto entry. With an empty
										// list, isSubscribe stays false and the plain special
										// product is bought.
										if( inapp_code.equals("special_auto")) {
											isSubscribe = true;
											break;
										}
									}
								}

								// 기존 정기 회원이 아닌 경우 일반 결제 모드로 전환
								if (isSubscribe) {
									subscribeItem("special_auto");
								} else {
									purchaseItem("special");
								}
							} catch(Exception e) {
							}
						}
					}, null, false);

				} else {
					// Pages 0 to 4 map to the five coin products in order, and any other
					// selectedPage starts no purchase.
					switch (selectedPage) {
					case 0:
						purchaseItem("lime50");
						break;
					case 1:
						purchaseItem("lime100");
						break;
					case 2:
						purchaseItem("lime210");
						break;
					case 3:
						purchaseItem("lime321");
						break;
					case 4:
						purchaseItem("lime550");
					}
				}
			}
		});

		// Load ViewPager
		unlimitedPagerAdapter = new UnlimitedUsePagerAdapter(instance);

		unlimitedAdapter = new VideoChatUsePagerAdapter(instance);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				selectPage(arg0);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});

		buyUnlimitedButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Along with the adapter swap, selectPage(0) resets the indicators and
				// selectedPage to the first page by hand.
				pager.setAdapter(unlimitedPagerAdapter);
				bgImage.setBackgroundResource(R.drawable.buy1);
				selectPage(0);
				mode = modeUnlimited;
			}
		});

		buyCoinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pager.setAdapter(unlimitedAdapter);
				// Coin mode opens on page 1, and selectPage(1) is called directly so that the
				// indicators and selectedPage match the page set here.
				pager.setCurrentItem(1);
				bgImage.setBackgroundResource(R.drawable.buy2);
				selectPage(1);
				mode = modeCoin;
			}
		});

		// Applies the same setup as the two mode buttons, once at start, based on goCoin.
		if (goCoin) {
			pager.setAdapter(unlimitedAdapter);
			pager.setCurrentItem(1);
			bgImage.setBackgroundResource(R.drawable.buy2);
			selectPage(1);
			mode = modeCoin;
		} else {
			pager.setAdapter(unlimitedPagerAdapter);
			bgImage.setBackgroundResource(R.drawable.buy1);
			selectPage(0);
			mode = modeUnlimited;
		}

		// Only onPurchaseSuccess acts, and errors, failures and raw responses are ignored. The
		// success message is posted only when memberNo2 is not -1.
		paymentListener = new PurchaseListener() {

			@Override
			public void onPaymentError(String arg0) {}

			@Override
			public void onPurchaseSuccess(Purchase paramPurchase) {
				 if (memberNo2 != -1) {
					 completeHandler.sendEmptyMessage(0);
				 }
			}

			@Override
			public void onPaymentResponse(Response arg0) {}

			@Override
			public void onFailure(String arg0) {}
		};

		// The member number is attached as the mem_no payment extra before the listener is
		// registered.
		setPaymentExtra("mem_no", "" + memberNo2);
		setPurchaseListener(paymentListener);
	}

	/**
	 * Resets all five indicators to more, then marks the one at index. An index outside 0 to 4
	 * leaves none marked but is still stored in selectedPage.
	 */
	private void selectPage(int index) {
		indicator1.setBackgroundResource(R.drawable.more);
		indicator2.setBackgroundResource(R.drawable.more);
		indicator3.setBackgroundResource(R.drawable.more);
		indicator4.setBackgroundResource(R.drawable.more);
		indicator5.setBackgroundResource(R.drawable.more);

		switch(index) {
		case 0 :
			indicator1.setBackgroundResource(R.drawable.more_on);
			break;
		case 1 :
			indicator2.setBackgroundResource(R.drawable.more_on);
			break;
		case 2 :
			indicator3.setBackgroundResource(R.drawable.more_on);
			break;
		case 3 :
			indicator4.setBackgroundResource(R.drawable.more_on);
			break;
		case 4 :
			indicator5.setBackgroundResource(R.drawable.more_on);
			break;
		}

		selectedPage = index;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 결제 완료 핸들러
	Handler completeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				CommonAlertDialog dialog = new CommonAlertDialog(PaymentVideoChatUnlimitedDialog.this, "구매가 정상적으로 처리되었습니다.", false);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						CountDownTimer countDownTimer = new CountDownTimer(700, 100) {
							public void onTick(long millisUntilFinished) { }
							public void onFinish() {
								setResult(RESULT_OK);
								finish();
							}
						}.start();
					}
				});
				dialog.show();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};

}
