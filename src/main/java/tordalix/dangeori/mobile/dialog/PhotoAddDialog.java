package tordalix.dangeori.mobile.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.util2.ViewUtil;

/**
 * Shows an image for the user to rotate and then accept or reject; the caller reads isLoaded() and
 * getBitmap() after the dialog is dismissed.
 */
public class PhotoAddDialog extends BaseDialog {

    private ImageView imageView;
    private EditText captionEdit;
    private Bitmap photoBitmap;
    private RequestManager glideManager;
    private boolean confirmed;
    private boolean ownsBitmap;

    public PhotoAddDialog(Context context, final String imagePath) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_add_photo);

        imageView = (ImageView) findViewById(R.id.image);
        glideManager = Glide.with(context);

        // A null or empty path leaves the image blank and photoBitmap null, so rotation does
        // nothing and getBitmap() returns null.
        if (imagePath != null && imagePath.length() > 0) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    glideManager.load(imagePath).asBitmap().into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                            // The delivered bitmap is kept so rotation can work on it; until this
                            // runs, photoBitmap stays null.
                            photoBitmap = resource;
                            ownsBitmap = false;
                            imageView.setImageBitmap(photoBitmap);
                        }
                    });
                }
            });
        }

        Button rotateBtn = (Button) findViewById(R.id.rotateBtn);
        rotateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateImage();

            }
        });
        Button okBtn = (Button) findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPhoto();
            }
        });

        Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectPhoto();
            }
        });

        Button btnLoad = (Button) findViewById(R.id.loadBtn);
        btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectPhoto();
            }
        });

    }

    private void rotateImage() {
        // nothing to rotate until the image has been loaded
        if (photoBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);

        // Each press turns the image 90 degrees and swaps its sides, e.g. 800x600 becomes 600x800;
        // four presses return it to the starting orientation.
        Bitmap rotated = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
        // The old bitmap is recycled only after the rotated copy exists, because createBitmap
        // reads its pixels, and only if it is a copy made here rather than the loader's bitmap.
        if (ownsBitmap && rotated != photoBitmap) {
            photoBitmap.recycle();
        }
        photoBitmap = rotated;
        ownsBitmap = true;
        imageView.setImageBitmap(photoBitmap);
    }

    private void confirmPhoto() {
        confirmed = true;
        dismiss();
    }

    private void rejectPhoto() {

        confirmed = false;
        dismiss();
    }


    @Override
    public boolean isLoaded() {
        return confirmed;
    }

    /**
     * Returns the current, possibly rotated, bitmap, or null if loading never finished.
     */
    public Bitmap getBitmap() {
        return photoBitmap;
    }


    @Override
    public void dismiss() {
        // Views are released while the window still exists, before the base dismissal runs.
        ViewUtil.releaseViews(getWindow().getDecorView());
        System.gc();
        super.dismiss();
    }

}
