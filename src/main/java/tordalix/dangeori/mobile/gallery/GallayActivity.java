/*
 * Lets the user pick a gallery image, crops it to a fixed 4:5 aspect with the SoundCloud crop
 * library, and returns the cropped file's path to the caller. onCreate starts the picker at once.
 * onActivityResult then takes the pick result, turns it into a file path through CommonUtil and
 * calls startCrop. When the crop result arrives, finishWithCroppedResult hands back the output
 * path. A cancelled or failed step finishes the activity with no result set by this code.
 */
package tordalix.dangeori.mobile.gallery;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.util2.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GallayActivity extends Activity {

	public static final int REQUEST_PICK = 1;

	public static final int CROP_WIDTH = 500;
	/**
	 * 500 * 1.25 = 625, so crops are 500 by 625, a 4:5 width-to-height ratio passed to withAspect.
	 */
	public static final int CROP_HEIGHT = (int)( CROP_WIDTH * 1.25 );

	private String uploadHashData;
	private Uri mImageCaptureUri;

	private final int kindNone = 0;
	private final int kindPick = 1;
	private final int kindCrop = 2;

	/**
	 * Stays empty unless the launching intent carries "photo_save_dir".
	 */
	private String saveDir = "";

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try {
			
			Intent intent = getIntent();
						
			if( intent.hasExtra( "photo_save_dir" ) ) {
				saveDir = intent.getExtras().getString( "photo_save_dir" );
			}
			

			Intent intent2 = new Intent("android.intent.action.PICK");
			intent2 = new Intent("android.intent.action.PICK",
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent2.setType("image/*");
			startActivityForResult(intent2, REQUEST_PICK);

		} catch (ActivityNotFoundException e) {
			Log.e("Log", e.getMessage());
		}
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.d( "trace", "requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data );
		
		// Covers cancellation of the picker or of the crop screen, so the caller never gets
		// RESULT_OK without a cropped file.
		if( resultCode != RESULT_OK ) {
			this.finish();
			return;
		}

		switch (requestCode) {

			case 0:
			case 1: {
				// got image from camera or gallery
				String imagePath = CommonUtil.getPathFromUri(this, data.getData() );
	
				if (imagePath == null) {
					Toast.makeText(this, getString( R.string.toast_broken_imagefile ), Toast.LENGTH_SHORT).show();
					this.finish();
					return;
				}
				
				startCrop( imagePath, true );
				
				break;
			}
			case 2:
			// The crop library reports its result under its own request code, and that result
			// lands here after startCrop.
			case com.soundcloud.android.crop.Crop.REQUEST_CROP: 
			{
				finishWithCroppedResult( resultCode, data );

				break;
			}
		}
	}    
    
	private void startCrop( String imagePath, boolean isCrop ) {
		Uri data = Uri.fromFile( new File( imagePath ) );
		
		// The output folder is in app-private internal storage and is created on first use.
		String mPath = getFilesDir().getPath() + "/picture";
		File folder = new File(mPath);
	    if(!folder.exists()){
	        folder.mkdirs();
	    }		
	    
	    // The millisecond suffix gives each crop a fresh file name, e.g. clubtime12345.jpg for
	    // time 12345.
	    Uri imageUri = Uri.fromFile( new File( mPath + "/clubtime" + String.valueOf(System.currentTimeMillis()) + ".jpg" ) );
		
		Crop.of( data, imageUri ).withAspect( CROP_WIDTH, CROP_HEIGHT ).start( this );		
	}
	
	private void finishWithCroppedResult( int resultCode, Intent data ) {
		if( resultCode == RESULT_OK ) {
			String path = Crop.getOutput(data).getPath();
			
			Log.d( "trace", "mImageCaptureUri = " + path );
			
			Intent intent = new Intent();
			intent.putExtra("m_uploadHashData", uploadHashData);
			// The caller gets the cropped file path as the intent data, and the uploadHashData
			// field under the key "m_uploadHashData".
			intent.setData( Uri.parse( path ) );
			
			setResult(RESULT_OK, intent);
			finish();
		}
    }
	
	private Uri getTempImageUri() {
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "clubtime_tmp.jpg"));
	}

	private File getRealPathFromUri(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		if (contentUri == null) {
			contentUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		// With a null URI, the whole external image collection is queried newest-modified first,
		// so moveToFirst lands on the most recently changed image. Null is returned when the
		// cursor is null or empty.
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
		if (cursor == null || cursor.getCount() < 1) {
			return null;
		}
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String imagePath = cursor.getString(column_index);
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return new File(imagePath);
	}

	public static boolean copyFile(File src, File dst) {
		boolean result = false;
		try {
			InputStream in = new FileInputStream(src);
			try {
				// Returns false when src cannot be opened or the copy fails. The input stream is
				// closed either way.
				result = writeStream(in, dst);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			result = false;
		}
		return result;
	}

	private static boolean writeStream(InputStream in, File dst) {

		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				// Transfer bytes from in to out
				byte[] buf = new byte[4096];
				int len;
				// read returns -1 only at end of stream, so the loop copies 4096-byte chunks until
				// then. A zero-length read writes nothing.
				while ((len = in.read(buf)) >= 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}

		return true;
	}
}
