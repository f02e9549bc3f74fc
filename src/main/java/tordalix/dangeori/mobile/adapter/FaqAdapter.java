/*
 * Displays FAQ entries as expandable rows in a RecyclerView, one adapter_faq layout per entry.
 * Tapping a title flips that entry's open flag and redraws every row, and bindItem then shows or
 * hides the answer and swaps the arrows from the flag. Open state therefore lives in the FaqData
 * objects and survives recycling. When loadingMore is set and the last row binds, FaqLoadListener
 * receives getPage() + 1.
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

public class FaqAdapter extends RecyclerView.Adapter {

    public static interface FaqLoadListener {
        public void onPageLoad(Integer page);
    };

    private List<FaqData> faqList;
    private RequestManager requestManager;
    /**
     * Gate for the last-row page request; it starts false, so no request is made until the caller
     * sets it.
     */
    private boolean loadingMore;
    private FaqLoadListener listener;
    private Activity activity;
    private int page = 1;

    // 생성자 만들기.
    public FaqAdapter(Activity activity, List<FaqData> coinList, RequestManager requestManager) {
        this.faqList = coinList;
        this.requestManager = requestManager;
        this.activity = activity;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setListener(FaqLoadListener listener) {
        this.listener = listener;
    }

    public static class FaqViewHolder extends RecyclerView.ViewHolder {
        LinearLayout titleLayout;
        LinearLayout contentLayout;
        TextView titleView;
        TextView contentView;
        ImageView arrowUp;
        ImageView arrowDown;
        public FaqViewHolder(View view){
            super(view);
            titleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);
            contentLayout = (LinearLayout) view.findViewById(R.id.LLayoutForContent);
            titleView =(TextView) view.findViewById(R.id.title);
            contentView =(TextView) view.findViewById(R.id.content);
            arrowUp =(ImageView) view.findViewById(R.id.arrowUp);
            arrowDown =(ImageView) view.findViewById(R.id.arrowDown);

        }
    }

    /** 생성된 뷰홀더 객체에 데이터를 바인딩하는 메소드 */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because createHolder always returns a FaqViewHolder.
        bindItem((FaqViewHolder)holder, position);
    }

    /** 새로운 뷰홀더를 생성해야 하는 경우 호출 */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FaqViewHolder createHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_faq, parent, false);
        FaqViewHolder viewHolder = new FaqViewHolder(itemView);
        return viewHolder;
    }

    public void bindItem(final FaqViewHolder holder, final int position) {
        final FaqData faq = faqList.get(position);
        if (faq != null) {

            holder.titleView.setText(faq.getTitle());
            holder.contentView.setText(faq.getContent());

            // The handler captures this entry, not the position, so it toggles the right item even
            // if rows shift before the tap.
            holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    faq.setOpen(!faq.isOpen());
                    // The click does not touch any view directly; the full redraw makes bindItem
                    // reapply the toggled flag.
                    notifyDataSetChanged();
                }
            });

            holder.contentView.setTypeface(null);
            holder.titleView.setTypeface(null);
            // Open shows the answer and the up arrow. Closed sets the answer GONE, so it takes no
            // space, and shows the down arrow. The arrows use INVISIBLE so they keep their place.
            if(faq.isOpen()){
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.arrowUp.setVisibility(View.VISIBLE);
                holder.arrowDown.setVisibility(View.INVISIBLE);
            }else {
                holder.contentLayout.setVisibility(View.GONE);
                holder.arrowUp.setVisibility(View.INVISIBLE);
                holder.arrowDown.setVisibility(View.VISIBLE);
            }
        }

        // Only while loadingMore is set: binding the last row requests the next page, so
        // setListener must have been called first.
        if(loadingMore && (position == faqList.size()-1)) {
            this.listener.onPageLoad(getPage() + 1);
        }
    }

    /** 데이터셋의 전체 아이템 개수 리턴 */
    @Override
    public int getItemCount() {
        return faqList.size();
    }

    public FaqData getItem(int position) {
        return faqList.get(position);
    }

    public void insertItem(FaqData item, int position) {
        faqList.add(position, item);
        // position must lie between 0 and size; only the inserted slot is announced.
        notifyItemInserted(position);
    }

    public void setFaqList(List<FaqData> faqList) {
        this.faqList = faqList;
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.faqList.clear();
        notifyDataSetChanged();
    }

    /** 리스트 형식의 view 를 삭제하고 refresh 할 때 사용 */
    public void removeItem(FaqData item) {
        // item must be in the list: indexOf otherwise returns -1 and remove(-1) throws.
        int position = this.faqList.indexOf(item);
        this.faqList.remove(position);
        notifyItemRemoved(position);
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }
}
