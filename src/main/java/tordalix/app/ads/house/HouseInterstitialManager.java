/*
 * loadAd() builds a weighted draw over every house ad and starts an asynchronous Glide load of the
 * chosen ad's interstitial image, setting loaded only when the bitmap arrives. show() then
 * displays it or, if nothing is loaded or the dialog fails, reports a close straight away. Load
 * results reach the listener with -1 when there are no ads or none could be picked, -2 when the
 * image fails, and -99 on an exception. After a shown dialog is dismissed, the listener first
 * hears a click if the dialog reports it opened the ad, and then the close.
 */
package tordalix.app.ads.house;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import tordalix.app.ads.AdManager2;
import tordalix.app.ads.log.AdLog;
import tordalix.app.ads.model.AdItem;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Picks a house ad by weight, loads its interstitial image with Glide and shows
 * InterstitialDialog. The newest instance replaces the static instance.
 */
public class HouseInterstitialManager {
    static public HouseInterstitialManager instance;

    Context context;
    protected InterstitialListener listener = null;

    int delay = 20;
    AdItem ad = null;
    ImageView imageView;

    boolean loaded = false;
    Bitmap bitmap;

    public HouseInterstitialManager(Context context){
        this.context = context;
        instance = this;
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void setDelay(int time) {
        delay = time;
    }

    public void loadAd() {
        // Reset so show() cannot display a bitmap from an earlier load while this one is in
        // flight.
        loaded = false;
        ArrayList<AdItem> adItems = AdManager2.getInstance().houseBanners;
        if (adItems != null && adItems.size() > 0) {
            try {
                ad = null;

                // 가중치만큼 인덱스를 넣어 섞은 뒤 첫 번째를 선택
                ArrayList<Integer> arr = new ArrayList<Integer>();

                // Each ad index is added once per unit of weight, so an ad's chance of coming
                // first after the shuffle is its share of the total: weights 100 and 300 give
                // index 1 a 3-in-4 chance. A weight of 0 is rewritten to 100 on the shared item
                // itself, and negative weights add nothing.
                for (int i = 0; i < adItems.size(); i++) {
                    if (adItems.get(i).getWeight() == 0) {
                        adItems.get(i).setWeight(100);
                    }
                    for (int j = 0; j < adItems.get(i).getWeight(); j++) {
                        arr.add(i);
                    }
                }

                Collections.shuffle(arr);

                ArrayList<Integer> arr2 = new ArrayList<Integer>();
                // Keeps the first occurrence of each index in shuffled order. Only the first entry
                // is used, and it is always arr's first element.
                for (int i = 0; i < arr.size(); i++) {
                    if (arr2.size() > 0) {
                        boolean isQue = false;
                        for (int k = 0; k < arr2.size(); k++) {
                            if (arr.get(i).intValue() == arr2.get(k).intValue()) {
                                isQue = true;
                            }
                        }
                        if (!isQue) {
                            arr2.add(arr.get(i));
                        }
                    } else {
                        arr2.add(arr.get(i));
                    }
                }

                // Logs the drawn order through AdLog's interstitial error channel.
                AdLog.interstitialSdkError(arr2.toString());

                // arr2 is empty only when no ad has a positive weight, which ends in failure code
                // -1.
                if(arr2.size() > 0){
                    ad = adItems.get(arr2.get(0));
                }

                if (ad == null) {
                    listener.onLoadFailInterstitial_House(-1);
                    return;
                }

                // Success and loaded come only from onResourceReady; a null resource or a failed
                // load reports -2.
                Glide.with(context).load(ad.getInterstitialImageUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        bitmap = resource;
                        if (bitmap != null) {
                            loaded = true;
                            listener.onLoadSuccessInterstitial_House(ad.getAdNo());
                        } else
                            listener.onLoadFailInterstitial_House(-2);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        listener.onLoadFailInterstitial_House(-2);
                    }
                });



            } catch (Exception e) {
                listener.onLoadFailInterstitial_House(-99);
            }
        } else {
            listener.onLoadFailInterstitial_House(-1);
        }

    }

    public void show(){
        if(loaded){
            try{
                final InterstitialDialog dialog = new InterstitialDialog(context, bitmap, ad);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog1) {
                        if (dialog.isOpened()) listener.onClickADInterstitial_House(ad.getAdNo());

                        listener.onClosedInterstitial_House();
                    }
                });
                dialog.show();
            }catch (Exception e){
                // If building or showing the dialog throws, the close is still reported.
                listener.onClosedInterstitial_House();
            }
        }else{
            listener.onClosedInterstitial_House();
        }
    }

    private Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL imgUrl = new URL(url);
            bitmap = BitmapFactory.decodeStream(imgUrl.openStream());

        } catch (Throwable e) {

            e.printStackTrace();
        }

        return bitmap;
    }
}
