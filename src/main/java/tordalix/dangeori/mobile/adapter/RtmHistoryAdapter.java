/*
 * Binds a history of meeting results, one line per room, built from a localized format string with
 * the room number highlighted. Each row click passes the room idx to RtmHistoryListener. Binding
 * the last row while load more is enabled asks for more using that row's room idx. The list
 * helpers change items and notify RecyclerView.
 */
package tordalix.dangeori.mobile.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.RtmHistory;
import tordalix.dangeori.mobile.util2.CommonUtil;

import java.util.List;

public class RtmHistoryAdapter extends RecyclerView.Adapter {

    private List<RtmHistory> items;
    /**
     * When true, binding the last row calls the listener, so setListener must be called first.
     */
    private boolean loadMoreEnabled;

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        bindHolder(((RtmHistoryViewHolder) holder), position);
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    private RequestManager requestManager;
    private RtmHistoryListener listener;
    private Activity activity;

    public RtmHistoryAdapter(final Activity activity, List<RtmHistory> items, RequestManager requestManager) {
        this.items = items;
        this.requestManager = requestManager;
        this.activity = activity;
    }

    public void setListener(RtmHistoryListener listener) {
        this.listener = listener;
    }

    public RtmHistoryViewHolder newHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_realmeeting_result, parent, false);

        RtmHistoryViewHolder holder = new RtmHistoryViewHolder(view);
        return holder;
    }

    public void bindHolder(final RtmHistoryViewHolder holder, final int position) {
        final RtmHistory data = items.get(position);

        if (data != null) {
            // str_date must split on "-" into at least three parts, or reading dayInfo[2] throws.
            // The three parts go into the format as strings, and the room idx as an int.
            String[] dayInfo = data.getStr_date().split("-");

            String resultText = String.format(
                    activity.getString(R.string.realmeeting_result_regdate_room_info_msg)
                    , dayInfo[0]
                    , dayInfo[1]
                    , dayInfo[2]
                    , data.getRoom_idx().intValue()
            );

            // The room idx as text is the substring that gets the color_ffbc00 highlight. Example:
            // room idx 42 gives "42", which is colored wherever highlightText finds it in the
            // formatted line.
            String hightlightText = "" + data.getRoom_idx().intValue();

            CommonUtil.highlightText(holder.resultText, resultText, hightlightText, activity.getResources().getColor(R.color.color_ffbc00), false);

            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands over both the row and its room idx, read when the click happens.
                    listener.onItemClick(data, data.getRoom_idx());
                }
            });
        }

        // There is no page counter here; the last row's room idx is the load-more argument.
        // Example: if the last row has room idx 57, the call is onLoadMore(57).
        if (loadMoreEnabled && position == items.size() - 1) {
            listener.onLoadMore(data.getRoom_idx());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public RtmHistory getItem(int position) {
        return items.get(position);
    }

    public void insertItem(RtmHistory data, int position) {
        items.add(position, data);
        notifyItemInserted(position);
    }

    /**
     * Replaces the list reference, so later insert and remove calls act on the new list.
     */
    public void replaceItems(List<RtmHistory> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The data must be in the list. indexOf returns -1 for a missing item, and remove(-1) throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(RtmHistory data) {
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

    public interface RtmHistoryListener {
        void onItemClick(RtmHistory data, Integer roomId);

        void onLoadMore(Integer page);
    }

    /**
     * The three views are looked up once in the constructor; bindHolder sets the result text and
     * the click on contentLayout.
     */
    public static class RtmHistoryViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        public RelativeLayout contentLayout;
        public LinearLayout innerLayout;
        public TextView resultText;

        public RtmHistoryViewHolder(View v) {
            super(v);
            contentLayout = (RelativeLayout) v.findViewById(R.id.RLayoutForContent);
            innerLayout = (LinearLayout) v.findViewById(R.id.LLayoutForContent);
            resultText = (TextView) v.findViewById(R.id.tvResultContent);
        }
    }
}
