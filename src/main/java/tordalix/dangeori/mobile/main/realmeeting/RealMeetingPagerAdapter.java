/*
 * Supplies the three pages of the meeting result pager and scales them as they slide. getItem
 * builds each page through RealMeetingItemFragment.newInstance, passing the shared activity,
 * items, meeting data, image loader and listener, with full scale for position 0 and reduced scale
 * for the rest. transformPage, acting as the pager's PageTransformer, shrinks each page's root
 * layout linearly with its distance from the center.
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

public class RealMeetingPagerAdapter extends FragmentPagerAdapter implements ViewPager.PageTransformer{

    /**
     * The center page is drawn at 1.0 and its neighbours at 0.7; SCALE_DELTA is the 0.3 lost per
     * page of offset.
     */
    public static final float MAX_SCALE = 1.0f;
    public static final float SIDE_SCALE = 0.7f;
    public static final float SCALE_DELTA = MAX_SCALE - SIDE_SCALE;

    private FragmentManager fragmentManager;
    private OnItemActionListener listener;
    private Activity activity;
    private RequestManager glideManager;
    private RtmNew meetingData;
    ArrayList<RtmNewData> items = null;

    private MyLinearLayout cachedLayout = null;
    private MyLinearLayout cachedLayoutAlt = null;

    private  float scale;

    public  RtmNew getMeetingData() {
        return meetingData;
    }

    public void setMeetingData(RtmNew meetingData) {
        this.meetingData = meetingData;
    }

    public RealMeetingPagerAdapter(Activity activity, FragmentManager fragmentManager, ArrayList<RtmNewData> items,
                                   RequestManager glideManager,
                                   RtmNew meetingData) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.meetingData = meetingData;
        this.activity = activity;
        this.items = items;
        this.glideManager = glideManager;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for the position; the scale
     * field only carries the value into newInstance.
     */
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            scale = MAX_SCALE;
        } else {
            scale = SIDE_SCALE;
        }

        Fragment fragment = RealMeetingItemFragment.newInstance(activity, position, scale, meetingData, items, glideManager, listener);
        return fragment;
    }

    /**
     * Returning POSITION_NONE tells the ViewPager on notifyDataSetChanged that no page keeps its
     * place, so every page is removed and added again and its view is rebuilt.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void transformPage(View view, float position) {
        MyLinearLayout root = (MyLinearLayout) view.findViewById(R.id.root);
        float scaleFactor = 0;

        if (position > 0) {
            // Example: position 0.5 gives 1.0 - 0.5 * 0.3 = 0.85, position -1 gives 0.7, and
            // position 2 gives 0.4.
            scaleFactor = MAX_SCALE - position * SCALE_DELTA;
        } else {
            scaleFactor = MAX_SCALE + position * SCALE_DELTA;
        }

        // The formula only turns negative more than about 3.33 pages from the center, and the
        // clamp holds it at zero there.
        if (scaleFactor < 0) {
            scaleFactor = 0;
        }
        root.setScaleBoth(scaleFactor);

    }

    @Override
    public int getCount() {
        // Always three pages, whatever the list size; a page whose position is past the end of the
        // list gets no view from its fragment.
        return 3;
    }

    /**
     * Callbacks from the pages; RealMeetingItemFragment calls onHeartClick and onChatClick with
     * the item and its page position.
     */
    public interface OnItemActionListener {
        void onItemClick(RtmNewData item, int pos);
        void onItemRemove(RtmNewData item, int pos);
        void onHeartClick(RtmNewData item, int pos);
        void onChatClick(RtmNewData item, int pos);
    }
}
