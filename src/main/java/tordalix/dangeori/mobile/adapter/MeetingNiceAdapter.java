/*
 * Binds MeetingNiceData rows into RecyclerView item views, showing nick, address, age, photo,
 * phone number or a phone button, and a formatted registration date. Binding reads member fields
 * through getMeetingMemberData, which replaceItems and addItem fill by copying each item's flat
 * mem_* fields into a new MeetingMemberData. Binding the last position asks OnNiceActionListener
 * for page getPage() + 1, and tapping the phone button reports the item, the stored listResponse
 * and the position. The listener is called without a null check, so it must be set before rows
 * bind or the button is tapped.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.MeetingMemberData;
import tordalix.dangeori.mobile.data.MeetingNiceData;
import tordalix.dangeori.mobile.data.MeetingNiceListRespons;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.ServerApi;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MeetingNiceAdapter extends RecyclerView.Adapter {


    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so clearItems and the mutation methods also change the list
     * the caller passed in.
     */
    private List<MeetingNiceData> items = null;
    /**
     * Only setPage changes this; the adapter requests getPage() + 1 but never advances it, so the
     * caller must call setPage after loading a page.
     */
    private int page = 1;
    private RequestManager requestManager;

    private int itemLayoutRes;
    /**
     * Passed through unchanged to onNiceClicked; the adapter itself never reads it.
     */
    private MeetingNiceListRespons listResponse;
    private boolean loading;

    public OnNiceActionListener listener;

    public MeetingNiceAdapter(Context context, ArrayList<MeetingNiceData> items
            , int itemLayoutRes, RequestManager requestManager) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.requestManager = requestManager;
        this.itemLayoutRes = itemLayoutRes;
    }

    public MeetingNiceListRespons getListResponse() {
        return listResponse;
    }

    public void setListResponse(MeetingNiceListRespons listResponse) {
        this.listResponse = listResponse;
    }



    public OnNiceActionListener getListener() {
        return listener;
    }

    public void setListener(OnNiceActionListener listener) {
        this.listener = listener;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public MeetingNiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }
    /**
     * A single layout, itemLayoutRes, is used for every row and viewtype is ignored; inflating
     * with attachToRoot false lets RecyclerView attach the view while still applying the parent's
     * layout params.
     */
    public MeetingNiceViewHolder buildViewHolder(ViewGroup parent, int viewtype){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(itemLayoutRes, parent, false);
        return new MeetingNiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((MeetingNiceViewHolder)holder, position);
    }
    /**
     * Everything is inside a catch of Throwable, so a failure such as a missing MeetingMemberData
     * or a non-Activity context only prints a stack trace and leaves the holder partly showing the
     * previous row.
     */
    public void bindViewHolder(final MeetingNiceViewHolder holder, final int position){
        try {
            final MeetingNiceData item = items.get(position);

            holder.date.setVisibility(View.VISIBLE);

            holder.nick.setText(item.getMeetingMemberData().getMem_nick());
            holder.addr.setText(item.getMeetingMemberData().getMem_addr1());
            holder.age.setText("(" + item.getMeetingMemberData().getMem_age() + ")");
            holder.date.setTypeface(null);



            // Hidden on every bind so a recycled holder that showed a "W" row does not keep the
            // overlay; only the "W" branch turns it back on.
            holder.statusBg.setVisibility(View.GONE);
            if (item.getMeetingMemberData().getMphoto() != null && item.getMeetingMemberData().getMphoto().toString().length() > 0) {

                // This URL is used only by the final else branch below; "A" rebuilds the same
                // buildOrgUrl value and "W" uses buildUrl.
                final String photoUrl = ServerApi.buildOrgUrl( context,item.getMeetingMemberData().getMphoto()  );

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Mem_isphoto picks the load: "A" loads the original URL as a bitmap, "N"
                        // shows the no_img3 drawable even though a photo path exists, and null or
                        // any other value loads the original URL with no_img3 as the error image.
                        // The context must be an Activity for the cast above.
                        if(item.getMeetingMemberData().getMem_isphoto()!=null && item.getMeetingMemberData().getMem_isphoto().equals("A")) {
                            //사진 정상 노출
                            if (item.getMeetingMemberData().getMphoto() != null && item.getMeetingMemberData().getMphoto().toString().length() > 0) {
                                String photoUrl = ServerApi.buildOrgUrl( context,item.getMeetingMemberData().getMphoto()  );
                                requestManager.load(photoUrl).asBitmap().into(holder.photo);
                            }
                        }else if(item.getMeetingMemberData().getMem_isphoto()!=null && item.getMeetingMemberData().getMem_isphoto().equals("W")) {
                            //대기 처리
                            holder.statusBg.setVisibility(View.VISIBLE);
                            // Status W loads from buildUrl instead of buildOrgUrl, applies BlurTransformation
                            // with 30, and shows statusBg over the photo.
                            String photoUrl = ServerApi.buildUrl( context,item.getMeetingMemberData().getMphoto()  );
                            requestManager.load(photoUrl).bitmapTransform( new BlurTransformation(context, 30) ).into(holder.photo);
                        }else if(item.getMeetingMemberData().getMem_isphoto()!=null && item.getMeetingMemberData().getMem_isphoto().equals("N")) {
                            //사진 없음
                            requestManager.load(R.drawable.no_img3).asBitmap().into(holder.photo);
                        }else {
                            requestManager.load(photoUrl).asBitmap().error(R.drawable.no_img3).into(holder.photo);
                        }

                    }
                });

            } else {
                // No photo path at all: the placeholder is shown and the status overlay stays
                // hidden.
                requestManager.load(R.drawable.no_img3).asBitmap().into(holder.photo);
            }

            //전화번호
            if(item.getMem_mobile()!=null && !item.getMem_mobile().equals("")){//전화번호 있음
                // INVISIBLE rather than GONE keeps the button's space, so the row layout is the
                // same with or without a number.
                holder.phoneButton.setVisibility(View.INVISIBLE);
                holder.result.setVisibility(View.VISIBLE);

                //전화번호 가공 처리
                if(item.getMem_mobile().indexOf("-")>-1){
                    // With three or more parts the first goes on its own line and the next two are
                    // joined by a hyphen, so "a-b-c" shows as "a", newline, "b-c", and "1-2-3-4"
                    // shows as "1", newline, "2-3"; with two parts, as in "12-34", the raw number
                    // is shown.
                    String[] tmpSplitStr = item.getMem_mobile().split("-");
                    if(tmpSplitStr.length>=3){
                        String tmpRstStr =
                                tmpSplitStr[0] + "\n" + tmpSplitStr[1] + "-" + tmpSplitStr[2];

                        holder.result.setText(tmpRstStr);
                    }else{
                        holder.result.setText(item.getMem_mobile());
                    }
                }else{
                    holder.result.setText(item.getMem_mobile());
                }

            }else {//전화번호 없음
                holder.phoneButton.setVisibility(View.VISIBLE);
                holder.result.setVisibility(View.INVISIBLE);
                // Set only when there is no number; a recycled holder may keep an older listener,
                // but the button is then INVISIBLE. The captured position stays correct because
                // every mutation method calls notifyDataSetChanged, which rebinds all rows.
                holder.phoneButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDelayedClick() {
                        listener.onNiceClicked(item, listResponse, position);
                    }
                });
            }



            // A null date or fewer than three date parts throws; the date text is cleared and the
            // error logged here, so the paging check below still runs.
            try {
                // Takes the text before the first space and splits it on "-", so "a-b-c x" becomes
                // a + year string, b + month string, c + day string.
                String[] date = item.getReg_date().split(" ")[0].split("-");
                holder.date.setText(date[0] + context.getString(R.string.common_text_year) + " " + date[1] + context.getString(R.string.common_text_month) + " " + date[2] + context.getString(R.string.common_text_day));
            }catch (Exception e){
                holder.date.setText("");
                Log.e("trace", e + "");
            }

            // Request the next page once the last item is bound
            if (position == items.size() - 1) {
                // Fires on every bind of the last row, including scrolling back to it, so the same
                // page can be requested more than once; the caller has to ignore repeats.
                listener.onPageRequested(getPage() + 1);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<MeetingNiceData> getItems() {
        return items;
    }

    public MeetingNiceData getItem(int position) {
        return items.get(position);
    }

    /**
     * The new item is stored as given, without building a MeetingMemberData, so it must already
     * carry one; the rows then rebind through notifyDataSetChanged.
     */
    public void updateItem(MeetingNiceData item, int position) {
        items.set(position, item);
        notifyItemInserted(position);
        notifyDataSetChanged();
    }

    /**
     * Inserts at position, which must be between 0 and size, then builds a MeetingMemberData from
     * the item's flat fields with matching_percent "0" so bindViewHolder can read it.
     */
    public void addItem(MeetingNiceData item, int position) {
        items.add(position,item);

        MeetingMemberData myinfoData = new MeetingMemberData();
        myinfoData.setMatching_percent("0");
        myinfoData.setMem_addr1(item.getMem_addr());
        myinfoData.setMem_age(item.getMem_age());
        myinfoData.setMem_isphoto(item.getMem_isphoto());
        myinfoData.setMem_no(item.getMem_no());
        myinfoData.setMphoto(item.getMem_mphoto());
        myinfoData.setMem_nick( item.getMem_nick() );
        item.setMeetingMemberData(myinfoData);
        items.set(position, item);
        notifyItemInserted(position);
        notifyDataSetChanged();
    }

    /**
     * Adopts the caller's list by reference and sets a new MeetingMemberData on each of its items
     * in place; an empty list skips the loop and shows no rows.
     */
    public void replaceItems(List<MeetingNiceData> items) {
        this.items = items;
        for(int i =0;i<items.size();i++){
            MeetingNiceData item = items.get(i);
            MeetingMemberData myinfoData = new MeetingMemberData();
            myinfoData.setMatching_percent("0");
            myinfoData.setMem_addr1(item.getMem_addr());
            myinfoData.setMem_age(item.getMem_age());
            myinfoData.setMem_isphoto(item.getMem_isphoto());
            myinfoData.setMem_no(item.getMem_no());
            myinfoData.setMphoto(item.getMem_mphoto());
            myinfoData.setMem_nick( item.getMem_nick() );
            item.setMeetingMemberData(myinfoData);
            this.items.set(i,item);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to item and does nothing if it is absent.
     */
    public void removeItem(MeetingNiceData item) {
        items.indexOf(item);
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * An idx outside 0 to size - 1 throws IndexOutOfBoundsException from the list.
     */
    public void removeItemAt(int idx) {
        items.remove(idx);
        notifyDataSetChanged();
    }

    /**
     * itemLayoutRes must contain all these ids; findViewById returns null for a missing one, and
     * the bind then fails into its catch.
     */
    public static class MeetingNiceViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        TextView nick;
        TextView age;
        TextView addr;
        TextView date;
        TextView result;
        Button phoneButton;
        ImageView newIcon;
        RelativeLayout statusBg;

        public MeetingNiceViewHolder(View v) {
            super(v);

            photo        = (ImageView)v.findViewById(R.id.ivPhoto);
            nick         = (TextView)v.findViewById(R.id.tvNick);
            age          = (TextView)v.findViewById(R.id.tvAge);
            addr         = (TextView)v.findViewById(R.id.tvAddr);
            date         = (TextView)v.findViewById(R.id.tvDate);
            result = (TextView)v.findViewById(R.id.tvResult);
            phoneButton  = (Button) v.findViewById(R.id.btnPhone);
            newIcon = (ImageView)v.findViewById(R.id.ivNewIcon);
            statusBg = (RelativeLayout)v.findViewById(R.id.RLayoutStatusMemBg);
        }
    }

    /**
     * onPageRequested comes from binding the last row; onNiceClicked comes from the phone button
     * on rows with no number.
     */
    public interface OnNiceActionListener {
        void onPageRequested(int page);
        void onNiceClicked(MeetingNiceData item, MeetingNiceListRespons listResponse, int position);
    }
}
