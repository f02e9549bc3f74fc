/*
 * Binds a list of past video chats to RecyclerView rows, each showing the partner's photo and a
 * date. How the photo is shown depends on the member's photo status code. Taps and end-of-list
 * events go to the VideoChatActionListener set by the caller. The adapter works on the list it is
 * given rather than a copy, so insertItem, clear and removeItem change the caller's list, and each
 * change is followed by the matching notify call. The hasMore flag, set by the caller, decides
 * whether binding the last row asks for more data.
 */
package tordalix.dangeori.mobile.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.data.VideoChat;
import tordalix.dangeori.mobile.util2.ViewHelper;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class VideoChatHistoryAdapter extends RecyclerView.Adapter<VideoChatHistoryAdapter.VideoChatViewHolder> {
    /**
     * Held by reference: setItems swaps it, and the other mutators edit it in place.
     */
    private List<VideoChat> chats;
    private boolean hasMore;
    private long hourMillis = 3600000;
    private long dayMillis = 86400000;
    private long twoDaysMillis = dayMillis * 2;
    private long threeDaysMillis = dayMillis*3;
    private Activity activity;
    private VideoChatActionListener listener;

    public VideoChatHistoryAdapter(Activity activity, List<VideoChat> items) {
        chats = items;
        this.activity = activity;
    }

    public void setListener(VideoChatActionListener videoChatActionListener) {
        listener = videoChatActionListener;
    }


    public interface VideoChatActionListener {
        /**
         * This receives the idx of the last chat bound, not a page number, despite the parameter
         * name.
         */
        void onChatLoadMore(final Integer page);
        void onChatSelected(final VideoChat chat);
    }

    @Override
    public VideoChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_chat_history, parent, false);
        return new VideoChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoChatViewHolder holder, final int position) {
        final VideoChat chat = chats.get(position);
        // The placeholder is set at once so a recycled holder does not show the previous row's
        // photo while the new one loads.
        holder.photo.setImageResource(R.drawable.no_img1);
        // Posting defers the work until the photo view has been laid out, so fitToMeasuredSize
        // sees real measured sizes.
        holder.photo.post(new Runnable() {
            @Override
            public void run() {
                ViewHelper.fitToMeasuredSize(holder.photo);
                // The overlay is hidden on every bind, and only the "W" status turns it back on.
                holder.statusBg.setVisibility(View.GONE);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final String path = ServerApi.buildOrgUrl(activity, chat.getMember_basic().getMem_mphoto());
                        // Status "A" loads the original-size URL unchanged.
                        if (chat.getMember_basic().getMem_isphoto() != null && chat.getMember_basic().getMem_isphoto().equals("A")) {
                            Glide.with(activity).load(path).error(R.drawable.no_img1).into(holder.photo);

                        } else if (chat.getMember_basic().getMem_isphoto() != null && chat.getMember_basic().getMem_isphoto().equals("W")) {
                            // Status "W" loads the URL from buildUrl instead, blurs it with radius
                            // 30 and shows the status overlay on top.
                            String bluredPath = ServerApi.buildUrl(activity, chat.getMember_basic().getMem_mphoto());
                            Glide.with(activity).load(bluredPath).error(R.drawable.no_img1).bitmapTransform(new BlurTransformation(activity, 30)).into(holder.photo);
                            holder.statusBg.setVisibility(View.VISIBLE);

                        } else if (chat.getMember_basic().getMem_isphoto() != null && chat.getMember_basic().getMem_isphoto().equals("N")) {
                            // Status "N" shows only the placeholder.
                            Glide.with(activity).load(R.drawable.no_img1).error(R.drawable.no_img1).into(holder.photo);

                        } else {
                            // A null or any other status falls back to the original-size URL, the
                            // same as "A".
                            Glide.with(activity).load(path).error(R.drawable.no_img1).into(holder.photo);

                        }
                    }
                });

            }
        });
        // The chat's own date wins, and the member's registration date is used only when it is
        // null. If both are null the text is cleared, so a recycled holder does not keep the
        // previous row's date.
        if (chat.getReg_date() != null) {
            holder.dateText.setText(chat.getReg_date());

        } else {
            if (chat.getMember_basic().getReg_date() != null) {
                holder.dateText.setText(chat.getMember_basic().getReg_date());

            } else {
                holder.dateText.setText("");
            }
        }

        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChatSelected(chat);
            }
        });

        // This fires on every bind of the last row while hasMore is true; with 20 chats, binding
        // position 19 passes that chat's idx to the listener.
        if (hasMore && position == chats.size() - 1) {
            listener.onChatLoadMore(chat.getIdx());
        }
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    public VideoChat getItem(int position) {
        return chats.get(position);
    }


    public static class VideoChatViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public ImageView photo;
        public RelativeLayout statusBg;

        public VideoChatViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.iv_profile);
            dateText = (TextView) itemView.findViewById(R.id.tvMatchingDate);
            statusBg = (RelativeLayout) itemView.findViewById(R.id.RLayoutStatusMemBg);
        }
    }

    public void insertItem(VideoChat item, int index) {
        // index may equal the list size, which appends; a larger value makes List.add throw.
        chats.add(index, item);
        notifyItemInserted(index);
    }

    public void setItems(List<VideoChat> items) {
        // Only the reference is replaced, so later edits act on this new list.
        chats = items;
        notifyDataSetChanged();
    }

    public void clear() {
        chats.clear();
        notifyDataSetChanged();
    }

    public void removeItem(VideoChat item) {
        // indexOf finds the first element that is equal by equals(), and the same index is then
        // reported to the RecyclerView.
        int index = chats.indexOf(item);
        chats.remove(index);
        notifyItemRemoved(index);
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
