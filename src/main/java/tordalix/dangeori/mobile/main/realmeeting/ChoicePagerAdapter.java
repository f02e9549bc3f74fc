/*
 * Supplies the three pages of the choice pager and scales them as they scroll. getItem creates
 * each page through ChoiceFragment.newInstance, handing over the activity, candidate list,
 * meeting, image loader and whatever listener is set at that moment. setListener therefore has to
 * come before pages are created for clicks to reach it. The same object also serves as a page
 * transformer that shrinks pages in proportion to their distance from the centre.
 */
package tordalix.dangeori.mobile.main.realmeeting;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bumptech.glide.RequestManager;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.RtmNew;
import tordalix.dangeori.mobile.data.RtmNewData;
import tordalix.dangeori.mobile.widget.MyLinearLayout;

import java.util.ArrayList;

public class ChoicePagerAdapter extends FragmentPagerAdapter implements ViewPager.PageTransformer	{
	public static final float SCALE_STEP = 0.3f;
	public static final float SCALE_FOCUSED = 1;
	public static final float SCALE_SIDE = 0.7f;

	ArrayList<RtmNewData> items = null;

	private MyLinearLayout firstLayout = null;
	private MyLinearLayout secondLayout = null;
	private FragmentManager fragmentManager;
	private Activity activity;
	private float currentScale;
	private ChoiceListener listener;
	private RequestManager glide;
	private RtmNew meeting;

	public interface ChoiceListener {
		public void onSelectDefault(RtmNewData item, int position);
		public void onSelectMultiple(RtmNewData item, int position);
		public void onRequestHeart(RtmNewData item, int position);
		public void onOpenChat(RtmNewData item, int position);
	}

	public ChoicePagerAdapter(Activity activity, FragmentManager fragmentManager, ArrayList<RtmNewData> items, RequestManager glide, RtmNew meeting) {
		super(fragmentManager);
		this.fragmentManager = fragmentManager;
		this.meeting = meeting;
		this.activity = activity;
		this.items = items;
		this.glide = glide;
	}

	public RtmNew getMeeting() {
		return meeting;
	}

	public void setMeeting(RtmNew meeting) {
		this.meeting = meeting;
	}

	public void setListener(ChoiceListener listener) {
		this.listener = listener;
	}

	@Override
	public Fragment getItem(int position) {
		// Only the first page starts at full size. If this object is set as the pager's
		// transformer, transformPage replaces these starting scales while scrolling.
		if(position == 0)	{
			currentScale = SCALE_FOCUSED;
		}	else {
			currentScale = SCALE_SIDE;
		}

		return ChoiceFragment.newInstance(activity, position, currentScale, meeting, items, glide, listener);
	}

	@Override
	public void transformPage(View page, float position) {
		MyLinearLayout linearLayout = (MyLinearLayout)page.findViewById(R.id.root);
		float scale;

		// The scale drops by 0.3 per page of offset on either side. An offset of 1 gives 0.7,
		// matching SCALE_SIDE; -0.5 gives 0.85; beyond about 3.3 pages the scale is clamped to 0.
		if(position > 0) {
			scale = SCALE_FOCUSED - position * SCALE_STEP;
		} else {
			scale = SCALE_FOCUSED + position * SCALE_STEP;
		}

		if(scale < 0) {
			scale = 0;
		}
		linearLayout.setScaleBoth(scale);
	}

	@Override
	public int getCount() {
		// The count is fixed at 3 whatever the list size, and pages without a candidate return no
		// view.
		return 3;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager remove and re-add every page on notifyDataSetChanged, so
		// the card views are rebuilt.
		return POSITION_NONE;
	}
}
