/*
 * Binds a grid or list of member photos for a selection screen. Each row loads its picture through
 * Glide once the photo view is measured, picks the image by the mem_isphoto flag, and shows a hide
 * overlay depending on photo_view_date. A row click goes to onItemSelect or onItemClick depending
 * on whether that overlay is showing. Binding the last row while load more is enabled requests the
 * page after the stored page. The insert, replace and remove helpers change the items list and
 * notify RecyclerView.
 */
package tordalix.dangeori.mobile.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.RequestManager;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.RealMeetingMeSelectData;
import tordalix.dangeori.mobile.data.RealMeetingMeSelectRespons;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ViewHelper;

import java.util.List;

public class RealMeetingMeSelectAdapter extends RecyclerView.Adapter {

    /**
     * Rows are bound by index into this list. The insert and remove helpers change it in place,
     * while replaceItems swaps in a different list.
     */
    private List<RealMeetingMeSelectData> items;

    /**
     * Held only for the caller through getResponse and setResponse; binding never reads it.
     */
    private RealMeetingMeSelectRespons response;
    private boolean loadMoreEnabled;

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        bindHolder(((RealMeetingMeSelectViewHolder) holder), position);
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    /**
     * Starts at 1 and changes only through setPage. bindHolder requests page + 1 but never
     * advances it, so the caller must call setPage after each load or the same page is requested
     * again.
     */
    private int page = 1;
    private RequestManager requestManager;
    private RealMeetingMeSelectListener listener;
    private Activity activity;

    public RealMeetingMeSelectAdapter(final Activity activity, List<RealMeetingMeSelectData> items, RequestManager requestManager) {
        this.items = items;
        this.requestManager = requestManager;
        this.activity = activity;
    }

    public RealMeetingMeSelectRespons getResponse() {
        return response;
    }

    public void setResponse(RealMeetingMeSelectRespons response) {
        this.response = response;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setListener(RealMeetingMeSelectListener listener) {
        this.listener = listener;
    }

    public RealMeetingMeSelectViewHolder newHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_realmeeting_list4_v2, parent, false);
        RealMeetingMeSelectViewHolder holder = new RealMeetingMeSelectViewHolder(view);

        return holder;
    }

    /**
     * A null row still passes through the load-more check at the end; only the photo, overlay and
     * click setup are skipped.
     */
    public void bindHolder(final RealMeetingMeSelectViewHolder holder, final int position) {
        final RealMeetingMeSelectData data = items.get(position);

        if (data != null) {
            try {
                // The load runs inside post so the view has been measured when fitToMeasuredSize
                // runs. The try only covers scheduling the runnable; exceptions thrown later
                // inside it are not caught here.
                holder.photoView.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewHelper.fitToMeasuredSize(holder.photoView);


                        if (data.getMphoto() != null && data.getMphoto().toString().length() > 0) {
                            final String photoPath = data.getMphoto();
                            final String photoUrl = ServerApi.buildOrgUrl(activity, photoPath);

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Choice by mem_isphoto: "A" loads the buildOrgUrl address,
                                    // "W" loads the buildUrl address with a blur of radius 30, "N"
                                    // always shows no_img1, and null or any other value loads the
                                    // buildOrgUrl address and falls back to no_img1 on error.
                                    if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("A")) {
                                        requestManager.load(photoUrl).asBitmap().into(holder.photoView);
                                    } else if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("W")) {
                                        String photoUrl = ServerApi.buildUrl(activity, data.getMphoto());

                                        requestManager
                                                .load(photoUrl)
                                                .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(activity, 30))
                                                .into(holder.photoView);
                                    } else if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("N")) {
                                        requestManager.load(R.drawable.no_img1).asBitmap().into(holder.photoView);
                                    } else {
                                        requestManager.load(photoUrl).asBitmap().error(R.drawable.no_img1).into(holder.photoView);
                                    }
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null or empty mphoto always shows no_img1, whatever
                                    // mem_isphoto holds.
                                    requestManager.load(R.drawable.no_img1).asBitmap().into(holder.photoView);
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The overlay is VISIBLE only when photo_view_date contains the zero-date marker.
            // Null, "opened" or any other value leaves it INVISIBLE, not GONE, so it keeps its
            // space in the layout.
            if ((data.getPhoto_view_date() != null) && (data.getPhoto_view_date().indexOf("0000-00-00") != -1)) {
                holder.hidePhotoView.setVisibility(View.VISIBLE);
            } else {
                if ((data.getPhoto_view_date() != null) && (data.getPhoto_view_date().indexOf("opened") > -1)) {
                    holder.hidePhotoView.setVisibility(View.INVISIBLE);
                } else {
                    holder.hidePhotoView.setVisibility(View.INVISIBLE);
                }

            }

            // The branch reads the overlay's visibility at click time. If it is visible,
            // onItemSelect gets the position captured at bind; otherwise onItemClick gets only the
            // data.
            holder.selectLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDelayedClick() {
                    if (holder.hidePhotoView.getVisibility() == View.VISIBLE) {
                        listener.onItemSelect(data, position);
                    } else {
                        listener.onItemClick(data);
                    }
                }
            });
        }

        // Example: with page 3 stored, binding the last row calls onLoadMore(4), and does so again
        // on every rebind of that row while loading stays enabled.
        if ((loadMoreEnabled) && (position == items.size() - 1)) {
            listener.onLoadMore(getPage() + 1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public RealMeetingMeSelectData getItem(int position) {
        return items.get(position);
    }

    public void insertItem(RealMeetingMeSelectData data, int position) {
        items.add(position, data);

        notifyItemInserted(position);
    }

    /**
     * Overwrites the row in place, so the list size stays the same.
     */
    public void replaceItem(RealMeetingMeSelectData data, int position) {
        items.set(position, data);

        notifyItemInserted(position);
        notifyDataSetChanged();
    }

    public void replaceItems(List<RealMeetingMeSelectData> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();

        notifyDataSetChanged();
    }

    /**
     * The position must be within the list or List.remove throws; the notification then shifts the
     * rows after it.
     */
    public void removeItemAt(int position) {
        items.remove(position);

        notifyItemRemoved(position);
    }

    /**
     * The data must be in the list. indexOf returns -1 for a missing item, and remove(-1) throws
     * IndexOutOfBoundsException. Matching uses the data class's equals.
     */
    public void removeItem(RealMeetingMeSelectData data) {
        final int pos = items.indexOf(data);

        items.remove(pos);

        notifyItemRemoved(pos);
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public interface RealMeetingMeSelectListener {
        void onItemClick(RealMeetingMeSelectData data);

        void onItemSelect(RealMeetingMeSelectData data, int position);

        void onLoadMore(Integer page);

    }

    /**
     * Looks up the three views once, when the holder is created, so binding only sets their
     * content.
     */
    public static class RealMeetingMeSelectViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

        ImageView photoView;
        ImageView hidePhotoView;

        RelativeLayout selectLayout;

        public RealMeetingMeSelectViewHolder(View v) {
            super(v);

            photoView = (ImageView) v.findViewById(R.id.ivPhoto);
            hidePhotoView = (ImageView) v.findViewById(R.id.ivHidePhoto);
            selectLayout = (RelativeLayout) v.findViewById(R.id.RLayoutForSelect);
        }
    }
}
