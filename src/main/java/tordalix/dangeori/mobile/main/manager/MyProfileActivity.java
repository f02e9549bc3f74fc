/*
 * Shows the signed-in member's own profile screen: nickname, age, region, status title, gift and
 * comment counts, the main photo, four sub-photo slots, and four preview slots each for members
 * who liked and disliked this profile. onCreate binds the views into parallel four-element arrays
 * and calls loadProfile. The server reply reaches profileHandler, which rebuilds memberBasic and
 * the photos list and attaches every click listener. A photo tap leads through a confirm or menu
 * dialog to openGallery, then onActivityResult shows PhotoAddDialog and uploadPhoto sends the
 * bitmap. photoUploadHandler then reloads or patches one slot, reading the selectedPhotoIndex,
 * isMainPhotoUpload and pendingBitmap values set before the gallery opened.
 */
package tordalix.dangeori.mobile.main.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.PresentLogAdapter;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.GoodRespons;
import tordalix.dangeori.mobile.data.MemberBasic;
import tordalix.dangeori.mobile.data.MemberPhotoData;
import tordalix.dangeori.mobile.data.MemberPhotoRespons;
import tordalix.dangeori.mobile.data.NoGoodRespons;
import tordalix.dangeori.mobile.data.PresentLogData;
import tordalix.dangeori.mobile.data.VoteData;
import tordalix.dangeori.mobile.data.instance.MemberInstance;
import tordalix.dangeori.mobile.dialog.CommentListDialog;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.dialog.DoubleWheelDialog;
import tordalix.dangeori.mobile.dialog.PhotoAddDialog;
import tordalix.dangeori.mobile.dialog.PhotoAddMsgDialog;
import tordalix.dangeori.mobile.dialog.WheelDialog;
import tordalix.dangeori.mobile.gallery.GallayActivity;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.retrofit.ImageRetrofit;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ArrayResourceCache;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.util2.ViewHelper;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyProfileActivity extends UserSessionActivity implements PresentLogAdapter.PresentLogListener {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity.
     * Dialogs, URL builders and blur transforms in this class use it as their Context.
     */
    private static MyProfileActivity activeInstance;

    private LinearLayout giftGroupLayout;

    private TextView statusText;
    private TextView presentCountText;
    private Button photoViewButton;
    private Button photoModifyButton;

    /**
     * The photoLayouts, photoImages and photoAddLayouts arrays are parallel: index i in each
     * refers to the same sub-photo slot, and photos.get(i) holds that slot's data. The like and
     * dislike arrays pair up the same way, by list position.
     */
    private RelativeLayout[] photoLayouts;
    private RelativeLayout[] goodMemberLayouts;
    private RelativeLayout[] goodStatusLayouts;
    private RelativeLayout[] noGoodMemberLayouts;
    private RelativeLayout[] noGoodStatusLayouts;
    private ImageView[] goodMemberImages;
    private ImageView[] noGoodMemberImages;
    private ImageView[] photoImages;
    private LinearLayout[] photoAddLayouts;

    private LinearLayout noLikeMemberLayout;
    private LinearLayout likeMemberLayout;

    private LinearLayout likeMemberList;
    private LinearLayout noLikeMemberList;

    private LinearLayout mainStatusLayout;

    private TextView noDataNoGoodText;
    private TextView noDataGoodText;

    private TextView noGoodMoreText;
    private TextView goodMoreText;

    private LinearLayout commentButton;
    private TextView commentCountText;
    /**
     * Starts from comment_count in the profile reply and is raised locally by
     * increaseCommentCount. Each CommentListDialog receives the value current when it is opened.
     */
    private int commentCount;

    private MemberInstance memberInstance;

    private MemberBasic memberBasic;

    /**
     * mphoto_idx from the last reply. uploadPhoto sends it as the target id when the main photo is
     * replaced through "photo.update".
     */
    private String photoIdx;
    /**
     * True only when mphoto is non-empty and buildOrgUrl returns a non-empty URL.
     * photoUploadHandler also sets it to true after a main photo upload. showPhotoMenu reads it in
     * its add mode.
     */
    private boolean hasPhoto;
    private boolean hasSubPhotos;

    /**
     * True when the gallery was opened from the main photo or the modify button, false when it was
     * opened from a sub slot. uploadPhoto and photoUploadHandler both branch on it, so it must not
     * change while an upload is pending.
     */
    private boolean isMainPhotoUpload;

    /**
     * 0 for the main photo; for sub-photos, an index into photos. Upload positions are offset from
     * it: the main photo sends selectedPhotoIndex + 1, which is 1. Sub slots send index + 2, so
     * slot 0 maps to 2 and slot 3 maps to 5.
     */
    private int selectedPhotoIndex;
    private int extraCount;

    /**
     * Comes from need_item in the reply. While true, every like and dislike face is blurred, and
     * tapping one shows the buy-item alert and then the payment screen instead of the who list.
     */
    private boolean needItem;

    /**
     * Holds the bitmap chosen in PhotoAddDialog until uploadPhoto sends it and photoUploadHandler
     * draws it. Loading a certified main photo also overwrites it with the downloaded bitmap.
     */
    private Bitmap pendingBitmap;
    private String pendingText;
    private ImageView mainPhotoView;
    String fromMethod = null;
    private String memberNick = null;
    private TextView nickText, ageText, addrText;

    private String cachedNick = "";
    private String cachedAddr = "";

    /**
     * After a full load it holds exactly four entries; a null entry marks an empty slot.
     * photoDeleteHandler keeps the length at four by appending a null for each removal.
     */
    private ArrayList<MemberPhotoData> photos = new ArrayList<MemberPhotoData>(); // 사진첩

    private boolean initialized = false;
    private boolean photoChanged = false;

    private String regionFirst;
    private String regionSecond;

    private String[] dialogItems = null;

    private String photoKey = null;
    /**
     * The mem_isphoto value seen when the reply had an mphoto key. uploadPhoto sends an update
     * while it is non-null and not "N", and a new registration otherwise.
     */
    private String mainPhotoType = null;

    public static MyProfileActivity getActiveInstance() {
        return activeInstance;
    }

    /**
     * Changes only the flag. Slot click listeners read needItem at tap time, so they switch to the
     * who list at once, but faces already drawn blurred stay blurred until the next profile load.
     */
    public void resetNeedItem() {
        needItem = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the inherited arrActivity list before anything else.
        arrActivity.add(this);
        // Set before any dialog or request below runs, because those calls use activeInstance as
        // their Context.
        activeInstance = this;
        setContentView(R.layout.activity_my_profile_v2);

        mainStatusLayout = (LinearLayout) findViewById(R.id.RLayoutStatusMemBg);
        noGoodMoreText = (TextView) findViewById(R.id.tvNoGoodMore);
        goodMoreText = (TextView) findViewById(R.id.tvGoodMore);
        commentButton = (LinearLayout) findViewById(R.id.btnComment);
        commentCountText = (TextView) findViewById(R.id.tvCommentCnt);
        giftGroupLayout = (LinearLayout) findViewById(R.id.LLayoutForGiftGroup);

        noDataNoGoodText = (TextView) findViewById(R.id.tvNoDataNoGoodMember);
        noLikeMemberLayout = (LinearLayout) findViewById(R.id.LLayoutForNoGoodMember);
        noDataGoodText = (TextView) findViewById(R.id.tvNoDataGoodMember);
        likeMemberLayout = (LinearLayout) findViewById(R.id.LLayoutForLikeMember);
        photoViewButton = (Button) findViewById(R.id.btnPhotoView);
        photoModifyButton = (Button) findViewById(R.id.btnPhotoModify);
        statusText = (TextView) findViewById(R.id.tvRealChatTalkStatus);
        addrText = (TextView) findViewById(R.id.tvAddr);
        ageText = (TextView) findViewById(R.id.tvAge);
        nickText = (TextView) findViewById(R.id.tvNick);
        mainPhotoView = (ImageView) findViewById(R.id.ivPhoto);
        likeMemberList = (LinearLayout) findViewById(R.id.LLayoutForLikeMemberList);
        noLikeMemberList = (LinearLayout) findViewById(R.id.LLayoutForNoGoodMemberList);
        presentCountText = (TextView) findViewById(R.id.tvPresentCnt);
        // Each array literal lists its four views in slot order; the order must match index 0 to 3
        // used by the handlers.
        photoLayouts = new RelativeLayout[]{(RelativeLayout) findViewById(R.id.RLayoutForSubPhoto01)
                , (RelativeLayout) findViewById(R.id.RLayoutForSubPhoto02)
                , (RelativeLayout) findViewById(R.id.RLayoutForSubPhoto03)
                , (RelativeLayout) findViewById(R.id.RLayoutForSubPhoto04)
        };
        goodMemberLayouts = new RelativeLayout[]{(RelativeLayout) findViewById(R.id.RLayoutForGoodMemberPhoto01)
                , (RelativeLayout) findViewById(R.id.RLayoutForGoodMemberPhoto02)
                , (RelativeLayout) findViewById(R.id.RLayoutForGoodMemberPhoto03)
                , (RelativeLayout) findViewById(R.id.RLayoutForGoodMemberPhoto04)
        };
        noGoodMemberLayouts = new RelativeLayout[]{(RelativeLayout) findViewById(R.id.RLayoutForNoGoodMemberPhoto01)
                , (RelativeLayout) findViewById(R.id.RLayoutForNoGoodMemberPhoto02)
                , (RelativeLayout) findViewById(R.id.RLayoutForNoGoodMemberPhoto03)
                , (RelativeLayout) findViewById(R.id.RLayoutForNoGoodMemberPhoto04)
        };
        goodStatusLayouts = new RelativeLayout[]{(RelativeLayout) findViewById(R.id.RLayoutGoodStatusMemBg1)
                , (RelativeLayout) findViewById(R.id.RLayoutGoodStatusMemBg2)
                , (RelativeLayout) findViewById(R.id.RLayoutGoodStatusMemBg3)
                , (RelativeLayout) findViewById(R.id.RLayoutGoodStatusMemBg4)
        };
        noGoodStatusLayouts = new RelativeLayout[]{(RelativeLayout) findViewById(R.id.RLayoutNoGoodStatusMemBg1)
                , (RelativeLayout) findViewById(R.id.RLayoutNoGoodStatusMemBg2)
                , (RelativeLayout) findViewById(R.id.RLayoutNoGoodStatusMemBg3)
                , (RelativeLayout) findViewById(R.id.RLayoutNoGoodStatusMemBg4)
        };
        photoImages = new ImageView[]{(ImageView) findViewById(R.id.ivSubPhoto01)
                , (ImageView) findViewById(R.id.ivSubPhoto02)
                , (ImageView) findViewById(R.id.ivSubPhoto03)
                , (ImageView) findViewById(R.id.ivSubPhoto04)
        };
        photoAddLayouts = new LinearLayout[]{(LinearLayout) findViewById(R.id.ivSubPhotoAdd1)
                , (LinearLayout) findViewById(R.id.ivSubPhotoAdd2)
                , (LinearLayout) findViewById(R.id.ivSubPhotoAdd3)
                , (LinearLayout) findViewById(R.id.ivSubPhotoAdd4)
        };
        goodMemberImages = new ImageView[]{(ImageView) findViewById(R.id.ivGoodMemberPhoto01)
                , (ImageView) findViewById(R.id.ivGoodMemberPhoto02)
                , (ImageView) findViewById(R.id.ivGoodMemberPhoto03)
                , (ImageView) findViewById(R.id.ivGoodMemberPhoto04)
        };
        noGoodMemberImages = new ImageView[]{(ImageView) findViewById(R.id.ivNoGoodMemberPhoto01)
                , (ImageView) findViewById(R.id.ivNoGoodMemberPhoto02)
                , (ImageView) findViewById(R.id.ivNoGoodMemberPhoto03)
                , (ImageView) findViewById(R.id.ivNoGoodMemberPhoto04)
        };

        setToolbarTitle(getString(R.string.common_title_my_profile));

        Intent intent = getIntent();
        // The from_method extra is forwarded to CommentListDialog and to every upload. It stays
        // null when absent, and uploadPhoto then sends "" in its place.
        if (intent.hasExtra("from_method")) {
            fromMethod = intent.getExtras().getString("from_method");
        }

        commentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog gets the comment count as it is at click time. Its dismiss listener
                // does nothing, so closing it triggers no redraw.
                CommentListDialog dialog = new CommentListDialog(activeInstance, memberNick, true, user_no, fromMethod, requestManager, "my_profile", commentCount, user_gen);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                dialog.show();
            }
        });

        // The reply is drawn later by profileHandler. The code after this call prepares the like
        // and dislike slots that the handler fills.
        loadProfile();

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(7790);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(7801);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(8000);

        initialized = true;

        // All like and dislike slots start hidden; profileHandler shows one slot for each list
        // entry it receives.
        for (int i = 0; i < goodMemberLayouts.length; i++) {
            goodMemberLayouts[i].setVisibility(View.GONE);
        }

        for (int i = 0; i < noGoodMemberLayouts.length; i++) {
            noGoodMemberLayouts[i].setVisibility(View.GONE);
        }

        giftGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the present log for this member's own number, passing memberBasic as last
                // built by profileHandler.
                Navigator.startPresentLogByNumber(MyProfileActivity.this, true, memberNick, user_no.intValue(), memberBasic);
            }
        });
    }

    /**
     * Sends the same request as loadProfile to the same handler, differing only in the final flag
     * passed to ServerApi.myProfile.
     */
    public void reloadProfile() {
        ServerApi.myProfile(this, profileHandler, null, user_no, false);
    }


    /**
     * Opens the same comment dialog as the comment button does.
     */
    public void showCommentDialog() {

        CommentListDialog dialog = new CommentListDialog(activeInstance, memberNick, true, user_no, fromMethod, requestManager, "my_profile", commentCount, user_gen);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    private void loadProfile() {
        ServerApi.myProfile(this, profileHandler, null, user_no, true);
    }

    /**
     * Sends the same profile request, but photoInfoHandler handles the reply, so the lists, counts
     * and sub-photos stay as they were.
     */
    private void loadPhotoProfile() {
        ServerApi.myProfile(this, photoInfoHandler, null, user_no, true);
    }

    /**
     * Empties photos before reloading. Until the reply rebuilds the four slots, sub-slot taps
     * return early on their vId >= photos.size() check.
     */
    public void refreshPhotos() {
        photos.clear();
        loadProfile();
    }

    @Override
    public void onPageRequested(int page) {

    }

    @Override
    public void onItemSelected(PresentLogData pData) {
        // Opens the detail screen of the member who sent the selected present.
        Navigator.startTableDetail(this, pData.getMem_nick(), pData.getMem_no().intValue());
    }

    /**
     * This is the lighter reload used after a main photo upload. It redraws only the main photo,
     * the pending overlay and the photo button listeners, using literal labels when no photo is shown. The Handler
     * is created while the activity is constructed on the main thread, so runOnUiThread inside it
     * runs its action immediately.
     */
    private Handler photoInfoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JSONObject data = (JSONObject) msg.obj;

            try {
                JSONObject jsoninfo = data.getJSONObject("info");

                // The result is discarded.
                user_no.intValue();
                // This handler updates only the photo status and the main photo path on the
                // member object kept from the last full load.
                if (memberBasic == null) {
                    memberBasic = new MemberBasic();
                }

                // getString throws when mem_isphoto is missing, and the catch then skips all
                // main-photo drawing below.
                String isphoto = jsoninfo.getString("mem_isphoto");
                memberBasic.setMem_isphoto(isphoto);
                // The waiting overlay is hidden first; only the "W" branch shows it again.
                mainStatusLayout.setVisibility(View.GONE);

                // 대표사진
                if (!jsoninfo.isNull("mphoto_idx")) {
                    photoIdx = jsoninfo.getString("mphoto_idx");
                }
                if (!jsoninfo.isNull("mphoto")) {
                    String firstPhotoPath = jsoninfo.getString("mphoto");
                    photoModifyButton.setText(getString(R.string.button_modify_photo1));
                    memberBasic.setMem_mphoto(jsoninfo.getString("mphoto"));

                    mainPhotoType = isphoto;
                    // An mphoto of "" counts as having no photo: hasPhoto becomes false and the
                    // placeholder image is drawn.
                    if (jsoninfo.getString("mphoto").toString().length() > 0) {
                        hasPhoto = true;
                        final String orgUrl = ServerApi.buildOrgUrl(activeInstance, firstPhotoPath);
                        final String photoUrl = ServerApi.buildUrl(activeInstance, firstPhotoPath);
                        if (orgUrl == null || orgUrl.toString().length() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    requestManager.load(R.drawable.no_img1).asBitmap().into(new BitmapImageViewTarget(mainPhotoView));
                                }
                            });
                            hasPhoto = false;
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isphoto != null && isphoto.equals("A")) {//A:인증
                                        // For a certified photo the original-size image is fetched
                                        // as a bitmap and kept in pendingBitmap. The same URL is
                                        // then loaded into the view.
                                        requestManager.load(orgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                onBitmapLoaded(resource, glideAnimation);
                                            }

                                            public void onBitmapLoaded(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                pendingBitmap = resource;
                                                requestManager.load(orgUrl).into(mainPhotoView);

                                            }
                                        });
                                    } else if (isphoto != null && isphoto.equals("W")) {//W:대기
                                        mainStatusLayout.setVisibility(View.VISIBLE);
                                        // A photo awaiting approval is drawn from the full URL
                                        // with a blur radius of 30, under the waiting overlay.
                                        requestManager.load(photoUrl).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(MyProfileActivity.activeInstance, 30)).into(mainPhotoView);
                                    } else if (isphoto != null && isphoto.equals("N")) {//N:미등록
                                        requestManager.load(R.drawable.no_img1).asBitmap().into(new BitmapImageViewTarget(mainPhotoView));
                                    } else {
                                        requestManager.load(R.drawable.no_img1).asBitmap().into(new BitmapImageViewTarget(mainPhotoView));
                                    }
                                }
                            });
                        }

                    } else {
                        photoModifyButton.setText("대표사진\n등록");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestManager.load(R.drawable.no_img1).asBitmap().into(new BitmapImageViewTarget(mainPhotoView));
                            }
                        });
                        hasPhoto = false;
                    }

                    // Listeners are replaced on every reply. Both the photo and the modify button
                    // lead to the same confirm-then-gallery flow.
                    mainPhotoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final PhotoAddMsgDialog dialog = new PhotoAddMsgDialog(activeInstance);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override public void onDismiss(DialogInterface di) {
                                    if( dialog.isConfirmed() ) {
                                        // isMainPhotoUpload and selectedPhotoIndex must be set
                                        // before openGallery, because uploadPhoto and
                                        // photoUploadHandler read them only after the gallery
                                        // result returns.
                                        isMainPhotoUpload = true;
                                        selectedPhotoIndex = 0;
                                        openGallery();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    });

                    photoModifyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final PhotoAddMsgDialog dialog = new PhotoAddMsgDialog(activeInstance);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override public void onDismiss(DialogInterface di) {
                                    if( dialog.isConfirmed() ) {
                                        isMainPhotoUpload = true;
                                        selectedPhotoIndex = 0;
                                        openGallery();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    });
                } else {
                    photoModifyButton.setText("대표사진\n등록");
                    hasPhoto = false;
                    hasPhoto = false;

                    mainPhotoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final PhotoAddMsgDialog dialog = new PhotoAddMsgDialog(activeInstance);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override public void onDismiss(DialogInterface di) {
                                    if( dialog.isConfirmed() ) {
                                        isMainPhotoUpload = true;
                                        selectedPhotoIndex = 0;
                                        openGallery();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    });

                    photoModifyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final PhotoAddMsgDialog dialog = new PhotoAddMsgDialog(activeInstance);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override public void onDismiss(DialogInterface di) {
                                    if( dialog.isConfirmed() ) {
                                        isMainPhotoUpload = true;
                                        selectedPhotoIndex = 0;
                                        openGallery();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    });
                }

                // memberBasic.getMem_isphoto() is read at tap time, so the detail screen gets the
                // status from the most recent reply.
                photoViewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.startMyDetailProfile(MyProfileActivity.this, true, memberNick, user_no.intValue(), memberBasic.getMem_isphoto());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Full redraw for a myProfile reply: member fields, status title, counts, like and dislike
     * previews, main photo, the four sub-photo slots and all of their listeners. Any JSONException
     * or parse failure jumps to the catch and leaves the remaining sections undrawn.
     */
    private Handler profileHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JSONObject data = (JSONObject) msg.obj;

            try {
                JSONObject jsoninfo = data.getJSONObject("info");

                user_no.intValue();

                // A fresh MemberBasic is built on every reply, so a field missing from this reply
                // is left unset rather than kept from an earlier one.
                memberBasic = new MemberBasic();

                if (!jsoninfo.isNull("mem_no")) {
                    int mem_no = jsoninfo.getInt("mem_no");
                    memberBasic.setMem_no(mem_no);
                }

                // Gender comes from the session's user_gen, not from the reply.
                boolean isManMem = user_gen.equals("M") ? true : false;
                if (isManMem) {
                    //me Man mem
                    memberBasic.setMem_gen("M");
                } else {
                    //me Female mem
                    memberBasic.setMem_gen("F");
                }

                // needItem is read before the previews are drawn, because their Glide runnables
                // and click listeners consult it.
                if( !data.isNull("need_item") ) {
                    needItem = data.getBoolean("need_item");
                }

                if (!jsoninfo.isNull("mem_nick")) {
                    memberNick = jsoninfo.getString("mem_nick");
                    nickText.setText(jsoninfo.getString("mem_nick"));
                    memberBasic.setMem_nick(memberNick);
                }

                // A non-empty title is shown. An empty or missing title makes the view INVISIBLE,
                // so it keeps its layout space.
                if (!data.isNull("title")) {
                    if (data.getString("title").length() > 0) {
                        statusText.setVisibility(View.VISIBLE);
                    } else {
                        statusText.setVisibility(View.INVISIBLE);
                    }
                    statusText.setText(data.getString("title"));
                } else {
                    statusText.setVisibility(View.INVISIBLE);
                }

                if (!data.isNull("present_count")) {
                    presentCountText.setText(data.getString("present_count"));
                }

                // Both parse the same whole reply; Gson fills only the fields each class declares,
                // so one JSON string yields the like list and the dislike list.
                GoodRespons goodData = new Gson().fromJson(data.toString(), GoodRespons.class);
                NoGoodRespons noGoodData = new Gson().fromJson(data.toString(), NoGoodRespons.class);

                if (goodData != null && goodData.getGood_list().size() > 0) {
                    noDataGoodText.setVisibility(View.GONE);
                    likeMemberList.setVisibility(View.VISIBLE);
                    // Good list entries are placed into the four fixed slots by index, so the list
                    // must hold at most four entries. Slots past the list length are hidden.
                    for (int i = goodData.getGood_list().size(); i < goodMemberLayouts.length; i++) {
                        goodMemberLayouts[i].setVisibility(View.GONE);
                    }
                    for (int i = 0; i < goodData.getGood_list().size(); i++) {
                        final VoteData item = goodData.getGood_list().get(i);

                        final RelativeLayout layout = goodMemberLayouts[i];
                        final ImageView imageView = goodMemberImages[i];
                        final RelativeLayout statusLayout = goodStatusLayouts[i];

                        layout.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.VISIBLE);
                        statusLayout.setVisibility(View.GONE);

                        //Setting image
                        final String url = ServerApi.buildThumbUrl(activeInstance, item.getMem_mphoto());
                        final String photoUrl = ServerApi.buildUrl(activeInstance, item.getMem_mphoto());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // needItem overrides the photo status: every face is blurred with
                                // radius 30 and no status overlay is shown.
                                if (needItem) {
                                    requestManager.load(photoUrl).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(MyProfileActivity.activeInstance, 30)).into(imageView);
                                } else {
                                    if (item.getMem_isphoto() != null && item.getMem_isphoto().equals("A")) {//A:인증
                                        requestManager.load(url).asBitmap().into(new BitmapImageViewTarget(imageView));
                                    } else if (item.getMem_isphoto() != null && item.getMem_isphoto().equals("W")) {//W:대기
                                        statusLayout.setVisibility(View.VISIBLE);
                                        requestManager.load(photoUrl).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(MyProfileActivity.activeInstance, 30)).into(imageView);
                                    } else if (item.getMem_isphoto() != null && item.getMem_isphoto().equals("N")) {//N:미등록
                                        requestManager.load(R.drawable.no_img1).asBitmap().into(new BitmapImageViewTarget(imageView));
                                    } else {
                                        requestManager.load(R.drawable.no_img1).asBitmap().into(new BitmapImageViewTarget(imageView));
                                    }
                                }
                            }
                        });

                        // The slot and its image share one behaviour. needItem is checked at tap
                        // time, and any dismissal of the alert opens the payment screen, with
                        // "who_run_like" choosing the list type.
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if( needItem ) {
                                    final CommonAlertDialog dialog = new CommonAlertDialog(activeInstance, getString(R.string.common_dialog_who_item_not_msg_buy), true);
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override public void onDismiss(DialogInterface dialog) {
                                            Navigator.startPaymentItsYouForResult(MyProfileActivity.this, "who_run_like");
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    Navigator.startWhoList(MyProfileActivity.this, "who_run_like");
                                }
                            }
                        });

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if( needItem ) {
                                    final CommonAlertDialog dialog = new CommonAlertDialog(activeInstance, getString(R.string.common_dialog_who_item_not_msg_buy), true);
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override public void onDismiss(DialogInterface dialog) {
                                            Navigator.startPaymentItsYouForResult(MyProfileActivity.this, "who_run_like");
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    Navigator.startWhoList(MyProfileActivity.this, "who_run_like");
                                }
                            }
                        });
                    }
                } else {
                    noDataGoodText.setVisibility(View.VISIBLE);
                    likeMemberList.setVisibility(View.GONE);
                }

                // Fills the dislike previews the same way as the like previews, using the
                // "who_run_dont_like" list type.
                if (noGoodData != null && noGoodData.getNogood_list().size() > 0) {
                    noDataNoGoodText.setVisibility(View.GONE);
                    noLikeMemberList.setVisibility(View.VISIBLE);
                    for (int i = 0; i < noGoodData.getNogood_list().size(); i++) {
                        final VoteData item = noGoodData.getNogood_list().get(i);

                        final RelativeLayout layout = noGoodMemberLayouts[i];
                        final ImageView imageView = noGoodMemberImages[i];
                        final RelativeLayout statusLayout = noGoodStatusLayouts[i];

                        layout.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.VISIBLE);
                        statusLayout.setVisibility(View.GONE);

                        //Setting image
                        final String url = ServerApi.buildThumbUrl(activeInstance, item.getMem_mphoto());
                        final String photoUrl = ServerApi.buildUrl(activeInstance, item.getMem_mphoto());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (needItem) {
                                    requestManager.load(photoUrl).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(MyProfileActivity.activeInstance, 30)).into(imageView);
                                } else {
                                    if (item.getMem_isphoto() != null && item.getMem_isphoto().equals("A")) {//A:인증
                                        requestManager.load(url).asBitmap().into(new BitmapImageViewTarget(imageView));
                                    } else if (item.getMem_isphoto() != null && item.getMem_isphoto().equals("W")) {//W:대기
                                        statusLayout.setVisibility(View.VISIBLE);
                                        requestManager.load(photoUrl).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(MyProfileActivity.activeInstance, 30)).into(imageView);
                                    } else if (item.getMem_isphoto() != null && item.getMem_isphoto().equals("N")) {//N:미등록
                                        requestManager.load(R.drawable.no_img1).asBitmap().into(new BitmapImageViewTarget(imageView));
                                    } else {
                                        requestManager.load(R.drawable.no_img1).asBitmap().into(new BitmapImageViewTarget(imageView));
                                    }
                                }
                            }
                        });

                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if( needItem ) {
                                    final CommonAlertDialog dialog = new CommonAlertDialog(activeInstance, getString(R.string.common_dialog_who_item_not_msg_buy), true);
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override public void onDismiss(DialogInterface dialog) {
                                            Navigator.startPaymentItsYouForResult(MyProfileActivity.this, "who_run_dont_like");
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    Navigator.startWhoList(MyProfileActivity.this, "who_run_dont_like");
                                }
                            }
                        });

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if( needItem ) {
                                    final CommonAlertDialog dialog = new CommonAlertDialog(activeInstance, getString(R.string.common_dialog_who_item_not_msg_buy), true);
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override public void onDismiss(DialogInterface dialog) {
                                            Navigator.startPaymentItsYouForResult(MyProfileActivity.this, "who_run_dont_like");
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    Navigator.startWhoList(MyProfileActivity.this, "who_run_dont_like");
                                }
                            }
                        });
                    }
                } else {
                    noDataNoGoodText.setVisibility(View.VISIBLE);
                    noLikeMemberList.setVisibility(View.GONE);
                }

                // From here the main photo is drawn as in photoInfoHandler, but with
                // string-resource button labels.
                String isphoto = jsoninfo.getString("mem_isphoto");
                memberBasic.setMem_isphoto(isphoto);


                mainStatusLayout.setVisibility(View.GONE);


                // 대표사진
                if (!jsoninfo.isNull("mphoto_idx")) {
                    photoIdx = jsoninfo.getString("mphoto_idx");
                }
                if (!jsoninfo.isNull("mphoto")) {
                    String firstPhotoPath = jsoninfo.getString("mphoto");
                    photoModifyButton.setText(getString(R.string.button_modify_photo1));
                    memberBasic.setMem_mphoto(jsoninfo.getString("mphoto"));

                    mainPhotoType = isphoto;
                    if (jsoninfo.getString("mphoto").toString().length() > 0) {
                        hasPhoto = true;
                        final String orgUrl = ServerApi.buildOrgUrl(activeInstance, firstPhotoPath);
                        final String photoUrl = ServerApi.buildUrl(activeInstance, firstPhotoPath);
                        // When the path is non-empty but no original URL can be built, the photo
                        // is treated as absent and the add label is shown.
                        if (orgUrl == null || orgUrl.toString().length() == 0) {
                            photoModifyButton.setText(getString(R.string.button_add_mphoto1));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    requestManager.load(R.drawable.no_img1).asBitmap().into(new BitmapImageViewTarget(mainPhotoView));
                                }
                            });
                            hasPhoto = false;
                        } else {
                            photoModifyButton.setText(getString(R.string.button_modify_photo1));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isphoto != null && isphoto.equals("A")) {//A:인증
                                        requestManager.load(orgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                onBitmapLoaded(resource, glideAnimation);
                                            }

                                            public void onBitmapLoaded(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                pendingBitmap = resource;
                                                requestManager.load(orgUrl).into(mainPhotoView);

                                            }
                                        });
                                    } else if (isphoto != null && isphoto.equals("W")) {//W:대기
                                        mainStatusLayout.setVisibility(View.VISIBLE);
                                        requestManager.load(photoUrl).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(MyProfileActivity.activeInstance, 30)).into(mainPhotoView);
                                    } else if (isphoto != null && isphoto.equals("N")) {//N:미등록
                                        requestManager.load(R.drawable.no_img1).asBitmap().into(new BitmapImageViewTarget(mainPhotoView));
                                    } else {
                                        requestManager.load(R.drawable.no_img1).asBitmap().into(new BitmapImageViewTarget(mainPhotoView));
                                    }
                                }
                            });
                        }

                    } else {
                        photoModifyButton.setText(getString(R.string.button_add_mphoto1));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestManager.load(R.drawable.no_img1).asBitmap().into(new BitmapImageViewTarget(mainPhotoView));
                            }
                        });
                        hasPhoto = false;
                    }

                    mainPhotoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final PhotoAddMsgDialog dialog = new PhotoAddMsgDialog(activeInstance);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override public void onDismiss(DialogInterface di) {
                                    if( dialog.isConfirmed() ) {
                                        isMainPhotoUpload = true;
                                        selectedPhotoIndex = 0;
                                        openGallery();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    });

                    photoModifyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final PhotoAddMsgDialog dialog = new PhotoAddMsgDialog(activeInstance);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override public void onDismiss(DialogInterface di) {
                                    if( dialog.isConfirmed() ) {
                                        isMainPhotoUpload = true;
                                        selectedPhotoIndex = 0;
                                        openGallery();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    });
                } else {
                    photoModifyButton.setText(getString(R.string.button_add_mphoto1));
                    hasPhoto = false;
                    hasPhoto = false;

                    mainPhotoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final PhotoAddMsgDialog dialog = new PhotoAddMsgDialog(activeInstance);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override public void onDismiss(DialogInterface di) {
                                    if( dialog.isConfirmed() ) {
                                        isMainPhotoUpload = true;
                                        selectedPhotoIndex = 0;
                                        openGallery();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    });

                    photoModifyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final PhotoAddMsgDialog dialog = new PhotoAddMsgDialog(activeInstance);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override public void onDismiss(DialogInterface di) {
                                    if( dialog.isConfirmed() ) {
                                        isMainPhotoUpload = true;
                                        selectedPhotoIndex = 0;
                                        openGallery();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    });
                }

                photoViewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.startMyDetailProfile(MyProfileActivity.this, true, memberNick, user_no.intValue(), memberBasic.getMem_isphoto());
                    }
                });

                // The address is shown only when both parts are present, joined by one space;
                // tapping it opens the region picker.
                if (!jsoninfo.isNull("mem_addr1") && !jsoninfo.isNull("mem_addr2")) {
                    String addr1 = jsoninfo.getString("mem_addr1");
                    String addr2 = jsoninfo.getString("mem_addr2");
                    addrText.setText(addr1 + " " + addr2);
                    addrText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRegionDialog();
                        }
                    });
                    memberBasic.setMem_addr(addr1 + " " + addr2);
                }

                if (!jsoninfo.isNull("mem_age")) {
                    // The age is shown in parentheses; for example, "29" becomes "(29)".
                    String age = jsoninfo.getString("mem_age");
                    ageText.setText("(" + jsoninfo.getString("mem_age") + ")");
                    memberBasic.setMem_age(age);
                }

                if (!jsoninfo.isNull("good")) {
                    // Integer.valueOf throws NumberFormatException on a non-numeric count, which
                    // skips everything after it through the catch. For good = "12",
                    // profile_more_member is formatted with "12", and that text goes to
                    // colorSpanText with colour color_e33946.
                    memberBasic.setGood_count(Integer.valueOf(jsoninfo.getString("good")));
                    String real_match_count = jsoninfo.getString("good");

                    String goodMsg = String.format(getString(R.string.profile_more_member), real_match_count);
                    CommonUtils.colorSpanText(goodMoreText, goodMsg, real_match_count, getResources().getColor(R.color.color_e33946), false);

                    goodMoreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator.startWhoList(MyProfileActivity.this, "who_run_like");
                        }
                    });
                }

                if (!jsoninfo.isNull("no_good")) {
                    memberBasic.setNo_good_count(Integer.valueOf(jsoninfo.getString("no_good")));
                    String real_match_count = jsoninfo.getString("no_good");

                    String goodMsg = String.format(getString(R.string.profile_more_member), real_match_count);
                    CommonUtils.colorSpanText(noGoodMoreText, goodMsg, real_match_count, getResources().getColor(R.color.color_e33946), false);

                    noGoodMoreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator.startWhoList(MyProfileActivity.this, "who_run_dont_like");
                        }
                    });
                }

                // getJSONArray throws when "photo" is missing, so the slots, their listeners and
                // the comment count below are then left untouched. The slots are built from this
                // raw array; photoData is only tested for null.
                JSONArray photosJson = jsoninfo.getJSONArray("photo");
                MemberPhotoRespons photoData = new Gson().fromJson(jsoninfo.toString(), MemberPhotoRespons.class);
                if( photoData != null && photosJson != null ) {
                    hasSubPhotos = true;
                    // the four slots are rebuilt on every load
                    photos.clear();
                    // Exactly four slots are read. JSONArray.isNull is true for a JSON null and
                    // for an index past the end, so a two-element array gives [p0, p1, null,
                    // null].
                    for( int i = 0; i < 4; i++ ) {
                        if( photosJson.isNull(i) ) {
                            photos.add(null);
                        } else {
                            JSONObject obj = photosJson.getJSONObject(i);
                            // Every key is required; one missing field throws and stops the whole
                            // rebuild.
                            String photo = obj.getString("photo");
                            String gen = obj.getString("mem_gen");
                            String ynMPhoto = obj.getString("yn_mphoto");
                            String ynAuth = obj.getString("yn_auth");
                            String regDate = obj.getString("reg_date");
                            String mngName = obj.getString("mng_name");
                            int idx = obj.getInt("idx");
                            MemberPhotoData v = new MemberPhotoData();
                            v.setPhoto(photo);
                            v.setMem_gen(gen);
                            v.setYn_mphoto(ynMPhoto);
                            v.setYn_auth(ynAuth);
                            v.setReg_date(regDate);
                            v.setMng_name(mngName);
                            v.setIdx(idx);
                            photos.add(v);
                        }
                    }

                    if( photos != null && photos.size() > 0 ) {
                        for( int i = 0; i < photos.size(); i++ ) {
                            final MemberPhotoData v = photos.get(i);

                            ImageView imgIv = photoImages[i];
                            RelativeLayout imgLayout = photoLayouts[i];
                            LinearLayout addLayout = photoAddLayouts[i];
                            imgIv.setVisibility(View.VISIBLE);
                            imgLayout.setVisibility(View.VISIBLE);
                            addLayout.setVisibility(View.GONE);

                            // A filled slot shows its image and hides the add button; an empty
                            // slot shows the add button and hides the image layout.
                            if( v != null ) {
                                // bm is drawn directly when present, avoiding a download;
                                // otherwise the thumbnail is fetched and scaled into the slot.
                                if( v.bm != null ) {
                                    ViewHelper.setScaledImage(v.bm, imgIv, null);
                                } else {
                                    final String url = ServerApi.buildThumbUrl(activeInstance, v.getPhoto());
                                    if( url != null && url.toString().length() > 0 ) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                requestManager.load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                        onBitmapLoaded(resource, glideAnimation);
                                                    }

                                                    public void onBitmapLoaded(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                        ViewHelper.setScaledImage(resource, imgIv, null);
                                                    }
                                                });

                                            }
                                        });

                                    }
                                }
                            } else {
                                photoAddLayouts[i].setVisibility(View.VISIBLE);
                                photoLayouts[i].setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    hasSubPhotos = false;
                }

                // Each tag stores the slot index, so one listener body serves every slot and reads
                // the index back from the tapped view.
                for( int i = 0; i < photoAddLayouts.length; i++ ) {
                    photoImages[i].setTag(Integer.valueOf(i));
                    photoAddLayouts[i].setTag(Integer.valueOf(i));

                    photoImages[i].setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            isMainPhotoUpload = false;

                            int vId = Integer.valueOf(v.getTag().toString()).intValue();
                            // photos can be empty here after refreshPhotos or a reload that
                            // cleared it, so a tap before the next reply does nothing.
                            if (vId >= photos.size()) {
                                return;
                            }
                            MemberPhotoData pData = photos.get(vId);
                            if (pData != null) {
                                selectedPhotoIndex = vId;
                                showPhotoMenu(false, vId);
                            } else {
                                // Tapping an empty slot fills the lowest empty slot, not
                                // necessarily the tapped one. With slots 1 and 3 empty, tapping 3
                                // uploads into index 1.
                                final int emptyIndex = findEmptyPhotoSlot();
                                if( emptyIndex != -1 ) {
                                    selectedPhotoIndex = emptyIndex;
                                    openGallery();
                                }
                            }
                        }
                    });

                    photoAddLayouts[i].setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            isMainPhotoUpload = false;

                            int vId = Integer.valueOf(v.getTag().toString()).intValue();
                            if (vId >= photos.size()) {
                                return;
                            }
                            MemberPhotoData pData = photos.get(vId);
                            if (pData != null) {
                                selectedPhotoIndex = vId;
                                showPhotoMenu(false, vId);
                            } else {
                                final int emptyIndex = findEmptyPhotoSlot();
                                if( emptyIndex != -1 ) {
                                    selectedPhotoIndex = emptyIndex;
                                    openGallery();
                                }
                            }
                        }
                    });
                }

                if (!jsoninfo.isNull("comment_count")) {
                    // commentCount is overwritten here, discarding any local increments since the
                    // last load.
                    commentCount = jsoninfo.getInt("comment_count");
                    commentCountText.setText(jsoninfo.getInt("comment_count") + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs after ServerApi.photoDelete replies and ignores the message content. It relies on
     * selectedPhotoIndex still naming the deleted slot.
     */
    Handler photoDeleteHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Removing and appending keeps four entries and shifts later photos left. For example,
            // deleting index 1 from [a, b, c, null] gives [a, c, null, null].
            photos.remove(selectedPhotoIndex);
            photos.add(null);

            photoImages[selectedPhotoIndex].setImageBitmap(null);
            photoAddLayouts[selectedPhotoIndex].setVisibility(View.GONE);
            photoImages[selectedPhotoIndex].setVisibility(View.VISIBLE);
            photoLayouts[selectedPhotoIndex].setVisibility(View.VISIBLE);

            for( int i = 0; i < photos.size(); i++ ) {
                MemberPhotoData v = photos.get(i);
                // Each image is cleared before redrawing, so a shifted slot does not show its old
                // picture while its new thumbnail loads.
                photoImages[i].setImageBitmap(null);
                ImageView imgIv = photoImages[i];

                if( v != null ) {
                    photoAddLayouts[i].setVisibility(View.GONE);
                    photoImages[i].setVisibility(View.VISIBLE);
                    photoLayouts[i].setVisibility(View.VISIBLE);
                    if( v.bm != null ) {
                        ViewHelper.setScaledImage(v.bm, photoImages[i], null);
                    } else {
                        final String url = ServerApi.buildThumbUrl(activeInstance, v.getPhoto());
                        if (url != null && url.toString().length() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    requestManager.load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            onBitmapLoaded(resource, glideAnimation);
                                        }
                                        public void onBitmapLoaded(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            ViewHelper.setScaledImage(resource, imgIv, null);
                                        }
                                    });

                                }
                            });
                        }
                    }
                } else {
                    photoAddLayouts[i].setVisibility(View.VISIBLE);
                    photoLayouts[i].setVisibility(View.GONE);
                }
            }
        }
    };

    // Same handling as a sub photo click; the first slot also updates hasSubPhotos.
    private void selectSubPhoto(int index) {
        isMainPhotoUpload = false;
        MemberPhotoData pData = photos.get(index);
        if (index == 0 && pData != null) {
            hasSubPhotos = true;
        } else if (index == 0 && pData == null) {
            hasSubPhotos = false;
        }
        if (pData != null) {
            selectedPhotoIndex = index;
            showPhotoMenu(false, index);
        } else {
            int emptyIndex = findEmptyPhotoSlot();
            if( emptyIndex != -1 ) {
                selectedPhotoIndex = emptyIndex;
                openGallery();
            }
        }
    }

    /**
     * With bAdd false the menu offers modify (item 0) and delete (item 1). In add mode the main
     * slot gets a single add or modify item, chosen by hasPhoto and hasSubPhotos.
     */
    private void showPhotoMenu(boolean bAdd, final int selectedIndex) {
        String title = null;
        if (bAdd) {
            if( selectedIndex == 0 ) {
                if( !hasPhoto || !hasSubPhotos ) {
                    title = getString(R.string.common_photo_add_popup_title);
                    dialogItems = new String[]{getString(R.string.common_photo_add_popup_title)};
                } else {
                    title = getString(R.string.common_photo_modify_popup_title);
                    dialogItems = new String[]{getString(R.string.common_photo_modify_popup_title)};
                }
            } else {
                title = getString(R.string.common_photo_modify_popup_title);
                dialogItems = new String[]{getString(R.string.common_photo_modify_popup_title), getString(R.string.common_photo_del_popup_title)};
            }
        } else {
            title = getString(R.string.common_photo_modify_popup_title);
            dialogItems = new String[]{getString(R.string.common_photo_modify_popup_title), getString(R.string.common_photo_del_popup_title)};
        }

        // The wheel starts on item 0. Nothing happens unless the dialog reports a confirmed
        // choice.
        final WheelDialog publisher = new WheelDialog(activeInstance, dialogItems, title, 0);
        publisher.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if( publisher.isConfirmed() ) {
                    if (bAdd) {
                        if( selectedIndex == 0 && publisher.getSelectedIndex() == 0 ) {
                            openGallery();
                        }
                    } else {
                        switch (publisher.getSelectedIndex()) {
                            case 0:
                                // Modify reopens the gallery, relying on selectedPhotoIndex having
                                // been set by the caller, so the upload replaces that slot.
                                openGallery();
                                break;
                            case 1:
                                // Delete sends the slot's server idx; photoDeleteHandler then
                                // removes photos.get(selectedPhotoIndex) locally.
                                ServerApi.photoDelete(activeInstance, photoDeleteHandler, null, user_no, Integer.valueOf(photos.get(selectedIndex).getIdx()));
                                break;
                        }
                    }
                }
            }
        });
        publisher.show();
    }

    public void increaseCommentCount() {
        // Counts only once the views are bound, so a call before onCreate finishes changes
        // nothing.
        if (commentCountText != null) {
            commentCount++;
            commentCountText.setText(commentCount + "");
        }
    }

    private void showRegionDialog() {
        final DoubleWheelDialog regionDialog = new DoubleWheelDialog(activeInstance, ArrayResourceCache.getRegion1Items(activeInstance), getString(R.string.dialog_msg_select_region));
        regionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (regionDialog.isConfirmed()) {
                    // The label is updated from the picked regions before the server call, without
                    // waiting for a reply. memberBasic's address is not changed here.
                    addrText.setText(regionDialog.loadUserInfo() + " " + regionDialog.getSecondItem());
                    regionFirst = regionDialog.loadUserInfo();
                    regionSecond = regionDialog.getSecondItem();

                    ServerApi.updateMemberInfo(activeInstance, null, null, user_no, regionFirst, regionSecond);
                }
            }
        });
        regionDialog.show();
    }

    private void openGallery() {
        // Request code 1 is matched in onActivityResult, which continues the upload flow.
        Intent intent = new Intent(this, GallayActivity.class);
        startActivityForResult(intent, 1);
    }

    private int findEmptyPhotoSlot() {
        // Returns the lowest index holding null, or -1 when all slots are filled or photos is
        // empty.
        for( int i = 0; i < photos.size(); i++ ) {
            if( photos.get(i) == null ) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns true only when jsonStr is non-empty and every entry of photos is non-null. For [a,
     * null, c, d] it returns false; jsonStr is checked only for null or empty.
     */
    private boolean isPhotoListFull(String jsonStr) {
        if( jsonStr == null || jsonStr.length() == 0 || photos == null || photos.size() == 0) {
            return false;
        }

        String[] photoIndice = new String[4];
        for( int i = 0; i < photos.size(); i++ ) {
            if( photos.get(i) != null ) {
                photoIndice[i] = "" + i;
            } else {
                photoIndice[i] = null;
            }
        }
        for( int i = 0; i < photoIndice.length; i++ ) {
            if( photoIndice[i] == null ) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            // A gallery result leads to the crop/confirm dialog; the upload starts only when that
            // dialog is confirmed.
            case 1:
                if (resultCode == RESULT_OK && data != null && !data.getData().equals(null)) {
                    final String uploadHashData = data.getExtras().getString("m_uploadHashData");

                    String path = data.getDataString();
                    final PhotoAddDialog dialog = new PhotoAddDialog(this, path);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface publisher) {
                            if (dialog.isConfirmed()) {
                                // pendingBitmap must be set before uploadPhoto, which sends this
                                // field rather than taking the bitmap as an argument.
                                pendingBitmap = dialog.getBitmap();
                                uploadPhoto(uploadHashData);
                            }
                        }
                    });
                    dialog.show();
                }
                break;
            case 1500:
                // Any result for request code 1500 reloads the whole profile, whatever its
                // resultCode.
                loadProfile();
                break;
        }
    }

    /**
     * Picks one of four requests from isMainPhotoUpload and the target slot. Existing photos use
     * "photo.update" with their idx, and empty ones use "photo.upload.v2" with "N". The member
     * number comes from the "MEM_NO" preference. onFailure is empty, so a failed upload leaves the
     * screen unchanged.
     */
    private void uploadPhoto(final String uploadHashData) {
        if( isMainPhotoUpload ) {
            // An existing main photo (status not "N") is updated by photoIdx. A null or "N" status
            // sends a new registration instead.
            if (mainPhotoType != null && (mainPhotoType == null || !mainPhotoType.equals("N"))) {
                // 사진 수정
                ImageRetrofit photoUpload = new ImageRetrofit(activeInstance);
                photoUpload.setnSelectPos(selectedPhotoIndex + 1);
                photoUpload.setOnListener(new ImageRetrofit.OnListener() {
                    @Override
                    public void onResponse(ImageRetrofit.Contributor response) {
                        // Every successful response goes through photoUploadHandler, so the redraw
                        // runs on that handler's thread.
                        photoUploadHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailure(final Throwable e) {
                    }
                });

                if (fromMethod != null) {
                    photoUpload.upload("photo.update", "" + PrefHelper.getInt(activeInstance, "MEM_NO"), fromMethod, "", "", photoIdx + "", pendingBitmap);
                } else {
                    photoUpload.upload("photo.update", "" + PrefHelper.getInt(activeInstance, "MEM_NO"), "", "", "", photoIdx + "", pendingBitmap);
                }
            } else {
                // 사진 신규 등록
                ImageRetrofit photoUpload = new ImageRetrofit(activeInstance);
                photoUpload.setnSelectPos(selectedPhotoIndex + 1);
                photoUpload.setOnListener(new ImageRetrofit.OnListener() {
                    @Override
                    public void onResponse(ImageRetrofit.Contributor response) {
                        photoUploadHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailure(final Throwable e) {
                    }
                });

                if (fromMethod != null) {
                    photoUpload.upload("photo.upload.v2", "" + PrefHelper.getInt(activeInstance, "MEM_NO"), fromMethod, "", "N", "", pendingBitmap);
                } else {
                    photoUpload.upload("photo.upload.v2", "" + PrefHelper.getInt(activeInstance, "MEM_NO"), "", "", "N", "", pendingBitmap);
                }
            }
        } else {
            // For sub slots, the slot's current content decides: null sends a new upload at
            // position index + 2, and a filled slot is updated by its own idx.
            final MemberPhotoData v = photos.get(selectedPhotoIndex);
            if( v == null ) {
                // 사진 신규 등록
                ImageRetrofit photoUpload = new ImageRetrofit(activeInstance);
                photoUpload.setnSelectPos(selectedPhotoIndex + 2);
                photoUpload.setOnListener(new ImageRetrofit.OnListener() {
                    @Override
                    public void onResponse(ImageRetrofit.Contributor response) {
                        photoUploadHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailure(final Throwable e) {
                    }
                });

                if (fromMethod != null) {
                    photoUpload.upload("photo.upload.v2", "" + PrefHelper.getInt(activeInstance, "MEM_NO"), fromMethod, "", "N", "", pendingBitmap);
                } else {
                    photoUpload.upload("photo.upload.v2", "" + PrefHelper.getInt(activeInstance, "MEM_NO"), "", "", "N", "", pendingBitmap);
                }
            } else {
                // 사진 수정
                ImageRetrofit photoUpload = new ImageRetrofit(activeInstance);
                photoUpload.setnSelectPos(selectedPhotoIndex + 2);
                photoUpload.setOnListener(new ImageRetrofit.OnListener() {
                    @Override
                    public void onResponse(ImageRetrofit.Contributor response) {
                        photoUploadHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailure(final Throwable e) {
                    }
                });

                if (fromMethod != null) {
                    photoUpload.upload("photo.update", "" + PrefHelper.getInt(activeInstance, "MEM_NO"), fromMethod, "", "", v.idx + "", pendingBitmap);
                } else {
                    photoUpload.upload("photo.update", "" + PrefHelper.getInt(activeInstance, "MEM_NO"), "", "", "", v.idx + "", pendingBitmap);
                }
            }
        }
    }

    private Handler photoUploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if( isMainPhotoUpload ) {
                    // After a main photo upload only the main photo is reloaded, via
                    // photoInfoHandler; the flags are set at once without waiting for that reply.
                    if( selectedPhotoIndex == 0 ) {
                        loadPhotoProfile();
                        hasPhoto = true;
                        hasSubPhotos = true;
                    }
                } else {
                    MemberPhotoData pData = photos.get(selectedPhotoIndex);
                    // A new sub-photo needs its server idx, so the whole profile is reloaded. A
                    // replaced one is patched in place and keeps pendingBitmap in bm, which
                    // photoDeleteHandler later redraws without a download.
                    if( pData == null ) {
                        photos.clear();

                        loadProfile();
                    } else {
                        pData.bm = pendingBitmap;
                        photos.set(selectedPhotoIndex, pData);
                        ViewHelper.setScaledImage(pendingBitmap, photoImages[selectedPhotoIndex], null);
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cleared first when it points here, so getActiveInstance returns null while the views are released.
        if (activeInstance == this) {
            activeInstance = null;
        }

        // Views are released before super.onDestroy runs.
        ViewUtil.releaseViews(getWindow().getDecorView());
        System.gc();

        super.onDestroy();
    }
}
