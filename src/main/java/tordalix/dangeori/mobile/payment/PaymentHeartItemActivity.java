/*
 * Shows up to five purchasable packs loaded from the server, lets the user highlight one, buys the
 * product code fixed to that slot, and closes once a purchase completes. onCreate binds the views,
 * click listeners and a PurchaseListener. Each onResume asks ServerApi for the item list, and
 * itemInfoHandler fills the slot arrays and labels from the reply. The buy button turns
 * selectedIndex into a product code for purchaseItem. The listener's two success callbacks post to
 * payResultHandler or buyDoneHandler, which show a dialog and may finish BookingViewActivity
 * through the shared "chat_need_fam" preference.
 */
package tordalix.dangeori.mobile.payment;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.dev.guide.pdu.Response;

import tordalix.app.libs.billing.Purchase;
import tordalix.app.libs.billing.PurchaseListener;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.app.DangeoriApplication;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.TitleActivity;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.dialog.GiftSendDialog;
import tordalix.dangeori.mobile.dialog.GiftSendDialog2;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ViewUtil;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.main.chat.BookingViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentHeartItemActivity extends TitleActivity {
    /**
     * Static handle to the live activity; set in onCreate after the views are bound and cleared in
     * onDestroy, so getInstance returns null before creation and after destruction.
     */
    private static PaymentHeartItemActivity   instance              = null;
    private PurchaseListener                  paymentListener         = null;
    /**
     * Written by onPurchaseSuccess just before it posts to payResultHandler; that handler calls
     * getSku on it, so the assignment must come before the message is sent.
     */
    private Purchase                          product                 = null;

    /**
     * Three parallel arrays indexed by slot 0 to 4, matching the five layouts. An info array
     * longer than five throws on the sixth write; the handler's catch absorbs it, so the first
     * five slots stay filled.
     */
    private int[]                             itemNos                 = new int[5];
    private String[]                          itemNames               = new String[5];
    private int[]                             itemPrices              = new int[5];

    private TextView[]                        itemNameViews           = null;
    private TextView[]                        itemPriceViews          = null;

    private Button                            buyButton               = null;

    private TextView                          topMessageView          = null;

    private LinearLayout                      itemLayout01            = null;
    private LinearLayout                      itemLayout02            = null;
    private LinearLayout                      itemLayout03            = null;
    private LinearLayout                      itemLayout04            = null;
    private LinearLayout                      itemLayout05            = null;

    private ImageView                         typeIcon01              = null;
    private ImageView                         typeIcon02              = null;
    private ImageView                         typeIcon03              = null;
    private ImageView                         typeIcon04              = null;
    private ImageView                         typeIcon05              = null;

    /**
     * Stays -1 until a slot is chosen; purchaseSelected has no case for -1, so pressing buy then
     * does nothing.
     */
    private int                               selectedIndex           = -1;
    private int                               counter                 = 0;

    public static PaymentHeartItemActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        instance = null;
        // Views are released before super.onDestroy, while the decor view still exists.
        ViewUtil.releaseViews(getWindow().getDecorView());
        System.gc();
        super.onDestroy();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_heart_item_v2);

        topMessageView = (TextView) findViewById(R.id.tvTopMsg);

        buyButton = (Button) findViewById(R.id.btnBuyApp4);

        itemLayout05 = (LinearLayout) findViewById(R.id.LLayoutForSelectItem05);
        itemLayout04 = (LinearLayout) findViewById(R.id.LLayoutForSelectItem04);
        itemLayout03 = (LinearLayout) findViewById(R.id.LLayoutForSelectItem03);
        itemLayout02 = (LinearLayout) findViewById(R.id.LLayoutForSelectItem02);
        itemLayout01 = (LinearLayout) findViewById(R.id.LLayoutForSelectItem01);

        typeIcon01 = (ImageView) findViewById(R.id.ivType01);
        typeIcon02 = (ImageView) findViewById(R.id.ivType02);
        typeIcon03 = (ImageView) findViewById(R.id.ivType03);
        typeIcon04 = (ImageView) findViewById(R.id.ivType04);
        typeIcon05 = (ImageView) findViewById(R.id.ivType05);
        // Published only once all layouts and icons are bound, so another class that reaches the
        // activity through getInstance finds them set.
        instance = this;

        setTitleText(getResources().getString(R.string.title_lime_buy));

        itemNameViews = new TextView[] { 
                (TextView) findViewById(R.id.tvItemName01), 
                (TextView) findViewById(R.id.tvItemName02), 
                (TextView) findViewById(R.id.tvItemName03), 
                (TextView) findViewById(R.id.tvItemName04), 
                (TextView) findViewById(R.id.tvItemName05), };

        itemPriceViews = new TextView[] { 
                (TextView) findViewById(R.id.tvItemPrice01), 
                (TextView) findViewById(R.id.tvItemPrice02), 
                (TextView) findViewById(R.id.tvItemPrice03), 
                (TextView) findViewById(R.id.tvItemPrice04), 
                (TextView) findViewById(R.id.tvItemPrice05), };

        itemPriceViews = new TextView[] { 
                (TextView) findViewById(R.id.tvItemPrice01), 
                (TextView) findViewById(R.id.tvItemPrice02), 
                (TextView) findViewById(R.id.tvItemPrice03), 
                (TextView) findViewById(R.id.tvItemPrice04), 
                (TextView) findViewById(R.id.tvItemPrice05), };

        // Case 2 makes the buy button visible; it needs buyButton, which is bound above.
        showSection(2);

        topMessageView.setTypeface(null);
        CommonUtils.colorSpanText(topMessageView, 
                                       getString(R.string.buy_payment_msg_item),
                                       getString(R.string.coin_status_title_05),
                                       getResources().getColor(R.color.color_ffbc00), false);

        // Each layout passes its own slot index, which must match the order of itemNameViews and
        // itemPriceViews and the cases in purchaseSelected.
        itemLayout01.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                selectItem(0);
            }
        });
        itemLayout02.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                selectItem(1);
            }
        });
        itemLayout03.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                selectItem(2);
            }
        });
        itemLayout04.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                selectItem(3);
            }
        });
        itemLayout05.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                selectItem(4);
            }
        });

        buyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                purchaseSelected();
            }
        });

        // Two success paths lead to two handlers: onPurchaseSuccess carries a Purchase to
        // payResultHandler, and onPaymentResponse goes to buyDoneHandler without storing a
        // product.
        paymentListener = new PurchaseListener() {
            @Override
            public void onPurchaseSuccess(Purchase product) {
                // When memberNo is -1 the product is not stored and no message is posted, so the
                // activity stays open; the analytics event below is still logged.
                if (memberNo.intValue() != -1) {
                    PaymentHeartItemActivity.this.product = product;
                    // Posting to the Handler runs dialog and finish work on the thread that built
                    // the activity. A Handler made with no arguments binds to the looper of the
                    // thread that creates it.
                    payResultHandler.sendEmptyMessage(0);
                }
                if (DangeoriApplication.getInstance() != null) {
                    DangeoriApplication.getInstance().logSelectContentWithEvent( "payment_coin_success_end", "coin_user_buy_success_google", "payment", "payment_heart");
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onPaymentResponse(Response response) {
                buyDoneHandler.sendEmptyMessage(0);
                if (DangeoriApplication.getInstance() != null) {
                    DangeoriApplication.getInstance().logSelectContentWithEvent( "payment_coin_success_end", "coin_user_buy_success_onestore", "payment", "payment_heart");
                }
            }

            @Override
            public void onPaymentError(String msg) {

            }
        };
        

        // String concatenation turns memberNo into text; a null member number becomes the literal
        // "null".
        setPaymentExtra("mem_no", "" + memberNo);
        setPurchaseListener(paymentListener);

        if (DangeoriApplication.getInstance() != null) {
            DangeoriApplication.getInstance().logSelectContentWithEvent( "payment_coin_start", "coin_user_buy_start", "payment", "payment_heart");
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, so the names, prices and default selection are
        // reloaded each time. The reply reaches itemInfoHandler.
        ServerApi.itemList(this, itemInfoHandler, null, memberNo, "6", true);
        super.onResume();
    }

    private Handler itemInfoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            JSONArray infoJsonArray = null;
            // The reply is expected to be a JSONObject. A null or missing "info" array throws, and
            // the catch below absorbs it, leaving the views as they were.
            JSONObject obj = (JSONObject) msg.obj;

            try {

                infoJsonArray = obj.getJSONArray("info");

                if (infoJsonArray != null && infoJsonArray.length() > 0) {

                    for (int i = 0; i < infoJsonArray.length(); i++) {

                        JSONObject info = infoJsonArray.getJSONObject(i);
                        int itemNo = info.getInt("item_no");
                        itemNos[i] = itemNo;
                        String itemName = info.getString("item_name");
                        itemNames[i] = itemName;
                        int itemPrice = info.getInt("item_price");
                        itemPrices[i] = itemPrice;

                        // Slots flagged with default_check 1 are selected as they arrive. If
                        // several are flagged, the last one wins, because each selectItem call
                        // resets the others.
                        if (info.getInt("default_check") == 1) {
                            selectItem(i);
                        }

                        // number of digit characters in the item name, used as the highlighted span length
                        int digitCount = 0;

                        // Digits are counted anywhere in the name, but the span begins at index 0.
                        // It therefore matches the number only when the digits lead the name; for
                        // "50 pack", 2 digits color "50".
                        for (int j = 0; j < itemName.length(); j++) {
                            String t = String
                                    .valueOf(itemName.charAt(j));
                            // Each character is parsed alone, so a lone '+' or '-' fails and only
                            // digit characters add to the count.
                            Integer tInt = parseIntOrNull(t);

                            if (tInt != null) {
                                digitCount++;
                            }
                        }

                        SpannableStringBuilder sBuilder = new SpannableStringBuilder(itemName);
                        sBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_3f3f3f)), 0, digitCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        itemNameViews[i].setText(sBuilder);

                        // price including 10% VAT
                        int price = (int) (itemPrice * 1.10);
                        // The cast truncates toward zero. A price of 1234 gives 1357.4, shown as
                        // 1357.
                        String priceStr = CommonUtils.prependCategory(price , getString(R.string.common_add_text_08));

                        // The surtax label is colored from where it starts to the end of the
                        // string only if it appears after index 0. A string that starts with the
                        // label, or lacks it, is shown uncolored.
                        if (priceStr.indexOf(getResources().getString(R.string.common_msg_surtax)) > 0) {
                            int startScpan = priceStr.indexOf(getResources().getString(R.string.common_msg_surtax));
                            int endScpan = priceStr.length();

                            SpannableStringBuilder sBuilder2 = new SpannableStringBuilder(priceStr);
                            sBuilder2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_7f7f7f)), startScpan, endScpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            itemPriceViews[i].setText(sBuilder2);
                        } else {
                            itemPriceViews[i].setText(priceStr);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Slots map to fixed product codes no matter which item_no the server sent, so the server's
     * list order must line up with these codes. Any index outside 0 to 4 starts no purchase.
     */
    private void purchaseSelected() {
        switch (selectedIndex) {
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
                 break;
        }
    }

    /**
     * All five backgrounds are reset first, so at most one is highlighted. A key outside 0 to 4
     * clears every highlight and is still stored, which makes purchaseSelected do nothing.
     */
    private void selectItem(int key) {
        itemLayout01.setBackgroundResource(R.drawable.input);
        itemLayout02.setBackgroundResource(R.drawable.input);
        itemLayout03.setBackgroundResource(R.drawable.input);
        itemLayout04.setBackgroundResource(R.drawable.input);
        itemLayout05.setBackgroundResource(R.drawable.input);

        switch (key) {
            case 0:
                itemLayout01.setBackgroundResource(R.drawable.input_on);
                break;
            case 1:
                itemLayout02.setBackgroundResource(R.drawable.input_on);
                break;
            case 2:
                itemLayout03.setBackgroundResource(R.drawable.input_on);
                break;
            case 3:
                itemLayout04.setBackgroundResource(R.drawable.input_on);
                break;
            case 4:
                itemLayout05.setBackgroundResource(R.drawable.input_on);
                break;
        }

        selectedIndex = key;
    }

    private Handler payResultHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Clears these static flags on both dialog classes before any branch, so every
            // completed purchase resets them.
            GiftSendDialog2.noCoin = false;
            GiftSendDialog.noHearts = false;

            boolean buyFixedFare = false;

            // The codes purchaseSelected requests from this screen are not in this list. Those
            // purchases take the else branch and finish straight away without a dialog.
            if (product.getSku().equals(
                    "regular180")
                    || product.getSku().equals(
                            "regular190")
                    || product.getSku().equals(
                            "regular200")
                    || product.getSku().equals(
                            "regular210")
                    || product.getSku().equals(
                            "regular220")
                    || product.getSku().equals(
                            "regular230")
                    || product.getSku().equals(
                            "regular240")
                    || product.getSku().equals(
                            "regular250")
                    || product.getSku().equals(
                            "regular260")
                    || product.getSku().equals(
                            "regular270")
                    || product.getSku().equals(
                            "regular280")
                    || product.getSku().equals(
                            "regular290")
                    || product.getSku().equals(
                            "regular350")) {
                buyFixedFare = true;
            }

            if (buyFixedFare) {
                if (MainActivity.getInstance() != null) {
                    // Reloads the member type in MainActivity when it is alive, so it reflects the
                    // new purchase.
                    MainActivity.getInstance().loadMemberType(false);
                }

                CommonAlertDialog dialog = null;

                try {
                    dialog = new CommonAlertDialog(PaymentHeartItemActivity.this, getResources()
                            .getString(R.string.dialog_msg_regular_complet), false);
                    dialog.setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        	// The 500 ms timer has an empty onTick and acts only in onFinish. It
                        	// is started before finish below, so its check runs after this
                        	// activity has begun closing.
                        	new CountDownTimer(500, 100) {
								@Override
								public void onTick(long millisUntilFinished) {}
									
								@Override
								public void onFinish() {
									// Only a stored value of "Y" acts, and the flag is cleared
									// only when a BookingViewActivity is alive to finish.
									// Otherwise it stays "Y" for a later purchase.
									if(PrefHelper.getString(PaymentHeartItemActivity.this, "chat_need_fam")!=null) {
										if((PrefHelper.getString(PaymentHeartItemActivity.this, "chat_need_fam")).equals("Y")) {
											 if(BookingViewActivity.getInstance()!=null) {
												 PrefHelper.saveString(PaymentHeartItemActivity.this, "chat_need_fam", null);
												 BookingViewActivity.getInstance().finish();
									         }
							             }
									}
								}
	        		        }.start();
                        	
                            PaymentHeartItemActivity.this.finish();
                        }
                    });

                    // Cancel gets the same timer and finish as dismiss, so closing the dialog with
                    // back ends the same way.
                    dialog.setOnCancelListener(new OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                        	new CountDownTimer(500, 100) {
								@Override
								public void onTick(long millisUntilFinished) {}
									
								@Override
								public void onFinish() {
									if(PrefHelper.getString(PaymentHeartItemActivity.this, "chat_need_fam")!=null) {
										if((PrefHelper.getString(PaymentHeartItemActivity.this, "chat_need_fam")).equals("Y")) {
											 if(BookingViewActivity.getInstance()!=null) {
												 PrefHelper.saveString(PaymentHeartItemActivity.this, "chat_need_fam", null);
												 BookingViewActivity.getInstance().finish();
									         }
							             }
									}
								}
	        		        }.start();
                        	
                            PaymentHeartItemActivity.this.finish();
                        }
                    });

                    dialog.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                    GiftSendDialog2.noCoin = false;
                    
                    new CountDownTimer(500, 100) {
						@Override
						public void onTick(long millisUntilFinished) {}
							
						@Override
						public void onFinish() {
							if(PrefHelper.getString(PaymentHeartItemActivity.this, "chat_need_fam")!=null) {
								if((PrefHelper.getString(PaymentHeartItemActivity.this, "chat_need_fam")).equals("Y")) {
									 if(BookingViewActivity.getInstance()!=null) {
										 PrefHelper.saveString(PaymentHeartItemActivity.this, "chat_need_fam", null);
										 BookingViewActivity.getInstance().finish();
							         }
					             }
							}
						}
			        }.start();
                	
                    PaymentHeartItemActivity.this.finish();
                }

            } else {
                GiftSendDialog2.noCoin = false;
                Log.d("trace", "payResult finish()");
                PaymentHeartItemActivity.this.finish();
            }
        }
    };

    /**
     * Runs after onPaymentResponse. It shows the completion dialog and finishes only when that
     * dialog is dismissed. Android's Dialog.cancel also dismisses, so back ends it too.
     */
    private Handler buyDoneHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            GiftSendDialog2.noCoin = false;
            GiftSendDialog.noHearts = false;

            CommonAlertDialog dialog = new CommonAlertDialog(
                    PaymentHeartItemActivity.this,
                    getResources().getString(
                            R.string.dialog_msg_buy_complet), false);
            dialog.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    PaymentHeartItemActivity.this.finish();
                }
            });
            dialog.show();
            
            // This timer starts at once, not on dismiss, so BookingViewActivity may be finished
            // while the completion dialog is still showing.
            new CountDownTimer(500, 100) {
				@Override
				public void onTick(long millisUntilFinished) {}
					
				@Override
				public void onFinish() {
					if(PrefHelper.getString(PaymentHeartItemActivity.this, "chat_need_fam")!=null) {
						if((PrefHelper.getString(PaymentHeartItemActivity.this, "chat_need_fam")).equals("Y")) {
							 if(BookingViewActivity.getInstance()!=null) {
								 PrefHelper.saveString(PaymentHeartItemActivity.this, "chat_need_fam", null);
								 BookingViewActivity.getInstance().finish();
					         }
			             }
					}
				}
	        }.start();
        }
    };

    /**
     * Only index 2 is used here. Indexes 1, 3 and 4 look up their layouts by id when called, and
     * any other index changes nothing.
     */
    private void showSection(int index) {
        switch (index) {
            case 1:
                ((LinearLayout) findViewById(R.id.LLayoutForShowType01))
                        .setVisibility(View.VISIBLE);
                break;
            case 2:
                buyButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                ((LinearLayout) findViewById(R.id.LLayoutForShowType02))
                        .setVisibility(View.VISIBLE);
                break;
            case 4:
                ((LinearLayout) findViewById(R.id.LLayoutForShowType03))
                        .setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Returns the boxed value, or null when parsing fails. Integer.parseInt throws
     * NumberFormatException for null as well, so null input also yields null.
     */
    public static Integer parseIntOrNull(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
