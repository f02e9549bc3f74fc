/*
 * Shows a list of FaqData rows in a RecyclerView, each with a question title, an answer and an
 * icon picked from the item's idx. RecyclerView calls onCreateViewHolder and onBindViewHolder,
 * which hand off to inflateViewHolder and bindItem. The adapter holds the caller's own list, and
 * addItem, clearItems and removeItem edit it in place and then notify the view. Paging state lives
 * in page and loadMoreEnabled: binding the last row while loading more is enabled asks the
 * listener for page + 1, and the caller moves page forward with setPage.
 */
package tordalix.dangeori.mobile.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.FaqData;

import java.util.List;

/**
 *  프로젝트명      : Dangeori
 *  패키지          : tordalix.dangeori.mobile.adapter
 *  파일명          : FaqAdapter2.java
 */

public class FaqAdapter2 extends RecyclerView.Adapter {

    private List<FaqData> items;
    private FaqLoadMoreListener loadMoreListener;
    private RequestManager glideManager;
    private Activity activity;
    private boolean loadMoreEnabled;
    /**
     * Last page number the caller reported as loaded. It starts at 1 and changes only through
     * setPage, and the next-page request is derived from it.
     */
    private int page = 1;

    public interface FaqLoadMoreListener {
        /**
         * Receives the number of the page to fetch, which is one past getPage().
         */
        void onLoadMore(Integer page);
    }

    /**
     * Looks up its four child views once, when the row is inflated, so that binding needs no
     * further findViewById calls.
     */
    public static class FaqViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        LinearLayout titleLayout;
        TextView titleText;  // 질문 타이틀
        TextView contentText; // 답변 내용

        public FaqViewHolder(View v) {
            super(v);
            this.titleLayout = (LinearLayout) v.findViewById(R.id.titleLayout);
            this.titleText = (TextView) v.findViewById(R.id.title);
            this.contentText = (TextView) v.findViewById(R.id.content);
            this.iconView = (ImageView) v.findViewById(R.id.ivHelpIcon);
        }
    }

    public FaqAdapter2(Activity activity, List<FaqData> items, RequestManager glideManager) {
        this.items = items;
        this.glideManager = glideManager;
        this.activity = activity;
    }

    public int getPage() {
        return this.page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLoadMoreListener(FaqLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public FaqViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflates adapter_help with attachToRoot false because RecyclerView adds the row to the
        // parent itself.
        FaqViewHolder holder = new FaqViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_help, parent, false));
        return holder;
    }

    public void bindItem(FaqViewHolder holder, int position) {
        // A null entry leaves the recycled row showing whatever it held before, but it still
        // counts for the load-more check below.
        FaqData item = this.items.get(position);

        if (item != null) {
            holder.titleText.setText(item.getTitle());
            holder.contentText.setText(item.getContent());

            // Puts the recycled view back on the default typeface, so every row draws its answer
            // in the same font.
            holder.contentText.setTypeface(null);

            // Only idx 1 to 7 set an icon. Other values clear the background.
            switch (item.getIdx()){

                case 1 : holder.iconView.setBackgroundResource(R.drawable.icon_help01);
                    break;

                case 2 : holder.iconView.setBackgroundResource(R.drawable.icon_help02);
                    break;

                case 3 : holder.iconView.setBackgroundResource(R.drawable.icon_help03);
                    break;

                case 4 : holder.iconView.setBackgroundResource(R.drawable.icon_help04);
                    break;

                case 5 : holder.iconView.setBackgroundResource(R.drawable.icon_help05);
                    break;

                case 6 : holder.iconView.setBackgroundResource(R.drawable.icon_help06);
                    break;

                case 7 : holder.iconView.setBackgroundResource(R.drawable.icon_help07);
                    break;

                default : holder.iconView.setBackgroundResource(0);
                    break;
            }
        }
        // Nothing marks a request as pending here, so every bind of the last row calls the
        // listener again while loadMoreEnabled is true, for example when that row scrolls back
        // into view. With page 3 the listener receives 4.
        if (loadMoreEnabled && position == this.items.size() - 1) {
            loadMoreListener.onLoadMore(getPage() + 1);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public FaqData getItem(int position) {
        return this.items.get(position);
    }

    public void addItem(FaqData item, int position) {
        this.items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Stores the given list reference without copying it, so later edits made through this adapter
     * change the caller's list.
     */
    public void setItems(List<FaqData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    // 해당 항목을 리스트에서 제거
    public void removeItem(FaqData item) {
        // The position has to be found before the removal so that notifyItemRemoved can animate
        // the exact row that went away.
        int position = this.items.indexOf(item);
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    public boolean isLoadMoreEnabled() {
        return this.loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FaqViewHolder) holder, position);
    }
}
