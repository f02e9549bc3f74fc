/*
 * Shows a house ad as a dimmed, translucent end popup with the ad image and two buttons. A tap on
 * the image reports a click attempt through AdStatsReporter and tells the listener at once. When
 * the report's result message reaches resultHandler, the landing page opens in HandaWebActivity.
 * The left button only dismisses; the right one also sets rightClicked, which the owner reads in
 * its dismiss listener. The context must be an Activity, since the handler casts it to start the
 * page.
 */
package tordalix.app.ads.house;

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

import tordalix.app.ads.AdManager2;
import tordalix.app.ads.AdStatsReporter;
import tordalix.app.ads.HandaWebActivity;
import tordalix.app.ads.R;
import tordalix.app.ads.model.AdItem;

import org.json.JSONObject;

public class EndPopupDialog extends Dialog {
    AdItem ad;
    ImageView closeImage;
    private Context context;
    /**
     * Set only by the right button, and before dismiss(), so a dismiss listener that asks
     * isRightClicked() already sees true.
     */
    boolean rightClicked = false;

    public EndPopupDialog(Context context, Bitmap bitmap, AdItem ad, final EndPopupListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.context = context;

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // Dims the content behind the popup; a dimAmount of 0.8 darkens it to 80%.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.handa_end_dialog);

        this.ad = ad;

        closeImage = (ImageView) findViewById(R.id.iv_close);
        closeImage.setImageBitmap(bitmap);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ad type "3" and platform "10000" mark an end-popup click. The report answers
                // through resultHandler, which opens the landing page, while the listener below is
                // told right away.
                AdStatsReporter.reportClickAttempt(
                        EndPopupDialog.this.context, "3", "10000", EndPopupDialog.this.ad, resultHandler,
                        AdManager2.getInstance().targetAge, AdManager2.getInstance().targetGender
                );
                listener.onClickADEnd_House(EndPopupDialog.this.ad.getAdNo());
            }
        });

        Button btLeft = (Button) findViewById(R.id.bt_left);
        btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button btRight = (Button) findViewById(R.id.bt_right);
        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightClicked = true;
                dismiss();
            }
        });
    }

    public boolean isRightClicked() {
        return rightClicked;
    }

    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A missing or malformed result, including a null obj, is caught below and leaves seq
            // at -1, so the page still opens with seq "-1".
            JSONObject jResult = (JSONObject) msg.obj;

            int seq = -1;
            try {
                if (jResult.getBoolean("result") && !jResult.isNull("seq")) {
                    seq = jResult.getInt("seq");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String url = ad.getUrl();
            // A URL containing "&referrer" gets a comma and the app's package name appended, e.g.
            // "...&referrer=x" becomes "...&referrer=x,<package name>".
            if (url.indexOf("&referrer") != -1) {
                url += "," + context.getPackageName();
            }

            Intent intent = new Intent(context, HandaWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("ad_no", ad.getAdNo());
            intent.putExtra("seq", seq + "");
            intent.putExtra("platformNo", "10000");
            intent.putExtra("ad_type", "3");

            // 광고주 토스 정보
            intent.putExtra("advertiserNo", ad.getAdvertiserNo());

            ((Activity) context).startActivity(intent);
        }
    };
}
