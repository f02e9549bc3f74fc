/*
 * Feeds a RecyclerView with chat-partner rows built from RealChatData, showing subject, title,
 * profile photo, online status, nickname and region, plus a chat button. bindRealChat fills each
 * row inside one try block, so malformed data leaves that row partly filled instead of breaking
 * the list, and the catch keeps paging going. Taps go to RealChatListener: the photo calls
 * onChatRequested along with the stored listResponse, and the button calls onItemSelected. Binding
 * the last row asks for getPage() + 1. The caller keeps page and listResponse current through the
 * setters, and the context given must be an Activity.
 */
package tordalix.dangeori.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.RealChatAdapter.RealChatViewHolder;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.data.RealChatData;
import tordalix.dangeori.mobile.data.RealChatListRespons;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util2.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class RealChatAdapter extends RecyclerView.Adapter<RealChatViewHolder> {
    // 데이터를 입력받아야 한다
    private List<RealChatData> items = null;
    /**
     * The response the caller stored last; it is passed unchanged with every photo tap.
     * getListResponse and getResponse both return it.
     */
    private RealChatListRespons listResponse;
    private int page = 1;
    private Context context;

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_NORMAL = 0;

    /**
     * Both keys start as "0" and are held for the caller; binding does not read them.
     */
    private String firstKey = "0";
    private String lastKey = "0";

    // listener
    public RealChatListener listener;

    // inflater
    private LayoutInflater inflater;
    private RequestManager requestManager;
    private int itemLayoutId;

    /**
     * Binding casts context to Activity, so an Activity must be passed. itemLayoutId must contain
     * every id that RealChatViewHolder looks up.
     */
    public RealChatAdapter(Context context, ArrayList<RealChatData> items, int itemLayoutId,
            RequestManager requestManager) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.requestManager = requestManager;
        this.itemLayoutId = itemLayoutId;
    }

    public RealChatListRespons getListResponse() {
        return listResponse;
    }

    public String getFirstKey() {
        return firstKey;
    }

    public void setFirstKey(String key) {
        this.firstKey = key;
    }

    public String getLastKey() {
        return lastKey;
    }

    public void setListResponse(RealChatListRespons response) {
        this.listResponse = response;
    }

    public RealChatListRespons getResponse() {
        return listResponse;
    }

    public RealChatListener getListener() {
        return listener;
    }

    public void setListener(RealChatListener listener) {
        this.listener = listener;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public static class RealChatViewHolder extends RecyclerView.ViewHolder {
        private ImageView photo;
        private LinearLayout statusBg;
        private LinearLayout accessBg; // 접속유무를 보여주기 위한 Layout
        private TextView accessText; // 접속유무시간을 보여주기 위한 TextView
        private TextView subjectText;
        private TextView titleText;
        private TextView nickText; // 회원 닉네임 가져올 TextView
        private TextView ageText; // 나이를 가져올 TextView
        private TextView addrText; // 지역을 가져올 TextView
        private Button chatButton;
        private RelativeLayout photoLayout;

        private RelativeLayout contentLayout;

        /**
         * Looks up each row view once per holder, then sizes the photo and its container with
         * identical resizeViewToColumn arguments taken from column_width4 and item_margin_half.
         */
        public RealChatViewHolder(View itemView) {
            super(itemView);


            photo = (ImageView) itemView.findViewById(R.id.ivPhoto);
            photoLayout = (RelativeLayout) itemView.findViewById(R.id.RLayForPhoto);
            statusBg = (LinearLayout) itemView.findViewById(R.id.RLayoutStatusMemBg);
            accessBg = (LinearLayout) itemView.findViewById(R.id.iv_access);
            accessText = (TextView) itemView.findViewById(R.id.tv_access);
            subjectText = (TextView) itemView.findViewById(R.id.tvOppSubject);
            titleText = (TextView) itemView.findViewById(R.id.tvOppTitle);
            nickText = (TextView) itemView.findViewById(R.id.tvNick);
            ageText = (TextView) itemView.findViewById(R.id.tvAge);
            addrText = (TextView) itemView.findViewById(R.id.tvAddr);
            chatButton = (Button) itemView.findViewById(R.id.btnRealChat);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.LLayoutForContent);

            // The holder takes its context from the item view.
            Context context = itemView.getContext();
            int padding = context.getResources().getDimensionPixelSize(R.dimen.item_margin_half);
            int viewWidth = context.getResources().getDimensionPixelSize(R.dimen.column_width4);

            CommonUtils.resizeViewToColumn(context, viewWidth, photo, padding, 0, 3);
            CommonUtils.resizeViewToColumn(context, viewWidth, photoLayout, padding, 0, 3);
        }

    }

    public RealChatViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        RealChatViewHolder holder = new RealChatViewHolder(view);
        return holder;
    }

    public void bindRealChat(final RealChatViewHolder holder, final int position) {

        // Any failure while binding is caught here: a non-numeric last_date or last_time, a null
        // last_time or mem_addr, or an address with fewer than two words. The row then stays
        // partly bound with its click listeners cleared, and the page request is still made for
        // the last row.
        try{
            // items.get sits inside the try, so an out-of-range position is caught along with the
            // data errors.
            final RealChatData data = items.get(position);

            // A null item sets nothing, so its row keeps earlier values, but the last-row paging
            // check below still runs.
            if (data != null) {

                holder.subjectText.setText(data.getSubject());
                holder.titleText.setText(data.getTitle());

                // 프로필 사진이 있는 경우
                if (data.getMem_mphoto() != null && data.getMem_mphoto().toString().length() > 0) {
                    // The photo and overlay are loaded when mem_mphoto is non-empty; otherwise both are cleared.
                    holder.statusBg.setVisibility(View.GONE);

                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // Binding runs on the UI thread, so runOnUiThread executes this block
                            // at once; orgUrl is built here, inside the block, for every branch.
                            String orgUrl = ServerApi.buildOrgUrl(context, data.getMem_mphoto());

                            // "A" loads the original URL. "W" shows statusBg and loads buildUrl
                            // through BlurTransformation with 30. "N" shows no_img1. Any other value, including
                            // null, falls back to the original URL.
                            if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("A")) {

                                requestManager.load(orgUrl).asBitmap().into(holder.photo);
                            } else if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("W")) {
                                String thumbnailURL = ServerApi.buildUrl(context, data.getMem_mphoto());
                                holder.statusBg.setVisibility(View.VISIBLE);
                                requestManager.load(thumbnailURL).bitmapTransform(new BlurTransformation(context, 30))
                                .into(holder.photo);
                            } else if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("N")) {

                                // The result goes to a BitmapImageViewTarget wrapping
                                // holder.photo, so it still lands in the same view.
                                requestManager.load(R.drawable.no_img1).asBitmap().into(new BitmapImageViewTarget(holder.photo)); // 기본 이미지를 보여줌
                            } else {
                                // 다른 이상이 있다면 서버에서 받은 photo url로 읽어옴
                                requestManager.load(orgUrl).asBitmap().into(holder.photo);
                            }
                        }
                    });
                } else {
                    holder.statusBg.setVisibility(View.GONE);
                    // Cancels any pending Glide request for this view and clears it, so a recycled
                    // row does not keep another member's photo.
                    Glide.clear(holder.photo);
                }

                holder.titleText.setTypeface(null);
                holder.subjectText.setTypeface(null);
                holder.accessText.setTypeface(null);

                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int min = c.get(Calendar.MINUTE);

                // last_date is read as epoch milliseconds, formatted to minute precision and split
                // back into numbers. A "yyyy-MM-dd HH:mm" string gives three date parts and two
                // time parts, and the month is lowered by one because Calendar months count from
                // 0.
                Date date = new Date(Long.valueOf(data.getLast_date()));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String dateStr = sdf.format(date);

                Calendar calendar = Calendar.getInstance();
                // Starting from 0 sets seconds and milliseconds to zero, because the five-field
                // calendar.set below leaves them untouched.
                calendar.setTimeInMillis(0);


                String[] dateArray = dateStr.split(" ");
                String[] yearArray = dateArray[0].split("-");
                String[] timeArray = dateArray[1].split(":");

                calendar.set(Integer.valueOf(yearArray[0]), Integer.valueOf(yearArray[1]) - 1, Integer.valueOf(yearArray[2]),
                        Integer.valueOf(timeArray[0]), Integer.valueOf(timeArray[1]));

                // For a value containing the minute marker 분, the number before it decides the
                // status. For example, "8분" shows connect_on with common_title_06, while "25분"
                // shows connect with "15분" plus common_add_text_02, because the first 10 minutes
                // are subtracted.
                if (data.getLast_time().indexOf("분") > -1) {
                    String[] strLastTime = data.getLast_time().split("분");

                    Log.e("TAG", "data.getLast_time():" + data.getLast_time() + ",strLastTime: " + strLastTime[0]);

                    // 접속 상태
                    if (Integer.valueOf(strLastTime[0]) <= 10) {
                        holder.accessBg.setBackgroundResource(R.drawable.connect_on);

                        holder.accessText.setText(context.getResources().getString(R.string.common_title_06));
                    } else if (Integer.valueOf(strLastTime[0]) > 10) {
                        holder.accessBg.setBackgroundResource(R.drawable.connect);
                        holder.accessText.setText(
                                (Integer.valueOf(strLastTime[0]) - 10) + "분" + context.getResources().getString(R.string.common_add_text_02));
                    }
                } else if (data.getLast_time().indexOf("시간") > -1) {
                    // A value with the hour marker 시간 is shown as is, followed by the suffix. A
                    // value with neither marker leaves accessBg and accessText as the recycled row
                    // had them.
                    holder.accessBg.setBackgroundResource(R.drawable.connect);
                    holder.accessText.setText(data.getLast_time() + context.getResources().getString(R.string.common_add_text_02));
                }

                holder.nickText.setText(data.getMem_nick());

                // Only the first two space-separated words are shown, joined by two spaces; for
                // example, "A B C" becomes "A  B".
                String[] addrArray = data.getMem_addr().split(" ");
                holder.addrText.setText(addrArray[0] + "  " + addrArray[1]);

                // 회원이미지 클릭
                holder.photo.setOnClickListener(new DebouncedClickListener() {

                    @Override
                    public void onDelayedClick() {

                        // listResponse is read at click time, so the tap sends whatever was last
                        // passed to setListResponse, not the value current at bind time.
                        listener.onChatRequested(data, listResponse);
                    }
                });

                // 채팅버튼 클릭
                holder.chatButton.setOnClickListener(new DebouncedClickListener() {

                    @Override
                    public void onDelayedClick() {

                        super.onDelayedClick();
                        listener.onItemSelected(data);
                    }
                });

            }

            // Every bind of the last position requests the next page, for example page 3 after
            // setPage(2). The adapter never advances page itself, so rebinding that row repeats
            // the request until the caller does.
            if (position == items.size() - 1) {
                listener.onPageRequested(getPage() + 1);
            }
        }catch(Throwable e){
            e.printStackTrace();
            // Clearing both listeners stops taps on a partly bound row from reporting whatever
            // item the recycled holder showed before.
            holder.photo.setOnClickListener(null);
            holder.chatButton.setOnClickListener(null);
            // Paging is still requested for the last row here, but only when a listener has been
            // set.
            if (position == items.size() - 1 && listener != null) {
                listener.onPageRequested(getPage() + 1);
            }
        }
    }

    @Override
    public void onBindViewHolder(RealChatViewHolder holder, int position) {
        bindRealChat(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<RealChatData> getItems() {
        return items;
    }


    public RealChatData getItem(int index) {
        return items.get(index);
    }

    /**
     * position must be in 0..size. The notifyDataSetChanged after notifyItemInserted rebinds every
     * row as well.
     */
    public void insertItem(RealChatData listData, int position) {
        items.add(position, listData);
        notifyItemInserted(position);
        notifyDataSetChanged();
    }

    public void setItems(List<RealChatData> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    public void clearItems() {
        // This clears the caller's list in place, because the adapter holds that list by
        // reference.
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to data. If nothing matches, the list is unchanged but all
     * rows are still rebound.
     */
    public void removeItem(RealChatData data) {
        items.indexOf(data);
        items.remove(data);
        notifyDataSetChanged();
    }

    @Override
    public RealChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * onChatRequested receives the adapter's stored listResponse along with the tapped item, and
     * onPageRequested receives getPage() + 1.
     */
    public interface RealChatListener {

        void onPageRequested(int page);

        void onItemSelected(RealChatData data);

        void onChatRequested(RealChatData data, RealChatListRespons response);
    }

}
