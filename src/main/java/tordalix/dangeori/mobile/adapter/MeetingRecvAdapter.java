/*
 * Shows received meeting requests in a RecyclerView, one MeetingRecvData per row. Member details
 * come from an attached MeetingMemberData, which addOrReplaceItem and mergeItems build from each
 * item's flat fields. A row in state "W" gets accept and reject buttons wired to the listener, a
 * row in "R" shows a "pass" label, and an event tag appears when yn_propose is "Y". Items are told
 * apart by idx: addOrReplaceItem drops older entries with the same idx and mergeItems appends only
 * new idx values. Binding the last row asks for page + 1, and exceptions during binding are caught
 * and printed.
 */
package tordalix.dangeori.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import tordalix.dangeori.mobile.data.MeetingRecvData;
import tordalix.dangeori.mobile.data.MeetingRecvListRespons;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.ServerApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MeetingRecvAdapter extends RecyclerView.Adapter {
    /**
     * Shared with the caller by reference. Binding requires each entry to have MeetingMemberData
     * attached, which the constructor and setItemAt do not add.
     */
    private List<MeetingRecvData> items = null;
    /**
     * Needed for onLoadMore at bind time and for onAccept and onReject at click time. Click-time
     * calls run outside bindItem's catch.
     */
    public RecvActionListener itemListener;

    private int layoutId;
    private int page = 1;
    private LayoutInflater inflater;
    private Context context;
    private RequestManager glide;
    /**
     * Read when a button is clicked, so onAccept and onReject receive the value from the latest
     * setRespons call.
     */
    private MeetingRecvListRespons respons;
    private boolean loading;

    public MeetingRecvAdapter(Context context, ArrayList<MeetingRecvData> items, int layoutId, RequestManager glide) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.glide = glide;
        this.layoutId = layoutId;
    }

    public MeetingRecvListRespons getRespons() {
        return respons;
    }

    public void setRespons(MeetingRecvListRespons respons) {
        this.respons = respons;
    }

    public RecvActionListener getItemListener() {
        return itemListener;
    }

    public void setItemListener(RecvActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public interface RecvActionListener {
        public void onLoadMore(int next_page);
        public void onAccept(MeetingRecvData data, MeetingRecvListRespons respons, int position);
        public void onReject(MeetingRecvData data, MeetingRecvListRespons respons, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RecvViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public RecvViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new RecvViewHolder(view);
    }

    public void bindItem(final RecvViewHolder holder, final int position) {

        try {

            final MeetingRecvData data = items.get(position);

            holder.dateText.setVisibility(View.VISIBLE);
            holder.nickText.setText(data.getMeetingMemberData().getMem_nick());
            holder.addrText.setText(data.getMeetingMemberData().getMem_addr1());
            // Age followed by a localized suffix string. A null age becomes the text "null" plus
            // the suffix.
            holder.ageText.setText(data.getMeetingMemberData().getMem_age() + context.getResources().getString(R.string.common_add_text_01));


            holder.statusBg.setVisibility (View.GONE);
            // Typefaces are reset to the default on every bind because recycled holders may carry
            // styling from an earlier row.
            holder.eventText.setTypeface(null);
            holder.dateText.setTypeface(null);
            holder.addrText.setTypeface(null);
            holder.ageText.setTypeface(null);

            // With no photo value the whole block is skipped and photoView shows the placeholder
            // for this row.
            if (data.getMeetingMemberData().getMphoto() != null && data.getMeetingMemberData().getMphoto().toString().length() > 0) {


                // Only the final else branch uses this. The "A" branch rebuilds the same URL.
                final String url = ServerApi.buildOrgUrl(context, data.getMeetingMemberData().getMphoto());

                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (data.getMeetingMemberData().getMem_isphoto() != null && data.getMeetingMemberData().getMem_isphoto().equals ("A")) {
                            if (data.getMeetingMemberData().getMphoto() != null && data.getMeetingMemberData().getMphoto().toString().length() > 0) {
                                String url = ServerApi.buildOrgUrl(context, data.getMeetingMemberData().getMphoto());
                                glide.load(url).asBitmap().into(holder.photoView);
                            }
                        }
                        else if (data.getMeetingMemberData().getMem_isphoto() != null && data.getMeetingMemberData().getMem_isphoto().equals("W")) {
                            String temp = ServerApi.buildUrl(context, data.getMeetingMemberData().getMphoto());
                            holder.statusBg.setVisibility(View.VISIBLE);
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
                glide.load(R.drawable.no_img3).asBitmap().into(holder.photoView);
            }

            holder.resultText.setVisibility(View.VISIBLE);

            // A null state throws into the outer catch and skips the event tag, the date and
            // load-more. A state other than "W" or "R" changes neither button nor the icon, so
            // they keep what the holder last showed.
            if (data.getState().equals("W")) {
                holder.passButton.setVisibility(View.VISIBLE);
                holder.okButton.setVisibility(View.VISIBLE);
                // New debounced listeners replace the recycled holder's old ones, so each callback
                // reports this row's data and bind-time position.
                holder.okButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDelayedClick() {
                        itemListener.onAccept(data, respons, position);
                    }
                });
                holder.passButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDelayedClick() {
                        itemListener.onReject(data, respons, position);
                    }
                });
                // INVISIBLE, not GONE, so the result label keeps its space in the layout while the
                // buttons are shown.
                holder.resultText.setVisibility(View.INVISIBLE);
                holder.newIcon.setVisibility(View.VISIBLE);
            }

            else if (data.getState().equals("R")) {
                holder.okButton.setVisibility(View.GONE);
                holder.passButton.setVisibility(View.GONE);
                holder.resultText.setVisibility(View.VISIBLE);
                // A fixed literal, unlike the localized status strings in MeetingAdapter.
                holder.resultText.setText("pass");
                holder.newIcon.setVisibility(View.INVISIBLE);
            }

            String event = "";
            // A null yn_propose throws into the outer catch and skips the date and load-more for
            // this row.
            if(data.getYn_propose().equals("Y")){
                event = context.getResources().getString(R.string.common_text_event) + " ";
            }

            if(event.length()>0) {
                SpannableString ss = new SpannableString(event);
                // The span covers the whole string, trailing space included, so the entire event
                // tag is colored.
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_ffbc00)), 0, event.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.eventText.setText(ss);
                holder.eventText.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE keeps the tag's space, so the other views do not shift between rows
                // with and without an event.
                holder.eventText.setVisibility(View.INVISIBLE);
            }
            try {
                // Expects a value shaped like yyyy-MM-dd HH:mm:ss: the part before the first space
                // is split on '-' into year, month and day. Fewer than three parts or a null value
                // is caught silently, and dateText is cleared.
                String[] date = data.getReg_date().split(" ");
                date = date[0].split("-");
                holder.dateText.setText(date[0] + context.getResources().getString(R.string.common_text_year) + " " + date[1] + context.getResources().getString(R.string.common_text_month) + " " + date[2] + context.getResources().getString(R.string.common_text_day));
            }catch(Exception e){
                holder.dateText.setText("");
            }catch(Throwable t){
                t.printStackTrace();
            }

            // Fires on every bind of the last row, not once per page. page stays unchanged until
            // the caller uses setPage.
            if (position == items.size() - 1) {
                itemListener.onLoadMore(getPage() + 1);
            }

        }
        catch (Throwable t) {

            t.printStackTrace();

        }

    }

    public List<MeetingRecvData> getItems() {
        return items;
    }
    public MeetingRecvData getItem(int position) {
        return items.get(position);
    }
    /**
     * Replaces the entry without building MeetingMemberData, so the data given must already carry
     * it or its row fails to bind. A position outside the list throws to the caller.
     */
    public void setItemAt(MeetingRecvData data, int position) {
        items.set(position, data);
        notifyItemInserted(position);
        notifyDataSetChanged();
    }

    /**
     * Removes existing entries whose idx matches data, then inserts at position in the shortened
     * list. For example, with three items where index 0 matches and position is 3, the list drops
     * to two and add(3) throws IndexOutOfBoundsException. A null idx throws a
     * NullPointerException.
     */
    public void addOrReplaceItem(MeetingRecvData data, int position) {
        for(int i=0; i<items.size(); i++){
            if(items.get(i).getIdx().intValue() == data.getIdx().intValue()){
                items.remove(i);
            }
        }

        items.add(position, data);

        // Built from the item's flat fields with matching percent "0", the same way as in
        // mergeItems.
        MeetingMemberData meetingMemberData = new MeetingMemberData();

        meetingMemberData.setMatching_percent("0");
        meetingMemberData.setMem_addr1(data.getMem_addr());
        meetingMemberData.setMem_age(data.getMem_age());
        meetingMemberData.setMem_isphoto(data.getMem_isphoto());
        meetingMemberData.setMem_no(data.getMem_no());
        meetingMemberData.setMphoto(data.getMem_mphoto());
        meetingMemberData.setMem_nick(data.getMem_nick());

        data.setMeetingMemberData(meetingMemberData);
        items.set(position, data);
        notifyItemInserted(position);
        notifyDataSetChanged();
    }

    /**
     * Appends only the incoming items whose idx is not yet present. containsIdx scans the growing
     * list, so repeats within the batch are skipped too: existing idx 1,2 plus incoming 2,3,3
     * gives 1,2,3.
     */
    public void mergeItems(List<MeetingRecvData> items) {

        for(int i=0; i<items.size(); i++){
            if(!containsIdx(items.get(i).getIdx().intValue())){
                this.items.add(items.get(i));
            }
        }

        // Rebuilds MeetingMemberData for every item, old ones included, replacing whatever was
        // attached before.
        for(int i=0; i<this.items.size(); i++){
            MeetingRecvData data = this.items.get(i);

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

    /**
     * Linear scan comparing int values of idx, so each merge costs existing size times incoming
     * size. A null idx on any entry throws a NullPointerException.
     */
    private boolean containsIdx(int idx) {
        Iterator<MeetingRecvData> iterator = items.iterator();

        while (iterator.hasNext()){
            MeetingRecvData data = iterator.next();
            if(data.getIdx().intValue() == idx){
                return true;
            }
        }
        return false;
    }
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
    /**
     * Removes the first element equal to data. When nothing matches, the list stays the same and
     * the full refresh still runs.
     */
    public void removeItem(MeetingRecvData data) {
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
     * Looks up the row's views once per inflated layout. Any id missing from layoutId leaves its
     * field null, and binding then fails into the outer catch.
     */
    public static class RecvViewHolder extends RecyclerView.ViewHolder {

        ImageView photoView;
        TextView nickText;
        TextView ageText;
        TextView addrText;
        TextView dateText;
        TextView eventText;
        Button passButton;
        Button okButton;
        TextView resultText;
        ImageView newIcon;
        RelativeLayout statusBg;


        public RecvViewHolder(View itemView) {
            super(itemView);

            statusBg = (RelativeLayout) itemView.findViewById(R.id.RLayoutStatusMemBg);

            photoView = (ImageView) itemView.findViewById(R.id.ivPhoto);
            nickText = (TextView) itemView.findViewById(R.id.tvNick);
            ageText = (TextView) itemView.findViewById(R.id.tvAge);
            addrText = (TextView) itemView.findViewById(R.id.tvAddr);
            dateText = (TextView) itemView.findViewById(R.id.tvDate);
            eventText = (TextView) itemView.findViewById(R.id.tvEvent);
            passButton = (Button) itemView.findViewById(R.id.btnPass);
            okButton = (Button) itemView.findViewById(R.id.btnOk);
            resultText = (TextView) itemView.findViewById(R.id.tvResult);
            newIcon = (ImageView) itemView.findViewById(R.id.ivNewIcon);

        }
    }}
