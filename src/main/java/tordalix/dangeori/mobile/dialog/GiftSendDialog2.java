/*
 * Confirms sending a gift: it shows the gift's name, cost and index, fetches the member's heart
 * count and flags from the server, and lets the user confirm, cancel or buy coins. The constructor
 * fills the views and then calls loadUserInfo. heartHandler later updates coinText and the static
 * noCoin and needFam flags, which the OK and buy-coin listeners read when tapped. OK sets the
 * inherited loaded flag true and dismisses only when neither flag blocks a member whose memGen is
 * "M". Cancel sets loaded false, so callers tell the two apart by loaded.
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

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.app.GiftImageHelper;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.data.PresentData;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.util2.ViewUtil;

import org.json.JSONObject;

public class GiftSendDialog2 extends BaseDialog {
	private LinearLayout buyCoinLayout;
	private LinearLayout statusLayout;
	private TextView coinText;
	private LinearLayout contentLayout;
	private Button okButton;
	private TextView statusText;
	private LinearLayout infoLayout;
	private TextView presentCoinText;
	private TextView presentNameText;
	private TextView giftIndexText;
	private ImageView giftImage;
	private RelativeLayout topLayout;
	private TextView titleText;
	private RelativeLayout cancelLayout;
	/**
	 * Static, so every instance shares it and it keeps the last reply's value into the next dialog
	 * until a new reply arrives. Before any reply it is false, so OK goes straight through.
	 */
	public static boolean noCoin = false;
	private Context dialogContext;
	
	/**
	 * Only changed when a reply carries a non-null need_fam, so an older true value persists
	 * across dialogs if later replies omit the key.
	 */
	public static boolean needFam = false;
	
	public GiftSendDialog2(final Context context, final PresentData gift) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.dialog_gift_send_v2);
		
		buyCoinLayout = (LinearLayout)findViewById(R.id.btnBuyCoin);
		statusLayout = (LinearLayout)findViewById(R.id.LLayoutForLimeStatus);
		coinText = (TextView)findViewById(R.id.tvCoin);
		contentLayout = (LinearLayout)findViewById(R.id.layout);
		okButton = (Button)findViewById(R.id.btnOk);
		statusText = (TextView)findViewById(R.id.tvStatusMsg);
		infoLayout = (LinearLayout)findViewById(R.id.LLayoutForLimeInfo);
		presentCoinText = (TextView)findViewById(R.id.tvPresentCoin);
		presentNameText = (TextView)findViewById(R.id.tvPresentName);
		giftIndexText = (TextView)findViewById(R.id.tvGiftIndex);
		giftImage = (ImageView)findViewById(R.id.ivGift);
		topLayout = (RelativeLayout)findViewById(R.id.LLayoutForGiftTop);
		titleText = (TextView)findViewById(R.id.tvTitle);
		cancelLayout = (RelativeLayout)findViewById(R.id.btnCancel);
		statusText = (TextView)findViewById(R.id.tvStatusMsg);
		
		this.dialogContext = context;
		
		// memGen "F" hides the status, info and buy-coin sections and shows the free-send message.
		// Any other value keeps them and shows the paid message.
		if(memGen.equals("F")) {
			statusLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.GONE);
			buyCoinLayout.setVisibility(View.GONE);
			statusText.setText(context.getString(R.string.common_dialog_buy_gift_send_free_msg));
		} else {
			statusText.setText(context.getString(R.string.common_dialog_buy_gift_send_msg));
		}
		
		presentNameText.setText(CommonUtils.getCategoryDescription(gift.getIdx()));
		// Cost text is the coin number followed by the suffix string, e.g. 30 coins gives "30"
		// plus that suffix.
		presentCoinText.setText(gift.getCoin() + context.getString(R.string.common_add_text_03));
		giftIndexText.setText(gift.getIdx() + "");
		
		GiftImageHelper.setGiftBackgroundHighlighted(context, giftImage, gift.getIdx(), false);
		
		buyCoinLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(needFam && memGen.equals("M")) {
					Navigator.startLifeMemberDialog((Activity)context);
				} else {
					Navigator.startPaymentHeart((Activity)context);
				}
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: needFam first, then noCoin, so a member needing fam
				// never sees the coin alert. A memGen other than "M" skips both and confirms
				// directly.
				if(needFam && memGen.equals("M")) {
					Navigator.startLifeMemberDialog((Activity)context);
				} else if(noCoin && memGen.equals("M")) {
					final CommonAlertDialog dialog = new CommonAlertDialog(dialogContext, dialogContext.getString(R.string.common_dialog_coin_not_coin_buy), true);
					
					dialog.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
							// Payment opens only if the alert reports loaded, and this gift dialog
							// stays open underneath.
							if(dialog.isLoaded()) {
								Navigator.startPaymentHeart((Activity)context);
							}
						}
					});
					
					dialog.show();
				} else {
					loaded = true;
					dismiss();
				}
			}
		});
		
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loaded = false;
				dismiss();
			}
		});
		
		// Runs after all listeners are set. The reply arrives later on heartHandler, so taps
		// before it see the previous static flag values.
		loadUserInfo();
	}
	
	private void loadUserInfo() {
		ServerApi.myChatCount(dialogContext, heartHandler, null, memNo);
	}
	
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the dialog and
	 * handles replies there, where touching the views is allowed.
	 */
	private Handler heartHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject json =  (JSONObject)msg.obj;
			
			if(json == null) {
				return;
			}
			
			try {
				boolean result = json.getBoolean("result");
				
				if(result) {
					if(!json.isNull("need_fam")) {
						needFam = json.getBoolean("need_fam");
					}
					
					// heart_cnt is read as a string and parsed. A non-numeric value throws before
					// coinText is made visible, and the catch below leaves the text and noCoin
					// unchanged.
					int heartCount = Integer.parseInt(json.getString("heart_cnt"));
					
					coinText.setVisibility(View.VISIBLE);
					
					// For example, "5" shows "5" plus the suffix and clears noCoin, while "0" or
					// "-2" both show "0" plus the suffix and set noCoin.
					if(heartCount > 0) {
						noCoin = false;
						
						String coinMessage = heartCount + dialogContext.getResources().getString(R.string.common_add_text_03);
						coinText.setText(coinMessage);
					} else {
						noCoin = true;
						
						String coinMessage = "0" + dialogContext.getResources().getString(R.string.common_add_text_03);
						coinText.setText(coinMessage);
					}
				} else {
					// A failed reply shows errmsg when present and otherwise does nothing visible.
					if(!json.isNull("errmsg")) {
						new CommonAlertDialog(dialogContext, json.getString("errmsg"), false).show();
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void dismiss() {
		ViewUtil.releaseViews(getWindow().getDecorView());
		System.gc();
		
		super.dismiss();
	}
}
