/*
 * Translucent dialog that shows the end-ad image over a dimmed screen, with two buttons. Tapping
 * the image sends a click report with ad type '3' and tells the listener. The report's reply
 * reaches openHandler, which opens the ad's url in a web activity. Either button dismisses the
 * dialog; the right one first sets rightClicked, so the dismiss listener can tell the two apart.
 */
package tordalix.app.ads.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import tordalix.app.ads.HandaWebActivity;
import tordalix.app.ads.R;
import tordalix.app.ads.AdManager2;
import tordalix.app.ads.AdStatsReporter;
import tordalix.app.ads.model.AdItem;

import org.json.JSONObject;

public class EndDialog extends Dialog {

    private Context context;
    boolean rightClicked = false;
    AdItem adItem;
    ImageView closeButton;

    public EndDialog(Context context, Bitmap bitmap, AdItem adItem, final EndAdListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;

        // Fresh layout params replace the window's attributes and dim what lies behind to 0.8.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.8f;
        getWindow().setAttributes(lp);

        setContentView(R.layout.handa_end_dialog);

        this.adItem = adItem;

        // Shows the ad bitmap. A tap on it counts as the ad click and does not dismiss the dialog.
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setImageBitmap(bitmap);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The reply goes to openHandler, and the listener is told after reportClickAttempt
                // returns.
                AdStatsReporter.reportClickAttempt(EndDialog.this.context, "3", "9999", EndDialog.this.adItem, openHandler,
                        AdManager2.getInstance().targetAge, AdManager2.getInstance().targetGender);

                listener.onClickADEnd(EndDialog.this.adItem.getAdNo(), EndDialog.this.adItem.getAdvertiserNo());

            }
        });

        Button btn = (Button) findViewById(R.id.bt_left);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn = (Button) findViewById(R.id.bt_right);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss, so the dismiss listener, which runs afterward, sees it.
                rightClicked = true;
                dismiss();
            }
        });
    }

    public boolean isRightClicked() {
        return rightClicked;
    }

    /**
     * seq stays -1 unless the reply has result true and a non-null seq; a parsing error also keeps
     * -1.
     */
    private Handler openHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            int seq = -1;

            try {
                if (json.getBoolean("result")) {
                    if (!json.isNull("seq")) {
                        seq = json.getInt("seq");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Uses the item's url, not landingUrl. A url with '&referrer' gets ',' and the package
            // name appended, as in the banner view.
            String url = adItem.getUrl();
            if (url.indexOf("&referrer") != -1) {
                url += "," + context.getPackageName();
            }

            Intent intent = new Intent(context, HandaWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("ad_no", adItem.getAdNo());
            intent.putExtra("seq", seq + "");
            intent.putExtra("platformNo", "9999");
            // Ad type '3' matches the type passed in the click report above.
            intent.putExtra("ad_type", "3");
            intent.putExtra("advertiserNo", adItem.getAdvertiserNo());

            ((Activity) context).startActivity(intent);
        }
    };
}
