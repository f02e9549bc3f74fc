/*
 * Feeds a RecyclerView with one row per MemberData, showing the member's photo, a registration
 * date and a chat button, and reports taps and paging through MeetingMemberListener.
 * onCreateViewHolder inflates adapter_realmeeting_list2_v2 into a MeetingMemberViewHolder, and
 * onBindViewHolder hands each row to bindMember. bindMember sets the text and click listener at
 * once, but chooses and loads the photo with Glide only after the photo view has been laid out.
 * The adapter holds the caller's list, a page number and the loadingMore flag. The caller must set
 * the listener before rows are tapped or paged, and must advance the page with setPage, since the
 * adapter only reads it.
 */
package tordalix.dangeori.mobile.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.MeetingMemberAdapter2.MeetingMemberViewHolder;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.data.MemberData;
import tordalix.dangeori.mobile.util2.ViewHelper;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MeetingMemberAdapter2 extends RecyclerView.Adapter<MeetingMemberViewHolder> {
    // 데이터를 입력받아야 한다
    private List<MemberData> items;
    /**
     * Page the caller last loaded. It starts at 1, and bindMember requests page + 1, so the first
     * request is for page 2.
     */
    private int page = 1;
    /**
     * While false, binding the last row requests nothing; the caller switches it with
     * setLoadingMore.
     */
    private boolean loadingMore;

    private MeetingMemberListener listener;

    private Activity activity;
    private RequestManager requestManager;

    public MeetingMemberAdapter2(Activity activity, List<MemberData> items, RequestManager requestManager) {
        this.items = items;
        this.requestManager = requestManager;
        this.activity = activity;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setListener(MeetingMemberListener listener) {
        this.listener = listener;
    }

    // Interface
    public interface MeetingMemberListener {

        void onPageRequested(Integer page);

        void onItemSelected(MemberData mData);
    }

    public MeetingMemberViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_realmeeting_list2_v2, parent, false);
        return new MeetingMemberViewHolder(view);
    }


    @Override
    public MeetingMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    /**
     * Text and the click listener are set synchronously, while the photo waits in a posted
     * Runnable. A null item skips all of that but still takes part in the paging check at the end.
     */
    public void bindMember(final MeetingMemberViewHolder holder, final int position) {
        final MemberData data = items.get(position);
        holder.titleText.setTypeface(null);
        holder.dateText.setTypeface(null);

        if (data != null) {
            // 프로필 이미지 설정

            holder.photo.post(new Runnable() {

                @Override
                public void run() {
                    // Hidden first because only the "W" branch shows it, and a recycled row may
                    // still carry the overlay from an earlier "W" item.
                    holder.statusBg.setVisibility(View.GONE);

                    // This runs inside the Runnable posted to the photo view, after layout, so
                    // fitToMeasuredSize works with the view's measured size.
                    ViewHelper.fitToMeasuredSize(holder.photo);

                    // A null or empty mphoto never builds a server URL and goes straight to
                    // no_img.
                    if (data.getMphoto() != null && data.getMphoto().toString().length() > 0) {
                        String mphoto = data.getMphoto();
                        final String orgUrl = ServerApi.buildOrgUrl(activity, mphoto);

                        // The posted Runnable already runs on the UI thread, so runOnUiThread
                        // executes this block at once instead of queueing it.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                // "A" loads the original URL. "W" shows statusBg and loads
                                // buildUrl through BlurTransformation with 30. "N" shows no_img. Any other value,
                                // including null, loads the original URL with no_img as the error
                                // image.
                                if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("A")) {
                                    requestManager.load(orgUrl).asBitmap().into(holder.photo);
                                } else if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("W")) {
                                    holder.statusBg.setVisibility(View.VISIBLE);
                                    String thumbnailURL = ServerApi.buildUrl(activity, data.getMphoto());
                                    requestManager.load(thumbnailURL).bitmapTransform(new BlurTransformation(activity, 30))
                                    .into(holder.photo);
                                } else if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("N")) {
                                    requestManager.load(R.drawable.no_img).asBitmap().into(holder.photo); // 기본 이미지를 보여줌
                                } else {
                                    // 다른 이상이 있다면 서버에서 받은 photo url로 읽어옴
                                    requestManager.load(orgUrl).asBitmap().error(R.drawable.no_img).into(holder.photo);
                                }
                            }
                        });
                    } else {
                        // Same immediate UI-thread run as above, for the case with no photo path.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                requestManager.load(R.drawable.no_img).asBitmap().into(holder.photo);
                            }
                        });
                    }
                }
            });

            holder.dateText.setText(data.getReg_date());


            holder.chatButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The listener is read at click time, so it must be set by then; the
                    // MemberData passed is the one captured when the row was bound.
                    listener.onItemSelected(data);
                }
            });
        }

        // Paging fires only while loadingMore is set and the last position is bound. For example,
        // with 20 items and page 1, binding position 19 calls onPageRequested(2). Rebinding that
        // row repeats the request until the caller changes the page or clears the flag.
        if (loadingMore) {
            if (position == items.size() - 1) {
                listener.onPageRequested(getPage() + 1);
            }
        }
    }

    @Override
    public void onBindViewHolder(MeetingMemberViewHolder holder, int position) {
        bindMember(holder, position);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public MemberData getItem(int index) {
        return items.get(index);
    }

    public void insertItem(MemberData memberData, int position) {
        // position must be in 0..size, or List.add throws.
        items.add(position, memberData);
        notifyItemInserted(position);
    }

    public void setItems(List<MemberData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(MemberData memberData) {
        // memberData must be in the list, matched by equals. Otherwise indexOf gives -1 and remove
        // throws IndexOutOfBoundsException.
        int position = items.indexOf(memberData);
        items.remove(position);
        notifyItemRemoved(position);
    }

    public boolean getLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }


    public static class MeetingMemberViewHolder extends RecyclerView.ViewHolder {
        public ImageView photo;// 대표 사진
        public LinearLayout chatButton;
        public TextView titleText;
        public TextView dateText;
        /**
         * Overlay that bindMember hides on every photo pass and shows only for "W" items.
         */
        RelativeLayout statusBg;


        public MeetingMemberViewHolder(View itemView) {
            super(itemView);

            photo = (ImageView) itemView.findViewById(R.id.ivPhoto);
            chatButton = (LinearLayout) itemView.findViewById(R.id.btnChat);
            dateText = (TextView) itemView.findViewById(R.id.tvDate);
            statusBg = (RelativeLayout) itemView.findViewById(R.id.RLayoutStatusMemBg);
            titleText = (TextView) itemView.findViewById(R.id.tvChatTitle);

        }
    }
}
