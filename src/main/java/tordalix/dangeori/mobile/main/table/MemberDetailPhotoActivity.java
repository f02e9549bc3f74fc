/*
 * Shows a member's photos full-screen, one page per photo in a ViewFlipper, and moves between the
 * pages on horizontal swipes. onCreate reads the run page, the photo list, the start position and
 * two fallback strings from the Intent extras. It then inflates one page per photo, or a single
 * page when the list is empty, and has loadPhoto fill each page through Glide with a plain,
 * blurred or placeholder image chosen by a one-letter status. The fields flipIndex, lastIndex and
 * currentPosition are shared: onCreate sets them, loadPhoto reads them for the counter text, and
 * showNext and showPrevious advance them together. Delete buttons send a request through
 * ServerApi, and messageHandler receives the reply.
 */
package tordalix.dangeori.mobile.main.table;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.MemberPhotoData;
import tordalix.dangeori.mobile.data.instance.MemberInstance;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ViewHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements OnTouchListener so that onCreate can register the activity itself as the flipper's
 * touch handler.
 */
public class MemberDetailPhotoActivity extends UserSessionActivity implements View.OnTouchListener {

    /**
     * Only the value "my_profile" has an effect, and only on the page built for an empty list,
     * where it shows the edit and delete buttons.
     */
    private String runPage = "";
    private MemberInstance member;
    private ArrayList<MemberPhotoData> photos = new ArrayList<>();
    private MemberPhotoData currentPhoto;
    private ViewFlipper photoFlipper;
    private int touchStartX = 0;
    /**
     * Index of the flipper child on screen, checked against 0 and lastIndex so swipes stop at
     * either end. onCreate overwrites the initial 1 with currentPosition.
     */
    private int flipIndex = 1;
    /**
     * Index of the last page: photos.size() - 1, or 0 when there are no photos. loadPhoto shows
     * lastIndex + 1 as the total, so 5 photos give " / 5".
     */
    private int lastIndex = 1;
    /**
     * Zero-based start page taken from the extras. It indexes photos directly, so it must be below
     * photos.size() when the list is non-empty.
     */
    private int currentPosition = 0;
    private RelativeLayout closeButton;

    /**
     * Path and status letter used only for the single page built when no photo list is supplied.
     */
    private String mmPhotoType;
    private String memIsPhoto;


    @Override
    protected void onCreate(Bundle _bundle){
        super.onCreate(_bundle);

        arrActivity.add(this);
        setContentView(R.layout.activity_detail_profile_photo);

        LinearLayout itemSub = null;

        closeButton = (RelativeLayout)findViewById(R.id.btnClose);
        photoFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);

        // If reading any extra throws, the error is printed and creation goes on with whatever was
        // set so far. For example, mmPhotoType and memIsPhoto then stay null, and the empty-list
        // page loads no image.
        try {
            Intent itt = getIntent();

            if (itt.hasExtra("run_page")) {
                runPage = itt.getExtras().getString("run_page");
            } else {
                runPage = "";
            }

            member = (MemberInstance) itt.getExtras().get("dst_data_member");

            if (itt.hasExtra("dst_data_photo")) {
                // photos is replaced only when the extra exists; otherwise the empty list from the
                // field initializer stays.
                photos = (ArrayList) itt.getSerializableExtra("dst_data_photo");
            }
            // Bundle.getInt returns 0 when the key is absent, so a missing position starts at the
            // first photo.
            currentPosition = itt.getExtras().getInt("dst_data_photo_position");

            if (itt.hasExtra("intent_type_dst_data_photo_mmphoto")) {
                mmPhotoType = itt.getExtras().getString("intent_type_dst_data_photo_mmphoto");
            } else {
                mmPhotoType = "";
            }

            if (itt.hasExtra("intent_type_dst_data_photo_mem_isphoto")) {
                memIsPhoto = itt.getExtras().getString("intent_type_dst_data_photo_mem_isphoto");
            } else {
                memIsPhoto = "";
            }

        }catch(Throwable _t){
            _t.printStackTrace();
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // removeAllViews clears the flipper so the pages added below start at child 0, keeping
        // child index equal to list index.
        photoFlipper.setOnTouchListener(this);
        photoFlipper.removeAllViews();

        // With photos, the start page sets flipIndex and lastIndex. For example, 4 photos starting
        // at 2 give flipIndex 2 and lastIndex 3, so one more swipe to the left is possible.
        if (photos != null && photos.size() > 0) {
            currentPhoto = photos.get(currentPosition);
            flipIndex = currentPosition;
            lastIndex = photos.size() - 1;
        } else {
            // Builds one page from mmPhotoType and memIsPhoto. lastIndex 0 makes the counter read
            // " / 1", and showNext then never moves while flipIndex is 0.
            flipIndex = currentPosition;
            lastIndex = 0;

            itemSub = (LinearLayout) View.inflate(instance, R.layout.activity_detail_member_photo, null);
            photoFlipper.setDisplayedChild(0);

            RelativeLayout photoStatus = (RelativeLayout)itemSub.findViewById(R.id.RLayoutStatusMemBg);
            ImageView photoView = (ImageView)itemSub.findViewById(R.id.ivPhoto);
            TextView photoCount = (TextView)itemSub.findViewById(R.id.tvPhotoCnt);
            TextView photoTotalCount = (TextView)itemSub.findViewById(R.id.tvPhotoTotalCnt);
            Button editButton = (Button)itemSub.findViewById(R.id.btnPhotoEditing);
            Button deleteButton = (Button)itemSub.findViewById(R.id.btnPhotoDelete);

            // Both buttons start hidden and become visible only when runPage is "my_profile".
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);

            if (runPage != null && runPage.equals("my_profile")) {
                editButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // currentPhoto is assigned only in the non-empty branch above, so on this
                        // page the guard returns before any request is sent.
                        if (currentPhoto == null) return;
                        // messageHandler is passed in both handler slots, so the server reply
                        // arrives in messageHandler.handleMessage.
                        ServerApi.photoDelete(instance
                                , messageHandler
                                , messageHandler
                                , user_no
                                , currentPhoto.getIdx());
                    }
                });
            }

            // The placeholder is set first, so the page shows no_img until Glide delivers the real
            // bitmap.
            ViewHelper.setImageResourceScaled(MemberDetailPhotoActivity.this, R.drawable.no_img, photoView);
            // Passing a null photo sends loadPhoto down its photoPath branch, with memIsPhoto as
            // the status letter.
            loadPhoto(photoView, photoCount, photoTotalCount, photoStatus, null, mmPhotoType, memIsPhoto);

            photoFlipper.addView(itemSub);
        }

        // Adds one page per photo in list order, so flipper child i shows photos.get(i). The
        // setDisplayedChild call at the end relies on this.
        for(int i = 0; i < photos.size(); i++) {
            final MemberPhotoData photo = photos.get(i);
            LinearLayout item = (LinearLayout) View.inflate(instance, R.layout.activity_detail_member_photo, null);

            photoFlipper.setDisplayedChild(i);

            ImageView photoView = (ImageView)item.findViewById(R.id.ivPhoto);

            RelativeLayout photoStatus = (RelativeLayout)item.findViewById(R.id.RLayoutStatusMemBg);
            TextView photoCount = (TextView)item.findViewById(R.id.tvPhotoCnt);
            TextView photoTotalCount = (TextView)item.findViewById(R.id.tvPhotoTotalCnt);

            Button editButton = (Button)item.findViewById(R.id.btnPhotoEditing);
            Button deleteButton = (Button)item.findViewById(R.id.btnPhotoDelete);

            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);

            if (runPage != null && runPage.equals("my_profile")) {
                editButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // The listener captures this page's own photo, so each page's delete request
                // carries that photo's idx rather than currentPhoto.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ServerApi.photoDelete(instance
                                , messageHandler
                                , messageHandler
                                , user_no
                                , photo.getIdx());
                    }
                });
            }

            ViewHelper.setImageResourceScaled(MemberDetailPhotoActivity.this, R.drawable.no_img, photoView);
            // A non-null photo selects loadPhoto's photo branch, where the status comes from the
            // photo and the last two arguments are not read.
            loadPhoto(photoView, photoCount, photoTotalCount, photoStatus, photo, null, "");

            photoFlipper.addView(item);
        }

        // Only after every page has been added does the flipper jump to the requested start page.
        photoFlipper.setDisplayedChild(currentPosition);
    }

    /**
     * Fills one page. The counter uses currentPosition and lastIndex as they are at call time, so
     * every page built in onCreate gets the same number until showNext or showPrevious rewrites
     * it. A non-null photo takes priority over photoPath; when both are null, nothing is loaded
     * and the placeholder stays.
     */
    private void loadPhoto(final ImageView photoView,
                           final TextView photoCount,
                           final TextView photoTotalCount,
                           final RelativeLayout photoStatus,
                           final MemberPhotoData photo,
                           final String photoPath,
                           final String isPhotoType) {
        // The status overlay is hidden by default and is shown again only in the photo branch for
        // status "W".
        photoStatus.setVisibility(View.GONE);
        photoCount.setText(""+(currentPosition+1));
        photoTotalCount.setText(" / "+(lastIndex+1));

        if (photo != null) {
            // Glide's into() and the view updates run on the main thread. When called from
            // onCreate, which is already on that thread, runOnUiThread runs the block at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty photo path loads nothing, and the placeholder set by the
                    // caller remains.
                    if (photo.getPhoto() != null && photo.getPhoto().toString().length() > 0) {

                        // The URL from buildOrgUrl is used for status "A" and for any unlisted
                        // status. "W" builds its own URL with buildUrl, and "N" ignores the URL.
                        String photoUri = ServerApi.buildOrgUrl(instance, photo.getPhoto());


                        // Status "A" loads the full image. setResource fits the bitmap to the view
                        // width, decoding no_img instead if the bitmap is null.
                        if (photo.getMem_isphoto() != null && photo.getMem_isphoto().equals("A")) {

                            requestManager.load(photoUri).asBitmap().error(R.drawable.no_img).into(new BitmapImageViewTarget(photoView) {
                                @Override
                                protected void setResource(Bitmap bm) {
                                    super.setResource(bm);

                                    if (bm != null) {
                                        ViewHelper.setBitmapFitWidth(MemberDetailPhotoActivity.this, bm, photoView);
                                    } else {
                                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.no_img);
                                        ViewHelper.setBitmapFitWidth(MemberDetailPhotoActivity.this, bm, photoView);
                                    }
                                }
                            });

                        } else if (photo.getMem_isphoto() != null && photo.getMem_isphoto().equals("W")) {
                            photoStatus.setVisibility(View.VISIBLE);
                            String photoBlurUri = ServerApi.buildUrl(instance, photo.getPhoto());

                            // "W" shows the status overlay and loads the blur URL twice. The first
                            // result is fitted to the width, then the same URL is loaded again
                            // through BlurTransformation with 30 into photoView.
                            requestManager.load(photoBlurUri).asBitmap().error(R.drawable.no_img).into(new SimpleTarget() {
                                @Override
                                public void onResourceReady(Object arg0, GlideAnimation glideAnimation) {
                                    setBitmap((Bitmap) arg0, glideAnimation);
                                }

                                public void setBitmap(Bitmap bm, GlideAnimation glideAnimation) {
                                    if (bm != null) {
                                        ViewHelper.setBitmapFitWidth(MemberDetailPhotoActivity.this, bm, photoView);
                                    } else {
                                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.no_img);
                                        ViewHelper.setBitmapFitWidth(MemberDetailPhotoActivity.this, bm, photoView);
                                    }

                                    requestManager.load(photoBlurUri).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(instance, 30)).into(photoView);
                                }
                            });

                        } else if (photo.getMem_isphoto() != null && photo.getMem_isphoto().equals("N")) {

                            // Status "N" never contacts the server and shows the no_img drawable,
                            // fitted to the width like a real photo.
                            requestManager.load(R.drawable.no_img).asBitmap().error(R.drawable.no_img).into(new BitmapImageViewTarget(photoView) {
                                @Override
                                protected void setResource(Bitmap bm) {
                                    super.setResource(bm);

                                    if (bm != null) {
                                        ViewHelper.setBitmapFitWidth(MemberDetailPhotoActivity.this, bm, photoView);
                                    } else {
                                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.no_img);
                                        ViewHelper.setBitmapFitWidth(MemberDetailPhotoActivity.this, bm, photoView);
                                    }
                                }
                            });

                        } else {

                            // Any other status, including null, is handled exactly like "A".
                            requestManager.load(photoUri).asBitmap().error(R.drawable.no_img).into(new BitmapImageViewTarget(photoView) {
                                @Override
                                protected void setResource(Bitmap bm) {
                                    super.setResource(bm);

                                    if (bm != null) {
                                        ViewHelper.setBitmapFitWidth(MemberDetailPhotoActivity.this, bm, photoView);
                                    } else {
                                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.no_img);
                                        ViewHelper.setBitmapFitWidth(MemberDetailPhotoActivity.this, bm, photoView);
                                    }
                                }
                            });

                        }
                    }
                }
            });


        } else if (photoPath != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Mirrors the photo branch, but takes the status from isPhotoType. Here "W"
                    // loads the buildOrgUrl URL and leaves the status overlay hidden.
                    if (photoPath != null && photoPath.toString().length() > 0) {

                        String photoUrl = ServerApi.buildOrgUrl(instance, photoPath);

                        if (isPhotoType != null && isPhotoType.equals("A")) {
                            requestManager.load(photoUrl).asBitmap().error(R.drawable.no_img).into(new BitmapImageViewTarget(photoView) {
                                @Override
                                protected void setResource(Bitmap bm) {
                                    super.setResource(bm);

                                    if (bm != null) {
                                        ViewHelper.setBitmapFitWidth(MemberDetailPhotoActivity.this, bm, photoView);
                                    } else {
                                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.no_img);
                                        ViewHelper.setBitmapFitWidth(MemberDetailPhotoActivity.this, bm, photoView);
                                    }
                                }
                            });

                        } else if (isPhotoType != null && isPhotoType.equals("W")) {
                            // As in the photo branch, "W" first fits the plain result to the width
                            // and then loads the same URL again through a blur transformation into
                            // photoView.
                            requestManager.load(photoUrl).asBitmap().error(R.drawable.no_img).into(new SimpleTarget() {
                                @Override
                                public void onResourceReady(Object o, GlideAnimation glideAnimation) {
                                    setBitmap((Bitmap)o, glideAnimation);
                                }

                                public void setBitmap(Bitmap bm, GlideAnimation glideAnimation) {
                                    if (bm != null) {
                                        ViewHelper.setBitmapFitWidth(MemberDetailPhotoActivity.this, bm, photoView);
                                    } else {
                                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.no_img);
                                        ViewHelper.setBitmapFitWidth(MemberDetailPhotoActivity.this, bm, photoView);
                                    }

                                    requestManager.load(photoUrl).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(instance, 30)).into(photoView);
                                }
                            });
                        } else if (isPhotoType != null && isPhotoType.equals("N")) {
                            requestManager.load(R.drawable.no_img).asBitmap().error(R.drawable.no_img).into(new BitmapImageViewTarget(photoView) {
                                @Override
                                protected void setResource(Bitmap bm) {
                                    super.setResource(bm);

                                    if (bm != null) {
                                        ViewHelper.setBitmapFitWidth(MemberDetailPhotoActivity.this, bm, photoView);
                                    } else {
                                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.no_img);
                                        ViewHelper.setBitmapFitWidth(MemberDetailPhotoActivity.this, bm, photoView);
                                    }
                                }
                            });
                        } else {
                            requestManager.load(photoUrl).asBitmap().error(R.drawable.no_img).into(new BitmapImageViewTarget(photoView) {
                                @Override
                                protected void setResource(Bitmap bm) {
                                    super.setResource(bm);

                                    if (bm != null) {
                                        ViewHelper.setBitmapFitWidth(MemberDetailPhotoActivity.this, bm, photoView);
                                    } else {
                                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.no_img);
                                        ViewHelper.setBitmapFitWidth(MemberDetailPhotoActivity.this, bm, photoView);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    // A swipe to the left shows the next photo, a swipe to the right the previous one.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the X positions of ACTION_DOWN and ACTION_UP matter; movement in between is
        // ignored.
        int touchAction = event.getAction();

        if(touchAction == MotionEvent.ACTION_DOWN){
            touchStartX = (int)event.getX();
        }else if(touchAction == MotionEvent.ACTION_MOVE){
        }else if(touchAction == MotionEvent.ACTION_UP){
            int x = (int)event.getX();

            // For example, down at x 300 and up at x 120 moves to the next page. Equal positions,
            // as in a tap, change nothing.
            if(x < touchStartX){
                showNext();
            }else if(x > touchStartX){
                showPrevious();
            }

            // Resets the start point so a stray UP without a new DOWN compares against the last
            // release position.
            touchStartX = x;
        }

        // Consuming every event keeps the flipper receiving the MOVE and UP events that follow a
        // DOWN.
        return true;
    }

    private void showNext() {
        // flipIndex and currentPosition both start at the start position and change together, so
        // either one bounds the move.
        if(flipIndex == lastIndex) return;
        photoFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_right));
        photoFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.disappear_to_left));
        photoFlipper.showNext();
        flipIndex++;
        currentPosition++;

        // loadPhoto gave every page the same count at build time, so the newly shown page's
        // counter is rewritten. For example, a start at 0 followed by one next swipe shows "2".
        View view = photoFlipper.getCurrentView();
        TextView photoCount = (TextView)view.findViewById(R.id.tvPhotoCnt);
        photoCount.setText(""+(currentPosition+1));
    }

    private void showPrevious() {
        // Stops at the first page. Otherwise it mirrors showNext with the opposite animations and
        // a decreasing index.
        if(flipIndex == 0) return;
        photoFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_left));
        photoFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.disappear_to_right));
        photoFlipper.showPrevious();
        currentPosition--;
        flipIndex--;

        View view = photoFlipper.getCurrentView();
        TextView photoCount = (TextView)view.findViewById(R.id.tvPhotoCnt);
        photoCount.setText(""+(currentPosition+1));
    }

    /**
     * Receives the server reply to a photo delete as a JSONObject in msg.obj.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonResult = (JSONObject) msg.obj;

            try{
                // getBoolean throws a JSONException when "result" is missing or not boolean; it is
                // caught and printed below. On either result the handler returns without changing
                // the flipper or the photo list.
                boolean result = jsonResult.getBoolean("result");

                if(!result){
                    return ;
                }
            }catch(Exception _e){
                _e.printStackTrace();
            }
        }
    };


}
