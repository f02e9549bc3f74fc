/*
 * Shows a house interstitial ad as a translucent full-window dialog over an Activity. It forces
 * portrait while the dialog is up and restores the caller's orientation on every way out. Tapping
 * the image reports a click attempt through AdStatsReporter, whose reply arrives on launchHandler.
 * That handler opens HandaWebActivity with the ad's URL and identifiers, marks the dialog opened,
 * and dismisses it. Callers read isOpened afterwards to tell a click-through from a plain close.
 */
package tordalix.app.ads.house;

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

import tordalix.app.ads.AdStatsReporter;
import tordalix.app.ads.HandaWebActivity;
import tordalix.app.ads.R;
import tordalix.app.ads.log.AppUtil;
import tordalix.app.ads.model.AdItem;

import org.json.JSONObject;

/**
 * 하우스 전면 광고 다이얼로그 클래스
 */
public class InterstitialDialog extends Dialog {

    Context context;
    ImageView imageView;
    AdItem adInfo;
    /**
     * Orientation requested before the dialog forced portrait; each close path restores it only
     * when it was not already portrait.
     */
    private int originalOrientation;
    /**
     * Set only by launchHandler after the web activity starts; the close button and the back key
     * leave it false.
     */
    boolean opened = false;

    /**
     * The context is cast to Activity here and in the handlers, so it must be an Activity or
     * construction throws ClassCastException.
     */
    public InterstitialDialog(final Context context, Bitmap bitmap, AdItem item) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;

        originalOrientation = ((Activity)this.context).getRequestedOrientation();
        setContentView(R.layout.activity_handa_interstitial);
        if (originalOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            ((Activity)this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        adInfo = item;
        imageView = (ImageView) findViewById(R.id.ivInterstitial);

        // Slot type 1 fits the image to the width minus 40dp side margins, with height following
        // the bitmap through adjustViewBounds. Slot type 2 stretches it over the whole layout. Any
        // other slot type keeps the XML layout and sets no bitmap.
        if(adInfo.getSlotType() == 1) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(AppUtil.dpToPx(this.context, 40), 0, AppUtil.dpToPx(this.context, 40), 0);
            imageView.setLayoutParams(layoutParams);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(bitmap);
        } else if(adInfo.getSlotType() == 2) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            imageView.setLayoutParams(layoutParams);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(bitmap);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "2" and "10000" passed here are the same values later sent as ad_type and
                // platformNo; the report's reply goes to launchHandler.
                if (adInfo != null)
                    AdStatsReporter.reportClickAttempt(InterstitialDialog.this.context, "2", "10000", adInfo, launchHandler, tordalix.app.ads.AdManager2.getInstance().targetAge, tordalix.app.ads.AdManager2.getInstance().targetGender);
            }
        });

        ImageButton btnClose = (ImageButton) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (originalOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                    ((Activity)InterstitialDialog.this.context).setRequestedOrientation(originalOrientation);
                }

                InterstitialDialog.this.dismiss();
            }
        });

        // The subtitle is parsed as the window background color; a null or unparseable value falls
        // back to white.
        try {
            getWindow().getDecorView().setBackgroundColor(Color.parseColor(adInfo.getSubtitle()));
        } catch (Exception e) {
            getWindow().getDecorView().setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Created during construction with no Looper argument, so it runs on the looper of the thread
     * that builds the dialog.
     */
    private Handler launchHandler = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject result = (JSONObject)msg.obj;

            // If msg.obj is null or lacks these keys, the exception is caught and seq stays -1;
            // the web activity is still started below, whatever result holds.
            boolean bLaunch = false;
            int seq = -1;
            try {
                bLaunch = result.getBoolean("result");
                if (bLaunch && !result.isNull("seq"))
                    seq = result.getInt("seq");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String url = adInfo.getTitle();
            // When the URL carries a referrer parameter, the host package name is appended after a
            // comma, e.g. "...&referrer=abc" becomes "...&referrer=abc,<package>".
            if (url.indexOf("&referrer") != -1)
                url += "," + context.getPackageName();

            Intent intent = new Intent(context, HandaWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("ad_no", adInfo.getAdNo());
            // seq travels as a string, so a report without a seq arrives as "-1".
            intent.putExtra("seq", seq + "");
            intent.putExtra("platformNo", "10000");
            intent.putExtra("ad_type", "2");
            intent.putExtra("advertiserNo", adInfo.getAdvertiserNo());
            ((Activity)context).startActivity(intent);

            opened = true;
            if (originalOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                ((Activity)context).setRequestedOrientation(originalOrientation);
            }
            dismiss();
        }
    };

    public boolean isOpened() {
        return opened;
    }

    @Override
    public void onBackPressed() {
        if (originalOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            ((Activity)InterstitialDialog.this.context).setRequestedOrientation(originalOrientation);
        }

        super.onBackPressed();
    }

}
