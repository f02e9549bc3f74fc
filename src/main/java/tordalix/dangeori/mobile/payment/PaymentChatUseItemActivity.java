/*
 * Screen that spends hearts on a chat item for the user number passed as the "dst_no" extra. Each
 * resume requests the item list, and itemListHandler fills the heart count and the parallel arrays
 * of item numbers, names and prices. The buy button shows a CommonAlertDialog, and when it is
 * dismissed in its loaded state purchaseItem sends itemNos[0] with dstNo. buyHandler then branches
 * on the need_fam and need_heart flags in the reply: it opens the life-member dialog, sends the
 * user to buy hearts, or reports success, updates the count, clears the item flag on other screens
 * and closes. A static instance reference is set in onCreate and cleared in onDestroy.
 */
package tordalix.dangeori.mobile.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.main.RealChatFragment;
import tordalix.dangeori.mobile.main.table.TableDetailNewActivity2;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.util2.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentChatUseItemActivity extends UserSessionActivity {

    /**
     * Current screen, reachable through getInstance; null before onCreate and after onDestroy, and
     * also used as the Context when buyHandler saves a preference.
     */
    private static PaymentChatUseItemActivity instance;

    public static PaymentChatUseItemActivity getInstance() {
        return instance;
    }

    private TextView itemNameText;
    private TextView itemPriceText;
    private TextView heartCountText;
    private TextView messageText;
    private ImageView typeImage;

    private Button buyButton;

    private LinearLayout itemSelectLayout;
    private LinearLayout heartBuyLayout;

    private int dstNo;

    /**
     * Length-one placeholders keep index 0 readable (item number 0, price 0) until itemListHandler
     * replaces all three arrays with ones sized to the server list.
     */
    private int[] itemNos = new int[1];

    private String[] itemNames = new String[1];
    private int[] itemPrices = new int[1];
    private int selectedItem = -1;
    /**
     * Parsed from heart_cnt on each list load and lowered by the item price after a successful
     * purchase.
     */
    private int heartCount = 0;
    private int itemCount = 0;

    @Override
    protected void onDestroy() {
        // Cleared first so that getInstance returns null once teardown starts.
        instance = null;
        ViewUtil.releaseViews(getWindow().getDecorView());
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        arrActivity.add(this);

        setContentView(R.layout.activity_payment_chat_use_item_v2);

        messageText = (TextView) findViewById(R.id.tvItemMsg);
        buyButton = (Button) findViewById(R.id.btnBuyApp);
        itemSelectLayout = (LinearLayout) findViewById(R.id.LLayoutForSelectItem);
        itemPriceText = (TextView) findViewById(R.id.tvItemPrice);
        typeImage = (ImageView) findViewById(R.id.ivType);
        itemNameText = (TextView) findViewById(R.id.tvItemName);
        heartBuyLayout = (LinearLayout) findViewById(R.id.btnHeartBuy);
        heartCountText = (TextView) findViewById(R.id.tvHeartCount);

        itemSelectLayout.setBackgroundResource(R.drawable.input_on);

        setToolbarTitle(getResources().getString(R.string.title_chat_use));

        // Set only after every view is looked up, so code reaching the screen through getInstance
        // finds its fields filled.
        instance = this;

        Intent intent = this.getIntent();

        // Without the extra, dstNo keeps its default of 0 and that value is sent with the
        // purchase.
        if(intent.hasExtra("dst_no")){
            dstNo = intent.getExtras().getInt("dst_no");
        }

        messageText.setTypeface(null);

        heartBuyLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                Navigator.startPaymentHeart(PaymentChatUseItemActivity.this);
            }
        });

        buyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                final CommonAlertDialog dialog = new CommonAlertDialog(PaymentChatUseItemActivity.this,
                        getResources().getString(R.string.dialog_msg_select_item_buy), true);
                // The listener runs on every dismissal, so the purchase goes out only when
                // isLoaded() is true at that moment.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                    @Override
                    public void onDismiss(DialogInterface dialog2) {
                        if (dialog.isLoaded()){
                            purchaseItem();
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

        // The list is requested on every resume, so coming back from the heart purchase screen
        // reloads the count and the items.
        ServerApi.itemList(this, itemListHandler, null,
                this.user_no, "10", true);
    }

    private void purchaseItem() {
        // buyHandler is passed in both handler slots, so whichever message comes back is parsed as
        // the purchase reply; only the first listed item is bought.
        ServerApi.buyItemWithDst(this, buyHandler, buyHandler, user_no,
                itemNos[0], dstNo, true);
    }

    Handler buyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            JSONObject jObject = (JSONObject) msg.obj;

            try {
                boolean need_fam = false;
                // A missing or null flag stays false; the same rule applies to need_heart below.
                if (!jObject.isNull("need_fam")) need_fam = jObject.getBoolean("need_fam");
                // Stores need_fam under the "is_life_member" key with the static instance as
                // Context.
                PrefHelper.saveBoolean(instance, "is_life_member", need_fam);

                boolean need_heart = false;
                if (!jObject.isNull("need_heart")) need_heart = jObject.getBoolean("need_heart");

                // need_fam takes priority; need_heart alone leads to the heart purchase, and with
                // neither flag set the purchase has succeeded.
                if (need_fam) {
                    String dialogMessage;
                    if (need_fam) {
                        dialogMessage = getResources().getString(R.string.dialog_msg_regualar);
                    }
                    else {
                        dialogMessage = jObject.getString("errmsg");
                    }
                    Navigator.startLifeMemberDialog(PaymentChatUseItemActivity.this);
                }
                else if (!need_fam && need_heart) {
                    // Shows the server's errmsg text and opens the heart purchase screen once the
                    // user dismisses it.
                    CommonAlertDialog dialog = new CommonAlertDialog(PaymentChatUseItemActivity.this, jObject.getString("errmsg"), false);
                    // need_heart is reassigned above, so it is not effectively final and the
                    // anonymous listener can only capture this final copy.
                    final boolean fneed_heart = need_heart;
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (fneed_heart) Navigator.startPaymentHeart(PaymentChatUseItemActivity.this);
                        }
                    });
                    dialog.show();
                }
                else if (!need_fam && !need_heart) {
                    CommonAlertDialog dialog = new CommonAlertDialog(PaymentChatUseItemActivity.this, getResources().getString(R.string.dialog_msg_buy_complet), false);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Example: with 30 hearts and a first-item price of 10, the label
                            // becomes 20 plus the suffix string; a count of 0 is left as is.
                            if(heartCount>0){
                                heartCount-=itemPrices[0];
                                heartCountText.setText(heartCount + getString(R.string.common_add_text_05));
                            }

                            // Other screens, if they are alive, are told the item is no longer
                            // needed before this screen closes.
                            if (RealChatFragment.getInstance() != null) RealChatFragment.getInstance().setNeedItem(false);
                            if (TableDetailNewActivity2.getInstance() != null) TableDetailNewActivity2.getInstance().clearNeedItem();
                            finish();
                        }
                    });
                    dialog.show();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    Handler heartCountHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jObject = (JSONObject) msg.obj;
            try {
                // Shows heart_cnt as the raw string; any failure is only logged.
                heartCountText.setText(""+jObject.getString("heart_cnt"));
            } catch (Exception e) {
                Log.e("trace", "list parssing error!\n"+e);
            }
        }
    };

    Handler itemListHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jObject = (JSONObject) msg.obj;
            try {
                // heart_cnt comes as a string; a non-numeric value throws before any array is
                // replaced, so the old arrays stay.
                heartCount = Integer.parseInt(jObject.getString("heart_cnt"));
                heartCountText.setText(""+heartCount);

                JSONArray jsonArray = jObject.getJSONArray("info");

                // The arrays are replaced before the loop, so an exception partway through leaves
                // the later slots at 0 or null.
                itemNos = new int[jsonArray.length()];
                itemNames = new String[jsonArray.length()];
                itemPrices = new int[jsonArray.length()];

                if (jsonArray != null) {
                    if (jsonArray.length() > 0 ) {
                        // Each entry overwrites the same name and price labels, so with several
                        // entries the labels end up showing the last one.
                        for(int i=0;i<jsonArray.length();i++) {
                            JSONObject jsObj = jsonArray.getJSONObject(i);

                            int item_no = jsObj.getInt("item_no");
                            itemNos[i] = item_no;

                            String item_name = jsObj.getString("item_name");
                            itemNames[i] = item_name;

                            int item_price = jsObj.getInt("item_price");
                            itemPrices[i] = item_price;

                            // Example: for item_name "Key", the text is "Key " followed by the
                            // chat-use title, and the span covers indexes 0 to 3, so only the name
                            // is coloured.
                            SpannableStringBuilder sb = new SpannableStringBuilder(item_name + " " + PaymentChatUseItemActivity.this.getResources().getString(R.string.title_chat_use));
                            final ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.color_ffbc00));
                            // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the
                            // name is not coloured.
                            sb.setSpan(fcs, 0, item_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // set text
                            itemNameText.setText(sb);
                            itemPriceText.setText(CommonUtils.prependCategory(item_price, ""));
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including a missing "info" array, is only logged, and the labels
                // keep whatever was last set.
                Log.e("trace", "list parssing error!\n"+e);
            }
        }
    };
}
