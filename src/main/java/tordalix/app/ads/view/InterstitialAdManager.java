/*
 * Loads and shows an interstitial ad. loadAd ranks the ad manager's shared list in weighted random
 * order and keeps the ad where the flag-2 loop stops. It then fetches that ad's interstitial image
 * through Glide and reports to the listener. show records a view and opens an InterstitialDialog
 * with the image. loaded is set only once the image arrives, and show reports onClosedInterstitial
 * right away when it is not. When the dialog closes, an open recorded by the dialog is reported as
 * a click before the close.
 */
package tordalix.app.ads.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import tordalix.app.ads.AdManager2;
import tordalix.app.ads.log.AdLog;
import tordalix.app.ads.model.AdItem;
import tordalix.app.libs.network.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
  1. 광고를 로드한다. (멤버로 adItem 정보를 가지고 있다가, 클릭시에 활용한다.)
   2. 로드한 광고를 보여준다.
   3. 광고 이미지가 클릭되었는지 체크
  */
public class InterstitialAdManager {
    public static InterstitialAdManager instance;
    ImageView imageView;
    Bitmap bitmap;
	protected InterstitialListener listener = null;
    int retryLimit = 20;
    AdItem adItem = null;
    Context context;
    boolean loaded = false;

    public InterstitialAdManager(Context context) {
        this.context = context;
        instance = this;
    }

    /**
     * 리스너를 세팅한다
     */
    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void setRetryLimit(int count) {
        retryLimit = count;
    }

    public void loadAd() {
        // Cleared first, so show refuses until the new image has arrived.
        loaded = false;

        ArrayList<AdItem> payBanners = AdManager2.getInstance().payBanners;

        if (payBanners != null && payBanners.size()>0) {
            try {
                adItem = null;

                ArrayList<Integer> idxList = new ArrayList<Integer>();

                // 가중치 적용해 idx index 리스트 만들기
                for(int i=0; i<payBanners.size(); i++){
                    // A weight of 0 becomes 100 on the shared item, so banner and interstitial
                    // picks see the same change.
                    if(payBanners.get(i).getWeight()==0){
                        payBanners.get(i).setWeight(100);
                    }

                    // Index i is listed once per weight unit. For example, weights 2 and 1 give
                    // [0,0,1], so after shuffling, ad 0 leads two times in three.
                    for(int k=0; k<payBanners.get(i).getWeight(); k++){
                        idxList.add(i);
                    }
                }

                Collections.shuffle(idxList);

                // 무작위에 따른 시퀀스 생성
                ArrayList<Integer> finalList = new ArrayList<>();
                // Keeps only the first occurrence of each index, e.g. [0,1,0] becomes the pick
                // order [0,1].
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

                AdLog.interstitialSdkError(finalList.toString());

                // idx 에 따른 광고정보 세팅
                for (int k=0; k<finalList.size(); k++) {
                    adItem = payBanners.get(finalList.get(k));

                    if ((adItem.getFlags() & 2) == 2) {
                        if (!AdManager2.getInstance().canShowPayBanner(context, adItem.getAdNo())) {
                            break;
                        }
                    }

                    adItem = null;
                }

                // The listener gets -1 both here and for an empty list.
                if (adItem == null) {
                    listener.onLoadFailInterstitial(-1);
                    return;
                }

                // The image arrives asynchronously through the target, so loadAd returns before
                // any result is reported.
                Glide.with(context).load(adItem.getInterstitialImageUrl()).asBitmap().into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        onBitmapReady((Bitmap) resource, glideAnimation);
                    }

                    public void onBitmapReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        bitmap = resource;

                        if (bitmap != null) {
                            loaded = true;
                            listener.onLoadSuccessInterstitial(adItem.getAdNo(), adItem.getAdvertiserNo());
                        } else {
                            // -2 covers both a null bitmap and a Glide failure.
                            listener.onLoadFailInterstitial(-2);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        listener.onLoadFailInterstitial(-2);
                    }
                });

            } catch (Exception e) {
                // -99 is reported only for exceptions thrown while choosing the ad or starting the
                // load; later Glide failures arrive as -2.
                listener.onLoadFailInterstitial(-99);
            }
        } else {
            listener.onLoadFailInterstitial(-1);
        }
    }

    public void show() {
        if (loaded) {
            try {
                final String FORMAT = "yyyyMMdd";
                // Same view bookkeeping as the banner view: a record of date, device id, views and
                // clicks, with views raised by one, e.g. '2' becomes '3'. The view is counted at
                // show time, not at load time.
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
                    alAD.add((Integer.parseInt(totalViews) + 1) + "");
                    alAD.add(totalClicks);

                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                // Saved before the dialog is built, so a failure after this point still leaves the
                // increase stored.
                AdManager2.getInstance().saveStringList(context, adItem.getAdNo(), alAD);

                final InterstitialDialog dialog = new InterstitialDialog(context, bitmap, adItem);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog1) {
                        // isOpened comes from the dialog. When it is true, the close is first
                        // reported as a click, and onClosedInterstitial follows in every case.
                        if(dialog.isOpened()) {
                            listener.onClickADInterstitial(adItem.getAdNo(), adItem.getAdvertiserNo());
                        }

                        listener.onClosedInterstitial();
                    }
                });

                dialog.show();
            } catch (Exception e) {
                // Any exception here, including a stored count that fails to parse, is reported as
                // a close.
                listener.onClosedInterstitial();
            }
        } else {
            listener.onClosedInterstitial();
        }
    }
}
