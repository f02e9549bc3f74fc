/*
 * Loads one full-screen "end" ad from the Mobon SDK and shows it in a MobonEndDialog. RequestAD
 * registers a callback and asks the SDK for data. It then parses the returned JSON into
 * ProductInfo items and downloads the first item's image with Glide. Only when that bitmap arrives
 * does isReady become true and onLoadSuccessEnd fire. ShowAD must come after that success;
 * otherwise it reports onLeftClickEnd at once, as if the dialog had been closed. The product list
 * and bitmap are shared by the two calls and are overwritten by each new response.
 */
package tordalix.app.ads.ads.mobon;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mobon.sdk.MobonSDK;
import com.mobon.sdk.callback.iMobonAdCallback;

import tordalix.app.ads.model.ProductInfo;
import tordalix.app.ads.constants.ResultCode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobonEndController {
	/**
	 * Points to the most recently constructed controller; each constructor call replaces it.
	 */
	public static MobonEndController mInstance;
	Context _context;
	ImageView ivInterstitial;
	
	private MobonSDK mMobonSdk;
	
	private ArrayList<ProductInfo> arrayList = new ArrayList<ProductInfo>(); // 모비온이미지
	
	Bitmap bitmapAD;
	/**
	 * False from the start of each RequestAD until a non-null bitmap is delivered; ShowAD checks
	 * it.
	 */
	boolean isReady = false;
	
	protected MobonEndListener mobonEndListener = null;
	
	
	int nInterval = 20;
	
	ProductInfo mJsonAdData = null;	
	
	public MobonEndController(Context c, MobonSDK _mMobonSdk) {
		_context = c;
		mInstance = this;
		mMobonSdk = _mMobonSdk;
	}
	
	
	public void SetListener(MobonEndListener _listener) {
		this.mobonEndListener = _listener;
	}
	
	public void SetInterval(int interval) {
		nInterval = interval;
	}
	
	
	public void RequestAD() {
		
		// Reset first, so a ShowAD issued while this request is in flight falls back to
		// onLeftClickEnd instead of showing the previous ad.
		isReady = false;
		
		if(mMobonSdk != null) {
			// The callback is installed on the shared SDK object for every request, replacing
			// whatever callback was registered before.
			mMobonSdk.setIMobonAdCallback(new iMobonAdCallback() {
				@Override
				public void onLoadedMobonAdData(boolean b, final JSONObject jsonObject, final String s) {
					
					// Items from an earlier response are dropped even when this one failed, so the
					// list only ever holds the latest result.
					arrayList.clear();
					
					if(b) {
						
						try {
							JSONObject jsobj = jsonObject.getJSONArray("client").getJSONObject(0);
							
							JSONArray data = jsobj.getJSONArray("data");
							
							
							// The loop count comes from the "length" field, not from the data
							// array; if length exceeds the array size, getJSONObject throws and
							// the request ends with -99.
							int length = jsobj.getInt("length");
							String target = jsobj.getString("target");
							
							for(int i=0; i < length; i++){
								ProductInfo tmpObj = new ProductInfo(target, data.getJSONObject(i));
								arrayList.add(tmpObj);
							}
							
							
							// Failure codes reported to onLoadFailEnd are -1 when no item was
							// parsed (length 0), -2 when the first item or its bitmap is null, and
							// -99 on a JSON or other exception or when the SDK reports failure.
							if(arrayList == null || arrayList.size() <= 0 ) {
								mobonEndListener.onLoadFailEnd(-1, s);
								return;
							}
							
							
							// 첫번째 타겟이미지만 노출 시킨다.
							
							try {
								mJsonAdData = arrayList.get(0);
								
								if(mJsonAdData == null) {
									mobonEndListener.onLoadFailEnd(-2, s);
									return;
								}
								
								// Both branches load the same URL; only items without an image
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
													// Success is reported from Glide's callback, so it
													// arrives after onLoadedMobonAdData has already
													// returned.
													mobonEndListener.onLoadSuccessEnd();
												}
												else {
													mobonEndListener.onLoadFailEnd(-2, s);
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
												mobonEndListener.onLoadSuccessEnd();
											}
											else {
												mobonEndListener.onLoadFailEnd(-2, s);
											}
					                    }
					                });
								}
								
								
							} catch(Exception e) {
								mobonEndListener.onLoadFailEnd(-99, s);
								return;
							}
							
						} catch (JSONException e) {
							mobonEndListener.onLoadFailEnd(-99, s);
							e.printStackTrace();
						}
					} else {
						System.out.println(s);
						mobonEndListener.onLoadFailEnd(-99, s);
					}
				}
			});
			mMobonSdk.onConnectMobonAdData(_context, 1, "Key.MOBON_BANNER_DATA");
		}

	}
	
	public void ShowAD() {
		
		
		if(isReady == true)
		{
			try {
			
				final MobonEndDialog dg = new MobonEndDialog(_context, bitmapAD, arrayList, mMobonSdk, mobonEndListener);			
				// On dismiss, a right-button close reports onRightClickEnd and then onLeftClickEnd
				// as well; any other dismissal reports only onLeftClickEnd.
				dg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				    @Override
				    public void onDismiss(DialogInterface dialog) {
				    	if(dg.isClick() == true) {
				    		mobonEndListener.onRightClickEnd(ResultCode.mobon);
				    	}
				    	
				    	mobonEndListener.onLeftClickEnd(ResultCode.mobon);
				    }
				});		
				
				dg.show();
				
			} catch (Exception e) {
				// If building or showing the dialog throws, the caller still receives the close
				// event, so its flow continues.
				mobonEndListener.onLeftClickEnd(ResultCode.mobon);
			}

			
			
		}
		else
		{
			mobonEndListener.onLeftClickEnd(ResultCode.mobon);
		}
		
		
	}
	

}
