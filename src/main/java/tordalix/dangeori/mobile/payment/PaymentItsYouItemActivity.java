/*
 * Shows one purchasable item and buys it. Each resume refetches the item list into
 * itemListHandler, which fills the parallel item arrays, the heart count and the item texts. The
 * buy button opens a confirmation dialog, and buyItem sends itemNos[0] to the server.
 * purchaseHandler reads the response flags and picks one of three outcomes: the life member
 * dialog, a heart purchase prompt, or a completion dialog that adjusts the heart display, resets
 * other screens and finishes. The static current reference exists from onCreate until onDestroy.
 */
package tordalix.dangeori.mobile.payment;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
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
import tordalix.dangeori.mobile.main.manager.MyProfileActivity;
import tordalix.dangeori.mobile.main.manager.WhoListActivity;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.util2.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 아이템 구매
 */
public class PaymentItsYouItemActivity extends UserSessionActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so current() returns null outside that span;
     * purchaseHandler also uses it as the context for PrefHelper.
     */
    private static PaymentItsYouItemActivity current = null;

    private TextView itemMsgText;
    private Button buyButton;
    private LinearLayout selectItemLayout;
    private TextView itemPriceText;
    private ImageView typeImage;
    private TextView itemNameText;
    private LinearLayout heartBuyLayout;
    private TextView heartCountText;

    /**
     * Parallel arrays indexed by position in the response's "info" array. They start with length
     * 1, so itemNos[0] reads 0 until the list arrives.
     */
    private int[] itemNos = new int[1];
    private String[] itemNames = new String[1];
    private int[] itemPrices = new int[1];

    /**
     * Replaced from "heart_cnt" on every list load and changed locally only after a completed
     * purchase.
     */
    private int heartCount = 0;
    private int extraCount = 0;
    /**
     * Passed to buyItem as both handlers, so every response reaches the flag checks below.
     */
    Handler purchaseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
                JSONObject jsonobj = (JSONObject) msg.obj;
                boolean needFam = false;
                boolean needHeart = false;
            try {
                // A missing or null flag stays false, so a response with neither key falls through
                // to the completion branch.
                if (!jsonobj.isNull("need_fam")) {
                    needFam = jsonobj.getBoolean("need_fam");
                }
                if (!jsonobj.isNull("need_heart")) {
                    needHeart = jsonobj.getBoolean("need_heart");
                }

                // Written on every response, which overwrites any earlier true with false when
                // need_fam is absent.
                PrefHelper.saveBoolean(current, "is_life_member", needFam);

                // need_fam takes precedence: when both flags are true, only the life member dialog
                // opens.
                if (needFam) {
                    String dialigMsg = getResources().getString(R.string.dialog_msg_regualar);
                    Navigator.startLifeMemberDialog(PaymentItsYouItemActivity.this);
                } else if (!needFam && needHeart) {

                    // If "errmsg" is missing, getString throws JSONException, which is caught
                    // below, and no dialog is shown.
                    final CommonAlertDialog cd = new CommonAlertDialog(
                            PaymentItsYouItemActivity.this, jsonobj.getString("errmsg"), false);
                   final boolean shouldBuyHeart=needHeart;
                    cd.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (shouldBuyHeart) {
                                Navigator.startPaymentHeart(PaymentItsYouItemActivity.this);
                            }
                        }
                    });
                    cd.show();

                } else if (!needFam && !needHeart) {
                    final CommonAlertDialog alertDialog = new CommonAlertDialog(
                            PaymentItsYouItemActivity.this,
                            getResources().getString(R.string.dialog_msg_buy_complet), false);
                    alertDialog.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The deduction and setResult(1) happen only for a positive count; for
                            // example, 100 becomes 40, and the text shows 40 followed by the
                            // suffix string.
                            if (heartCount > 0) {
                                heartCount = heartCount - 60;
                                heartCountText
                                        .setText(heartCount + getString(R.string.common_add_text_05));
                                setResult(1);
                            }
                            // Each screen is reset only when it has a live instance, so this works
                            // whether or not those screens are open.
                            if(WhoListActivity.getInstance()!=null)WhoListActivity.getInstance().resetNeedItem();

                            if (MyProfileActivity.getActiveInstance() != null) {
                                MyProfileActivity.getActiveInstance().resetNeedItem();
                            }
                            PaymentItsYouItemActivity.this.finish();
                        }
                    });
                    alertDialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    Handler itemListHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
            JSONObject jsonobj = (JSONObject) msg.obj;

                heartCount = Integer.parseInt(jsonobj.getString("heart_cnt"));
                heartCountText.setText(""+heartCount);
                JSONArray item_array = jsonobj.getJSONArray("info");
                // The arrays are sized to the response, so an empty "info" array leaves them with
                // zero length.
                itemNos = new int[item_array.length()];
                itemNames = new String[item_array.length()];
                itemPrices = new int[item_array.length()];

                if (item_array != null && item_array.length() > 0) {
                    for (int i = 0; i < item_array.length(); i++) {
                        JSONObject obj = item_array.getJSONObject(i);
                        int item_no = obj.getInt("item_no");
                        itemNos[i] = item_no;
                        String item_name = obj.getString("item_name");
                        itemNames[i] = item_name;

                        int item_price = obj.getInt("item_price");
                        itemPrices[i] = item_price;

                        // Every loop pass writes to the same two views, so the screen ends up
                        // showing the last item in the array; the first three characters of the
                        // name are colored.
                        SpannableStringBuilder builder = new SpannableStringBuilder(item_name);
                        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffbc00)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        itemNameText.setText(builder);

                        itemPriceText.setText(CommonUtils.prependCategory(item_price, ""));
                    }
                }
            } catch (Exception e) {
                // Any parse failure stops the loop; arrays already replaced keep the entries
                // filled so far.
                e.printStackTrace();
            }
        };
    };

    public static PaymentItsYouItemActivity current() {
        return current;
    }

    @Override
    protected void onDestroy() {
            // Cleared before the views are released, so static callers stop getting this instance
            // while teardown runs.
            current = null;
            ViewUtil.releaseViews(getWindow().getDecorView());
            System.gc();

        super.onDestroy();
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        arrActivity.add(this);

		setContentView(R.layout.activity_payment_its_you_item_v2);

        itemMsgText = (TextView) findViewById(R.id.tvItemMsg);
        buyButton = (Button) findViewById(R.id.byAppBtn);
        selectItemLayout = (LinearLayout) findViewById(R.id.LLayoutForSelectItem);
        itemPriceText = (TextView) findViewById(R.id.tvItemPrice);
        typeImage = (ImageView) findViewById(R.id.ivType);
        itemNameText = (TextView) findViewById(R.id.tvItemName);
        heartBuyLayout = (LinearLayout) findViewById(R.id.btnHeartBuy);
        heartCountText = (TextView) findViewById(R.id.tvHeartCount);

        setToolbarTitle(getResources().getString(R.string.title_you_item));

        // Assigned only after every view is bound, so callers of current() see an initialized
        // screen.
        current = this;
        heartBuyLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                Navigator.startPaymentHeart(PaymentItsYouItemActivity.this);
            }
        });

        selectItemLayout.setBackgroundResource(R.drawable.input_on);
        itemMsgText.setTypeface(null);
        buyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                final CommonAlertDialog dialog = new CommonAlertDialog(
                        PaymentItsYouItemActivity.this, getResources().getString(
                        R.string.dialog_msg_select_item_buy), true);
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dr) {
                        // buyItem runs only when dialog.isLoaded() is true at the moment the
                        // dialog closes; any other dismissal buys nothing.
                        if (dialog.isLoaded()) {
                            buyItem();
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
        // Runs on every resume, so the heart count and item are refetched each time the screen
        // returns to the foreground.
        ServerApi.itemList(this, itemListHandler, null, user_no, "9", true);
    }

    /**
     * item buy
     */
    private void buyItem() {
        // Always buys the first item from the last list load.
        ServerApi.buyItem(this, purchaseHandler, purchaseHandler, user_no,
                itemNos[0], true);

    }

}
