/*
 * Shows coin history rows from a list of CoinListData in a RecyclerView, one
 * adapter_heart_manager_item row per entry. bindItem formats the registration date, status, detail
 * and coin amount, and when loadingMore is true and the last row binds it asks CoinLoadListener
 * for page getPage() + 1. setCoinList and insertItem replace empty text fields with "-" across the
 * whole list, so entries that arrive through them show "-" instead of blank cells.
 */
package tordalix.dangeori.mobile.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.CoinListData;

import java.util.List;

public class CoinListAdapter extends RecyclerView.Adapter {

    public static interface CoinLoadListener {
        public void onPageLoad(Integer page);
    };

    private List<CoinListData> coinList;
    private RequestManager requestManager;
    /**
     * Gate for the last-row page request in bindItem; the caller sets it true while more pages
     * exist and false afterwards.
     */
    private boolean loadingMore;
    private CoinLoadListener listener;
    private Activity activity;
    /**
     * Starts at 1 and changes only through setPage.
     */
    private int page = 1;

    // 생성자 만들기.
    public CoinListAdapter(Activity activity, List<CoinListData> coinList, RequestManager requestManager) {
        this.coinList = coinList;
        this.requestManager = requestManager;
        this.activity = activity;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setListener(CoinLoadListener listener) {
        this.listener = listener;
    }

    public static class CoinViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView stateView;
        TextView chargeView;
        TextView heartView;
        public CoinViewHolder(View view){
            super(view);
            dateView =(TextView) view.findViewById(R.id.infor_date);
            stateView =(TextView) view.findViewById(R.id.infor_state);
            chargeView =(TextView) view.findViewById(R.id.infor_charge);
            heartView =(TextView) view.findViewById(R.id.infor_heart);
        }
    }

    /** 생성된 뷰홀더 객체에 데이터를 바인딩하는 메소드 */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because createHolder always returns a CoinViewHolder.
        bindItem((CoinViewHolder)holder, position);
    }

    /** 새로운 뷰홀더를 생성해야 하는 경우 호출 */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CoinViewHolder createHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_heart_manager_item, parent, false);
        CoinViewHolder viewHolder = new CoinViewHolder(itemView);
        return viewHolder;
    }

    public void bindItem(final CoinViewHolder holder, final int position) {
        final CoinListData data = coinList.get(position);
        if (data != null) {
            String dateStr = "";
            // The date must contain a space after its first character. "a-b-c d" becomes "a.b.c",
            // a line break, then "d". A value with no space, such as the "-" placeholder, leaves
            // the cell empty.
            if(data.getReg_date().indexOf(" ")>0) {
                String str[] = data.getReg_date().split(" ");
                dateStr = str[0].replace("-", ".") + "\n" + str[1];
            }
            holder.dateView.setText(dateStr);
            holder.stateView.setText(data.getDesc_detail());

            //충전 내용 처리
            holder.chargeView.setText(data.getUpdate_detail());

            //충전 내용 처리.
            holder.heartView.setText(data.getChange_coin() + activity.getResources().getString(R.string.common_add_text_03));
        }

        // Runs even for a null entry, resetting every cell to the default typeface.
        holder.dateView.setTypeface(null);
        holder.stateView.setTypeface(null);
        holder.chargeView.setTypeface(null);
        holder.heartView.setTypeface(null);

        // Only while loadingMore is set: binding the last row requests the next page, so
        // setListener must have been called first.
        if(loadingMore && (position == coinList.size()-1)) {
            this.listener.onPageLoad(getPage() + 1);
        }
    }

    /** 데이터셋의 전체 아이템 개수 리턴 */
    @Override
    public int getItemCount() {
        return coinList.size();
    }

    public CoinListData getItem(int position) {
        return coinList.get(position);
    }

    /**
     * Every entry, not only the new one, is normalized, and each getter must return non-null or
     * equals throws. position must lie between 0 and size.
     */
    public void insertItem(CoinListData item, int position) {
        coinList.add(position, item);
        for(int loop=0; loop<coinList.size(); loop++) {
            CoinListData data = coinList.get(loop);
            if(data.getReg_date().equals("")){
                data.setReg_date("-");
            }
            if(data.getDesc_detail().equals("")){
                data.setDesc_detail("-");
            }
            if(data.getUpdate_detail().equals("")){
                data.setUpdate_detail("-");
            }
            if(data.getChange_coin().equals("")){
                data.setChange_coin("-");
            }

            coinList.set(loop, data);
        }
        // Only the inserted slot is announced, so rows already on screen keep their old text until
        // they are rebound.
        notifyItemInserted(position);
    }

    /**
     * The entries of the list passed in are changed in place before the full refresh.
     */
    public void setCoinList(List<CoinListData> coinList) {
        this.coinList = coinList;
        for(int i=0; i<coinList.size(); i++){
            CoinListData data = coinList.get(i);
            if(data.getReg_date().equals("")){
                data.setReg_date("-");
            }
            if(data.getDesc_detail().equals("")){
                data.setDesc_detail("-");
            }
            if(data.getUpdate_detail().equals("")){
                data.setUpdate_detail("-");
            }
            if(data.getChange_coin().equals("")){
                data.setChange_coin("-");
            }

            coinList.set(i,data);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.coinList.clear();
        notifyDataSetChanged();
    }

    /** 리스트 형식의 view 를 삭제하고 refresh 할 때 사용 */
    public void removeItem(CoinListData item) {
        // item must be in the list: indexOf otherwise returns -1 and remove(-1) throws.
        int position = this.coinList.indexOf(item);
        this.coinList.remove(position);
        notifyItemRemoved(position);
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }
}
