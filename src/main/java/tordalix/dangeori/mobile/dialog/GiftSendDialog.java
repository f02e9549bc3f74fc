/*
 * Offers a gift chosen at random when the dialog is built, and shows its name, cost and image next
 * to the member's heart balance. The constructor fills these views from giftIndex and starts a
 * heart-count request. Its reply, in heartHandler, sets heartCount and the static flags noHearts
 * and needFamily. The ok button reads those flags: for a member whose memGen is M it opens the
 * life-member screen when needFamily is set, or offers to buy hearts when noHearts is set, and
 * otherwise it sets loaded and closes. Callers read loadUserInfo for the gift index and
 * getHeartCount for the balance.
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
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.util.Random;

import org.json.JSONObject;

public class GiftSendDialog extends BaseDialog {
    private RelativeLayout cancelLayout;
    private Button okButton;
    private TextView presentNameText;
    private TextView presentCoinText;
    private TextView statusMsgText;
    private TextView coinText;
    private ImageView giftImage;

    private TextView titleText;
    private TextView giftIndexText;

    //gift
    private RelativeLayout giftTopLayout;
    private LinearLayout buyCoinLayout;
    private LinearLayout limeStatusLayout;
    private LinearLayout contentLayout;
    private LinearLayout limeInfoLayout;

    //flag
    public static boolean noHearts;
    /**
     * Updated only when a successful reply carries need_fam; otherwise it keeps the value from an
     * earlier reply.
     */
    public static boolean needFamily;

    private int giftIndex;
    private int heartCount;

    /**
     * Returns the index drawn in the constructor, the same one behind the shown name, cost and
     * image.
     */
    public int loadUserInfo() {
        return this.giftIndex;
    }

    /**
     * Zero until a successful heart-count reply arrives.
     */
    public int getHeartCount() {
        return this.heartCount;
    }

    private Handler heartHandler = new Handler() {
        @Override
        public void handleMessage(Message inputMessage) {
            // A message with no object is ignored.
            if (inputMessage.obj != null) {
                final JSONObject inputResultObj = (JSONObject) inputMessage.obj;

                try {
                    boolean isSuccess = inputResultObj.getBoolean("result");

                    if (isSuccess) {
                        if (!inputResultObj.isNull("need_fam")) {
                            needFamily = inputResultObj.getBoolean("need_fam");
                        }

                        // A heart_cnt that does not parse as an int is caught below, leaving
                        // heartCount and noHearts unchanged.
                        String value = inputResultObj.getString("heart_cnt");
                        final int heartCount = Integer.parseInt(value);
                        GiftSendDialog.this.heartCount = heartCount;
                        GiftSendDialog.this.coinText.setVisibility(View.VISIBLE);
                        // A zero or negative count sets noHearts and shows 0, so a count of -3 is
                        // displayed as 0 with the suffix.
                        if (heartCount > 0) {
                            noHearts = false;
                            coinText.setText(heartCount + context.getResources().getString(R.string.common_add_text_03));
                        } else {
                            noHearts = true;
                            coinText.setText("0" + context.getResources().getString(R.string.common_add_text_03));
                        }
                    } else {
                        // A failed reply only shows errmsg, and the count and flags keep their
                        // values.
                        if (!inputResultObj.isNull("errmsg")) {
                            new MessageDialog(context, inputResultObj.getString("errmsg"), false).show();
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    };

    private Context context;

    public GiftSendDialog(Context context, String title) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        setContentView(R.layout.dialog_gift_send_v2);
        this.giftTopLayout = (RelativeLayout) findViewById(R.id.LLayoutForGiftTop);
        this.titleText = (TextView) findViewById(R.id.tvTitle);
        this.buyCoinLayout = (LinearLayout) findViewById(R.id.btnBuyCoin);
        this.limeStatusLayout = (LinearLayout) findViewById(R.id.LLayoutForLimeStatus);
        this.coinText = (TextView) findViewById(R.id.tvCoin);
        this.contentLayout = (LinearLayout) findViewById(R.id.layout);
        this.okButton = (Button) findViewById(R.id.btnOk);
        this.limeInfoLayout = (LinearLayout) findViewById(R.id.LLayoutForLimeInfo);
        this.presentCoinText = (TextView) findViewById(R.id.tvPresentCoin);
        this.presentNameText = (TextView) findViewById(R.id.tvPresentName);

        this.giftIndexText = (TextView) findViewById(R.id.tvGiftIndex);

        this.giftImage = (ImageView) findViewById(R.id.ivGift);

        this.cancelLayout = (RelativeLayout) findViewById(R.id.btnCancel);

        this.statusMsgText = (TextView) findViewById(R.id.tvStatusMsg);
        this.context = context;
        this.giftTopLayout.setVisibility(View.VISIBLE);
        // The title argument is formatted into the chatting_room_gift_recomment_title string.
        this.titleText.setText(String.format(context.getString(R.string.chatting_room_gift_recomment_title), title));
        Random rand = new Random();
        // The drawn index drives the shown number, the name from getCategoryDescription, the cost
        // from mapLevelToPoints and the image set by GiftImageHelper.
        giftIndex = CommonUtils.seededRandomInt(rand, 27, 1);
        this.giftIndexText.setText(giftIndex + "");


        // memGen F hides the balance and purchase views and shows the free-sending message; any
        // other value shows the paid message.
        if (memGen.equals("F")) {
            limeStatusLayout.setVisibility(View.GONE);
            limeInfoLayout.setVisibility(View.GONE);
            buyCoinLayout.setVisibility(View.GONE);
            this.statusMsgText.setText(context.getString(R.string.common_dialog_buy_gift_send_free_msg));
        } else {
            this.statusMsgText.setText(context.getString(R.string.common_dialog_buy_gift_send_msg));
        }

        this.presentNameText.setText(CommonUtils.getCategoryDescription(giftIndex));
        this.presentCoinText.setText(CommonUtils.mapLevelToPoints(giftIndex) + context.getString(R.string.common_add_text_03));

        GiftImageHelper.setGiftBackgroundHighlighted(context, giftImage, giftIndex, false);

        this.buyCoinLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An M member who needs the family membership goes to the life-member screen
                // instead of the payment screen.
                if (GiftSendDialog.this.needFamily && GiftSendDialog.this.memGen.equals("M")) {
                    Navigator.startLifeMemberDialog((Activity) context);
                    return;
                }
                Navigator.startPaymentHeart((Activity) context);
            }
        });
        this.okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (GiftSendDialog.this.needFamily && GiftSendDialog.this.memGen.equals("M")) {
                    Navigator.startLifeMemberDialog((Activity) context);
                    return;
                }

                // Only an M member with no hearts is stopped here; the confirm dialog opens the
                // payment screen when confirmed, and this dialog stays open either way.
                if (GiftSendDialog.noHearts && GiftSendDialog.this.memGen.equals("M")) {
                    final MessageDialog confirmDialog = new MessageDialog(context, context.getString(R.string.common_dialog_coin_not_coin_buy), true);
                    confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            if (confirmDialog.isLoaded()) {
                                Navigator.startPaymentHeart((Activity) context);
                            }
                        }
                    });
                    confirmDialog.show();
                } else {
                    // Set before dismiss, which runs any dismiss listener, so that listener
                    // already sees the new value.
                    loaded = true;
                    dismiss();
                }
            }
        });
        this.cancelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel closes the dialog with loaded false.
                loaded = false;
                dismiss();
            }
        });
        // Started last, after coinText is bound, because heartHandler writes to it.
        loadHeartCount();
    }

    /**
     * Sends memNo with no error handler; the reply goes to heartHandler.
     */
    private void loadHeartCount() {
        ServerApi.myChatCount(this.context, this.heartHandler, null, this.memNo);
    }

    @Override
    public void dismiss() {
        // The window's views are released and a collection is requested before the dialog closes.
        ViewUtil.releaseViews(getWindow().getDecorView());
        System.gc();
        super.dismiss();
    }
}
