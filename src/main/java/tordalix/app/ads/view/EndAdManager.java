/*
 * Loads and shows a full-screen end ad. loadAd picks at random an ad from the ad manager's shared
 * list that has flag bit 4, fetches its end image through Glide and reports the outcome to the
 * listener. show then opens an EndDialog with that image. loaded is set only when the image
 * arrives, so calling show before then, or after a failure, skips the dialog and reports
 * onLeftClickEnd at once. The constructor stores the new object in the static instance field, so
 * the last one built is the one reachable there.
 */
package tordalix.app.ads.view;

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

/**
  1. 광고를 로드한다. (멤버로 adItem 정보를 가지고 있다가, 클릭시에 활용한다.)
   2. 로드한 광고를 보여준다.
   3. 광고 이미지가 클릭되었는지 체크
   4. 종료 여부 표시
  */
public class EndAdManager {
    public static EndAdManager instance;
    ImageView imageView;
    Bitmap bitmap;
	protected EndAdListener listener = null;
    int retryLimit = 20;
    AdItem adItem = null;
    Context context;
    boolean loaded = false;

    public EndAdManager(Context context) {
        this.context = context;
        instance = this;
    }

    /**
     * 리스너를 세팅한다
     */
    public void setListener(EndAdListener listener) {
        this.listener = listener;
    }

    public void setRetryLimit(int count) {
        retryLimit = count;
    }

    public void loadAd() {
        // Cleared first, so a show during or after a failed reload does not reuse the previous ad.
        loaded = false;

        ArrayList<AdItem> payBanners = AdManager2.getInstance().payBanners;

        if (payBanners != null && payBanners.size()>0) {
            try {
                adItem = null;

                int ii = 0;

                // 광고가 나올때까지 루프를 돈다
                while (adItem == null) {
                    // Uniform random index from 0 to size-1; weights play no part here.
                    int idx = (int) (Math.random() * ((double) payBanners.size()));
                    adItem = payBanners.get(idx);

                    // An ad with bit 4 ends the loop with adItem kept. continue skips the counter,
                    // so a hit is never cut off by the limit.
                    if ((adItem.getFlags() & 4) == 4) {
                       continue;
                    }

                    adItem = null;

                    // Gives up on the miss where the counter already exceeds size*5; with 3 ads
                    // that is the 17th miss. adItem then stays null and -2 is reported.
                    if (ii++ > payBanners.size() * 5)
                        break;
                }

                if (adItem == null) {
                    listener.onLoadFailEnd(-2);
                    return;
                }

                // Glide delivers the result later through the target, so loadAd returns before
                // success or failure is reported. The raw SimpleTarget passes an Object, which is
                // cast to Bitmap.
                Glide.with(context).load(adItem.getEndImageUrl()).asBitmap().into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        onBitmapReady((Bitmap) resource, glideAnimation);
                    }

                    public void onBitmapReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        bitmap = resource;

                        if (bitmap != null) {
                            // This is the only place loaded is set, and show checks it.
                            loaded = true;
                            listener.onLoadSuccessEnd(adItem.getAdNo(), adItem.getAdvertiserNo());
                        } else {
                            listener.onLoadFailEnd(-2);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        listener.onLoadFailEnd(-2);
                    }
                });

            } catch (Exception e) {
                listener.onLoadFailEnd(-99);
            }
        } else {
            listener.onLoadFailEnd(-1);
        }
    }

    public void show() {
        if (loaded) {
            try {
                final EndDialog dialog = new EndDialog(context, bitmap, adItem, listener);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog1) {
                        // The right button reports onRightClickEnd and then onLeftClickEnd as
                        // well; any other dismissal reports only onLeftClickEnd.
                        if (dialog.isRightClicked()) {
                            listener.onRightClickEnd(ResultCode.ownNetwork);
                        }
                        listener.onLeftClickEnd(ResultCode.ownNetwork);
                    }
                });

                dialog.show();
            } catch (Exception e) {
                // A failure while building or showing the dialog is reported as a close, so the
                // caller still gets a callback.
                listener.onLeftClickEnd(ResultCode.ownNetwork);
            }
        } else {
            listener.onLeftClickEnd(ResultCode.ownNetwork);
        }
    }

    /**
     * Blocking download and decode that returns null on any error, Errors included, since it
     * catches Throwable.
     */
    private Bitmap loadBitmap(String imageUrl) {
        Bitmap bm = null;
        try {
            URL aURL = new URL(imageUrl);
            bm = BitmapFactory.decodeStream(aURL.openStream());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return bm;
    }
}
