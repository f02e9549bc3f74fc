/*
 * Feeds a RecyclerView with gift-log rows built from PresentLogData. Each row shows a gift image,
 * an "x" count and the sender's photo, and reports taps and paging through PresentLogListener.
 * onCreateViewHolder inflates the layout id given to the constructor, and bindPresentLog fills the
 * row, leaving the photo to a posted Runnable that runs a two-step Glide load. Each holder keeps
 * the item it was last bound to in boundData, so a late image for an earlier item is dropped.
 * Paging works like a cursor: binding the last row passes that row's idx to onPageRequested
 * instead of a page number.
 */
package tordalix.dangeori.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.PresentLogAdapter.PresentLogViewHolder;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.data.PresentLogData;
import tordalix.dangeori.mobile.app.GiftImageHelper;
import tordalix.dangeori.mobile.util2.ViewHelper;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class PresentLogAdapter extends RecyclerView.Adapter<PresentLogViewHolder> {
    // 데이터를 입력받아야 한다
    private List<PresentLogData> items = null;
    private int page = 1;
    private Context context;
    // listener
    public PresentLogListener listener;
    /**
     * Weak references to views, handed to ViewUtil.releaseViews by trimViewCache and
     * clearViewCache.
     */
    private List<WeakReference<View>> viewCache = new ArrayList<WeakReference<View>>();
    // inflater
    private LayoutInflater inflater;
    private RequestManager requestManager;
    private int itemLayoutId;
    private boolean loadingMore;

    /**
     * The parameter is a Context, but binding casts it to Activity, so an Activity must be passed.
     * itemLayoutId is inflated for every holder and must contain the ids that PresentLogViewHolder
     * looks up.
     */
    public PresentLogAdapter(Context context, ArrayList<PresentLogData> items, int itemLayoutId,
            RequestManager requestManager) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.requestManager = requestManager;
        this.itemLayoutId = itemLayoutId;
    }

    public boolean getLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        // Every row is rebound whenever the flag is set.
        notifyDataSetChanged();
    }

    public void setListener(PresentLogListener listener) {
        this.listener = listener;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public PresentLogViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        return new PresentLogViewHolder(view);
    }

    @Override
    public PresentLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    /**
     * boundData is written before anything else, so image callbacks started by earlier binds of
     * this holder can tell they are stale. Count and gift image are set only when present, so a
     * recycled row keeps the previous item's values when either field is null.
     */
    public void bindPresentLog(final PresentLogViewHolder holder, final int position) {
        final PresentLogData data = items.get(position);
        holder.boundData = data;
        if (data != null) {

            if(data.getCnt() != null){
                // For example, a cnt of 3 is shown as "x3".
                holder.countText.setText("x"+data.getCnt());
            }
            if(data.getPresent_idx() != null){
                GiftImageHelper.setGiftImageSized(context, holder.giftIcon, data.getPresent_idx());
            }

            // Posted so that it runs after layout: the photo and its container are fitted to their
            // measured sizes before any load starts.
            holder.subPhoto.post(new Runnable() {


                @Override
                public void run() {
                    ViewHelper.fitToMeasuredSize(holder.subPhoto);
                    ViewHelper.fitToMeasuredSize(holder.photoLayout);
                    // Hidden before the branches because only the "W" case turns it back on.
                    holder.statusBg.setVisibility(View.GONE);


                    if (data.getMem_mphoto() != null && data.getMem_mphoto().length() > 0) {

                        // Both URLs are built from mem_mphoto, but the branches below load only
                        // the thumbnail.
                        final String thumbUrl = ServerApi.buildThumbUrl(context, data.getMem_mphoto());
                        final String orgUrl = ServerApi.buildUrl(context, data.getMem_mphoto());

                        ((Activity) context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                // mem_isphoto picks the image. "A" loads the thumbnail as is. "W"
                                // shows statusBg and loads the thumbnail through BlurTransformation with 30. Any
                                // other value, including null, shows no_img1.
                                if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("A")) {

                                    // The first load into a SimpleTarget acts as a probe. Only
                                    // when it succeeds does showBitmap start a second load of the
                                    // same URL straight into subPhoto. On failure onResourceReady
                                    // is not called, so this request never touches subPhoto.
                                    requestManager.load(thumbUrl).asBitmap().fitCenter()
                                    .error(R.drawable.no_img1).into(new SimpleTarget<Bitmap>() {

                                        @Override
                                        public void onResourceReady(Bitmap arg0, GlideAnimation<? super Bitmap> arg1) {

                                            // A reference comparison: once the holder has been
                                            // rebound to another item, boundData no longer matches
                                            // and the bitmap is ignored.
                                            if (holder.boundData == data) {
                                                showBitmap(arg0, arg1);
                                            }
                                        }

                                        public void showBitmap(Bitmap bitmap, GlideAnimation anim) {

                                            requestManager.load(thumbUrl).into(holder.subPhoto);
                                        };
                                    });
                                } else if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("W")) {
                                    holder.statusBg.setVisibility(View.VISIBLE);
                                    // Same probe as the "A" branch; the blur is applied only in
                                    // the second load, the one that reaches subPhoto.
                                    requestManager.load(thumbUrl).asBitmap().fitCenter().error(R.drawable.no_img1)
                                    .into(new SimpleTarget<Bitmap>() {


                                        @Override
                                        public void onResourceReady(Bitmap arg0, GlideAnimation<? super Bitmap> arg1) {

                                            if (holder.boundData == data) {
                                                showBitmap(arg0, arg1);
                                            }
                                        }

                                        public void showBitmap(Bitmap bitmap, GlideAnimation anim) {

                                            requestManager.load(thumbUrl).bitmapTransform(new BlurTransformation(context, 30))
                                            .into(holder.subPhoto);
                                        };
                                    });
                                } else {
                                    // This placeholder path has no boundData check, so it always
                                    // ends with no_img1 in subPhoto.
                                    requestManager.load(R.drawable.no_img1).asBitmap().fitCenter().error(R.drawable.no_img1)
                                    .into(new SimpleTarget<Bitmap>() {

                                        @Override
                                        public void onResourceReady(Bitmap arg0, GlideAnimation<? super Bitmap> arg1) {

                                            showBitmap(arg0, arg1);
                                        }

                                        public void showBitmap(Bitmap bitmap, GlideAnimation anim) {

                                            requestManager.load(R.drawable.no_img1).error(R.drawable.no_img1)
                                            .into(holder.subPhoto);
                                        };
                                    });
                                }
                            }
                        });
                    } else {
                        ((Activity) context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                // No usable photo path, so the same placeholder probe runs as in
                                // the branch above.
                                requestManager.load(R.drawable.no_img1).asBitmap().fitCenter().error(R.drawable.no_img1)
                                .into(new SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(Bitmap arg0, GlideAnimation<? super Bitmap> arg1) {

                                        showBitmap(arg0, arg1);
                                    }

                                    public void showBitmap(Bitmap bitmap, GlideAnimation anim) {

                                        requestManager.load(R.drawable.no_img1).error(R.drawable.no_img1)
                                        .into(holder.subPhoto);
                                    };
                                });
                            }
                        });
                    }
                }
            });



            holder.subPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The listener must be set before a tap; it receives the item captured at bind
                    // time.
                    listener.onItemSelected(data);
                }
            });
        }

        // This runs on every bind of the last position, with no loadingMore check, and passes the
        // item's idx as a cursor. For example, a last row with idx 57 calls onPageRequested(57).
        // The last item must be non-null, because getIdx is called on it outside the null check.
        if (position == items.size() - 1) {
            Log.i("TAG", "idx: " + data.getIdx() + ", " + items.get(position).getIdx());
            listener.onPageRequested(data.getIdx());
        }
    }


    @Override
    public void onBindViewHolder(PresentLogViewHolder holder, int position) {
        bindPresentLog(holder, position);
    }

    /**
     * Releases the older half of the cache and drops it from the list. For example, 7 entries give
     * trimSize 3, so entries 0 to 2 are released and 4 remain. releaseViews must run before the
     * removals, because subList is a view over the same list and shifts as entries are removed.
     */
    public void trimViewCache() {
        int trimSize = viewCache.size() / 2;
        ViewUtil.releaseViews(viewCache.subList(0, trimSize));
        for (int i = 0; i < trimSize; ++i) {
            viewCache.remove(0);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public List<PresentLogData> getItems() {
        return items;
    }

    public PresentLogData getItem(int position) {
        return items.get(position);
    }

    /**
     * Releases every cached view but keeps the references in viewCache.
     */
    public void clearViewCache() {
        ViewUtil.releaseViews(viewCache);
    }

    /**
     * position must be in 0..size. The notifyDataSetChanged after notifyItemInserted rebinds every
     * row as well.
     */
    public void insertItem(PresentLogData memberData, int position) {
        items.add(position, memberData);
        notifyItemInserted(position);
        notifyDataSetChanged();
    }

    public void setItems(List<PresentLogData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to memberData. If nothing matches, the list is unchanged but
     * all rows are still rebound.
     */
    public void removeItem(PresentLogData memberData) {
        items.indexOf(memberData);
        items.remove(memberData);
        notifyDataSetChanged();
    }


    public static class PresentLogViewHolder extends RecyclerView.ViewHolder {
        ImageView subPhoto;
        LinearLayout statusBg;
        /**
         * The item most recently passed to bindPresentLog for this holder; the Glide callbacks
         * compare against it by reference.
         */
        PresentLogData boundData;
        RelativeLayout photoLayout;
        ImageView giftIcon;
        TextView countText;


        public PresentLogViewHolder(View itemView) {
            super(itemView);

            subPhoto = (ImageView) itemView.findViewById(R.id.ivSubPhoto);
            statusBg = (LinearLayout) itemView.findViewById(R.id.RLayoutStatusMemBg);
            photoLayout = (RelativeLayout) itemView.findViewById(R.id.RLayoutForPhoto);
            giftIcon = (ImageView) itemView.findViewById(R.id.ivGift);
            countText = (TextView) itemView.findViewById(R.id.tvCnt);
        }
    }

    public interface PresentLogListener {

        /**
         * From this adapter it receives the last row's idx, not a page number.
         */
        void onPageRequested(int page);

        void onItemSelected(PresentLogData data);
    }
}
