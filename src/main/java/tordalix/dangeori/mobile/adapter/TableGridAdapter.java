/*
 * Binds member entries into grid cells that show a nickname, an age in parentheses, an address and
 * a photo, inflated from a layout the caller chooses. Clicking a cell passes its entry and the
 * response last given to setResponse to the listener. Binding the last row asks the listener for
 * page pageNumber + 1. The photo source depends on the entry's isphoto flag and is loaded through
 * the supplied Glide RequestManager. The item list belongs to the caller, and insertItem, clear
 * and removeItem change that same list.
 */
package tordalix.dangeori.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.TableListData;
import tordalix.dangeori.mobile.data.TableListRespons;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;

import java.util.ArrayList;
import java.util.List;

public class TableGridAdapter extends RecyclerView.Adapter<TableGridAdapter.GridViewHolder> {

    private LayoutInflater inflater;
    /**
     * Holds the list passed to the constructor or to setItems, not a copy.
     */
    private List<TableListData> items = null;
    private TableListRespons response;
    private RequestManager requestManager;
    private int layoutResId;
    /**
     * Starts at 1. Only setPageNumber changes it; a page request on its own does not.
     */
    private int pageNumber = 1;
    private String firstKey = "0";
    private String secondKey = "0";
    private boolean hasMore;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Held per adapter. It must be an Activity because binding casts it.
     */
    private Context context;

    public interface GridListener {
        void onItemSelected(TableListData data, TableListRespons response);

        void onPageRequested(int page);

        void onItemClicked(TableListData data);
    }

    /**
     * Called from the click handler and from the last-row check in onBindViewHolder, so it must be
     * set before rows are bound.
     */
    public GridListener listener;

    public TableGridAdapter(Context context, ArrayList<TableListData> tableList, int layoutResId, RequestManager requestManager) {

        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = tableList;

        this.requestManager = requestManager;
        this.layoutResId = layoutResId;
    }

    public TableListRespons getResponse() {
        return response;
    }

    public String getFirstKey() {
        return firstKey;
    }

    public void setFirstKey(String firstKey) {
        this.firstKey = firstKey;
    }

    public String getSecondKey() {
        return secondKey;
    }

    public void setResponse(
            TableListRespons response) {
        this.response = response;
    }

    public GridListener getListener() {
        return listener;
    }

    public void setListener(GridListener listener) {
        this.listener = listener;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is inflated against the parent for correct layout params but not attached,
        // because RecyclerView attaches it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        GridViewHolder pvh = null;

        pvh = new GridViewHolder(v);

        return pvh;
    }

    @Override
    public void onBindViewHolder(final GridViewHolder holder, int position) {
        try {
            // Any Throwable raised while binding, including one from the listener, is caught and
            // printed below. Such a row stays partly bound.
            final TableListData data = items.get(position);
            if (data != null) {
                // The handler is replaced on every bind so that a recycled holder reports its
                // current entry rather than an earlier one.
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemSelected(data, response);
                    }
                });

                holder.nickView.setText(data.getMem_nick());
                holder.ageView.setText("(" + data.getMem_age() + ")");
                holder.addrView.setText(data.getMem_addr());
                // Holders are recycled, so the waiting overlay is hidden here first. Only the "W"
                // branch below shows it again.
                holder.statusBackground.setVisibility(View.GONE);

                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (data.getMem_mphoto() != null && data.getMem_mphoto().toString().length() > 0) {
                            String url = ServerApi.buildOrgUrl(context, data.getMem_mphoto());

                            // "A" loads the original address as a bitmap. "W" shows the overlay
                            // and loads the buildUrl address blurred with radius 30. "N" loads the
                            // placeholder drawable. Any other value, including null, loads the
                            // original address.
                            if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("A")) {
                                requestManager.load(url).asBitmap().into(holder.photoView);

                            } else if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("W")) {
                                holder.statusBackground.setVisibility(View.VISIBLE);
                                String urlwait = ServerApi.buildUrl(context, data.getMem_mphoto());
                                requestManager.load(urlwait).bitmapTransform(new BlurTransformation(context, 30)).into(holder.photoView);

                            } else if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("N")) {
                                requestManager.load(R.drawable.no_img1).asBitmap().into(new BitmapImageViewTarget(holder.photoView));
                            } else {
                                requestManager.load(url).asBitmap().into(new BitmapImageViewTarget(holder.photoView));
                            }
                        } else {
                            // Clearing cancels any pending load for this view, and the null
                            // drawable keeps a recycled cell from showing the previous member's
                            // photo.
                            Glide.clear(holder.photoView);
                            holder.photoView.setImageDrawable(null);
                        }
                    }
                });
            }

            // Worked example: with 20 items and pageNumber 1, binding position 19 requests page 2.
            // The request is made every time that row is bound.
            if (position == items.size() - 1) {
                listener.onPageRequested(getPageNumber() + 1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<TableListData> getItems() {
        return items;
    }

    public TableListData getItem(int position) {
        return items.get(position);
    }

    /**
     * Only the inserted position is announced, so the rows after it move without a full rebind.
     */
    public void insertItem(TableListData item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void setItems(List<TableListData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
    }

    /**
     * Removes the first entry equal to item, then rebinds every row.
     */
    public void removeItem(TableListData item) {
        int position = items.indexOf(item);
        items.remove(item);

        notifyDataSetChanged();

    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Looks up the cell's views once per holder so that binding does no lookups.
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private ImageView photoView;
        private TextView nickView;
        private TextView addrView;
        private TextView ageView;
        RelativeLayout statusBackground;
        public GridViewHolder(View v) {
            super(v);
            contentLayout = (RelativeLayout) v.findViewById(R.id.LLayoutForContent);
            photoView = (ImageView) v.findViewById(R.id.ivPhoto);
            nickView = (TextView) v.findViewById(R.id.tvNick);
            addrView = (TextView) v.findViewById(R.id.tvAddr);
            ageView = (TextView) v.findViewById(R.id.tvAge);
            statusBackground = (RelativeLayout)v.findViewById(R.id.RLayoutStatusMemBg);

            // The photo is sized once per holder, from the column width and the half item margin
            // in pixels.
            int margin = v.getContext().getResources().getDimensionPixelSize(R.dimen.item_margin_half2);
            int imageWidth = v.getContext().getResources().getDimensionPixelSize(R.dimen.column_width3);
            CommonUtils.resizeImageToColumn(v.getContext(), imageWidth, photoView, margin, margin);
        }
    }
}
