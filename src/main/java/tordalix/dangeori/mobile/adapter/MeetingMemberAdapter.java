/*
 * Shows matchable members in a RecyclerView. MeetingMemberData items are bound directly, with
 * match percent, nickname, address, age suffix, photo and a meeting button. Tapping the button
 * goes through a DebouncedClickListener to onItemClick with the row's data, the stored respons and
 * the bind-time position. Binding the last row asks the listener for page + 1, and the caller
 * advances page with setPage. Exceptions during binding are caught and printed.
 */
package tordalix.dangeori.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.MeetingMemberData;
import tordalix.dangeori.mobile.data.MeetingMemberRespons;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.ServerApi;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MeetingMemberAdapter extends RecyclerView.Adapter {
    private List<MeetingMemberData> items = null;
    /**
     * Used at bind time for onLoadMore and at click time for onItemClick. A click with no listener
     * throws from the click handler, which runs outside bindItem's catch.
     */
    public MemberActionListener itemListener;

    private int layoutId;
    /**
     * Starts at 1. Only setPage changes it, so repeated last-row binds keep asking for the same
     * next page.
     */
    private int page = 1;
    private LayoutInflater inflater;
    private Context context;
    private RequestManager glide;
    /**
     * Read when the button is clicked, not when the row is bound, so onItemClick receives whatever
     * setRespons stored most recently.
     */
    private MeetingMemberRespons respons;
    private boolean loading;

    public MeetingMemberAdapter(Context context, ArrayList<MeetingMemberData> items, int layoutId, RequestManager glide) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.glide = glide;
        this.layoutId = layoutId;
    }

    public MeetingMemberRespons getRespons() {
        return respons;
    }

    public void setRespons(MeetingMemberRespons respons) {
        this.respons = respons;
    }

    public MemberActionListener getItemListener() {
        return itemListener;
    }

    public void setItemListener(MemberActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public interface MemberActionListener {
        public void onLoadMore(int next_page);
        public void onItemClick(MeetingMemberData data, MeetingMemberRespons respons, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MemberViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Throws when the list is null, for example when the constructor received null.
        return items.size();
    }

    public MemberViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new MemberViewHolder(view);
    }

    /**
     * Holders are recycled, so typefaces, the status overlay and the click listener are set again
     * on every bind.
     */
    public void bindItem(final MemberViewHolder holder, final int position) {

        try {

            final MeetingMemberData data = items.get(position);

            // Plain concatenation, so "85" shows as "85%" and a null percent shows as "null%".
            holder.percentText.setText(data.getMatching_percent() + "%");
            holder.nickText.setText(data.getMem_nick());
            holder.addrText.setText(data.getMem_addr1());
            holder.ageText.setText(data.getMem_age() + context.getResources().getString(R.string.common_add_text_age));
            holder.ageText.setTypeface(null);
            holder.addrText.setTypeface(null);
            holder.statusBg.setVisibility(View.GONE);

            // Built before any check on the photo value. The "A" branch with a photo and the
            // fallback branch use it.
            final String url = ServerApi.buildOrgUrl(context, data.getMphoto());

            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Unlike the other adapters, this check runs even without a photo value. "A"
                    // with an empty or null photo loads the placeholder, "W" blurs the buildUrl
                    // form under the statusBg overlay, "N" loads the placeholder, and any other
                    // status tries the URL with the placeholder on error.
                    if (data.getMem_isphoto() != null && data.getMem_isphoto().equals ("A")) {
                        if (data.getMphoto() != null && data.getMphoto().toString().length() > 0) {
                            glide.load(url).asBitmap().into(holder.photoView);
                        }
                        else {
                            glide.load(R.drawable.no_img3).asBitmap().into(holder.photoView);
                        }
                    }
                    else if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("W")) {
                        holder.statusBg.setVisibility(View.VISIBLE);
                        String temp = ServerApi.buildUrl(context, data.getMphoto());
                        glide.load(temp).bitmapTransform(new BlurTransformation(context, 30)).into(holder.photoView);
                    }
                    else if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("N")) {
                        glide.load(R.drawable.no_img3).asBitmap().into(holder.photoView);
                    }
                    else {
                        glide.load(url).asBitmap().error(R.drawable.no_img3).into(holder.photoView);
                    }

                }
            });

            holder.meetingButton.setVisibility(View.VISIBLE);
            // Each bind installs a new listener that replaces the old one, so the captured data
            // and position always belong to the row bound last into this holder.
            holder.meetingButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDelayedClick() {
                    itemListener.onItemClick(data, respons, position);
                }
            });

            // Fires on every bind of the last row. When only one member is listed, the first bind
            // triggers it.
            if (position == items.size() - 1) {
                itemListener.onLoadMore(getPage() + 1);
            }

        }
        catch (Throwable t) {

            t.printStackTrace();

        }

    }

    public List<MeetingMemberData> getItems() {
        return items;
    }
    public MeetingMemberData getItem(int position) {
        return items.get(position);
    }
    /**
     * Items are already MeetingMemberData, so unlike MeetingAdapter nothing is converted. A
     * position above size throws IndexOutOfBoundsException to the caller.
     */
    public void addItem(MeetingMemberData data, int position) {
        items.add(position, data);
        notifyItemInserted(position);
        notifyDataSetChanged();
    }
    /**
     * Keeps the caller's list by reference. Later changes the caller makes show up only after the
     * next notify.
     */
    public void setItems(List<MeetingMemberData> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
    /**
     * Matches by equals and removes only the first match. The full refresh runs even when nothing
     * matched.
     */
    public void removeItem(MeetingMemberData data) {
        items.indexOf(data);
        items.remove(data);
        notifyDataSetChanged();
    }
    /**
     * An index outside the list throws to the caller. Nothing here catches it.
     */
    public void removeItemAt(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }


    /**
     * Holds the row's view lookups, done once per inflated view. An id absent from the layout
     * leaves a null field that fails during binding.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {

        ImageView photoView;
        TextView nickText;
        TextView ageText;
        TextView addrText;
        Button meetingButton;
        TextView percentText;
        RelativeLayout statusBg;

        public MemberViewHolder(View itemView) {
            super(itemView);

            photoView = (ImageView) itemView.findViewById(R.id.ivPhoto);
            nickText = (TextView) itemView.findViewById(R.id.tvNick);
            ageText = (TextView) itemView.findViewById(R.id.tvAge);
            addrText = (TextView) itemView.findViewById(R.id.tvAddr);
            meetingButton = (Button) itemView.findViewById(R.id.btnMeeting);
            percentText = (TextView) itemView.findViewById(R.id.tvPercent);
            statusBg = (RelativeLayout) itemView.findViewById(R.id.RLayoutStatusMemBg);

        }
    }
}
