/*
 * Lists GroupMeetingData entries, each showing its registration date, an event status and whether
 * a coupon was paid, with the status and the coupon colour chosen from send_coupon and yn_delete.
 * RecyclerView drives onCreateViewHolder and onBindViewHolder, which hand off to
 * inflateViewHolder, using the layout id given to the constructor, and to bindItem. Binding the
 * last row sets the loading flag and asks the listener for the next page. setItems and addItem
 * clear that flag when rows arrive, while setPage moves the page forward. A list of weak view
 * references can be released in full with recycleViews or halved with trimViewCache.
 */
package tordalix.dangeori.mobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.GroupMeetingData;
import tordalix.dangeori.mobile.data.GroupMeetingRespons;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 *  프로젝트명      : Dangeori
 *  패키지          : tordalix.dangeori.mobile.adapter
 *  파일명          : GroupMeetingAdapter.java
 */

public class GroupMeetingAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GroupMeetingData> items = null;
    private LayoutInflater inflater;
    private int layoutResId;
    /**
     * It must be set before the list's last row is bound, because bindItem calls it directly.
     */
    public GroupMeetingLoadMoreListener loadMoreListener;
    /**
     * True from the moment a next-page request is sent until setItems, addItem or
     * setLoading(false) runs. clearItems and removeItem leave it unchanged.
     */
    private boolean loading;
    private int page = 1;
    private GroupMeetingRespons response;
    /**
     * Weak references let the views be garbage-collected while they are still listed.
     * ViewUtil.releaseViews works on this list.
     */
    private List<WeakReference<View>> viewCache = new ArrayList();

    public interface GroupMeetingLoadMoreListener {
        void onLoadMore(int i);
    }

    public static class GroupMeetingViewHolder extends RecyclerView.ViewHolder {
        TextView couponText;
        TextView dateText;
        TextView statusText;

        public GroupMeetingViewHolder(View v) {
            super(v);
            this.dateText = (TextView) v.findViewById(R.id.tv1);
            this.statusText = (TextView) v.findViewById(R.id.tv2);
            this.couponText = (TextView) v.findViewById(R.id.tv3);
        }
    }

    public boolean isLoading() {
        return this.loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // Rebinds every row. After setLoading(false), the rebind of the last row sends a new page
        // request at once if that row is on screen.
        notifyDataSetChanged();
    }

    public GroupMeetingRespons getResponse() {
        return this.response;
    }

    public void setResponse(GroupMeetingRespons response) {
        this.response = response;
    }

    public void setLoadMoreListener(GroupMeetingLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public int getPage() {
        return this.page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public GroupMeetingAdapter(Context context, ArrayList<GroupMeetingData> groupMeetingDatas, int layoutResId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Keeps the caller's list itself, so addItem, clearItems and removeItem change that same
        // list.
        this.items = groupMeetingDatas;
        this.layoutResId = layoutResId;
    }

    public GroupMeetingViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context rather than the stored inflater, with attachToRoot
        // false because RecyclerView attaches the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(this.layoutResId, parent, false);
        return new GroupMeetingViewHolder(view);
    }

    public void bindItem(GroupMeetingViewHolder holder, int position) {
        GroupMeetingData item = this.items.get(position);
        if (item != null) {

            // Empty fields are overwritten with "-" in the stored item itself, so the change stays
            // in the list and shows on later binds. An empty send_coupon therefore becomes "-" and
            // falls to the failure branch below.
            if(item.getReg_date().equals("")) item.setReg_date("-");
            if(item.getSend_coupon().equals("")) item.setSend_coupon("-");

            // 등록일
            holder.dateText.setText(item.getReg_date());


            // 이벤트 결과
            if (item.getSend_coupon().equals("Y")) {
                // A send_coupon of "Y" counts as success whatever yn_delete holds, so "Y" with
                // yn_delete "Y" still shows success.
                holder.statusText.setText("이벤트 성공");
                holder.couponText.setText("지급");
                holder.couponText.setTextColor(context.getResources().getColor(R.color.color_cfcfcf));
            }
            // 이벤트 대기
            else if(item.getSend_coupon().equals("N")  && item.getYn_delete().equals("N")){
                // Waiting needs both send_coupon "N" and yn_delete "N". An "N" with yn_delete "Y",
                // or any other send_coupon such as "-", drops to failure.
                holder.statusText.setText("이벤트 대기");
                holder.couponText.setText("미지급");
                holder.couponText.setTextColor(context.getResources().getColor(R.color.color_cfcfcf));
            }
            // 이벤트 실패
            else {
                holder.statusText.setText("이벤트 실패");
                holder.couponText.setText("미지급");
                // Only the failure case uses color_ffbc00 and the other two use color_cfcfcf. Each
                // branch sets the colour explicitly because a recycled row can still carry the
                // other one.
                holder.couponText.setTextColor(context.getResources().getColor(R.color.color_ffbc00));
            }


            // setTypeFace
            holder.dateText.setTypeface(null);
            holder.statusText.setTypeface(null);
            holder.couponText.setTypeface(null);

        }
        // When the last row is bound this asks for the next page, page + 1. Page 1 asks for 2. The
        // page only moves on when setPage is called. The request marks the adapter loading until
        // rows arrive, so rebinding the last row meanwhile sends nothing.
        if (position == this.items.size() - 1 && !isLoading()) {
            loading = true;
            loadMoreListener.onLoadMore(getPage() + 1);
        }
    }

    public void trimViewCache() {
        // Halves by integer division. With 5 cached views, the 2 oldest entries at the front are
        // released and then dropped, leaving 3. With 1 view nothing happens.
        int items = this.viewCache.size() / 2;
        ViewUtil.releaseViews(this.viewCache.subList(0, items));
        for (int i = 0; i < items; i++) {
            // The release runs before the removal because subList is a live view of viewCache.
            // Removing index 0 repeatedly then drops the same front entries that were just
            // released.
            this.viewCache.remove(0);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public List<GroupMeetingData> getItems() {
        return this.items;
    }

    public GroupMeetingData getItem(int position) {
        return this.items.get(position);
    }

    public void recycleViews() {
        // Releases every cached view but keeps the references in the list.
        ViewUtil.releaseViews(this.viewCache);
    }

    public void addItem(GroupMeetingData item, int position) {
        this.items.add(position, item);
        // Arriving rows end the pending request, so the last row may ask for another page on its
        // next bind.
        this.loading = false;
        notifyItemInserted(position);
        notifyDataSetChanged();
    }

    public void setItems(List<GroupMeetingData> items) {
        this.items = items;
        this.loading = false;
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(GroupMeetingData item) {
        // Removes the first equal entry, if there is one, and redraws all rows, because the
        // removed position is never looked up.
        this.items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GroupMeetingViewHolder) holder, position);
    }
}
