/*
 * Loads one Mobon ad image and inserts it as a MobonNativeAdView into a caller-supplied container.
 * RequestAD registers a callback on the shared SDK, parses the JSON response into ProductInfo
 * items and fetches the first item's image with Glide. Every outcome is reported to the listener
 * together with the ViewGroup passed in, so the listener knows which container the result belongs
 * to. ShowNativeAD works only after onLoadSuccessNativeAd, using the bitmap and first product
 * stored by the load, and it creates a new view on every call.
 */
package tordalix.app.ads.ads.mobon;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mobon.sdk.MobonSDK;
import com.mobon.sdk.callback.iMobonAdCallback;

import tordalix.app.ads.model.ProductInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobonNativeAdController {
	/**
	 * Holds the most recently constructed controller; each constructor call overwrites it.
	 */
	public static MobonNativeAdController mInstance;
	Context _context;
	ImageView ivInterstitial;
	
	private MobonSDK mMobonSdk;
	
	private ArrayList<ProductInfo> arrayList = new ArrayList<ProductInfo>(); // 모비온이미지
	
	Bitmap bitmapAD;
	/**
	 * Cleared at the start of each RequestAD and set only once a non-null bitmap arrives;
	 * ShowNativeAD checks it.
	 */
	boolean isReady = false;
	
	protected MobonNativeAdListener mobonNativeAdListener = null;
	
	
	int nInterval = 20;
	
	ProductInfo mJsonAdData = null;	
	
	private MobonNativeAdView mobonNativeAdView;	
	
	public MobonNativeAdController(Context c, MobonSDK _mMobonSdk) {
		_context = c;
		mInstance = this;
		mMobonSdk = _mMobonSdk;
	}
	
	
	public void SetListener(MobonNativeAdListener _listener) {
		this.mobonNativeAdListener = _listener;
	}
	
	public void SetInterval(int interval) {
		nInterval = interval;
	}
	
	
	public void RequestAD(final ViewGroup viewGroup) {
		
		isReady = false;
		
		if(mMobonSdk != null) {
			// Installed on every request, replacing any earlier callback on the same SDK object,
			// so only the latest request's container receives results.
			mMobonSdk.setIMobonAdCallback(new iMobonAdCallback() {
				@Override
				public void onLoadedMobonAdData(boolean b, final JSONObject jsonObject, final String s) {
					
					// Cleared before the success check, so a failed response also drops the
					// previous items, while bitmapAD and mJsonAdData keep their old values.
					arrayList.clear();
					
					if(b) {
						
						try {
							JSONObject jsobj = jsonObject.getJSONArray("client").getJSONObject(0);
							
							JSONArray data = jsobj.getJSONArray("data");
							
							
							// The loop relies on the "length" field; a value larger than the data
							// array makes getJSONObject throw, and the request ends with -99.
							int length = jsobj.getInt("length");
							String target = jsobj.getString("target");
							
							for(int i=0; i < length; i++){
								ProductInfo tmpObj = new ProductInfo(target, data.getJSONObject(i));
								arrayList.add(tmpObj);
							}
							
							
							// Codes sent to onLoadFailNativeAd are -1 for an empty result, -2 for
							// a null first item or bitmap, and -99 for parse or other exceptions
							// and for an SDK failure.
							if(arrayList == null || arrayList.size() <= 0 ) {
								mobonNativeAdListener.onLoadFailNativeAd(-1, viewGroup);
								return;
							}
							
							
							// 첫번째 타겟이미지만 노출 시킨다.
							
							try {
								mJsonAdData = arrayList.get(0);
								
								if(mJsonAdData == null) {
									mobonNativeAdListener.onLoadFailNativeAd(-2, viewGroup);
									return;
								}
								
								// Both branches fetch the same URL; only items without an image
								// list are center-cropped.
								if (mJsonAdData.hasImageList == false) {
								
									Glide.with(_context)
										.load(mJsonAdData.imageUrl)
										.asBitmap()
										.centerCrop()
										.diskCacheStrategy(DiskCacheStrategy.SOURCE)
										.into(new SimpleTarget<Bitmap>() {
											@Override
											public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
												
												bitmapAD = resource;
												
												if(bitmapAD != null) {
													isReady = true;
													// Reported from Glide's callback, after
													// onLoadedMobonAdData has returned.
													mobonNativeAdListener.onLoadSuccessNativeAd(viewGroup);
												}
												else {
													mobonNativeAdListener.onLoadFailNativeAd(-2, viewGroup);
												}
											}
										});					
									
									
								} else {
									Glide.with(_context)
					                .load(mJsonAdData.imageUrl)
					                .asBitmap()
					                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
					                .into(new SimpleTarget<Bitmap>() {
					                    @Override
					                    public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {

					                    	bitmapAD = resource;
											
											if(bitmapAD != null) {
												isReady = true;
												mobonNativeAdListener.onLoadSuccessNativeAd(viewGroup);
											}
											else {
												mobonNativeAdListener.onLoadFailNativeAd(-2, viewGroup);
											}
					                    }
					                });
								}
								
								
							} catch(Exception e) {
								mobonNativeAdListener.onLoadFailNativeAd(-99, viewGroup);
								return;
							}
							
						} catch (JSONException e) {
							mobonNativeAdListener.onLoadFailNativeAd(-99, viewGroup);
							e.printStackTrace();
						}
					} else {
						System.out.println(s);
						mobonNativeAdListener.onLoadFailNativeAd(-99, viewGroup);
					}
				}
			});
			mMobonSdk.onConnectMobonAdData(_context, 1, "Key.MOBON_BANNER_DATA");
		}

	}
	
	public void ShowNativeAD(final ViewGroup viewGroup) {
		

		if(isReady == true)
		{
			if(viewGroup != null) {
				mobonNativeAdView = new MobonNativeAdView(_context);
				mobonNativeAdView.setView(bitmapAD, mJsonAdData, mobonNativeAdListener, viewGroup);
				
				// The impression is recorded only when the response held exactly one product, the
				// same rule MobonEndDialog uses.
				if(arrayList.size() == 1) {
					mMobonSdk.onImpression();
				}
				
				if(viewGroup instanceof LinearLayout) {
					LinearLayout.LayoutParams adParam =
				            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				                            LinearLayout.LayoutParams.WRAP_CONTENT);			
					mobonNativeAdView.setLayoutParams(adParam);
					
					// Appended after the container's existing children, at full width.
					viewGroup.addView(mobonNativeAdView, (viewGroup.getChildCount()));
					
					mobonNativeAdView.setVisibility(true);
					
					viewGroup.setVisibility(View.VISIBLE);

					
				} else if(viewGroup instanceof RelativeLayout) {
					
					
					RelativeLayout.LayoutParams adParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					adParam.addRule(RelativeLayout.CENTER_IN_PARENT);
					mobonNativeAdView.setLayoutParams(adParam);
					
					viewGroup.addView(mobonNativeAdView);
					
					mobonNativeAdView.setVisibility(true);
					
					viewGroup.setVisibility(View.VISIBLE);

				
				
				} else {
					// For any other container type, the new view is discarded and the container
					// hidden, and no listener callback is made.
					mobonNativeAdView.setVisibility(false);
					mobonNativeAdView.removeAllViews();
					viewGroup.setVisibility(View.GONE);
					viewGroup.setVisibility(View.GONE);
					mobonNativeAdView = null;
				}
				
			} else {
				// -2 is also used for a missing container and, below, for a call made before a
				// successful load.
				mobonNativeAdListener.onLoadFailNativeAd(-2, viewGroup);
			}
			
		
			
			
		}
		else
		{
			mobonNativeAdListener.onLoadFailNativeAd(-2, viewGroup);
		}
		
		
		
		
	}
}
