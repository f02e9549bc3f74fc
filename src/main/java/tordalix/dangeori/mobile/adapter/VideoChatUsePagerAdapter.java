/*
 * Supplies a fixed five-page ViewPager whose pages are static layouts, one for each position from
 * 0 to 4, with nothing filled in at runtime. Each page's key is the inflated view itself, which is
 * added to the container on creation and removed on destruction. isViewFromObject compares the two
 * by identity. No page state is saved or restored.
 */
package tordalix.dangeori.mobile.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tordalix.dangeori.mobile.R;

public class VideoChatUsePagerAdapter extends PagerAdapter {
    Context context;
    private LayoutInflater inflater;
    public VideoChatUsePageListener listener;

    public VideoChatUsePageListener getListener() {
        return listener;
    }

    public void setListener(VideoChatUsePageListener listener) {
        this.listener = listener;
    }


    public interface VideoChatUsePageListener {
        void onPageSelected(final int index);
    }

    public VideoChatUsePagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (position == 0) {
            view = inflater.inflate(R.layout.layout_video_chat_use_page_01, null);
        } else if (position == 1) {
            view = inflater.inflate(R.layout.layout_video_chat_use_page_02, null);
        } else if (position == 2) {
            view = inflater.inflate(R.layout.layout_video_chat_use_page_03, null);
        } else if (position == 3) {
            view = inflater.inflate(R.layout.layout_video_chat_use_page_04, null);
        } else if (position == 4) {
            view = inflater.inflate(R.layout.layout_video_chat_use_page_05, null);
        }

        // Attaching the view here pairs with the removeView in destroyItem for the same object.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // This must match the five positions handled in instantiateItem.
        return 5;
    }

    @Override
    public boolean isViewFromObject(View container, Object object) {
        return container == object;
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null leaves nothing for restoreState to read back, so the pager rebuilds pages
        // from their position alone.
        return null;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public void startUpdate(View arg0) {
    }

}
