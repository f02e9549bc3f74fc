/*
 * Shows a list of meeting entries in a RecyclerView, one row per item, with the other member's
 * nickname, address, age, photo, a result label picked by the item's state, and a localized
 * registration date. Every row reads member details through the MeetingMemberData attached to its
 * item. addItem and setItems build that object from the item's flat fields; lists given to the
 * constructor are used as they are. Binding the last row asks the listener for page + 1, and the
 * caller advances page with setPage. Any exception while binding is caught and printed, so the row
 * stays partly filled.
 */
package tordalix.dangeori.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.MeetingData;
import tordalix.dangeori.mobile.data.MeetingListRespons;
import tordalix.dangeori.mobile.data.MeetingMemberData;
import tordalix.dangeori.mobile.util.ServerApi;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MeetingAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is kept by reference, not copied. clear, addItem and the remove methods
     * change it in place, so a caller holding it sees those changes.
     */
    private List<MeetingData> items = null;
    /**
     * Must be set before the last row is bound. Otherwise the onLoadMore call throws a
     * NullPointerException, which bindItem's outer catch swallows.
     */
    public MeetingActionListener itemListener;

    private int layoutId;
    /**
     * Starts at 1 and is never changed by the adapter itself. While page stays 3, every bind of
     * the last row asks for page 4 until the caller calls setPage.
     */
    private int page = 1;
    private LayoutInflater inflater;
    private Context context;
    private RequestManager glide;
    /**
     * Only stored and returned here; binding never reads it.
     */
    private MeetingListRespons respons;
    private boolean loading;

    public MeetingAdapter(Context context, ArrayList<MeetingData> items, int layoutId, RequestManager glide) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.glide = glide;
        this.layoutId = layoutId;
    }

    public MeetingListRespons getRespons() {
        return respons;
    }

    public void setRespons(MeetingListRespons respons) {
        this.respons = respons;
    }

    public MeetingActionListener getItemListener() {
        return itemListener;
    }

    public void setItemListener(MeetingActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public interface MeetingActionListener {
        public void onLoadMore(int next_page);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MeetingViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The list must not be null. A null list from the constructor throws here as soon as
        // RecyclerView asks for the count.
        return items.size();
    }

    public MeetingViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, because RecyclerView attaches
        // the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new MeetingViewHolder(view);
    }

    /**
     * Holders are recycled, so each bind first resets visibility, typeface and the photo before
     * applying this row's values.
     */
    public void bindItem(final MeetingViewHolder holder, final int position) {

        try {

            final MeetingData data = items.get(position);

            holder.dateText.setVisibility(View.VISIBLE);
            // getMeetingMemberData() must be non-null. For a raw item it throws here, the outer
            // catch runs, and the recycled row keeps the previous row's values.
            holder.nickText.setText(data.getMeetingMemberData().getMem_nick());
            holder.addrText.setText(data.getMeetingMemberData().getMem_addr1());
            holder.ageText.setText("(" + data.getMeetingMemberData().getMem_age() + ")");

            // A null typeface resets the date to the default typeface, so styling set on an
            // earlier row does not carry over.
            holder.dateText.setTypeface(null);

            // Hidden by default. Only the "W" photo status below shows it again.
            holder.statusBg.setVisibility (View.GONE);

            // With no photo value the block is skipped and photoView is cleared.
            if (data.getMeetingMemberData().getMphoto() != null && data.getMeetingMemberData().getMphoto().toString().length() > 0) {

                // The cast fails for a context that is not an Activity, and the outer catch
                // handles it. This url serves only the final else branch; the "A" branch builds
                // the same value again.
                final String url = ServerApi.buildOrgUrl(context, data.getMeetingMemberData().getMphoto());

                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The member's photo status picks the load. "A" loads the original URL,
                        // "W" loads the buildUrl form blurred with radius 30 and shows the
                        // statusBg overlay, "N" loads the placeholder drawable, and any other
                        // value, null included, tries the original URL with the placeholder as the
                        // error image.
                        if (data.getMeetingMemberData().getMem_isphoto() != null && data.getMeetingMemberData().getMem_isphoto().equals ("A")) {
                            if (data.getMeetingMemberData().getMphoto() != null && data.getMeetingMemberData().getMphoto().toString().length() > 0) {
                                String url = ServerApi.buildOrgUrl(context, data.getMeetingMemberData().getMphoto());
                                glide.load(url).asBitmap().into(holder.photoView);
                            }
                        }
                        else if (data.getMeetingMemberData().getMem_isphoto() != null && data.getMeetingMemberData().getMem_isphoto().equals("W")) {
                            holder.statusBg.setVisibility(View.VISIBLE);
                            String temp = ServerApi.buildUrl(context, data.getMeetingMemberData().getMphoto());
                            glide.load(temp).bitmapTransform(new BlurTransformation(context, 30)).into(holder.photoView);
                        }
                        else if (data.getMeetingMemberData().getMem_isphoto() != null && data.getMeetingMemberData().getMem_isphoto().equals("N")) {
                            glide.load(R.drawable.no_img3).asBitmap().into(holder.photoView);
                        }
                        else {
                            glide.load(url).asBitmap().error(R.drawable.no_img3).into(holder.photoView);
                        }

                    }
                });

            }
            else {
                // Cancels any Glide request still tied to this recycled view, so an earlier row's
                // image cannot land here after the view is emptied.
                Glide.clear(holder.photoView);
                holder.photoView.setImageDrawable(null);
            }

            // Made visible on every bind so the state check below starts from a known state after
            // recycling.
            holder.resultText.setVisibility(View.VISIBLE);

            // The state picks background, text color and label for the result. A null state throws
            // into the outer catch. Any value other than "W" or "R" hides the result.
            if (data.getState().equals("W")) {
                holder.resultText.setBackgroundResource(R.drawable.btn_01_selector);
                holder.resultText.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                holder.resultText.setText(context.getResources().getString(R.string.meeting_3st_status_01));
            }

            else if (data.getState().equals("R")) {
                holder.resultText.setBackgroundResource(R.drawable.btn04_selector);
                holder.resultText.setTextColor(context.getResources().getColor(R.color.color_909090));
                holder.resultText.setText(context.getResources().getString(R.string.meeting_3st_status_02));
            }
            else {
                holder.resultText.setVisibility(View.GONE);
            }

            try {
                // For a value like yyyy-MM-dd HH:mm:ss, the date part is split into year, month
                // and day with localized suffixes. A missing part or null value clears the date and
                // is logged.
                String[] date = data.getReg_date().split(" ");
                date = date[0].split("-");
                holder.dateText.setText(date[0] + context.getResources().getString(R.string.common_text_year) + " " + date[1] + context.getResources().getString(R.string.common_text_month) + " " + date[2] + context.getResources().getString(R.string.common_text_day));
            } catch (Exception e) {
                holder.dateText.setText("");
                Log.e("trace", "" + e);
            }

            // Runs on every bind of the last row, including rebinds after notifyDataSetChanged,
            // not once per page. With a single item, position 0 triggers it right away.
            if (position == items.size() - 1) {
                itemListener.onLoadMore(getPage() + 1);
            }

        }
        catch (Throwable t) {

            t.printStackTrace();

        }

    }

    public List<MeetingData> getItems() {
        return items;
    }
    public MeetingData getItem(int position) {
        return items.get(position);
    }
    /**
     * Inserts the item, then builds its MeetingMemberData from the flat fields with matching
     * percent "0". A position outside 0..size throws IndexOutOfBoundsException to the caller.
     */
    public void addItem(MeetingData data, int position) {
        items.add(position, data);

        MeetingMemberData meetingMemberData = new MeetingMemberData();

        meetingMemberData.setMatching_percent("0");
        meetingMemberData.setMem_addr1(data.getMem_addr());
        meetingMemberData.setMem_age(data.getMem_age());
        meetingMemberData.setMem_isphoto(data.getMem_isphoto());
        meetingMemberData.setMem_no(data.getMem_no());
        meetingMemberData.setMphoto(data.getMem_mphoto());
        meetingMemberData.setMem_nick(data.getMem_nick());

        data.setMeetingMemberData(meetingMemberData);
        // Sets the same reference back at its own index, so the list's contents do not change.
        items.set(position, data);
        notifyItemInserted(position);
        // The full refresh after the insert notice rebinds every visible row.
        notifyDataSetChanged();
    }
    /**
     * Takes the given list itself and attaches fresh MeetingMemberData to each entry, replacing
     * any already attached. A null list throws at size().
     */
    public void setItems(List<MeetingData> items) {
        this.items = items;

        for(int i=0; i<items.size(); i++){
            MeetingData data = items.get(i);

            MeetingMemberData meetingMemberData = new MeetingMemberData();

            meetingMemberData.setMatching_percent("0");
            meetingMemberData.setMem_addr1(data.getMem_addr());
            meetingMemberData.setMem_age(data.getMem_age());
            meetingMemberData.setMem_isphoto(data.getMem_isphoto());
            meetingMemberData.setMem_no(data.getMem_no());
            meetingMemberData.setMphoto(data.getMem_mphoto());
            meetingMemberData.setMem_nick(data.getMem_nick());

            data.setMeetingMemberData(meetingMemberData);
            this.items.set(i, data);
        }

        notifyDataSetChanged();
    }
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
    /**
     * Removes the first element equal to data under its equals. When none matches, the list is
     * unchanged but the full refresh still runs.
     */
    public void removeItem(MeetingData data) {
        items.indexOf(data);
        items.remove(data);
        notifyDataSetChanged();
    }
    /**
     * An index outside the list throws IndexOutOfBoundsException to the caller. Nothing here
     * catches it.
     */
    public void removeItemAt(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Caches the row's view lookups once per inflated view. An id missing from layoutId gives a
     * null field, and binding that field throws into bindItem's catch.
     */
    public static class MeetingViewHolder extends RecyclerView.ViewHolder {

        ImageView photoView;
        TextView nickText;
        TextView ageText;
        TextView addrText;
        TextView dateText;
        TextView resultText;
        RelativeLayout sendStatusBg, statusBg;

        public MeetingViewHolder(View itemView) {
            super(itemView);

            photoView = (ImageView) itemView.findViewById(R.id.ivPhoto);
            nickText = (TextView) itemView.findViewById(R.id.tvNick);
            ageText = (TextView) itemView.findViewById(R.id.tvAge);
            addrText = (TextView) itemView.findViewById(R.id.tvAddr);
            dateText = (TextView) itemView.findViewById(R.id.tvDate);
            resultText = (TextView) itemView.findViewById(R.id.tvResult);

            statusBg = (RelativeLayout) itemView.findViewById(R.id.RLayoutStatusMemBg);
            sendStatusBg = (RelativeLayout) itemView.findViewById(R.id.RLayoutForSendMeetingStatus);

        }
    }
}
