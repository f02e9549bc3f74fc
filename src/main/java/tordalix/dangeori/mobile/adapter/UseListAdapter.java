/*
 * Binds usage-history entries into rows showing a date, a description, extra info and a change
 * value, using a fixed layout. One specific description string gets special handling: its extra
 * info is turned into a category name through CategoryMapper, and it is displayed under a
 * different label. Further pages are requested from the listener when the last row is bound, but
 * only while hasMore is true. The list passed in is used directly and is changed by insertItem,
 * clear and removeItem.
 */
package tordalix.dangeori.mobile.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.app.CategoryMapper;
import tordalix.dangeori.mobile.data.UseListData;

import java.util.List;

public class UseListAdapter extends RecyclerView.Adapter<UseListAdapter.UseViewHolder> {

    private List<UseListData> items;
    private Activity activity;
    private RequestManager requestManager;
    private boolean hasMore;

    /**
     * Starts at 1. Requests ask for pageNumber + 1 and do not change it.
     */
    private int pageNumber = 1;

    public interface UseListener {
        void onPageRequested(Integer page);
    }

    private UseListener listener;

    public UseListAdapter(Activity activity, List<UseListData> usingTicketList, RequestManager requestManager) {

        this.items = usingTicketList;
        this.requestManager = requestManager;
        this.activity = activity;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setListener(UseListener listener) {
        this.listener = listener;
    }

    @Override
    public UseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_use_item, parent, false);
        UseViewHolder pvh = null;
        pvh = new UseViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(UseViewHolder holder, int position) {

        final UseListData data = items.get(position);
        if (data != null) {

            // A value shaped like yyyy-MM-dd HH:mm becomes yyyy.MM.dd, a line break, then HH:mm.
            // With no space after the first character, the date text stays empty.
            String dateString = "";
            if (data.getReg_date().indexOf(" ") > 0) {
                String[] date = data.getReg_date().split(" ");
                dateString = date[0].replace("-", ".") + "\n" + date[1];
            }

            // Only for that description, and only when the extra info has a space after its first
            // character, is the first word read as a club name.
            if (data.getDesc_detail().equals("클럽 이동권")
                    && data.getEtc_info().indexOf(" ") > 0) {
                String[] email = data.getEtc_info().split(" ");
                // The last two characters of the first word are dropped before the lookup. For
                // example, a five-character word keeps its first three characters.
                String clubName = email[0].substring(0, email[0].length() - 2);

                holder.etcView.setText(CategoryMapper.canonicalCategory(clubName)
                        + "(으)로 이동");
            } else {
                holder.etcView.setText(data.getEtc_info());
            }
            Log.d("trace", data.getEtc_info());
            holder.dateView.setText(dateString);
            // The same special description is shown under its replacement label, so rows and
            // detail text stay consistent.
            holder.detailView.setText(data.getDesc_detail().equals("클럽 이동권")?"버스 승차권":data.getDesc_detail());
            holder.changeValueView.setText(data.getChange_value());
        }

        // Requests stop once a caller sets hasMore to false. Binding the last row again while
        // hasMore is true repeats the request.
        if (hasMore && position == items.size() - 1) {
            listener.onPageRequested(getPageNumber() + 1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public UseListData getItem(int position) {
        return items.get(position);
    }

    public void insertItem(UseListData item, int position) {

        items.add(position, item);
        notifyItemInserted(position);
    }

    public void setItems(List<UseListData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Unlike the other adapters, clearing here notifies the view at once.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The entry is located by equality, and its position is used for both the removal and the
     * removal animation.
     */
    public void removeItem(UseListData item) {
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public static class UseViewHolder extends RecyclerView.ViewHolder {

        TextView dateView;
        TextView detailView;
        TextView etcView;
        TextView changeValueView;

        public UseViewHolder(View v) {
            super(v);
            dateView = (TextView) v.findViewById(R.id.infor_date);
            detailView = (TextView) v.findViewById(R.id.infor_detail);
            etcView = (TextView) v.findViewById(R.id.infor_etc);
            changeValueView = (TextView) v.findViewById(R.id.changer_value);

        }
    }

}
