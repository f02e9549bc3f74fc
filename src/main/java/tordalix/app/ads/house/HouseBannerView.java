/*
 * Shows a randomly chosen house banner ad in an ImageView whose height is derived from the
 * screen's xdpi, and turns taps into click reports. loadAd() picks an ad with flag bit 1,
 * downloads its banner image on the calling thread, reports success or failure to the listener,
 * and applies the ad's display mode. A touch release while an ad is held notifies the listener and
 * reports the click. The report's result message reaches resultHandler, which opens the landing
 * URL in HandaWebActivity; the context must be an Activity for that step.
 */
package tordalix.app.ads.house;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import tordalix.app.ads.AdManager2;
import tordalix.app.ads.AdStatsReporter;
import tordalix.app.ads.HandaWebActivity;
import tordalix.app.ads.model.AdItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class HouseBannerView extends ImageView{
    /**
     * Null whenever no ad is showing; onTouchEvent checks it to decide whether a tap counts.
     */
    AdItem ad = null;
    Context context;

    protected HouseListener listener = null;

    public HouseBannerView(Context mContext) {
        super(mContext);
        this.context = mContext;
    }

    public void setListener(HouseListener listener) {
        this.listener = listener;
    }

    public void loadAd(){
        ArrayList<AdItem> adItems = AdManager2.getInstance().houseBanners;
        if(adItems!=null && adItems.size()>0){
            setClickable(true);
            try {
                ad = null;
                int cnt = 0;
                // Draws random indices until an ad with flag bit 1 turns up. With 4 ads, the 22nd
                // miss in a row ends the loop with ad null and a load failure.
                while (ad == null){
                    double random = Math.random();
                    int idx = (int)(random * adItems.size());
                    ad = adItems.get(idx);

                    if((ad.getFlags()&1)!=1) {
                        ad = null;
                        if(cnt>adItems.size()*5) break;
                        cnt++;
                    }
                }
                if(ad==null){
                    listener.onLoadFail_House();
                    return;
                }

                // Permits network access on this thread so the blocking download below can run
                // wherever loadAd() is called; the policy stays set on the thread afterwards.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                Bitmap bitmap = downloadBitmap(ad.getBannerImageUrl());
                // The listener hears the outcome before the display mode and bitmap are applied to
                // the view.
                if(bitmap!=null)
                    listener.onLoadSuccess_House(ad.getAdNo());
                else
                    listener.onLoadFail_House();

                // Mode 1 paints the ad's background color behind the image, falling back to white
                // when the color string fails to parse. Mode 2 stretches the image to the view's
                // bounds, and other modes keep the current settings.
                if(ad.getDisplayMode() == 1){
                    try {
                        setBackgroundColor(Color.parseColor(ad.getBackgroundColor()));
                    } catch (Exception e) {
                        setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                } else if(ad.getDisplayMode() == 2){
                    setScaleType(ImageView.ScaleType.FIT_XY);
                }

                setImageBitmap(bitmap);
                // An ad whose image failed is not shown, so a tap on the view reports no click.
                if(bitmap==null)
                    ad = null;


            } catch (Exception e) {
                // Any exception drops the ad, so later taps report nothing.
                ad = null;
                listener.onLoadFail_House();
                return;
            }
        }else{
            listener.onLoadFail_House();
        }
    }

    /**
     * Returns null when the URL is malformed, the stream fails, or decoding yields nothing; a
     * stream that was opened is always closed.
     */
    private Bitmap downloadBitmap(String url) {

        InputStream in = null;
        try {
            URL imgUrl = new URL(url);
            in = imgUrl.openStream();
            return BitmapFactory.decodeStream(in);

        } catch (MalformedURLException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height uses the physical horizontal dpi, not the density bucket: at 320 xdpi one dip is
        // 2 px, so the height is round(2 × 60) = 120 px. Width takes the spec size whatever its
        // mode.
        float pixelsPerInch = context.getResources().getDisplayMetrics().xdpi;
        float pixelsPerDip = pixelsPerInch/160f;
        float densitiedsGoal = 60f;
        int height = Math.round(pixelsPerDip * densitiedsGoal);
        int width =  MeasureSpec.getSize(widthMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Each ACTION_UP on a shown ad counts as a click. The listener hears it at once, and
            // the landing page opens after the report result arrives.
            case MotionEvent.ACTION_UP:
                if(ad!=null){
                    listener.onClickAD_House(ad.getAdNo());
                    AdStatsReporter.reportClickAttempt(
                            context, "1", "10000", ad, resultHandler,
                            AdManager2.getInstance().targetAge, AdManager2.getInstance().targetGender
                    );
                }
                break;
        }

        // Redraws on every touch event and leaves the rest of the handling, including the return
        // value, to ImageView.
        this.invalidate();
        return super.onTouchEvent(event);
    }

    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null or malformed result leaves seq at -1; the landing page opens regardless, with
            // ad type "1" and platform "10000".
            JSONObject jResult = (JSONObject) msg.obj;

            int seq = -1;
            try {
                if (jResult.getBoolean("result") && !jResult.isNull("seq")) {
                    seq = jResult.getInt("seq");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String url = ad.getLandingUrl();
            // A URL containing "&referrer" gets a comma and the app's package name appended.
            if (url.indexOf("&referrer") != -1) {
                url += "," + context.getPackageName();
            }

            Intent intent = new Intent(context, HandaWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("ad_no", ad.getAdNo());
            intent.putExtra("seq", seq + "");
            intent.putExtra("platformNo", "10000");
            intent.putExtra("ad_type", "1");

            // 광고주 토스 정보
            intent.putExtra("advertiserNo", ad.getAdvertiserNo());

            ((Activity) context).startActivity(intent);
        }
    };

}
