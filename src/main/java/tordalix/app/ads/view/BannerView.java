/*
 * Image view that shows one paid banner, picked at random with odds set by each ad's weight, and
 * reports taps on it. loadAd reads the ad manager's shared list, builds a weighted shuffled order
 * and settles on one ad. It downloads that ad's image on the calling thread and raises a stored
 * view count for the ad, reporting success or failure to the listener. A later release touch sends
 * a click report, whose reply reaches openHandler, which opens the ad's landing url in a web
 * activity. The listener must be set before loadAd or a touch, since both call it without a null
 * check.
 */
package tordalix.app.ads.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ParseException;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import tordalix.app.ads.HandaWebActivity;
import tordalix.app.ads.AdManager2;
import tordalix.app.ads.AdStatsReporter;
import tordalix.app.ads.log.AdLog;
import tordalix.app.ads.model.AdItem;
import tordalix.app.libs.network.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;

/**
 * 가중치에 따라 무작위로 고른 배너 광고를 보여주는 뷰
 */
public class BannerView extends ImageView {
    protected BannerListener listener = null;
    /**
     * Shared by loadAd, touch handling and openHandler. openHandler reads it when the reply
     * arrives, so a reload in between changes which ad opens.
     */
    AdItem adItem = null;

    /**
     * Gets the click report's reply as a JSONObject in msg.obj. seq stays -1 unless the reply has
     * result true and a non-null seq, and any parsing error also keeps -1.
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

            String url = adItem.getLandingUrl();
            // A landing url carrying '&referrer' gets ',' plus this app's package name appended,
            // so '...&referrer=x' ends in 'x,' followed by the package.
            if (url.indexOf("&referrer") != -1) {
                url += "," + context.getPackageName();
            }

            Intent intent = new Intent(context, HandaWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("ad_no", adItem.getAdNo());
            intent.putExtra("seq", seq + "");
            intent.putExtra("platformNo", "9999");
            intent.putExtra("ad_type", "1");
            intent.putExtra("advertiserNo", adItem.getAdvertiserNo());

            ((Activity) context).startActivity(intent);
        }
    };

    /**
     * Cast to Activity to start the web screen, so the view must be built with an Activity
     * context.
     */
    Context context;

    public BannerView(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    /**
     * Picks one ad by weighted random order, loads its image on the calling thread and records a
     * view. Every failure path ends in onLoadFail and leaves no ad for a tap to report.
     */
    public void loadAd() {
        // The list is owned by the ad manager, so the weight fixes made below stay on its items
        // for every other reader.
        ArrayList<AdItem> payBanners = AdManager2.getInstance().payBanners;

        if (payBanners != null && payBanners.size()>0) {
            setClickable(true);

            try {
                adItem = null;

                ArrayList<Integer> idxList = new ArrayList<Integer>();

                // 가중치 적용해 idx index 리스트 만들기
                for(int i=0; i<payBanners.size(); i++){
                    // A weight of 0 counts as 100 and is written back to the item.
                    if(payBanners.get(i).getWeight()==0){
                        payBanners.get(i).setWeight(100);
                    }

                    // Each ad index goes in once per weight unit. For example, weights 1 and 3
                    // give [0,1,1,1], so after shuffling, ad 1 comes first three times in four.
                    for(int k=0; k<payBanners.get(i).getWeight(); k++){
                        idxList.add(i);
                    }
                }

                Collections.shuffle(idxList);

                // 무작위에 따른 시퀀스 생성
                ArrayList<Integer> finalList = new ArrayList<>();
                // Keeps each index only at its first position, so finalList holds every ad once in
                // weighted random order; for example, [1,0,1,1] becomes [1,0].
                for(int j=0; j<idxList.size(); j++){

                    if(finalList.size()>0){
                        boolean isAlready = false;
                        for(int n=0; n<finalList.size(); n++){
                            if(idxList.get(j).intValue() == finalList.get(n).intValue()){
                                isAlready = true;
                            }
                        }

                        if(!isAlready){
                            finalList.add(idxList.get(j));
                        }

                    }else {
                        finalList.add(idxList.get(j));
                    }
                }

                AdLog.bannerSdkError(finalList.toString());

                // idx 에 따른 광고정보 세팅
                for (int k=0; k<finalList.size(); k++) {
                    adItem = payBanners.get(finalList.get(k));

                    if ((adItem.getFlags() & 1) == 1) {
                        if (!AdManager2.getInstance().canShowPayBanner(context, adItem.getAdNo())) {
                            break;
                        }
                    }

                    adItem = null;
                }

                if (adItem == null) {
                    listener.onLoadFail();
                    return;
                }

                // Allows the blocking download in loadBitmap on this thread; the permissive policy
                // stays set on the thread afterward.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                Bitmap bitmap = loadBitmap(adItem.getBannerImageUrl());
                if (bitmap != null) {
                    listener.onLoadSuccess(adItem.getAdNo(), adItem.getAdvertiserNo());

                    final String FORMAT = "yyyyMMdd";
                    // Stored record for each ad number: date, device id, view count and click
                    // count. It is empty when nothing has been stored yet.
                    ArrayList<String> lastViewStatus = AdManager2.getInstance().loadStringList(context, adItem.getAdNo());

                    String totalViews = "0", totalClicks = "0", dateStr = "0";
                    if (lastViewStatus.size() == 0) {
                        totalViews = "0";
                        totalClicks = "0";
                    } else {
                        totalViews = lastViewStatus.get(2);
                        totalClicks = lastViewStatus.get(3);
                    }

                    ArrayList<String> alAD = new ArrayList<>();
                    try {
                        dateStr = new SimpleDateFormat(FORMAT).format(new Date());
                        alAD.add(dateStr);
                        alAD.add(DeviceInfo.getDeviceUuid(context));
                        // The view count goes up by one, e.g. a stored '4' is saved as '5'; the
                        // click count is carried over unchanged.
                        alAD.add((Integer.parseInt(totalViews) + 1) + "");
                        alAD.add(totalClicks);

                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }

                    // Overwrites the ad's record, stamped with today's date in yyyyMMdd form.
                    AdManager2.getInstance().saveStringList(context, adItem.getAdNo(), alAD);
                } else {
                    listener.onLoadFail();
                }

                // Styling runs even when the image failed; in that case setImageBitmap(null) below
                // leaves the view empty.
                if (adItem.getDisplayMode() == 1) {
                    try {
                        setBackgroundColor(Color.parseColor(adItem.getBackgroundColor()));
                    } catch (Exception e) {
                        setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                } else if (adItem.getDisplayMode() == 2) {
                    setScaleType(ScaleType.FIT_XY);
                }
                setImageBitmap(bitmap);
                // An ad whose image failed is not shown, so a tap on the view reports no click.
                if (bitmap == null) {
                    adItem = null;
                }

            } catch (Exception e) {
                adItem = null;
                listener.onLoadFail();
            }
        } else {
            listener.onLoadFail();
        }
    }

    /**
     * Downloads and decodes an image on the calling thread. It returns null when the url is
     * malformed, the read fails or the data cannot be decoded, and it closes the stream whenever
     * one was opened.
     */
    private Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            bitmap = BitmapFactory.decodeStream(in);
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

        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is 60 density-independent units computed from xdpi; for example, 320 dpi
        // gives 320 / 160 * 60 = 120 px. The width is taken from the spec as given.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float verticalDensity = metrics.xdpi;
        float pixelSize = verticalDensity / 160 * 60;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.round(pixelSize));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            // Only a release counts as a click, and only once an ad has been shown. Ad type "1"
            // matches the ad_type extra set in openHandler.
            case MotionEvent.ACTION_UP:
                if (adItem != null) {
                    listener.onClickAD(adItem.getAdNo(), adItem.getAdvertiserNo());

                    AdStatsReporter.reportClickAttempt(context, "1", "9999", adItem, openHandler,
                            AdManager2.getInstance().targetAge, AdManager2.getInstance().targetGender);
                }
                break;
        }

        // Redraws on every touch event, then lets ImageView handle the event as usual.
        invalidate();

        return super.onTouchEvent(event);
    }
}
