/*
 * Runs a dialog-styled screen that sells a regular membership through the inherited in-app payment
 * flow. onCreate reads the intent extras, shows only the buy button, registers a PurchaseListener
 * and payment extras, and logs a start event. Each resume requests the plan info into infoHandler,
 * which stores the price, option code and in-app code and fills the three price texts. The buy
 * button passes the stored in-app code to purchaseItem. Listener callbacks post empty messages to
 * handlers, so handlePayResult and onRegularEnd run on the main thread's looper.
 */
package tordalix.dangeori.mobile.payment;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.dev.guide.pdu.Response;

import tordalix.app.libs.billing.Purchase;
import tordalix.app.libs.billing.PurchaseListener;
import tordalix.dangeori.mobile.app.DangeoriApplication;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.TitleActivity;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtil;
import tordalix.dangeori.mobile.util2.ViewUtil;

import org.json.JSONObject;

/**
 * 정기회원 다이얼로그 표시
 */
public class PaymentLifeMemberDialog extends TitleActivity {
    /**
     * Set in onCreate and returned by getInstance().
     */
    private static PaymentLifeMemberDialog instance = null;
    private ImageButton closeButton;
    private Button buyAppButton;
    private LinearLayout selectItemLayout;
    private Button typeButton;
    private LinearLayout type01Layout;
    private LinearLayout type02Layout;
    private LinearLayout type03Layout;
    private TextView priceText;
    private TextView discountText;
    private TextView totalPriceText;

    private String itemName = "";
    private int itemPrice = 0;
    /**
     * Stays -1 until infoHandler reads "item_code_opt".
     */
    private int itemCodeOpt = -1;
    /**
     * Stays null until the info response arrives, so a buy tap before then passes null to
     * purchaseItem.
     */
    private String inappCode;
    /**
     * Only 0 is ever passed to selectType in this class.
     */
    private int selectedType = -1;

    /**
     * runPage is read only when "from_method" is present; otherwise both stay null.
     */
    String fromMethod = null;
    String runPage = null;

    /**
     * Passes the purchase from the listener to purchaseSuccessHandler, which reads it when its
     * message is handled.
     */
    private Purchase purchaseResult;
    /**
     * Each push extra keeps its default of 0 or null when the intent lacks it.
     */
    private int pushMsgIdx;
    private String pushSendType;
    private int dstNo;

    private PurchaseListener purchaseListener;

    public static PaymentLifeMemberDialog getInstance() {
        return instance;
    }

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
        setContentView(R.layout.dialog_payment_life_member);

        closeButton = (ImageButton) findViewById(R.id.btnClose);
        buyAppButton = (Button) findViewById(R.id.btnBuyApp4);
        selectItemLayout = (LinearLayout) findViewById(R.id.LLayoutForSelectItem);
        typeButton = (Button) findViewById(R.id.btnType);
        type01Layout = (LinearLayout) findViewById(R.id.LLayoutForShowType01);
        type02Layout = (LinearLayout) findViewById(R.id.LLayoutForShowType02);
        type03Layout = (LinearLayout) findViewById(R.id.LLayoutForShowType03);
        priceText = (TextView) findViewById(R.id.tvPaymentPriceInfo);
        discountText = (TextView) findViewById(R.id.tvPaymentPriceInfo2);
        totalPriceText = (TextView) findViewById(R.id.tvPaymentPriceInfo3);

        instance = this;

        Intent i = getIntent();

        if (i.hasExtra("from_method")) {
            fromMethod = i.getExtras().getString("from_method");
            runPage = i.getExtras().getString("run_page");
        }

        if (i.hasExtra("push_send_type")) {
            pushSendType = i.getExtras().getString("push_send_type");
        }
        if (i.hasExtra("push_msg_idx")) {
            pushMsgIdx = i.getExtras().getInt("push_msg_idx");
        }
        if (i.hasExtra("dst_no")) {
            dstNo = i.getExtras().getInt("dst_no");
        }

        priceText.setTypeface(null);
        discountText.setTypeface(null);
        totalPriceText.setTypeface(null);

        if (runPage == null) {
        } else if (runPage.equals("street_love")) {
        } else if (runPage.equals("realtime_meet")) {
        } else {
        }

        // Type 2 makes only the buy button visible and leaves all three type layouts hidden.
        showType(2);

        selectItemLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                selectType(0);
            }
        });
        // Unlike the other buttons, this one is not debounced; repeated taps only reapply the same
        // checked background.
        typeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectType(0);
            }
        });

        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                finish();
            }
        });


        buyAppButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                buyInApp();
            }
        });

        purchaseListener = new PurchaseListener() {
            @Override
            public void onPurchaseSuccess(Purchase purchase) {
                // The success is forwarded only when memberNo2 is not -1, but the analytics event
                // is logged either way.
                if (memberNo2 != -1) {
                    purchaseResult = purchase;
                    // The purchase is stored before the message is posted, so the handler always
                    // sees this purchase.
                    purchaseSuccessHandler.sendEmptyMessage(0);
                }
                if (DangeoriApplication.getInstance() != null) {
                    DangeoriApplication.getInstance().logSelectContentWithEvent("payment_regular_end", "regular_user_buy_success_google", "payment", "payment_reqular");
                }
            }

            @Override
            public void onPaymentResponse(Response response) {
                // The Response itself is ignored; only the end-of-purchase step is triggered.
                regularEndHandler.sendEmptyMessage(0);
                if (DangeoriApplication.getInstance() != null) {
                    DangeoriApplication.getInstance().logSelectContentWithEvent("payment_regular_end", "regular_user_buy_success_onestore", "payment", "payment_reqular");
                }
            }

            @Override
            public void onPaymentError(String string) {
            }

            @Override
            public void onFailure(String string) {
            }
        };

        // memberNo2 is sent as a decimal string, and "from_method" is added only when the intent
        // supplied it.
        setPaymentExtra("mem_no", memberNo2 + "");
        if (fromMethod != null) {
            setPaymentExtra("from_method", fromMethod);
        }


        setPurchaseListener(purchaseListener);

        if (DangeoriApplication.getInstance() != null) {
            DangeoriApplication.getInstance().logSelectContentWithEvent("payment_regular_start", "regular_user_buy_start", "payment", "payment_reqular");
        }
    }


    @Override
    protected void onResume() {
        // The info request is issued before super.onResume(), on every resume, so the prices
        // refresh each time the screen returns.
        ServerApi.setPayFamV2(PaymentLifeMemberDialog.this, infoHandler, null, true);
        super.onResume();
    }

    Handler infoHandler = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject jsonobj = (JSONObject) msg.obj;
            try {
                // getJSONObject throws when "info" is missing, and the outer catch then leaves
                // every field and text unchanged.
                JSONObject item_info = jsonobj.getJSONObject("info");
                String item_price0 = "0";
                String discount_rate = "0%";

                if (item_info != null) {
                    String item_name = item_info.getString("item_name");
                    int item_price = item_info.getInt("item_price1");

                    String item_price2 = item_info.getString("item_price2");
                    int item_code_opt = item_info.getInt("item_code_opt");
                    String inapp_code = item_info.getString("inapp_code");

                    itemPrice = item_price;
                    itemCodeOpt = item_code_opt;
                    inappCode = inapp_code;

                    itemName = item_name;
                    // Each info load rechecks the type button, so it appears selected without a
                    // tap.
                    selectType(0);

                    // item_price0 is replaced only when it is present, non-null and non-empty;
                    // otherwise the shown base price is "0".
                    if (!item_info.isNull("item_price0") && item_info.getString("item_price0") != null && item_info.getString("item_price0").toString().length() > 0) {
                        item_price0 = item_info.getString("item_price0");
                    }
                    if (!item_info.isNull("discount_rate") && item_info.getString("discount_rate") != null && item_info.getString("discount_rate").toString().length() > 0) {
                        discount_rate = item_info.getString("discount_rate");
                    }

                    try {
                        // A non-numeric item_price0 makes parseInt throw before any text is set,
                        // so none of the three texts change; "12000" shows as formatted by
                        // CommonUtil.formatNumber.
                        priceText.setText("" + CommonUtil.formatNumber(Integer.parseInt(item_price0)));
                        discountText.setText("" + discount_rate);
                        totalPriceText.setText("" + CommonUtil.formatNumber(item_price));
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * buy app
     */
    private void buyInApp() {
        purchaseItem(inappCode);
    }

    private void selectType(int type) {
        if (type == 0) {
            typeButton.setBackgroundResource(R.drawable.event_checkbox_on);
        }
        selectedType = type;
    }

    /**
     * Hides all four views first, so exactly one shows for types 1 to 4 and none for any other
     * value.
     */
    private void showType(int type) {
        type01Layout.setVisibility(View.GONE);
        buyAppButton.setVisibility(View.GONE);
        type02Layout.setVisibility(View.GONE);
        type03Layout.setVisibility(View.GONE);
        switch (type) {
            case 1:
                type01Layout.setVisibility(View.VISIBLE);
                break;
            case 2:
                buyAppButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                type02Layout.setVisibility(View.VISIBLE);
                break;
            case 4:
                type03Layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Looks up the current field values only when the message is handled, not when the purchase
     * arrived.
     */
    private Handler purchaseSuccessHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handlePayResult(purchaseResult, pushSendType, pushMsgIdx, dstNo, memberNo2);
        }
    };

    private Handler regularEndHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onRegularEnd();
        }
    };

    /**
     * Shows the server's errmsg and finishes when the dialog closes, or finishes at once when
     * errmsg is null or empty. An exception leaves the activity open with no message shown.
     */
    private Handler failHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonobj = (JSONObject) msg.obj;
            try {
                if(!jsonobj.isNull("errmsg") && !jsonobj.getString("errmsg").equals("")){
                    final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(PaymentLifeMemberDialog.this, jsonobj.getString("errmsg"), false);
                    commonAlertDialog.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PaymentLifeMemberDialog.this.finish();
                        }
                    });
                    commonAlertDialog.show();
                }else {
                    Log.d("trace", "payFailResult finish()");
                    PaymentLifeMemberDialog.this.finish();
                }
            } catch (Exception e) {}
        }
    };

}
