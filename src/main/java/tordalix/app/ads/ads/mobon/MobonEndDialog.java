/*
 * Shows the end ad's bitmap in a full-screen translucent dialog with two buttons. Tapping the
 * image opens the first product's landing URL and reports onClickADEnd without closing the dialog.
 * The left button just dismisses, while the right button sets isClick before dismissing, so the
 * dismiss listener set by MobonEndController can tell the two apart.
 */
package tordalix.app.ads.ads.mobon;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.mobon.sdk.MobonSDK;

import tordalix.app.ads.R;
import tordalix.app.ads.model.ProductInfo;

import java.util.ArrayList;

public class MobonEndDialog extends Dialog {

	private Context _context;
	
	ImageView ivClose;
	
	ProductInfo mJsonAdData = null;
	
	boolean isClick = false;
	
	public boolean isClick() {
		return isClick;
	}

	public ProductInfo getmJsonAdData() {
		return mJsonAdData;
	}


	public MobonEndDialog(Context context, final Bitmap bitmap, final ArrayList<ProductInfo> arrayList, MobonSDK _m, final MobonEndListener l) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		_context = context;
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
	    // Replaces the window attributes wholesale so the activity behind is dimmed to 80%.
	    lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    lpWindow.dimAmount = 0.8f;
	    getWindow().setAttributes(lpWindow);		
		
	    setContentView(R.layout.handa_end_dialog);
	    
	    // An impression is sent only when exactly one product was loaded. The landing data is the
	    // first product's, whose image is shown; with no product, mJsonAdData stays null.
	    if(arrayList.size() == 1) {
	    	_m.onImpression();
	    }
	    if(arrayList.size() > 0) {
	    	mJsonAdData = arrayList.get(0);
	    }
	    
	    
	    ivClose = (ImageView)findViewById(R.id.iv_close);
	    ivClose.setImageBitmap(bitmap);
	    ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goLandingUrl();
				l.onClickADEnd();
			}
		});
	    
	    Button btnLeft = (Button)findViewById(R.id.bt_left);
	    Button bthRight = (Button)findViewById(R.id.bt_right);
	    
	    
	    btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	    
	    bthRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Set before dismiss() so that isClick() already reads true inside the dismiss
				// listener.
				isClick = true;
				dismiss();
			}
		});
	    
	}
	
	private void goLandingUrl() {
		// Without a loaded product there is no URL, so the tap only reports the click.
		if (mJsonAdData == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
    	intent.setData(Uri.parse(mJsonAdData.landingUrl));
		_context.startActivity(intent);
		
	}
	


}
