/*
 * Binds MemberPhotoCommentData rows into RecyclerView views that show sender nick, date, comment
 * text, a thumbnail and a delete button. Mem_isphoto picks how the thumbnail loads, and the delete
 * button shows in delete mode or when dst_no equals the MEM_NO stored through PrefHelper. Binding
 * the last position requests page getPage() + 1 through CommentActionListener, and taps on delete
 * and on the thumbnail go to the same listener. Unlike MeetingNiceAdapter the bind has no catch,
 * so a null listener or a non-Activity context throws out of onBindViewHolder.
 */
package tordalix.dangeori.mobile.adapter;

import android.app.Activity;
import android.content.Context;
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
import tordalix.dangeori.mobile.data.MemberPhotoCommentData;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MemberPhotoCommentAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MemberPhotoCommentData> items = null;
    private int page = 1;
    private RequestManager requestManager;
    /**
     * Weak references let the views be garbage collected; the list is handed to
     * ViewUtil.releaseViews by the two recycle methods.
     */
    private List<WeakReference<View>> recycledViews = new ArrayList<WeakReference<View>>();

    private int itemLayoutRes;
    private boolean deleteMode;

    public CommentActionListener listener;

    public MemberPhotoCommentAdapter(Context context, ArrayList<MemberPhotoCommentData> items
            , int itemLayoutRes, RequestManager requestManager) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.requestManager = requestManager;
        this.itemLayoutRes = itemLayoutRes;
    }

    public boolean getDeleteMode() {
        return deleteMode;
    }

    /**
     * Calls notifyDataSetChanged so every row rebinds and its delete button visibility follows the
     * new mode at once.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public MemberPhotoCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }
    public MemberPhotoCommentViewHolder buildViewHolder(ViewGroup parent, int viewtype){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(itemLayoutRes, parent, false);
        return new MemberPhotoCommentAdapter.MemberPhotoCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((MemberPhotoCommentViewHolder)holder, position);
    }
    public void bindViewHolder(final MemberPhotoCommentViewHolder holder, final int position){
        // A null item skips all view setup, leaving the holder's earlier content, but still
        // reaches the paging check below.
        final MemberPhotoCommentData item = items.get(position);
        if (item != null) {

            // Null fields are set to "" instead of being skipped so a recycled holder does not
            // keep the previous row's text.
            if(item.getSend_nick() != null)
                holder.nick.setText(item.getSend_nick());
            else
                holder.nick.setText("");

            if(item.getReg_date() != null) {
                holder.regDate.setText(item.getReg_date());
            } else {
                holder.regDate.setText("");
            }

            if(item.getComment() != null)
                holder.comment.setText(item.getComment());
            else
                holder.comment.setText("");

            holder.regDate.setTypeface(null);
            holder.comment.setTypeface(null);


            if (item.getMem_mphoto() != null && item.getMem_mphoto().length() > 0) {

                // The thumbnail URL is used for both "A" and "W"; any other status ignores it and
                // shows the placeholder.
                final String photoUrl = ServerApi.buildThumbUrl( context,item.getMem_mphoto()  );

                // Reset before choosing so that only a "W" row shows the overlay on a recycled
                // holder.
                holder.statusBg.setVisibility(View.GONE);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // "A" loads the thumbnail fit-centered with no_img3 on error; null, "N" or
                        // any other value shows no_img3 even when a photo path exists, unlike
                        // MeetingNiceAdapter, which loads the URL for unknown values.
                        if(item.getMem_isphoto()!=null && item.getMem_isphoto().equals("A")) {
                            //사진 정상 노출
                            requestManager.load(photoUrl).asBitmap().fitCenter().error(R.drawable.no_img3).into(holder.commentPhoto);
                        }else if(item.getMem_isphoto()!=null && item.getMem_isphoto().equals("W")) {
                            //대기 처리
                            holder.statusBg.setVisibility(View.VISIBLE);
                            // For status W the thumbnail is drawn through BlurTransformation with 30 and has no
                            // error fallback, unlike status A.
                            requestManager.load(photoUrl).bitmapTransform( new BlurTransformation(context, 30) ).into(holder.commentPhoto);
                        }else {
                            requestManager.load(R.drawable.no_img3).asBitmap().fitCenter().error(R.drawable.no_img3).into(holder.commentPhoto);
                        }
                    }
                });
            }else {
                // Without a photo path the overlay stays hidden and the placeholder is loaded
                // through the same runOnUiThread call, so the context must be an Activity here
                // too.
                holder.statusBg.setVisibility(View.GONE);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestManager.load(R.drawable.no_img3).asBitmap().fitCenter().error(R.drawable.no_img3).into(holder.commentPhoto);
                    }
                });

            }

            // The delete button is shown in delete mode or when the comment is on the current member's photo
            int myNo = PrefHelper.getInt(context, "MEM_NO");
            // Compared with MEM_NO, so the button shows on rows whose dst_no matches the current
            // member.
            int photoNo = item.getDst_no();
            // Reset on each bind so a recycled holder does not keep a visible button; the click
            // listener is attached only when the button is shown.
            holder.deleteButton.setVisibility(View.INVISIBLE);
            if(getDeleteMode() || myNo == photoNo) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDeleteClicked(item);
                    }
                });
            }
            // Set for every row whatever its photo status, so a tap on a blurred or placeholder
            // image is still reported.
            holder.commentPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPhotoClicked(item);
                }
            });
        }


        // Request the next page once the last item is bound
        if (position == items.size() - 1) {
            // Runs on every bind of the last row, even for a null item, so the caller must ignore
            // repeated page requests.
            listener.onPageRequested(getPage() + 1);
        }
    }


    /**
     * Releases the oldest half, starting at index 0, before removing them, because the subList is
     * a view whose use after structural changes to the backing list is not allowed. With 5 entries
     * halfSize is 2, so 2 are released and removed and 3 remain.
     */
    public void recycleHalfViews() {
        int halfSize = recycledViews.size() / 2;
        ViewUtil.releaseViews(recycledViews.subList(0, halfSize));
        for (int i=0; i<halfSize; i++)
            recycledViews.remove(0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<MemberPhotoCommentData> getItems() {
        return items;
    }

    public MemberPhotoCommentData getItem(int position) {
        return items.get(position);
    }

    /**
     * Releases every view but leaves the references in recycledViews.
     */
    public void recycleAllViews() {
        ViewUtil.releaseViews(recycledViews);
    }

    /**
     * Position must be between 0 and size or add throws; notifyDataSetChanged then rebinds all
     * rows.
     */
    public void insertItem(MemberPhotoCommentData item, int position) {
        items.add(position,item);
        MemberPhotoCommentData passData = items.get(position);

        notifyItemInserted(position);
        notifyDataSetChanged();
    }

    /**
     * Adopts the caller's list by reference with no per-item conversion, unlike
     * MeetingNiceAdapter.replaceItems.
     */
    public void replaceItems(List<MemberPhotoCommentData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to item and does nothing if it is absent.
     */
    public void removeItem(MemberPhotoCommentData item) {
        items.indexOf(item);
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * itemLayoutRes must contain all these ids; findViewById returns null for a missing one, and
     * binding then throws.
     */
    public static class MemberPhotoCommentViewHolder extends RecyclerView.ViewHolder {

        ImageView commentPhoto;
        TextView nick;
        TextView regDate;
        TextView comment;
        LinearLayout deleteButton;
        RelativeLayout statusBg;

        public MemberPhotoCommentViewHolder(View v) {
            super(v);
            commentPhoto = (ImageView)v.findViewById(R.id.ivCommentPhoto);
            nick = (TextView)v.findViewById(R.id.tvNick);
            regDate = (TextView)v.findViewById(R.id.tvRegDate);
            comment = (TextView)v.findViewById(R.id.tvComment);
            deleteButton = (LinearLayout) v.findViewById(R.id.btnDelete);
            statusBg = (RelativeLayout)v.findViewById(R.id.RLayoutStatusMemBg);
        }
    }

    /**
     * onPageRequested comes from binding the last row, onDeleteClicked from the visible delete
     * button and onPhotoClicked from any thumbnail tap.
     */
    public interface CommentActionListener {
        void onPageRequested(int page);
        void onDeleteClicked(MemberPhotoCommentData item);
        void onPhotoClicked(MemberPhotoCommentData item);
    }
}
