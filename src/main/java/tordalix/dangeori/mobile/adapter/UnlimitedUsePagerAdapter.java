/*
 * Supplies a fixed five-page ViewPager. It inflates one layout per position and returns the
 * inflated view itself as the page key, which isViewFromObject matches by identity. Only the first
 * page is filled in at runtime, with a title naming the current month and a date range from the
 * first to the last day of that month. No page state is saved or restored.
 */
package tordalix.dangeori.mobile.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.util2.CommonUtils;

import java.util.Calendar;

public class UnlimitedUsePagerAdapter extends PagerAdapter {
    Context context;
    private LayoutInflater inflater;
    /**
     * These point at the views of the most recently inflated first page, and each call for
     * position 0 replaces them.
     */
    private TextView dateText;
    private TextView titleText;
    public UnlimitedUsePageListener listener;

    public UnlimitedUsePageListener getListener() {
        return listener;
    }

    public void setListener(UnlimitedUsePageListener listener) {
        this.listener = listener;
    }


    public interface UnlimitedUsePageListener {
        void onPageSelected(final int index);
    }

    public UnlimitedUsePagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (position == 0) {
            view = inflater.inflate(R.layout.layout_unlimited_use_page_01, null);
            dateText = (TextView) view.findViewById(R.id.tvDate);
            titleText = (TextView) view.findViewById(R.id.tvSpecialTitle);
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, so one is added; for March, get returns 2 and month
            // becomes 3.
            int month = calendar.get(Calendar.MONTH)+1;
            // This is the last day of the current month from the calendar, e.g. 30 for April, and
            // 28 or 29 for February depending on the year.
            int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            String titleValue = String.format(context.getString(R.string.video_chat_unlimited_use_item_msg_01),month+"");
            // The range runs from day 01 to day `day` of the same year and month, passing year,
            // month and day for the start and then for the end. The six arguments must match the
            // placeholders of the string resource in order.
            String dateValue = String.format(context.getString(R.string.video_chat_unlimited_use_item_msg_03), year, CommonUtils.padTwo(month),CommonUtils.padTwo(1), year, CommonUtils.padTwo(month), day+"");
            titleText.setText(titleValue);
            dateText.setText(dateValue);
        } else if (position == 1) {
            view = inflater.inflate(R.layout.layout_unlimited_use_page_02, null);
        } else if (position == 2) {
            view = inflater.inflate(R.layout.layout_unlimited_use_page_03, null);
        } else if (position == 3) {
            view = inflater.inflate(R.layout.layout_unlimited_use_page_04, null);
        } else if (position == 4) {
            view = inflater.inflate(R.layout.layout_unlimited_use_page_05, null);
        }

        // The view is attached here because destroyItem later removes the same object from this
        // container.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // This must agree with the positions handled in instantiateItem, 0 through 4.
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
        // Returning null means the pager keeps no adapter state across recreation, so restoreState
        // has nothing to read.
        return null;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public void startUpdate(View arg0) {
    }

}
