package tordalix.dangeori.mobile.fancycoverflow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An {@link android.widget.Adapter} which should be used together with {@link FancyCoverFlow}.<br>
 * Wraps every item view in a {@link ReflectedViewGroup}.
 */

public abstract class CoverFlowAdapter extends BaseAdapter {
  private LayoutInflater inflater;

  /**
   * Preserves compatibility with the {@link android.widget.Adapter} interface. Sub-classes
   * override {@link #getCoverFlowItem(int, View, ViewGroup)} instead of this method
   * because the item has to be wrapped in a {@link ReflectedViewGroup} so the {@link
   * FancyCoverFlow}s getChildStaticTransformation method works properly
   *
   * @param position    The position of the item within the adapter's data set of the item
   *                    whose view we want.
   * @param convertView The old view to reuse, if possible. Note: You should check
   *                    that this view is non-null and of an appropriate type before
   *                    using. If it is not possible to convert this view to display
   *                    the correct data, this method can create a new view.
   * @param parent      The parent that this view will eventually be attached to.
   * @return A View corresponding to the data at the specified position.
   */
  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    // Throws ClassCastException when the parent is not a FancyCoverFlow.
    FancyCoverFlow coverFlow = (FancyCoverFlow) parent;
    ReflectedViewGroup item;
    View reuseableView = null;

    // A recycled wrapper is emptied first, so its old content has no parent and can be handed back
    // and re-added. addView would throw on a view that still has a parent.
    if (convertView != null) {
      item = (ReflectedViewGroup) convertView;
      // Null when the recycled wrapper has no child. Subclasses must then build a new view.
      reuseableView = item.getChildAt(0);
      item.removeAllViews();
    } else {
      item = new ReflectedViewGroup(parent.getContext());
    }

    View coverFlowItem = getCoverFlowItem(position, reuseableView, parent);

    // A null item is rejected here rather than added as an empty wrapper.
    if (coverFlowItem == null) {
      throw new NullPointerException("getCoverFlowItem() was expected to return a view, but null was returned.");
    }

    item.addView(coverFlowItem);
    // Layout params must already be set on the returned view, because the wrapper copies them.
    item.setLayoutParams(coverFlowItem.getLayoutParams()); // item should have same layout params as its content

    return item;
  }

  /**
   * Like {@link android.widget.Adapter#getView(int, View, ViewGroup)} this method returns the View
   * that should be displayed at the given position.  Sub-classes should override this method rather
   * than {@link #getView(int, View, ViewGroup)} so the {@link ReflectedViewGroup} will be
   * returned as anticipated.
   *
   * @param position    The position of the item within the adapter's data set of the item
   *                    whose view we want.
   * @param reuseableView The old view to reuse, if possible. Note: You should check
   *                    that this view is non-null and of an appropriate type before
   *                    using. If it is not possible to convert this view to display
   *                    the correct data, this method can create a new view.
   * @param parent      The parent that this view will eventually be attached to.
   * @return A View corresponding to the data at the specified position.
   */
  public abstract View getCoverFlowItem(int position, View reuseableView, ViewGroup parent);

  private class ItemHolder {
    ImageView imageView;
    TextView titleView;
    TextView subtitleView;
    TextView noteView;
    Button actionButton;
  }

  private class RowData {
    int rowId;
    String rowTitle;
    int rowCount;
    String rowSubtitle;
    String rowNote;
  }
}
