/*
 * Binds a list of meeting replies, each showing send and reply dates, a member photo and a set of
 * buttons that depends on reply_view_date. Every bind first restores default button visibility,
 * then shows either the reply button or the profile and message pair. Clicks go to
 * RealMeetingReplyListener: rows marked is_del are routed to onReplyDelete, the message button
 * after a confirming dialog, and the rest to the reply, message or profile callbacks. Binding the
 * last row while load more is enabled requests the page after the stored page. The list helpers
 * change items and notify RecyclerView.
 */
package tordalix.dangeori.mobile.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.MemberData;
import tordalix.dangeori.mobile.data.RealMeetingReplyData;
import tordalix.dangeori.mobile.data.RealMeetingReplyRespons;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.ServerApi;

import java.util.List;

public class RealMeetingReplyAdapter extends RecyclerView.Adapter {

    private List<RealMeetingReplyData> items;

    /**
     * Held only for the caller through the getter and setter; binding never reads it.
     */
    private RealMeetingReplyRespons response;
    private boolean loadMoreEnabled;

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        bindHolder(((RealMeetingReplyViewHolder) holder), position);
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    /**
     * Starts at 1 and changes only through setPage. The caller must advance it after each load,
     * since bindHolder always asks for page + 1.
     */
    private int page = 1;
    private RequestManager requestManager;
    private RealMeetingReplyListener listener;
    private Activity activity;

    public RealMeetingReplyAdapter(final Activity activity, List<RealMeetingReplyData> items, RequestManager requestManager) {
        this.items = items;
        this.requestManager = requestManager;
        this.activity = activity;
    }

    public RealMeetingReplyRespons getResponse() {
        return response;
    }

    public void setResponse(RealMeetingReplyRespons response) {
        this.response = response;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setListener(RealMeetingReplyListener listener) {
        this.listener = listener;
    }

    public RealMeetingReplyViewHolder newHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_realmeeting_list3_v2, parent, false);
        RealMeetingReplyViewHolder holder = new RealMeetingReplyViewHolder(view);

        return holder;
    }

    /**
     * A null row skips the whole UI setup, but it still reaches the load-more check at the end.
     */
    public void bindHolder(final RealMeetingReplyViewHolder holder, final int position) {
        final RealMeetingReplyData data = items.get(position);

        // The title views only get their typeface reset here; their text is never set by this
        // adapter.
        holder.sendDateText.setTypeface(null);
        holder.recvDateText.setTypeface(null);
        holder.recvTitleText.setTypeface(null);
        holder.sendTitleText.setTypeface(null);

        if (data != null) {
            // Restores the default button state on every bind so a recycled holder does not keep
            // the previous row's buttons. After the date check, a row ends with either only the
            // reply and lock buttons visible, or only the button group visible.
            holder.replyButton.setVisibility(View.GONE);
            holder.btnGroupLayout.setVisibility(View.GONE);
            holder.lockPhotoButton.setVisibility(View.VISIBLE);

            try {
                // Only the first character of the reply view date is checked. A null, empty or
                // leading "0" date shows the reply button; anything else shows the
                // profile/message pair and hides the lock button.
                final String replyViewDate = data.getReply_view_date();
                if (replyViewDate == null || replyViewDate.isEmpty() || replyViewDate.startsWith("0")) {
                    holder.replyButton.setVisibility(View.VISIBLE);
                } else {
                    holder.btnGroupLayout.setVisibility(View.VISIBLE);
                    holder.lockPhotoButton.setVisibility(View.GONE);
                }

                // The date strings are shown exactly as the data holds them.
                holder.sendDateText.setText(data.getSend_date());
                holder.recvDateText.setText(data.getReply_date());

                if (data.getMphoto() != null && data.getMphoto().toString().length() > 0) {
                    final String photoPath = data.getMphoto();
                    final String photoUrl = ServerApi.buildOrgUrl(activity, photoPath);

                    // runOnUiThread runs the block at once when called on the UI thread, which is
                    // where RecyclerView binds.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same photo choice by mem_isphoto as the selection list: "A" loads
                            // the original URL, "W" loads the buildUrl address with a blur of
                            // radius 30, "N" shows no_img1, and anything else loads the original
                            // URL with no_img1 on error.
                            if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("A")) {
                                requestManager.load(photoUrl).asBitmap().into(holder.photoView);
                            } else if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("W")) {
                                String photoUrl = ServerApi.buildUrl(activity, data.getMphoto());

                                requestManager
                                        .load(photoUrl)
                                        .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(activity, 30))
                                        .into(holder.photoView);
                            } else if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("N")) {
                                requestManager.load(R.drawable.no_img1).asBitmap().into(holder.photoView);
                            } else {
                                requestManager.load(photoUrl).asBitmap().error(R.drawable.no_img1).into(holder.photoView);
                            }
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty mphoto always gets the no_img1 placeholder.
                            requestManager.load(R.drawable.no_img1).asBitmap().into(holder.photoView);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Listeners are reassigned on every bind so they capture this row's data; the row's
            // position is read from the holder when the click happens.
            holder.replyButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDelayedClick() {
                    // A deleted row goes to onReplyDelete instead of onReplyClick, and is dropped
                    // if the holder no longer has an adapter position. If is_del throws, the
                    // exception is swallowed and the click falls through to onReplyClick.
                    try {
                        if (data.is_del()) {
                            final int currentPosition = holder.getAdapterPosition();
                            if (currentPosition != RecyclerView.NO_POSITION) {
                                listener.onReplyDelete(data, currentPosition);
                            }
                            return;
                        }
                    } catch (Exception ex) {
                    }
                    listener.onReplyClick(data);
                }
            });

            holder.profileButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDelayedClick() {
                    // Passes both the row and the member data it holds, so the receiver does not
                    // have to extract it.
                    listener.onProfileClick(data, data.getMemberData());
                }
            });

            holder.messageButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDelayedClick() {
                    // For a deleted row, a CommonAlertDialog is shown, and onReplyDelete is only
                    // called when it is dismissed, dialog.isLoaded() returns true and the holder
                    // still has a position. The position is read at dismiss time, so rows removed
                    // while the dialog is open are taken into account. Exceptions here are
                    // swallowed, so the click then does nothing.
                    try {
                        if (data.is_del()) {
                            final CommonAlertDialog dialog = new CommonAlertDialog(activity, activity.getResources().getString(R.string.common_user_withdrawal_list_delete_msg), true);

                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog1) {
                                    final int currentPosition = holder.getAdapterPosition();
                                    if (dialog.isLoaded() && currentPosition != RecyclerView.NO_POSITION) {
                                        listener.onReplyDelete(data, currentPosition);
                                    }
                                }
                            });

                            dialog.show();
                        } else {
                            listener.onMessageClick(data);
                        }
                    } catch (Exception ex) {
                    }

                }
            });
        }

        // Example: with page 2 stored, binding the last row calls onLoadMore(3). It repeats on
        // every rebind of that row while loading stays enabled.
        if (loadMoreEnabled && position == items.size() - 1) {
            listener.onLoadMore(getPage() + 1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public RealMeetingReplyData getItem(int position) {
        return items.get(position);
    }

    public void insertItem(RealMeetingReplyData data, int position) {
        items.add(position, data);

        notifyItemInserted(position);
    }

    /**
     * Replaces the list reference rather than copying into the old one, so later insert and remove
     * calls act on the new list.
     */
    public void replaceItems(List<RealMeetingReplyData> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();

        notifyDataSetChanged();
    }

    /**
     * Pairs with the position handed to onReplyDelete, which is read from the holder when the
     * click happens.
     */
    public void removeItemAt(int position) {
        items.remove(position);

        notifyItemRemoved(position);
    }

    /**
     * The data must be in the list. A missing item gives indexOf -1, and remove(-1) throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(RealMeetingReplyData data) {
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

    /**
     * The caller sets this through setListener before binding, since every callback is invoked
     * without a null check.
     */
    public interface RealMeetingReplyListener {
        void onMessageClick(RealMeetingReplyData data);

        void onReplyClick(RealMeetingReplyData data);

        void onReplyDelete(RealMeetingReplyData data, int position);

        void onProfileClick(RealMeetingReplyData data, MemberData memberData);

        void onLoadMore(Integer page);

    }

    /**
     * All ten views are looked up once in the constructor; bindHolder only changes their text,
     * visibility, images and listeners.
     */
    public static class RealMeetingReplyViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

        TextView sendDateText;
        TextView recvDateText;
        TextView sendTitleText;
        TextView recvTitleText;

        ImageView photoView;
        ImageButton lockPhotoButton;

        Button replyButton;
        LinearLayout btnGroupLayout;
        Button profileButton;
        Button messageButton;


        public RealMeetingReplyViewHolder(View v) {
            super(v);

            btnGroupLayout = (LinearLayout) v.findViewById(R.id.LLayoutForBtnGroup01);
            profileButton = (Button) v.findViewById(R.id.btnShowProfile);
            messageButton = (Button) v.findViewById(R.id.btnShowMessage);
            replyButton = (Button) v.findViewById(R.id.btnReplyShow);
            recvDateText = (TextView) v.findViewById(R.id.tvRecvDate);
            sendDateText = (TextView) v.findViewById(R.id.tvSendDate);
            lockPhotoButton = (ImageButton) v.findViewById(R.id.btnLockPhoto);
            photoView = (ImageView) v.findViewById(R.id.ivPhoto);
            sendTitleText = (TextView) v.findViewById(R.id.tvSendTitle);
            recvTitleText = (TextView) v.findViewById(R.id.tvRecvTitle);
        }
    }
}
