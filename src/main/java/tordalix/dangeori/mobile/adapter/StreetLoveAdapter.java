/*
 * Binds a list of StreetLove items to grid cells. Each cell shows a profile photo chosen by
 * photo-status code, a matched or unmatched cover, and a last-access label based on elapsed time.
 * Photo taps go to the listener. In selection mode, binding the final position also reports that
 * item's idx to the listener. The list is kept by reference: insertItem, clearItems and removeItem
 * change it in place, and setItems swaps it out with a full refresh.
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

import com.bumptech.glide.Glide;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.StreetLove;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.DateUtil;
import tordalix.dangeori.mobile.util2.ViewHelper;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class StreetLoveAdapter extends RecyclerView.Adapter<StreetLoveAdapter.ViewHolder> {
    /**
     * The constructor and setItems store the caller's list itself, so clearItems, insertItem and
     * removeItem also change the list the caller holds.
     */
    private List<StreetLove> streetLoves;
    /**
     * Starts false, so onLastItemReached fires only after setSelectionMode(true).
     */
    private boolean selectionMode;
    private Activity activity;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Each value is computed in int and then widened. The largest, three days, is 1000*60*60*24*3
     * = 259,200,000, which fits in an int.
     */
    private long oneHourMillis = 1000 * 60 * 60;
    private long oneDayMillis = 1000 * 60 * 60 * 24;
    private long twoDaysMillis = 1000 * 60 * 60 * 24 * 2;
    private long threeDaysMillis = 1000 * 60 * 60 * 24 * 3;

    public StreetLoveAdapter(Activity activity, List<StreetLove> streetLoves) {
        this.streetLoves = streetLoves;
        this.activity = activity;
    }

    /**
     * Set through setListener. bindItem calls it for photo taps and for the last-item event.
     */
    private OnStreetLoveListener listener;

    public void setListener(OnStreetLoveListener listener) {
        this.listener = listener;
    }

    public interface OnStreetLoveListener {
        void onItemClick(StreetLove streetLove);
        void onLastItemReached(Integer idx);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_before_relation_new, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(final ViewHolder holder, final int position) {
        final StreetLove streetLove = streetLoves.get(position);

        // Cells are recycled, so the placeholder is set first. Otherwise the previous item's photo
        // would show until the new load finishes.
        holder.profileImage.setImageResource(R.drawable.no_img1);
        // post runs the block after layout, when the view has the measured size that
        // ViewHelper.fitToMeasuredSize needs.
        holder.profileImage.post(new Runnable() {
            @Override
            public void run() {
                ViewHelper.fitToMeasuredSize(holder.profileImage);
                // Hidden on every bind and shown again only for the "W" status below.
                holder.statusBackground.setVisibility(View.GONE);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // "A" loads the buildOrgUrl address. "W" loads the buildUrl address with a
                        // radius-30 blur and shows the status overlay. "N" shows only the
                        // placeholder. Null or any other code loads the same address as "A".
                        String imgUrl = ServerApi.buildOrgUrl(activity, streetLove.getMember_basic().getMem_mphoto());
                        if (streetLove.getMember_basic().getMem_isphoto() != null && streetLove.getMember_basic().getMem_isphoto().equals("A")) {
                            Glide.with(activity).load(imgUrl).error(R.drawable.no_img1).into(holder.profileImage);
                        } else if (streetLove.getMember_basic().getMem_isphoto() != null && streetLove.getMember_basic().getMem_isphoto().equals("W")) {
                            String orgUrl = ServerApi.buildUrl(activity, streetLove.getMember_basic().getMem_mphoto());
                            Glide.with(activity).load(orgUrl).error(R.drawable.no_img1).bitmapTransform(new BlurTransformation(activity, 30)).into(holder.profileImage);
                            holder.statusBackground.setVisibility(View.VISIBLE);
                        } else if (streetLove.getMember_basic().getMem_isphoto() != null && streetLove.getMember_basic().getMem_isphoto().equals("N")) {
                            Glide.with(activity).load(R.drawable.no_img1).error(R.drawable.no_img1).into(holder.profileImage);
                        } else {
                            Glide.with(activity).load(imgUrl).error(R.drawable.no_img1).into(holder.profileImage);
                        }
                    }
                });
            }
        });

        // Only is_matching == 1 shows the success layout and cover_02. Any other value gets
        // cover_01.
        if(streetLove.getIs_matching() == 1) {
            holder.successLayout.setVisibility(View.VISIBLE);
            holder.profileCover.setBackgroundResource(R.drawable.cover_02);
        } else {
            holder.successLayout.setVisibility(View.GONE);
            holder.profileCover.setBackgroundResource(R.drawable.cover_01);
        }

        // The five ranges below are disjoint and together cover every interval, so exactly one
        // label is set. For example, a last access 30 hours ago gives 108,000,000 ms, which lies
        // above 86,400,000 and at or below 172,800,000, so it gets the 1일전 label. A future date
        // gives a negative interval and is shown as the first label. Anything past three days
        // shares one label.
        long time = DateUtil.parseDateTimeToMillis(streetLove.getMember_basic().getMem_last_date());
        long timeInterval = System.currentTimeMillis() - time;

        // Resets both texts to the default typeface on each bind, so a recycled cell does not keep
        // an earlier style.
        holder.accessText.setTypeface(null);
        holder.matchingMessage.setTypeface(null);
        if (timeInterval <= oneHourMillis) {
            holder.accessText.setText("접속중");
            holder.accessIcon.setBackgroundResource(R.drawable.connect_on);
        }
        if (timeInterval > oneHourMillis && timeInterval <= oneDayMillis) {
            holder.accessText.setText("오늘 접속");
            holder.accessIcon.setBackgroundResource(R.drawable.connect);
        }
        if (timeInterval > oneDayMillis && timeInterval <= twoDaysMillis) {
            holder.accessText.setText("1일전 접속");
            holder.accessIcon.setBackgroundResource(R.drawable.connect);
        }
        if (timeInterval > twoDaysMillis && timeInterval <= threeDaysMillis) {
            holder.accessText.setText("2일전 접속");
            holder.accessIcon.setBackgroundResource(R.drawable.connect);
        }
        if (timeInterval > threeDaysMillis) {
            holder.accessText.setText("3일전 접속");
            holder.accessIcon.setBackgroundResource(R.drawable.connect);
        }

        // A new listener is set on each bind, bound to this position's item, replacing the one
        // from the cell's previous use.
        holder.profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(streetLove);
            }
        });

        // Tell the listener when the last item is bound so it can load more
        if (selectionMode && position == streetLoves.size() - 1) {
            listener.onLastItemReached(streetLove.getIdx());
        }
    }

    @Override
    public int getItemCount() {
        return streetLoves.size();
    }

    public StreetLove getItem(int position) {
        return streetLoves.get(position);
    }

    /**
     * position must lie between 0 and the current size. notifyItemInserted animates only that one
     * row.
     */
    public void insertItem(StreetLove streetLove, int position) {
        streetLoves.add(position, streetLove);
        notifyItemInserted(position);
    }

    /**
     * Replaces the reference instead of copying, then redraws every row.
     */
    public void setItems(List<StreetLove> streetLoves) {
        this.streetLoves = streetLoves;
        notifyDataSetChanged();
    }

    public void clearItems() {
        streetLoves.clear();
        notifyDataSetChanged();
    }

    /**
     * The item must be in the list. indexOf finds the first element equal to it, and that position
     * is removed and reported to the RecyclerView.
     */
    public void removeItem(StreetLove streetLove) {
        int position = streetLoves.indexOf(streetLove);
        streetLoves.remove(position);
        notifyItemRemoved(position);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Looks up each cell's views once, when the cell is inflated, so binds reuse them without
     * calling findViewById again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView profileImage;
        public ImageView profileCover;
        public RelativeLayout successLayout;
        public LinearLayout accessIcon;
        public TextView accessText;
        TextView matchingMessage;
        public LinearLayout statusBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            profileImage = (ImageView) itemView.findViewById(R.id.iv_profile);
            profileCover = (ImageView) itemView.findViewById(R.id.iv_profile_cover);
            successLayout = (RelativeLayout) itemView.findViewById(R.id.RLayoutForSuccess);
            accessIcon = (LinearLayout) itemView.findViewById(R.id.iv_access);
            accessText = (TextView) itemView.findViewById(R.id.tv_access);
            matchingMessage = (TextView) itemView.findViewById(R.id.tvMatchingCompletMsg);
            statusBackground = (LinearLayout) itemView.findViewById(R.id.RLayoutStatusMemBg);

        }
    }
}
