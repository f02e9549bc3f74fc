/*
 * Lets the user pick one photo in GallayActivity, previews it with Glide in ivPhoto and keeps the
 * decoded bitmap in bitmaps[0], then on OK uploads each held bitmap through ImageRetrofit. In join
 * mode, close, back and a successful upload each return RESULT_OK with joinType as the "type"
 * extra before finishing. The activity registers itself in the inherited arrActivity list and
 * exposes a static instance.
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.gallery.GallayActivity;
import tordalix.dangeori.mobile.retrofit.ImageRetrofit;

public class PhotoAddActivity extends UserSessionActivity
{
	private static PhotoAddActivity instance = null;

	private RelativeLayout rlPhotoAdd;
	private ImageView ivPhoto;
	private Button btnClose, btnOk;
	private TextView tvPhotoAddMsg;
	private ImageView[] photoViews;
    /**
     * Slot 0 receives the hash string that the gallery screen returns with the picked image.
     */
    private String[] uploadHashes = new String[9];
    /**
     * A single slot, so at most one bitmap is held and uploaded; it is filled only when Glide
     * delivers the picked image.
     */
    private Bitmap[] bitmaps = new Bitmap[1];

	private boolean isJoin = false;
	/**
	 * Sent back as the "type" extra in join mode: 1 for a joining user whose user_gen is not "M",
	 * otherwise 0.
	 */
	private int joinType = 0;

	public static PhotoAddActivity getInstance() {
		return instance;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;

		arrActivity.add(this);

		try {
			supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		setContentView(R.layout.dialog_join_add_photo_new);
		tvPhotoAddMsg = (TextView) findViewById(R.id.tvPhotoAddMsg);
		btnClose = (Button) findViewById(R.id.btnClose);
		btnOk = (Button) findViewById(R.id.btnOk);
		rlPhotoAdd = (RelativeLayout) findViewById(R.id.RLayoutForPhotoAdd);
		ivPhoto = (ImageView) findViewById(R.id.ivPhoto);

		setToolbarTitle(getString(R.string.photo_add_title));

		tvPhotoAddMsg.setTypeface(null);

		Intent it = getIntent();
		// When there are no extras the call throws, the exception is ignored, and isJoin stays
		// false.
		try {
			isJoin = it.getExtras().getBoolean("isJoin");
		}catch (Exception e){

		}

		// Both the image and its surrounding layout open the gallery with request code 1, which is
		// the code onActivityResult accepts.
		ivPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhotoAddActivity.this, GallayActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		rlPhotoAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhotoAddActivity.this, GallayActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		// The button text is the same in every branch; only joinType differs.
		if (isJoin) {
			if (user_gen.equals("M")) {
				btnOk.setText(getString(R.string.button_photo_add_text_01));
				joinType = 0;
			} else {
				btnOk.setText(getString(R.string.button_photo_add_text_01));
				joinType = 1;
			}
		} else {
			btnOk.setText(getString(R.string.button_photo_add_text_01));
			joinType = 0;
		}

		btnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				uploadPhotos();
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isJoin) {
					Intent back = new Intent();
					back.putExtra("type", joinType);
					setResult(RESULT_OK, back);
				}
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		// The back key is handled like the close button: the join result is set before finishing,
		// and the key is not passed on to super.
		if( (keyCode == KeyEvent.KEYCODE_BACK))
		{
			if (isJoin) {
				Intent back = new Intent();
				back.putExtra("type", joinType);
				setResult(RESULT_OK, back);
			}
			finish();
			return false;
		}
		else
			return (super.onKeyDown(keyCode, event));
	}

    private void uploadPhotos() {
        boolean isEmpty = true;
        // Scans for any held bitmap; when none is found, a common_not_photo message is shown and
        // nothing is sent.
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null) {
                isEmpty = false;
            }
        }
        if (!isEmpty) {
            ImageRetrofit imageRetrofit = new ImageRetrofit(instance);
            // The first successful response sets the join result and finishes the screen; on
            // failure the screen stays open.
            imageRetrofit.setOnListener(new ImageRetrofit.OnListener() {
                @Override
                public void onResponse(ImageRetrofit.Contributor contributor) {
					if (isJoin) {
						Intent back = new Intent();
						back.putExtra("type", joinType);
						setResult(RESULT_OK, back);
					}
                    finish();
                }

                @Override
                public void onFailure(Throwable t) {
                }
            });

            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null) {
                    // The member number comes from the "MEM_NO" preference as an int and is turned
                    // into text by concatenation.
                    imageRetrofit.upload("photo.upload.v2", PrefHelper.getInt(instance, "MEM_NO") + "", "", "",
                            "N", "", bitmap);
                }
            }
        } else {
            new MessageDialog(this, getString(R.string.common_not_photo), false).show();
        }
    }

	@Override
	protected void onDestroy()
	{
		if (instance == this) {
			instance = null;
		}
		super.onDestroy ();
	}

	@Override
	protected void onPause()
	{
		super.onPause ();
	}

	@Override
	protected void onResume()
	{
		super.onResume ();
	}

	// 갤러리에서 선택 후 가져오기
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			// A result counts only when it carries a data URI; the upload hash is taken from the
			// extras under "m_uploadHashData".
			if (data != null && data.getData() != null)
			{
				String uploadHash = data.getExtras().getString(
						"m_uploadHashData");
				final String dataString = data.getDataString();
				if (dataString != null && dataString.length() > 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							requestManager
									.load(dataString)
									.asBitmap()
									.into(new BitmapImageViewTarget(ivPhoto) {
										@Override
										protected void setResource(Bitmap resource) {
											super.setResource(resource);
											// bitmaps[0] is set only in this Glide callback, so
											// pressing OK before the image has loaded finds no
											// bitmap, or an older one.
											bitmaps[0] = resource;
										}
									});
						}
					});
				}
                uploadHashes[0] = uploadHash;
            }
		}
	}
}
