/*
 * Chooses a random house ad eligible for the end popup, preloads its end image with Glide and,
 * once the image is loaded, shows it in EndPopupDialog. loadAd() must finish its asynchronous load
 * before show() has anything to display; until loaded is true, show() reports a close instead.
 * Outcomes go to the listener: load failures carry -1 when there are no ads, -2 when no eligible
 * ad is found or the image fails, and -99 for an exception during setup. The listener must be set
 * before loadAd() or show(), since their paths call it directly.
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
import tordalix.app.ads.model.AdItem;
import tordalix.app.ads.constants.ResultCode;

import java.net.URL;
import java.util.ArrayList;

public class EndPopupManager {
    /**
     * Each new manager overwrites this, so it refers to the most recently constructed one.
     */
    static public EndPopupManager instance;

    Context context;
    protected EndPopupListener listener = null;

    int closeDelay = 20;
    AdItem ad = null;
    ImageView imageView;

    boolean loaded = false;
    Bitmap bitmap;

    public EndPopupManager(Context context){
        this.context = context;
        instance = this;
    }

    public void setListener(EndPopupListener listener) {
        this.listener = listener;
    }

    public void setCloseDelay(int time) {
        closeDelay = time;
    }
    
    public void loadAd() {
        // Cleared first so a show() during a reload does not display the previous bitmap.
        loaded = false;
        ArrayList<AdItem> adItems = AdManager2.getInstance().houseBanners;
        if (adItems != null && adItems.size() > 0) {
            try {
                ad = null;
                int cnt = 0;
                // Draws random indices until an ad with flag bit 4 turns up. Each miss is counted,
                // and the loop gives up once the count passes five times the list size: with 3
                // ads, the 17th miss in a row ends it with ad null.
                while (ad == null) {
                    double random = Math.random();
                    int idx = (int) (random * adItems.size());
                    ad = adItems.get(idx);

                    if ((ad.getFlags() & 4) != 4) {
                        ad = null;
                        if (cnt > adItems.size() * 5)
                            break;
                        cnt++;
                    }
                }
                if (ad == null) {
                    listener.onLoadFailEnd_House(-2);
                    return;
                }

                // The load is asynchronous: loaded turns true only in onResourceReady, and the
                // success callback carries the ad number.
                Glide.with(context).load(ad.getEndImageUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        bitmap = resource;
                        if (bitmap != null) {
                            loaded = true;
                            listener.onLoadSuccessEnd_House(ad.getAdNo());
                        } else
                            listener.onLoadFailEnd_House(-2);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        listener.onLoadFailEnd_House(-2);
                    }
                });



            } catch (Exception e) {
                listener.onLoadFailEnd_House(-99);
            }
        } else {
            listener.onLoadFailEnd_House(-1);
        }

    }

    public void show(){
        if(loaded){
            try{
                final EndPopupDialog dialog = new EndPopupDialog(context, bitmap, ad, listener);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog1) {
                        // A close by the right button reports onRightClickPopup and then
                        // onLeftClickPoppup as well; every other close reports only the latter.
                        if (dialog.isRightClicked()) listener.onRightClickPopup(ResultCode.house);
                        listener.onLeftClickPoppup(ResultCode.house);
                    }
                });
                dialog.show();
            }catch (Exception e){
                // If building or showing the dialog throws, the listener still hears a close, just
                // as when nothing was loaded.
                listener.onLeftClickPoppup(ResultCode.house);
            }
        }else{
            listener.onLeftClickPoppup(ResultCode.house);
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
