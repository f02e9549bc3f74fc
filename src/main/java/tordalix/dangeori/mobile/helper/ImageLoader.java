/*
 * Wraps Glide requests that put a server image or a drawable resource into an ImageView, choosing
 * scaling and CropCircle, RoundedCorners or Blur transformations from a type code or a flag. Most
 * methods create the shared RequestManager from the Activity when none was passed in, then post
 * the work to the UI thread with runOnUiThread. Non-empty urls mostly go through
 * ServerApi.buildOrgUrl or buildUrl first, and a null or empty url shows errorRes instead. The two
 * Notify methods also hand the decoded Bitmap to a Handler as message 0.
 */
package tordalix.dangeori.mobile.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import tordalix.dangeori.mobile.util.ServerApi;
import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader {
	/**
	 * Used both as the target of runOnUiThread and as the context for Glide.with and for every
	 * transformation built here.
	 */
	private Activity activity;
	/**
	 * May be null after construction; most load methods replace a null with Glide.with(activity),
	 * and that value then stays for all later calls.
	 */
	private RequestManager glide;

	public ImageLoader(Context context, RequestManager manager) {
		// A non-Activity context makes this cast throw ClassCastException here, before any image
		// is loaded.
		this.activity = (Activity) context;
		this.glide = manager;
	}
	
	/**
	 * Loads a drawable resource id, not a URL, through CropCircleTransformation.
	 */
	public void loadImageRes(final ImageView imageView, final int errorRes, final int res) {
		// Set on the calling thread before the Runnable is posted, so the Runnable always reads a
		// non-null manager.
		if(glide == null)
			glide = Glide.with(activity);
		
		// Glide's into must run on the main thread, so the request is posted there even when the
		// caller is on a worker thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				glide.load(res) 
				.error(errorRes)
				.bitmapTransform(new CropCircleTransformation(activity))
				.into(imageView);
			}
		});
	}
	
	/**
	 * Uses the caller's manager instead of the glide field, which it neither reads nor sets. A url
	 * containing "gif" is not requested; errorRes is loaded in its place.
	 */
	public void loadWithRequestManager(final RequestManager manager, final String url, final int errorRes, 
			final ImageView imageView, final int radius, final boolean isLoadOriginal) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null or empty url skips ServerApi and falls to the else branch, which shows
				// errorRes.
				if(url != null && url.length() > 0) {
					// Declared final so the anonymous target below can request the same address a
					// second time.
					final String finalurl = ServerApi.buildUrl(activity, url);

					// Here the gif test is on the raw url, whereas the styled loaders test the
					// address returned by buildOrgUrl.
					if(url.indexOf("gif") != -1) {					
						manager.load(errorRes) 
						.error(errorRes)
						.into(imageView);
					} else {
						// The first request shows the plain bitmap. Only after it succeeds is the
						// same address reloaded through BlurTransformation with radius, replacing it. On failure
						// errorRes is shown and the second request never starts.
						manager.load(finalurl)
						.asBitmap()
						.error(errorRes)
						.into(new BitmapImageViewTarget(imageView) {
							@Override
							protected void setResource(Bitmap resource) {
								super.setResource(resource);
								
								manager.load(finalurl)
								.error(errorRes)
								.bitmapTransform(new BlurTransformation(activity, radius))
								.into(imageView);
							}
						});
					}
				} else {
					// Plain errorRes load with no blur, so an empty url never triggers the second
					// request.
					manager.load(errorRes) 
					.error(errorRes)
					.into(imageView);
				}
			}
		});
	}
	
	/**
	 * Type "A" center-crops the buildOrgUrl image. "W" loads the buildUrl image and then reloads
	 * it through BlurTransformation with 30. "N" shows errorRes. Anything else fits center.
	 */
	public void loadStyledImage(final ImageView imageView, final int errorRes, final String url, final String type) {	
		// Same lazy creation as loadImageRes; the Runnable below relies on glide being set.
		if(glide == null)
			glide = Glide.with(activity);
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(url != null && url.length() > 0) {
					// This address feeds the gif check and the "A" and default branches; "W"
					// builds its own address with buildUrl.
					String finalurl = ServerApi.buildOrgUrl(activity, url);
					
					// The match is on "gif" anywhere in the address, so a path segment or query
					// containing those letters also shows errorRes instead of the image.
					if(finalurl.indexOf("gif") != -1) {
						glide.load(errorRes)
						.asBitmap()
						.error(errorRes)
						.fitCenter()
						.into(new BitmapImageViewTarget(imageView) {
							@Override
							protected void setResource(Bitmap resource) {
								super.setResource(resource);
							}
						});
						
						// Returning here skips every type branch, so type has no effect on a gif
						// address.
						return;
					}
					
					// type is compared case-sensitively and may be null; null or an unknown code
					// such as "a" reaches the last branch and fits center.
					if(type != null && type.equals("A")) {		
						glide.load(finalurl)
						.asBitmap()
						.error(errorRes)
						.centerCrop()
						.into(new BitmapImageViewTarget(imageView) {
							@Override
							protected void setResource(Bitmap resource) {
								super.setResource(resource);
							}
						});

					} else if(type != null && type.equals("W")) {
						// "W" uses buildUrl rather than buildOrgUrl, so the blurred image comes
						// from a different address than "A".
						final String finalurl2 = ServerApi.buildUrl(activity, url);
						glide.load(finalurl2)
						.asBitmap()
						.error(errorRes)
						.fitCenter()
						.into(new SimpleTarget() {
							@Override
							public void onLoadFailed(Exception e, Drawable errorDrawable) {
								// errorDrawable is the errorRes drawable set by error(errorRes) on
								// this request.
								imageView.setImageDrawable(errorDrawable);
							}

							public void onResourceReady(
									Object resource,
									GlideAnimation glideAnimation) {
								// The blurred image comes from a second request for finalurl2 made
								// in applyBlur, not from this decoded bitmap, so the address is
								// requested twice per display.
								applyBlur(
										(Bitmap) resource,
										glideAnimation);

							}

							public void applyBlur(
									final Bitmap resource,
									GlideAnimation glideAnimation) {

								// This second request has no asBitmap or fitCenter, unlike the
								// first; it replaces whatever the view holds once it completes.
								glide.load(finalurl2)
								.bitmapTransform(new BlurTransformation(activity, 30))
								.into(imageView);
							}
						});

					} else if(type != null && type.equals("N")) {
						// "N" ignores url entirely and shows errorRes, scaled with fitCenter.
						glide.load(errorRes)
						.asBitmap()
						.error(errorRes)
						.fitCenter()
						.into(new BitmapImageViewTarget(imageView) {
							@Override
							protected void setResource(Bitmap resource) {
								super.setResource(resource);;
							}
						});
					} else {
						glide.load(finalurl)
						.asBitmap()
						.error(errorRes)
						.fitCenter()
						.into(new BitmapImageViewTarget(imageView) {
							@Override
							protected void setResource(Bitmap resource) {
								super.setResource(resource);
							}
						});
					}
				} else {
					// Null or empty url: errorRes is shown through the same asBitmap and fitCenter
					// chain as the image paths.
					glide.load(errorRes)
					.asBitmap()
					.error(errorRes)
					.fitCenter()
					.into(new BitmapImageViewTarget(imageView) {
						@Override
						protected void setResource(Bitmap resource) {
							super.setResource(resource);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Repeats loadStyledImage statement for statement: same gif check, same "A", "W", "N" and
	 * default branches, same blur radius of 30.
	 */
	public void loadStyledImageAlt(final ImageView imageView, final int errorRes, final String url, final String type) {	
		if(glide == null)
			glide = Glide.with(activity);
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(url != null && url.length() > 0) {
					// As in loadStyledImage, this address decides the gif check even for "W",
					// which later loads the buildUrl address.
					String finalurl = ServerApi.buildOrgUrl(activity, url);
					
					if(finalurl.indexOf("gif") != -1) {
						glide.load(errorRes)
						.asBitmap()
						.error(errorRes)
						.fitCenter()
						.into(new BitmapImageViewTarget(imageView) {
							@Override
							protected void setResource(Bitmap resource) {
								super.setResource(resource);
							}
						});
						
						return;
					}
					
					if(type != null && type.equals("A")) {
						glide.load(finalurl)
						.asBitmap()
						.error(errorRes)
						.centerCrop()
						.into(new BitmapImageViewTarget(imageView) {
							@Override
							protected void setResource(Bitmap resource) {
								super.setResource(resource);
							}
						});

					} else if(type != null && type.equals("W")) {
						// Blur with 30 is applied in the second request inside applyBlur, after
						// the first request decodes the bitmap.
						final String finalurl2 = ServerApi.buildUrl(activity, url);
						glide.load(finalurl2)
						.asBitmap()
						.error(errorRes)
						.fitCenter()
						.into(new SimpleTarget() {
							@Override
							public void onLoadFailed(Exception e, Drawable errorDrawable) {
								imageView.setImageDrawable(errorDrawable);
							}

							public void onResourceReady(
									Object resource,
									GlideAnimation glideAnimation) {
								applyBlur(
										(Bitmap) resource,
										glideAnimation);

							}

							public void applyBlur(
									final Bitmap resource,
									GlideAnimation glideAnimation) {

								glide.load(finalurl2)
								.bitmapTransform(new BlurTransformation(activity, 30))
								.into(imageView);
							}
						});

					} else if(type != null && type.equals("N")) {
						// "N" shows errorRes regardless of url.
						glide.load(errorRes)
						.asBitmap()
						.error(errorRes)
						.fitCenter()
						.into(new BitmapImageViewTarget(imageView) {
							@Override
							protected void setResource(Bitmap resource) {
								super.setResource(resource);;
							}
						});
					} else {
						glide.load(finalurl)
						.asBitmap()
						.error(errorRes)
						.fitCenter()
						.into(new BitmapImageViewTarget(imageView) {
							@Override
							protected void setResource(Bitmap resource) {
								super.setResource(resource);
							}
						});
					}
				} else {
					glide.load(errorRes)
					.asBitmap()
					.error(errorRes)
					.fitCenter()
					.into(new BitmapImageViewTarget(imageView) {
						@Override
						protected void setResource(Bitmap resource) {
							super.setResource(resource);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Hides view before posting and shows it again only for type "W"; the gif, "A", "N", default
	 * and empty-url paths all leave it GONE.
	 */
	public void loadImageHideView(final ImageView imageView, final View view,
			final int errorRes, final String url, final String type) {
		if (glide == null)
			glide = Glide.with(activity);
		// Done on the calling thread before posting, so view is already GONE when the Runnable
		// decides whether to show it again.
		if (view != null)
			view.setVisibility(View.GONE);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (url != null && url.length() > 0) {
					// A gif address returns below before view could be made visible, even when
					// type is "W".
					String finalurl = ServerApi.buildOrgUrl(activity, url);	
					if(finalurl.indexOf("gif") != -1) {
						glide.load(errorRes)
						.asBitmap()
						.error(errorRes)
						.fitCenter()
						.into(new BitmapImageViewTarget(imageView) {
							@Override
							protected void setResource(Bitmap resource) {
								super.setResource(resource);
							}
						});
						
						return;
					}
					
					if (type != null && type.equals("A")) {
						glide.load(finalurl)
						.asBitmap()
						.error(errorRes)
						.centerCrop()
						.into(new BitmapImageViewTarget(imageView) {
							@Override
							protected void setResource(Bitmap resource) {
								super.setResource(resource);
							}
						});

					} else if (type != null && type.equals("W")) {
						// view becomes visible before the image request starts and stays visible
						// whether that request succeeds or fails.
						if (view != null)
							view.setVisibility(View.VISIBLE);
						// Example: for type "W" the gif check used buildOrgUrl(url) but the image
						// loads from buildUrl(url).
						final String finalurl2 = ServerApi.buildUrl(activity, url);
						
								glide.load(finalurl2)
								.asBitmap()
								.error(errorRes)
								.fitCenter()
								.into(new SimpleTarget() {
									@Override
									public void onLoadFailed(Exception e, Drawable errorDrawable) {
										imageView.setImageDrawable(errorDrawable);
									}

									public void onResourceReady(
											Object resource,
											GlideAnimation glideAnimation) {
										applyBlur(
												(Bitmap) resource,
												glideAnimation);
									}

									// The blurred image comes from a fresh request for finalurl2
									// with radius 30, not from the bitmap passed in.
									public void applyBlur(
											final Bitmap resource,
											GlideAnimation glideAnimation) {

										glide.load(finalurl2)
										.bitmapTransform(new BlurTransformation(activity, 30))
										.into(imageView);
									}
								});
					} else if (type != null && type.equals("N")) {
						// "N" ignores url and shows errorRes while view stays GONE.
						glide.load(errorRes)
						.asBitmap()
						.error(errorRes)
						.fitCenter()
						.into(new BitmapImageViewTarget(imageView) {
							@Override
							protected void setResource(Bitmap resource) {
								super.setResource(resource);;
							}
						});
					} else {
						glide.load(finalurl)
						.asBitmap()
						.error(errorRes)
						.fitCenter()
						.into(new BitmapImageViewTarget(imageView) {
							@Override
							protected void setResource(Bitmap resource) {
								super.setResource(resource);
							}
						});
					}
				} else {
					// Empty or null url shows errorRes, and view stays hidden from the earlier
					// setVisibility call.
					glide.load(errorRes)
					.asBitmap()
					.error(errorRes)
					.fitCenter()
					.into(new BitmapImageViewTarget(imageView) {
						@Override
						protected void setResource(Bitmap resource) {
							super.setResource(resource);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Like loadImageHideView, but without asBitmap or explicit scaling, and "W" passes the
	 * caller's radius to BlurTransformation instead of 30.
	 */
	public void loadImageHideViewTransformed(final ImageView imageView, final View view,
			final int errorRes, final String url, final String type, final int radius) {
		
		if (glide == null)
			glide = Glide.with(activity);
		// Same hide-first rule as loadImageHideView; only the "W" branch below undoes it.
		if (view != null)
			view.setVisibility(View.GONE);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (url != null && url.length() > 0) {
					String finalurl = ServerApi.buildOrgUrl(activity, url);			
					if(finalurl.indexOf("gif") != -1) {
						// Loaded as an ordinary drawable, without asBitmap, so an animated
						// errorRes is not forced to a single frame.
						glide.load(errorRes)
						.error(errorRes)
						.into(imageView);
						
						return;
					}

					if (type != null && type.equals("A")) {	
						glide.load(finalurl) 
						.error(errorRes)
						.into(imageView);

					} else if (type != null && type.equals("W")) {
						// view is made visible only here; every other path leaves it GONE.
						if (view != null)
							view.setVisibility(View.VISIBLE);
						final String finalurl2 = ServerApi.buildUrl(activity, url);
						
						// A single request: the plain image is not shown first, and the blur
						// strength comes from the caller's radius.
						glide.load(finalurl2) 
						.error(errorRes)
						.bitmapTransform(new BlurTransformation(activity, radius))
						.into(imageView);
					} else if (type != null && type.equals("N")) {
						// "N" shows errorRes untransformed.
						glide.load(errorRes) 
						.error(errorRes)
						.into(imageView);
					} else {
						glide.load(finalurl)
						.error(errorRes)
						.into(imageView);
					}
				} else {
					glide.load(errorRes) 
					.error(errorRes)
					.into(imageView);
				}
			}
		});
	}
	
	/**
	 * alt takes precedence over type. When it is true, even type "N" loads the buildUrl address
	 * through BlurTransformation with radius. The gif check still runs first.
	 */
	public void loadImageWithFlag(final ImageView imageView, final int errorRes, final String url, final String type, final int radius, final boolean alt) {
		if(glide == null)
			glide = Glide.with(activity);
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (url != null && url.length() > 0) {					
					String finalurl = ServerApi.buildOrgUrl(activity, url);
					// With alt true and an address containing "gif", errorRes is shown and no blur
					// request is made.
					if(finalurl.indexOf("gif") != -1) {
						glide.load(errorRes)
								.error(errorRes)
								.into(imageView);
						
						return;
					}
					
					// Example: alt true with type "A" loads the buildUrl address blurred with
					// radius instead of the buildOrgUrl original.
					if (alt) {
						final String finalurl2 = ServerApi.buildUrl(activity, url);
						
						glide.load(finalurl2)
						.error(errorRes)
						.bitmapTransform(new BlurTransformation(activity, radius))
						.into(imageView);
					} else if (type != null && type.equals("A")) {	
						// "A" and the default branch load the buildOrgUrl address with no
						// transformation.
						glide.load(finalurl)
						.error(errorRes)
						.into(imageView);

					} else if (type != null && type.equals("W")) {
						// Builds the same request as the alt branch, so alt true and type "W" give
						// the same result.
						final String finalurl2 = ServerApi.buildUrl(activity, url);
						
						glide.load(finalurl2)
						.error(errorRes)
						.bitmapTransform(new BlurTransformation(activity, radius))
						.into(imageView);
					} else if (type != null && type.equals("N")) {
						// Reached only when alt is false; "N" then shows errorRes.
						glide.load(errorRes)
						.error(errorRes)
						.into(imageView);
					} else {
						glide.load(finalurl)
						.error(errorRes)
						.into(imageView);
					}
				} else {
					glide.load(errorRes)
					.error(errorRes)
					.into(imageView);
				}
			}
		});
	}
	
	/**
	 * Gives the same result as loadImageWithFlag with alt false: gif and empty url show errorRes,
	 * "A" and unknown types load the buildOrgUrl address untransformed, "W" blurs the buildUrl
	 * address with radius, and "N" shows errorRes.
	 */
	public void loadImageTransformed(final ImageView imageView, final int errorRes, final String url, final String type, final int radius) {
		if(glide == null)
			glide = Glide.with(activity);
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (url != null && url.length() > 0) {					
					String finalurl = ServerApi.buildOrgUrl(activity, url);
					if(finalurl.indexOf("gif") != -1) {
						glide.load(errorRes)
								.error(errorRes)
								.into(imageView);
						
						return;
					}
					
					if (type != null && type.equals("A")) {
						// No transformation or explicit scaling is set, so the view's own scale
						// type decides the fit.
						glide.load(finalurl)
						.error(errorRes)
						.into(imageView);
					} else if (type != null && type.equals("W")) {
						// Blur comes from the caller's radius, not the fixed 30 used by the styled
						// loaders.
						final String finalurl2 = ServerApi.buildUrl(activity, url);
						glide.load(finalurl2)
						.error(errorRes)
						.bitmapTransform(new BlurTransformation(activity, radius))
						.into(imageView);

					} else if (type != null && type.equals("N")) {
						glide.load(errorRes)
						.error(errorRes)
						.into(imageView);
					} else {
						glide.load(finalurl)
						.error(errorRes)
						.into(imageView);
					}
				} else {
					// Null or empty url shows errorRes without ServerApi being called.
					glide.load(errorRes)
					.error(errorRes)
					.into(imageView);
				}
			}
		});
	}
	
	/**
	 * There is no gif check here. CropCircleTransformation is applied on every path, errorRes loads included. alt
	 * overrides type as in loadImageWithFlag.
	 */
	public void loadImageBlurOption(final ImageView imageView, final int errorRes, final String url, final String type, final boolean alt) {
		if(glide == null)
			glide = Glide.with(activity);
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (url != null && url.length() > 0) {			
					// Built for every non-empty url even though the alt and "W" branches load
					// finalurl2 instead.
					String finalurl = ServerApi.buildOrgUrl(activity, url);
					
					if (alt) {
						final String finalurl2 = ServerApi.buildUrl(activity, url);
						
						// Transformations run in the order listed, CropCircleTransformation before BlurTransformation; swapping them
						// changes the output.
						glide.load(finalurl2)
						.error(errorRes)
						.bitmapTransform(new CropCircleTransformation(activity), new BlurTransformation(activity, 30))
						.into(imageView);
					} else if (type != null && type.equals("A")) {						
						// "A" and the default branch crop the buildOrgUrl image to a circle with
						// no blur.
						glide.load(finalurl)
						.error(errorRes)
						.bitmapTransform(new CropCircleTransformation(activity))
						.into(imageView);
					} else if (type != null && type.equals("W")) {
						final String finalurl2 = ServerApi.buildUrl(activity, url);
						glide.load(finalurl2)
						.error(errorRes)
						.bitmapTransform(new CropCircleTransformation(activity), new BlurTransformation(activity, 30))
						.into(imageView);

					} else if (type != null && type.equals("N")) {
						// "N" still applies the circle crop, so errorRes appears round.
						glide.load(errorRes)
						.error(errorRes)
						.bitmapTransform(new CropCircleTransformation(activity))
						.into(imageView);
					} else {
						glide.load(finalurl)
						.error(errorRes)
						.bitmapTransform(new CropCircleTransformation(activity))
						.into(imageView);
					}
				} else {
					// Null or empty url shows errorRes cropped to a circle, like every other path
					// in this method.
					glide.load(errorRes)
					.error(errorRes)
					.bitmapTransform(new CropCircleTransformation(activity))
					.into(imageView);
				}
			}
		});
	}
	
	/**
	 * Gives the same result as loadImageBlurOption with alt false: no gif check,
	 * CropCircleTransformation on every path, and "W" adds BlurTransformation with 30 after the
	 * crop.
	 */
	public void loadImageTransformedByType(final ImageView imageView, final int errorRes, final String url, final String type) {
		if(glide == null)
			glide = Glide.with(activity);
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(url != null && url.length() > 0) {
					String finalurl = ServerApi.buildOrgUrl(activity, url);
					
					if(type != null && type.equals("A")) {
						glide.load(finalurl)
						.error(errorRes)
						.bitmapTransform(new CropCircleTransformation(activity))
						.into(imageView);
					} else if(type != null && type.equals("W")) {
						// Only "W" reads the buildUrl address and adds blur; the others load
						// buildOrgUrl or errorRes cropped only.
						final String finalurl2 = ServerApi.buildUrl(activity, url);
						glide.load(finalurl2)
						.error(errorRes)
						.bitmapTransform(new CropCircleTransformation(activity), new BlurTransformation(activity, 30))
						.into(imageView);

					} else if(type != null && type.equals("N")) {
						// "N" ignores url and shows errorRes cropped to a circle.
						glide.load(errorRes)
						.error(errorRes)
						.bitmapTransform(new CropCircleTransformation(activity))
						.into(imageView);
					} else {
						glide.load(finalurl)
						.error(errorRes)
						.bitmapTransform(new CropCircleTransformation(activity))
						.into(imageView);
					}
				} else {
					glide.load(errorRes)
					.error(errorRes)
					.bitmapTransform(new CropCircleTransformation(activity))
					.into(imageView);
				}
			}
		});
	}
	
	/**
	 * Unlike the other loaders, url is given to Glide as passed, without ServerApi, and there is
	 * no gif check or type code.
	 */
	public void loadImageNotify(final ImageView imageView, final int errorRes, final String url, final Handler handler) {
		if(glide == null)
			glide = Glide.with(activity);
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (url != null && url.length() > 0) {
					// Shows the CropCircleTransformation image without waiting for the handler request below.
					glide.load(url)
					.error(errorRes)
					.bitmapTransform(new CropCircleTransformation(activity))
					.into(imageView);
					
					// No bitmapTransform is set on this request, so the bitmap sent to handler
					// does not go through CropCircleTransformation.
					glide.load(url)
					.asBitmap()
					.error(errorRes)
					.into(new SimpleTarget() {
						@Override
						public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
							// The raw SimpleTarget hands back Object, so the resource is cast to
							// Bitmap; asBitmap above makes that cast hold.
							deliverBitmap((Bitmap )resource, (GlideAnimation<? super Bitmap>)glideAnimation);
						}
						
						public void deliverBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							// what is 0 and obj holds the bitmap, so a receiving handler reads the
							// image from msg.obj.
							Message msg = new Message();
							msg.obj = resource;
							msg.what = 0;
							// A null handler skips only the message; the view is still reloaded
							// below.
							if (handler != null) {
								handler.sendMessage(msg);
							}

							// This third request repeats the first for the same url and view, so a
							// successful load puts the cropped image into the view twice.
							glide.load(url)
							.error(errorRes)
							.bitmapTransform(new CropCircleTransformation(activity))
							.into(imageView);
						}
					});
				} else {
					// An empty url sends no message to handler, so a waiting handler receives
					// nothing.
					glide.load(errorRes)
					.error(errorRes)
					.bitmapTransform(new CropCircleTransformation(activity))
					.into(imageView);
				}
			}
		});
	}
	
	/**
	 * Same flow as loadImageNotify with RoundedCornersTransformation in place of CropCircleTransformation. Its
	 * constructor takes radius before sampling, the reverse of this method's parameter order.
	 */
	public void loadImageNotifyTransformed(final ImageView imageView, final int errorRes, final String url, final Handler handler, final int sampling, final int radius) {
		if(glide == null)
			glide = Glide.with(activity);
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(url != null && url.length() > 0) {
					// radius is passed first and sampling second, matching the constructor order
					// named in the Javadoc.
					glide.load(url) 
					.error(errorRes) 
					.bitmapTransform(new RoundedCornersTransformation(activity, radius, sampling))
					.into(imageView);
					
					glide.load(url)
					.asBitmap()
					.error(errorRes)
					.into(new SimpleTarget() {
						@Override
						public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
							deliverBitmap((Bitmap )resource, (GlideAnimation<? super Bitmap>)glideAnimation);
						}
						
						public void deliverBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							Message msg = new Message();
							msg.obj = resource;
							msg.what = 0;
							// A null handler skips the message, but the rounded image is still
							// requested again below.
							if (handler != null) {
								handler.sendMessage(msg);
							}
							
							glide.load(url) 
							.error(errorRes) 
							.bitmapTransform(new RoundedCornersTransformation(activity, radius, sampling))
							.into(imageView);
						}
					});
				} else {
					// Even the errorRes fallback gets rounded corners with radius and sampling,
					// and no message is sent.
					glide.load(errorRes) 
					.error(errorRes) 
					.bitmapTransform(new RoundedCornersTransformation(activity, radius, sampling))
					.into(imageView);
				}
			}
		});
	}
	
	/**
	 * Every path here uses fitCenter; no branch applies centerCrop. There is no gif check. "W"
	 * loads the buildUrl address without asBitmap and applies BlurTransformation with 30.
	 */
	public void loadImageCenterCropByType(final ImageView imageView, final int errorRes, final String url, final String type) {
		if(glide == null)
			glide = Glide.with(activity);
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(url != null && url.length() > 0) {
					// Used by "A" and the default branch; "W" loads from buildUrl instead.
					String finalurl = ServerApi.buildOrgUrl(activity, url);
					
					if(type != null && type.equals("A")) {		
						glide.load(finalurl)
						.asBitmap()
						.error(errorRes)
						.fitCenter()
						.into(new BitmapImageViewTarget(imageView) {
							@Override
							protected void setResource(Bitmap resource) {
								super.setResource(resource);
							}
						});
					} else if(type != null && type.equals("W")) {
						final String finalurl2 = ServerApi.buildUrl(activity, url);
						// A single request, so the plain image is never shown before the blurred
						// one, unlike loadStyledImage's "W".
						glide.load(finalurl2) 
						.error(errorRes) 
						.fitCenter() 
						.bitmapTransform(new BlurTransformation(activity, 30))
						.into(imageView);
					} else if(type != null && type.equals("N")) {
						// "N" ignores url and shows errorRes with fitCenter.
						glide.load(errorRes)
						.asBitmap()
						.error(errorRes)
						.fitCenter()
						.into(new BitmapImageViewTarget(imageView) {
							@Override
							protected void setResource(Bitmap resource) {
								super.setResource(resource);;
							}
						});
					} else {
						glide.load(finalurl)
						.asBitmap()
						.error(errorRes)
						.fitCenter()
						.into(new BitmapImageViewTarget(imageView) {
							@Override
							protected void setResource(Bitmap resource) {
								super.setResource(resource);
							}
						});
					}
				} else {
					// Null or empty url shows errorRes through the same fitCenter bitmap chain as
					// the image paths.
					glide.load(errorRes)
					.asBitmap()
					.error(errorRes)
					.fitCenter()
					.into(new BitmapImageViewTarget(imageView) {
						@Override
						protected void setResource(Bitmap resource) {
							super.setResource(resource);
						}
					});
				}
			}
		});
	}
}
