/*
 * Image and layout-sizing helpers for views. setScaledImage shrinks a bitmap to fit an ImageView's
 * current or measured size. Three methods stretch a bitmap to the screen width before assigning
 * it. layoutThirdWidth sizes a view to one third of the screen's usable width. The rest set layout
 * params from given or measured sizes, load fixed blind drawables, and resolve flag drawables by
 * name with a fallback.
 */
package tordalix.dangeori.mobile.util2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.ViewMeasured;

public class ViewHelper {


    public static void setScaledImage(Bitmap bitmap, ImageView imageTarget, ImageView xImageProgress) {
        int width, height;
        // With a null bitmap, the progress view, if given, ends INVISIBLE and imageTarget is left
        // unchanged.
        if (bitmap == null) {
            if (xImageProgress != null) {
                if (bitmap != null) {
                    xImageProgress.setVisibility(View.VISIBLE);
                } else {
                    xImageProgress.setVisibility(View.INVISIBLE);
                }
            }
            Log.e("trace", "imageDownloader setImage bitmap is Null!!");
            return;
        }

        try {
            width = imageTarget.getWidth();
            height = imageTarget.getHeight();

            // A view not yet laid out reports 0. measure(0, 0) passes UNSPECIFIED for both
            // dimensions, so the measured size is the size the view wants.
            if (width == 0 || height == 0) {
                imageTarget.measure(0, 0);
                width = imageTarget.getMeasuredWidth();
                height = imageTarget.getMeasuredHeight();
            }
            // With no usable size, the bitmap is set unscaled and the progress view becomes
            // VISIBLE.
            if (width == 0 || height == 0) {
                if (xImageProgress != null) {
                    if (bitmap != null) {
                        xImageProgress.setVisibility(View.VISIBLE);
                    } else {
                        xImageProgress.setVisibility(View.INVISIBLE);
                    }
                }
                imageTarget.setImageBitmap(bitmap);
                return;
            }

            int imgW = bitmap.getWidth();
            int imgH = bitmap.getHeight();

            // The image is only ever shrunk, never enlarged. An 800x600 image in a 400x400 view
            // gives ratioX 2 and ratioY 1.5. The larger ratio, 2, is used, so the result is
            // 400x300 and both sides fit.
            if (imgW > width || imgH > height) {
                float ratioX = imgW / (float) width;
                float ratioY = imgH / (float) height;
                float ratio = ratioX > ratioY ? ratioX : ratioY;
                int w = (int) (imgW / ratio);
                int h = (int) (imgH / ratio);

                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }

            // CENTER_INSIDE draws the bitmap centred without stretching it or scaling it up, so
            // its aspect ratio is kept.
            imageTarget.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageTarget.setImageBitmap(bitmap);

            if (xImageProgress != null) {
                if (bitmap != null) {
                    xImageProgress.setVisibility(View.VISIBLE);
                } else {
                    xImageProgress.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Throwable e) {
            // Any failure is printed and swallowed, which can leave the view partly updated.
            e.printStackTrace();
        }


    }

    public static ViewMeasured fitToMeasuredSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Pins the view to its last measured size; sizes are 0 if the view was never measured. The
        // view must already have layout params.
        params.width = view.getMeasuredWidth();
        params.height = view.getMeasuredHeight();
        view.setLayoutParams(params);
        return new ViewMeasured(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public static void setSize(View resource, int w, int h) {
        ViewGroup.LayoutParams params = resource.getLayoutParams();
        // w and h go straight into the params, so pixel sizes or LayoutParams.MATCH_PARENT and
        // WRAP_CONTENT are accepted.
        params.width = w;
        params.height = h;
        resource.setLayoutParams(params);
    }

    public static void setImageResourceScaled(Context c, int drawableRes, ImageView imageView) {
        // 디스플레이 관련 설정
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) c.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int mWidth = displayMetrics.widthPixels;

        // 이미지뷰 설정
        Bitmap img = BitmapFactory.decodeResource(c.getResources(), drawableRes);
        int imgWidth = img.getWidth();
        int imgHeight = img.getHeight();

        // Scales so the width equals the screen width. On a 1080px screen, a 540x300 image gives
        // aspect 2.0 and becomes 1080x600.
        double aspect = ((double) mWidth / (double) imgWidth);
        imgWidth = (int) (imgWidth * aspect);
        imgHeight = (int) (imgHeight * aspect);

        // filter false uses nearest-neighbour sampling, which is faster but blockier when
        // enlarging.
        Bitmap resized = Bitmap.createScaledBitmap(img, imgWidth, imgHeight, false);      // 이미지사이즈

        // MATRIX draws with the view's image matrix, the identity unless changed, so the bitmap is
        // shown at its own pixel size from the top-left.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageBitmap(resized);
    }

    public static void setBitmapFitWidth(Context c, Bitmap bitmapSource, ImageView imageView) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) c.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int mWidth = displayMetrics.widthPixels;

        // 이미지뷰 설정
        Bitmap img = bitmapSource;
        int imgWidth = img.getWidth();
        int imgHeight = img.getHeight();

        int dataWidth = mWidth;
        // Same width-to-screen scaling as setImageResourceScaled, applied to a supplied bitmap.
        double aspect = ((double) dataWidth / (double) imgWidth);
        imgWidth = (int) (imgWidth * aspect);
        imgHeight = (int) (imgHeight * aspect);

        Bitmap resized = Bitmap.createScaledBitmap(img, imgWidth, imgHeight, false);      //이미지사이즈

        // FIT_XY then stretches the bitmap to the view's bounds, ignoring aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(resized);

    }

    public static void layoutThirdWidth(Context c, RelativeLayout rootLayout, View imageView) {          //  가로사이즈만 계산
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // The view must sit in a RelativeLayout; other params types throw ClassCastException here.
        RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        int rw = rootLayout.getWidth();
        int rh = rootLayout.getHeight();
        int w = imageView.getWidth();
        int h = imageView.getHeight();

        if (rw == 0) {
            rootLayout.measure(0, 0);
            rw = rootLayout.getMeasuredWidth();
            rh = rootLayout.getMeasuredHeight();
        }
        // An unlaid-out view is measured unconstrained so its wanted size drives the calculation
        // below.
        if (w == 0) {
            imageView.measure(0, 0);
            w = imageView.getMeasuredWidth();
            h = imageView.getMeasuredHeight();
        }

        int padding = 20;  // 좌우 패딩값
        int margin = 5;    // 이미지간 마진

        int imgW = w;
        int imgH = h;
        // Cell width is the screen width minus 20dp on each side, divided by three. On a 1080px
        // screen where dpToPx(40) is 120, the cell is 320. A 200x100 view gives aspect 1.6.
        double aspect = (((displayMetrics.widthPixels - (CommonUtils.dpToPx(padding * 2, c))) / 3) / (double) imgW);
        // Continuing the example, if dpToPx(5) is 15, the width becomes 320 - 15 = 305 and the
        // height 160 - 15 = 145.
        layParams.width = (int) (imgW * aspect) - CommonUtils.dpToPx(margin, c);
        layParams.height = (int) (imgH * aspect) - CommonUtils.dpToPx(margin, c);


        // The view is never shrunk: if its current size already exceeds the computed one, the
        // current size is kept.
        if (w > layParams.width) {
            layParams.width = w;

        }
        if (h > layParams.height) {
            layParams.height = h;
        }

        Log.v("Image", aspect + "metrics.widthPixels:" + displayMetrics.widthPixels + " metrics.heightPixels:" + displayMetrics.heightPixels + "\nrootWidth:" + rw + " params.width:" + layParams.width + "maxW:" + w + " maxH:" + h);

        imageView.setLayoutParams(layParams);
    }


    public static void setImageResourceFitXY(Context c, int drawableRes, ImageView imageView) {
        // 디스플레이 관련 설정
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) c.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int mWidth = displayMetrics.widthPixels;

        // 이미지뷰 설정
        Bitmap img = BitmapFactory.decodeResource(c.getResources(), drawableRes);
        int imgWidth = img.getWidth();
        int imgHeight = img.getHeight();

        double aspect = ((double) mWidth / (double) imgWidth);
        imgWidth = (int) (imgWidth * aspect);
        imgHeight = (int) (imgHeight * aspect);

        Bitmap resized = Bitmap.createScaledBitmap(img, imgWidth, imgHeight, false);      // 이미지사이즈

        // Same screen-width scaling as setImageResourceScaled, but FIT_XY stretches the result to
        // the view's bounds.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(resized);
    }

    public static Drawable getBlindSmallDrawable(Context context, Integer resourceId) {
        Resources res = context.getResources();
        Drawable drawable;

        // The theme-aware getDrawable overload exists from Lollipop on; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            drawable = res.getDrawable(R.drawable.blind_s, context.getTheme());
        else
            drawable = res.getDrawable(R.drawable.blind_s);

        return drawable;
    }


    public static Drawable getBlindDrawable(Context context, Integer resourceId) {
        Resources res = context.getResources();
        Drawable drawable;

        // Same version switch as getBlindSmallDrawable, loading R.drawable.blind.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            drawable = res.getDrawable(R.drawable.blind, context.getTheme());
        else
            drawable = res.getDrawable(R.drawable.blind);

        return drawable;
    }

    /**
     * @param context
     * @param flag_idx  국적구분자(ex : 1 -> n_flag_1.png)
     * @return R.drawable id 값
     */
    public static int getFlagResId(Context context, int flag_idx) {
        String flag = "n_flag_" + flag_idx;
        int identifier;
        try {
            // getIdentifier resolves the drawable by name at runtime; flag_idx 3 looks up
            // n_flag_3.
            identifier = context.getResources().getIdentifier("" + flag, "drawable", context.getPackageName());
        } catch (Exception e) {
            identifier = context.getResources().getIdentifier("" + "n_flag_" + "0", "drawable", context.getPackageName());
        }
        // getIdentifier returns 0 when no such drawable exists. The id of n_flag_0 is used
        // instead, which is itself 0 if that drawable is absent.
        if (identifier == 0) {
            return context.getResources().getIdentifier("" + "n_flag_" + "0", "drawable", context.getPackageName());
        } else
            return identifier;

    }


}
