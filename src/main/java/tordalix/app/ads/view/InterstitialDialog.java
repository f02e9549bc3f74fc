/*
 * Full-screen interstitial that shows a preloaded ad bitmap and locks the Activity to portrait
 * while open. It restores the previous orientation on each exit it handles: the close button,
 * back, and an opened landing page. A tap on the image reports a click attempt; the answer arrives
 * in resultHandler, which starts HandaWebActivity with the ad's title as the URL, sets opened and
 * dismisses. An owner's dismiss listener can then tell a click-through from a plain close through
 * isOpened(). The context must be an Activity.
 */
package tordalix.app.ads.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tordalix.app.ads.AdManager2;
import tordalix.app.ads.AdStatsReporter;
import tordalix.app.ads.HandaWebActivity;
import tordalix.app.ads.R;
import tordalix.app.ads.log.AppUtil;
import tordalix.app.ads.model.AdItem;

import org.json.JSONObject;

public class InterstitialDialog extends Dialog {
    AdItem ad;
    ImageView imageView;
    Context context;
    boolean opened = false;
    /**
     * The orientation the Activity requested before this dialog forced portrait; it is put back
     * only when it differs from portrait.
     */
    private int originalOrientation;


    /**
     * 전면 광고
     */
    public InterstitialDialog(Context context, Bitmap bitmap, AdItem ad) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.context = context;
        // Captured before portrait is forced a few steps later, so every exit can restore it.
        this.originalOrientation = ((Activity) this.context).getRequestedOrientation();

        setContentView(R.layout.activity_handa_interstitial);
        if (originalOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            ((Activity) this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.ad = ad;
        imageView = (ImageView) findViewById(R.id.ivInterstitial);

        // Slot 1 draws the image at full width minus 40dp side margins, with the height following
        // the bitmap's aspect. Slot 2 stretches it over the whole dialog. Any other slot type sets
        // no bitmap and keeps the layout's own parameters.
        if (this.ad.getSlotType() == 1) {
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(AppUtil.dpToPx(this.context, 40), 0, AppUtil.dpToPx(this.context, 40), 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(bitmap);
        } else if (this.ad.getSlotType() == 2) {
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(bitmap);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InterstitialDialog.this.ad != null) {
                    // Type "2" and platform "9999" tag an interstitial click; without an ad
                    // nothing is reported.
                    AdStatsReporter.reportClickAttempt(
                            InterstitialDialog.this.context, "2", "9999", InterstitialDialog.this.ad, resultHandler,
                            AdManager2.getInstance().targetAge, AdManager2.getInstance().targetGender
                    );
                }
            }
        });

        ImageButton btn = (ImageButton) findViewById(R.id.btnClose);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (originalOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    ((Activity) InterstitialDialog.this.context).setRequestedOrientation(originalOrientation);
                dismiss();
            }
        });

        try {
            // The ad's subtitle is read as a color string for the window background; a value that
            // Color.parseColor rejects falls back to white.
            getWindow().getDecorView().setBackgroundColor(Color.parseColor(ad.getSubtitle()));
        } catch (Exception e) {
            getWindow().getDecorView().setBackgroundColor(Color.parseColor("#ffffff"));
        }

    }

    public boolean isOpened() {
        return opened;
    }

    @Override
    public void onBackPressed() {
        if (originalOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            ((Activity) context).setRequestedOrientation(originalOrientation);
        super.onBackPressed();
    }

    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null or malformed result leaves seq at -1; the landing page opens regardless.
            JSONObject jResult = (JSONObject) msg.obj;

            int seq = -1;
            try {
                if (jResult.getBoolean("result") && !jResult.isNull("seq")) {
                    seq = jResult.getInt("seq");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String url = ad.getTitle();
            // A URL containing "&referrer" gets a comma and the app's package name appended.
            if (url.indexOf("&referrer") != -1) {
                url += "," + context.getPackageName();
            }

            Intent intent = new Intent(context, HandaWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("ad_no", ad.getAdNo());
            intent.putExtra("seq", seq + "");
            intent.putExtra("platformNo", "9999");
            intent.putExtra("ad_type", "2");

            // 광고주 토스 정보
            intent.putExtra("advertiserNo", ad.getAdvertiserNo());

            ((Activity) context).startActivity(intent);
            // Orientation is restored and opened is set before dismiss(), so a dismiss listener
            // reading isOpened() sees true.
            if (originalOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                ((Activity) context).setRequestedOrientation(originalOrientation);
            opened = true;
            dismiss();
        }
    };
}
