/*
 * Pager adapter that inflates one fixed layout per position, adds it to the pager container and
 * returns the view itself as the page key. isViewFromObject therefore compares by identity, and
 * destroyItem removes that same view.
 */
package tordalix.dangeori.mobile.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tordalix.dangeori.mobile.R;

/**
 * The four permission pages of PermissionInfoDialog, one fixed layout each. The dialog shows each
 * page's name, status and description outside the pager.
 */
public class PermissionPagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;

    public PermissionPagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // getCount() is 4, so the pager only asks for positions 0 to 3, each matched by one
        // branch.
        if (position == 0) {
            // Inflated with no parent, so the container's addView below attaches it with the
            // container's default layout params.
            view = inflater.inflate(R.layout.layout_permission_page_01, null);
        } else if (position == 1) {
            view = inflater.inflate(R.layout.layout_permission_page_02, null);
        } else if (position == 2) {
            view = inflater.inflate(R.layout.layout_permission_page_03, null);
        } else if (position == 3) {
            view = inflater.inflate(R.layout.layout_permission_page_04, null);
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public boolean isViewFromObject(View container, Object object) {
        return container == object;
    }
}
