/*
 * Feeds a list of StreetLove entries to an AdapterView, one card per entry. The adapter keeps the
 * caller's list by reference; setLoves, addLove and clearLoves change it under the adapter's lock
 * and then notify observers. getView resets a recycled card, tags its photo with the entry, and
 * defers image and visibility work with post. The two SimpleTarget callbacks check that tag, so a
 * card reused for another entry does not get the earlier entry's picture. The card's more button
 * forwards to the current StreetRelationSelectActivity instance when one exists.
 */
package tordalix.dangeori.mobile.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.data.StreetLove;
import tordalix.dangeori.mobile.main.street.StreetRelationSelectActivity;
import tordalix.dangeori.mobile.util2.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class StreetLoveAdapter2 extends BaseAdapter {

	private List<StreetLove> loves;
	private StreetLoveAdapter2.SwipeListener listener;
	private boolean enabled = true;
	private Activity activity;

	@Override
	public Object getItem(int position) {
		return getLove(position);
	}

	/**
	 * Keeps both references without copying, so the list must support add and clear; the activity
	 * supplies the inflater, the URL helpers and the Glide context.
	 */
	public StreetLoveAdapter2(List<StreetLove> loves, Activity activity) {
		this.loves = loves;
		this.activity = activity;
	}

	public void setListener(StreetLoveAdapter2.SwipeListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the list reference; exceptions from the notify call are printed and not rethrown.
	 */
	public synchronized void setLoves(ArrayList<StreetLove> loves) {
		this.loves = loves;
		try {
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void addLove(StreetLove love) {
		loves.add(love);
		try {
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the shared list in place and reports the data as invalid rather than changed.
	 */
	public synchronized void clearLoves() {
		loves.clear();
		try {
			notifyDataSetInvalidated();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return loves.size();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public StreetLove getLove(int i) {
		return loves.get(i);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View contentView, final ViewGroup viewGroup) {
		// Inflates only when no recycled view is offered; otherwise the old card is reused and
		// must be fully reset below.
		if (contentView == null) {
			contentView = activity.getLayoutInflater().inflate(R.layout.adapter_swipedeck_new, viewGroup, false);
		}
		final ImageView photo = (ImageView) contentView.findViewById(R.id.offer_image);
		final ImageView dimPhoto = (ImageView) contentView.findViewById(R.id.ivDimPhoto);
		final TextView moreMsg = (TextView) contentView.findViewById(R.id.tvMoreMsg);
		final LinearLayout infoLayout = (LinearLayout) contentView.findViewById(R.id.LLayoutInfo);
		final TextView ageView = (TextView) contentView.findViewById(R.id.tvAge);
		final TextView areaView = (TextView) contentView.findViewById(R.id.tvArea);
		final ScrollView scrollView = (ScrollView) contentView.findViewById(R.id.scrollview);
		final TextView moreButton = (TextView) contentView.findViewById(R.id.btnMore);

		final StreetLove love = loves.get(position);

		// Reset to the non-blurred layout and the placeholder so a reused card shows nothing of
		// its previous entry while the posted work is pending.
		moreMsg.setVisibility(View.GONE);
		infoLayout.setVisibility(View.VISIBLE);
		dimPhoto.setVisibility(View.GONE);
		photo.setImageResource(R.drawable.no_img4);
		// Binds the photo view to this entry; the image callbacks compare this tag by identity
		// before writing to the view.
		photo.setTag(R.id.offer_image, love);


		// Posted so sizing, URL building and the layout switch run on a later UI-thread turn,
		// after getView has returned the card.
		photo.post(new Runnable() {
			@Override
			public void run() {

				ViewHelper.fitToMeasuredSize(photo);


				// s comes from buildOrgUrl and s1 from buildUrl, both for the same mem_mphoto
				// value; the branches below choose between them.
				final String s = ServerApi.buildOrgUrl(activity, love.getMember_basic().getMem_mphoto());
				final String s1 = ServerApi.buildUrl(activity, love.getMember_basic().getMem_mphoto());
				// An is_blur of 1 shows the message, scroll view and dim overlay instead of the
				// info block and loads no photo, so the placeholder set above stays.
				if (love.getIs_blur() == 1) {
					moreMsg.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.VISIBLE);
					infoLayout.setVisibility(View.GONE);
					dimPhoto.setVisibility(View.VISIBLE);
				} else {
					moreMsg.setVisibility(View.GONE);
					infoLayout.setVisibility(View.VISIBLE);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// Chooses by mem_isphoto: "A" loads s, "W" loads s1 with a blur of
							// radius 30, "N" shows the placeholder, and any other value loads s
							// with the placeholder on error; a null member or flag loads nothing.
							if (love.getMember_basic() != null && love.getMember_basic().getMem_isphoto() != null) {
								if(love.getMember_basic().getMem_isphoto().equals("A")) {
									// The bitmap fetched into this target is discarded; once it
									// arrives, and only if the card still shows this entry, s is
									// loaded again straight into the view.
									Glide.with(activity).
											load(s)
											.asBitmap()
											.error(R.drawable.no_img4)
											.into(new SimpleTarget() {
												@Override
												public void onResourceReady(Object o, GlideAnimation animation) {
													setBitmap((Bitmap) o, (GlideAnimation<Bitmap>) animation);
												}

												public void setBitmap(Bitmap resource, GlideAnimation<Bitmap> glideAnimation) {
													if (photo.getTag(R.id.offer_image) != love) {
														return;
													}
													Glide.with(activity)
															.load(s)
															.into(photo);
												}
											});
								}else if(love.getMember_basic().getMem_isphoto().equals("W")){
									// Same two-step pattern as "A", but the second load of s1 adds
									// the blur transformation and falls back to the placeholder on
									// error.
									Glide.with(activity)
											.load(s1)
											.asBitmap()
											.into(new SimpleTarget() {
												@Override
												public void onResourceReady(Object o, GlideAnimation animation) {
													setBitmap((Bitmap) o, (GlideAnimation<Bitmap>) animation);
												}

												public void setBitmap(Bitmap resource, GlideAnimation<Bitmap> glideAnimation) {
													if (photo.getTag(R.id.offer_image) != love) {
														return;
													}
													Glide.with(activity)
															.load(s1)
															.error(R.drawable.no_img4)
															.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(activity, 30))
															.into(photo);
												}
											});

								} else if(love.getMember_basic().getMem_isphoto().equals("N")) {
									Glide.with(activity)
											.load(R.drawable.no_img4)
											.error(R.drawable.no_img4)
											.into(photo);
								}else{
									Glide.with(activity)
											.load(s)
											.error(R.drawable.no_img4)
											.into(photo);
								}
							}
						}
					});
					areaView.setText(love.getMember_basic().getMem_addr());
					scrollView.setVisibility(View.GONE);
				}
			}
		});


		// Set immediately, unlike the posted photo work, as the age followed by the 세 suffix.
		ageView.setText(love.getMember_basic().getMem_age() + "세");

		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(StreetRelationSelectActivity.getInstance() != null){
					StreetRelationSelectActivity.getInstance().checkRelation();
				}
			}
		});

		return contentView;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void onRangeChanged(int start, int end) {
	}

	public static interface SwipeListener {

		public void onSwiped(StreetLove love);

	}
}
