/*
 * Inflates the native ad layout into itself, starts hidden and is filled by setView with a bitmap
 * and a product. Taps on the image open the product's landing URL and report onClickADNativeAd.
 * The close button only reports onClosedNativeAd with the container, leaving removal of the view
 * to the listener.
 */
package tordalix.app.ads.ads.mobon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tordalix.app.ads.R;
import tordalix.app.ads.model.ProductInfo;

public class MobonNativeAdView extends LinearLayout {

	Context _context;
	
	private ImageButton btnClose;
	private ImageView ivNativeAd;
	
	ProductInfo mJsonAdData = null;

	public MobonNativeAdView(Context context) {
		super(context);
		_context = context;

		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.handa_native_ad, this, true);
		
		btnClose = (ImageButton)findViewById(R.id.btnClose);
		ivNativeAd = (ImageView)findViewById(R.id.ivNativeAd);
		
		// Starts GONE so nothing shows until setView supplies the ad.
		setVisibility(false);
		
	}
	
	
	public void setView(Bitmap bitmapAD, ProductInfo m,  final MobonNativeAdListener l, final ViewGroup layoutForNativeAd)
	{
		mJsonAdData = m;
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				l.onClosedNativeAd(layoutForNativeAd);
			}
		});

		setVisibility(true);

		// Stretches the image to fill its parent with FIT_XY, so the bitmap is scaled without
		// keeping its aspect ratio.
		RelativeLayout.LayoutParams newParams =
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		
		
		ivNativeAd.setLayoutParams(newParams);
		ivNativeAd.setScaleType(ImageView.ScaleType.FIT_XY);
		ivNativeAd.setImageBitmap(bitmapAD);
		
		ivNativeAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				goLandingUrl();
				
				l.onClickADNativeAd(layoutForNativeAd);
			}
		});		
		
	}
	
	
	private void goLandingUrl() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
    	// mJsonAdData is set only by setView, so this relies on setView having been given a
    	// product.
    	intent.setData(Uri.parse(mJsonAdData.landingUrl));
		_context.startActivity(intent);
		
	}	

	/**
	 * Maps true to VISIBLE and false to GONE; passing a boolean selects this overload instead of
	 * View.setVisibility(int).
	 */
	public void setVisibility(boolean show) {
		if(show) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}		
	
	

}
