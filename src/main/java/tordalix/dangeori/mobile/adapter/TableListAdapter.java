/*
 * Binds member entries into list rows from a caller-chosen layout, with a header row that setItems
 * adds as a null entry at position 0. The header row hides the photo, plays an animated icon and,
 * when clicked, asks the listener for more. Member rows show nickname, age, address and photo,
 * plus a hot icon when the matching percent is at least 90. Clicking a member row passes its entry
 * and the response from setResponse to the listener. Binding the last row asks for page pageNumber
 * + 1.
 */
package tordalix.dangeori.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.TableListData;
import tordalix.dangeori.mobile.data.TableListRespons;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.util2.ViewHelper;

import jp.wasabeef.glide.transformations.BlurTransformation;

import java.util.ArrayList;
import java.util.List;

public class TableListAdapter extends RecyclerView.Adapter<TableListAdapter.TableViewHolder> {

    private LayoutInflater inflater;
    /**
     * After setItems, index 0 holds the null header, so member entries start at index 1 and
     * getItemCount includes the header.
     */
    private List<TableListData> items = null;
    private TableListRespons response;
    private RequestManager requestManager;
    private int layoutResId;
    private int pageNumber = 1;
    private String firstKey = "0";
    private String secondKey = "0";

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Binding casts it to Activity, so it must be an Activity.
     */
    private Context context;

    public interface TableListener {
        void onItemSelected(TableListData data, TableListRespons response);

        void onPageRequested(int page);

        void onMoreRequested();

        void onItemClicked(TableListData data);
    }

    /**
     * Called from both click handlers and from the last-row check, so it must be set before rows
     * are bound.
     */
    public TableListener listener;

    public TableListAdapter(Context context, ArrayList<TableListData> tableList, int layoutResId, RequestManager requestManager) {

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

    public TableListener getListener() {
        return listener;
    }

    public void setListener(TableListener listener) {
        this.listener = listener;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        TableViewHolder pvh = null;

        pvh = new TableViewHolder(v);

        return pvh;
    }

    @Override
    public void onBindViewHolder(final TableViewHolder holder, int position) {
        try {
            final TableListData data = items.get(position);
            // Holders are recycled between header and member rows, so all four optional views are
            // hidden before either case shows its own.
            holder.statusBackground.setVisibility(View.GONE);
            holder.hotPlaceIcon.setVisibility(View.GONE);
            holder.videoChatIcon.setVisibility(View.GONE);
            holder.photoLayout.setVisibility(View.GONE);

            // Only a null entry at position 0 is treated as the header. A null entry elsewhere
            // gets no content and no click handler.
            if (position == 0 && data == null) {
                holder.videoChatIcon.setVisibility(View.VISIBLE);

                holder.photoLayout.setVisibility(View.GONE);
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMoreRequested();
                    }
                });

                // post defers the work until after the pending layout pass, so the icon has a
                // measured size to fit. The icon's drawable must be an AnimationDrawable, or the
                // cast throws.
                holder.videoChatIcon.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewHelper.fitToMeasuredSize(holder.videoChatIcon);
                        ((AnimationDrawable) holder.videoChatIcon
                                .getDrawable()).start();
                    }
                });

            } else if (data != null) {

                holder.videoChatIcon.setVisibility(View.GONE);
                holder.photoLayout.setVisibility(View.VISIBLE);
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemSelected(data, response);
                    }
                });

                holder.nickView.setText(data.getMem_nick());
                holder.ageView.setText("(" + data.getMem_age() + ")");
                holder.addrView.setText(data.getMem_addr());
                holder.statusBackground.setVisibility(View.GONE);

                try {
                    // Worked example: 95 passes the first test and shows the icon. 89 fails both
                    // tests and hides it. A null value skips the first test and makes
                    // parseInt("null") throw, and the catch leaves the icon hidden by the reset
                    // above.
                    if ((data.getMatching_percent() != null && data.getMatching_percent() >= 90)
                            || Integer.parseInt(String.valueOf(data.getMatching_percent())) >= 90) {
                        holder.hotPlaceIcon.setVisibility(View.VISIBLE);
                        Log.d("TAG", "data.getMatching_percent():" + data.getMatching_percent() + "(" + data.getMem_nick() + ")");
                    } else {
                        holder.hotPlaceIcon.setVisibility(View.GONE);
                        Log.v("TAG", "data.getMatching_percent():" + data.getMatching_percent() + "(" + data.getMem_nick() + ")");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // With no photo string, the placeholder is loaded for this row.
                        if (data.getMem_mphoto() != null && data.getMem_mphoto().toString().length() > 0) {
                            String url = ServerApi.buildOrgUrl(context, data.getMem_mphoto());

                            // "A" loads the original address. "W" loads the buildUrl address
                            // through BlurTransformation and shows the status overlay. "N" shows the placeholder.
                            // Any other value, including null, loads the original address and
                            // falls back to the placeholder on error.
                            if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("A")) {
                                requestManager.load(url).asBitmap().into(holder.photoView);

                            } else if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("W")) {

                                String urlwait = ServerApi.buildUrl(context, data.getMem_mphoto());
                                holder.statusBackground.setVisibility(View.VISIBLE);
                                // A failed blurred load also falls back to the placeholder.
                                requestManager.load(urlwait).error(R.drawable.no_img1).bitmapTransform(new BlurTransformation(context, 30)).into(holder.photoView);

                                holder.statusBackground.setVisibility(View.VISIBLE);

                            } else if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("N")) {
                                requestManager.load(R.drawable.no_img1).asBitmap().error(R.drawable.no_img1).into(new BitmapImageViewTarget(holder.photoView));
                            } else {
                                requestManager.load(url).asBitmap().error(R.drawable.no_img1).into(new BitmapImageViewTarget(holder.photoView));
                            }
                        } else {
                            requestManager.load(R.drawable.no_img1).asBitmap().into(new BitmapImageViewTarget(holder.photoView));
                        }
                    }
                });
            }

            // The count includes the header. For example, with 10 members there are 11 rows, and
            // binding position 10 requests page pageNumber + 1.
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
     * The insertion is announced, then every row is rebound, including the header.
     */
    public void insertItem(TableListData item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
        notifyDataSetChanged();
    }

    public void setItems(List<TableListData> items) {
        // The null header is added to the passed list itself, so that list must accept additions.
        this.items = items;
        // a null entry at position 0 is bound as the animated header item
        this.items.add(0, null);
        notifyDataSetChanged();
    }

    /**
     * This empties the whole list, header included, so the header returns only through another
     * setItems.
     */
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

    public static class TableViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private ImageView hotPlaceIcon;
        private ImageView photoView;
        private TextView nickView;
        private TextView addrView;
        private TextView ageView;
        private ImageView videoChatIcon;
        private RelativeLayout photoLayout;
        RelativeLayout statusBackground;

        public TableViewHolder(View v) {
            super(v);
            contentLayout = (RelativeLayout) v.findViewById(R.id.LLayoutForContent);
            statusBackground = (RelativeLayout) v.findViewById(R.id.RLayoutStatusMemBg);
            hotPlaceIcon = (ImageView) v.findViewById(R.id.ivHotPlace);
            photoView = (ImageView) v.findViewById(R.id.ivPhoto);
            nickView = (TextView) v.findViewById(R.id.tvNick);
            addrView = (TextView) v.findViewById(R.id.tvAddr);
            ageView = (TextView) v.findViewById(R.id.tvAge);
            videoChatIcon = (ImageView) v.findViewById(R.id.ivVideoChat);
            photoLayout = (RelativeLayout) v.findViewById(R.id.RLayForPhoto);

            // Same sizing as the grid cells, but from the column_width4 dimension in pixels.
            Context context = v.getContext();
            int margin = context.getResources().getDimensionPixelSize(R.dimen.item_margin_half2);

		    int imageWidth = context.getResources().getDimensionPixelSize(R.dimen.column_width4);
            CommonUtils.resizeImageToColumn(context, imageWidth, photoView, margin, margin);

        }
    }
}
