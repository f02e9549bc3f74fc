/*
 * Binds a paged list of members to RecyclerView photo rows and loads each photo through the
 * supplied Glide RequestManager. The image for a row depends first on the adapter-wide blurred
 * flag and then on the member's photo status code. Delayed loads check that the holder still shows
 * the same item before they touch it. Taps and end-of-list events go to the WhoListActionListener.
 * The page counter is read here but changed only by the caller through setPage. The list is used
 * by reference, so the mutators edit the caller's list and then send the matching notify call.
 */
package tordalix.dangeori.mobile.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.data.WhoListData;
import tordalix.dangeori.mobile.util2.ViewHelper;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class WhoListAdapter extends RecyclerView.Adapter<WhoListAdapter.WhoListViewHolder> {
    private List<WhoListData> items;
    private boolean hasMore;
    private RequestManager glide;
    private WhoListActionListener listener;
    /**
     * This holds the last page loaded; load-more asks for page + 1 and never advances this value
     * itself.
     */
    private int page = 1;
    /**
     * When true, every row is shown blurred, whatever its photo status.
     */
    private boolean blurred;
    private Activity activity;

    public boolean getBlurred() {
        return blurred;
    }

    public void setBlurred(boolean blurred) {
        this.blurred = blurred;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }




    public WhoListAdapter(Activity activity, List<WhoListData> items, RequestManager glide) {
        this.items = items;
        this.glide = glide;
        this.activity = activity;
    }

    public void setListener(WhoListActionListener whoListActionListener) {
        listener = whoListActionListener;
    }


    public interface WhoListActionListener {
        void onLoadMore(final Integer page);

        void onItemSelected(final WhoListData item);
    }

    @Override
    public WhoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_who_list, parent, false);
        return new WhoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WhoListViewHolder holder, final int position) {
        final WhoListData item = items.get(position);

        // A null entry still counts as a row; it gets only the placeholder and no click handler.
        if (item != null) {
            // The placeholder is set at once so a recycled holder does not show the previous
            // member's photo during the delayed load.
            holder.photo.setImageResource(R.drawable.no_img1);
            holder.photo.post(new Runnable() {
                @Override
                public void run() {
                    ViewHelper.fitToMeasuredSize(holder.photo);
                    // Both the photo and the overlay are sized from their measured dimensions,
                    // which exist only after the post has let layout run.
                    ViewHelper.fitToMeasuredSize(holder.statusBg);
                    final String path = ServerApi.buildOrgUrl(activity, item.getMem_mphoto());

                    // The blurred flag takes precedence, so the status checks below apply only
                    // when it is false.
                    if (getBlurred()) {
                        holder.statusBg.setVisibility(View.GONE);
                        // The URL from buildUrl is fetched first as a bitmap. Once it arrives, the
                        // original-size URL is loaded into the photo with a blur of radius 30.
                        String blurred = ServerApi.buildUrl(activity, item.getMem_mphoto());
                        glide.load(blurred).asBitmap().fitCenter().error(R.drawable.no_img1).into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object o, GlideAnimation glideAnimation) {
                                int current = holder.getAdapterPosition();
                                // The load may finish after the holder has been recycled. If the
                                // holder is detached, or is now bound to a different object
                                // (compared by identity), the result is dropped. For example, if
                                // row 3's holder is reused for row 12, items.get(12) is not the
                                // captured item, so nothing is drawn.
                                if (current == RecyclerView.NO_POSITION || items.get(current) != item) {
                                    return;
                                }
                                showBitmap((Bitmap) o, glideAnimation);

                            }

                            public void showBitmap(Bitmap bitmap, GlideAnimation glideAnimation) {
                                glide.load(path).error(R.drawable.no_img1).bitmapTransform(new BlurTransformation(activity, 30)).into(holder.photo);

                            }

                        });

                    } else if (item.getMem_isphoto() != null && item.getMem_isphoto().equals("A")) {
                        // Status "A" shows the original-size photo with no overlay.
                        holder.statusBg.setVisibility(View.GONE);
                        glide.load(path)

                                .error(R.drawable.no_img1).into(holder.photo);


                    } else if (item.getMem_isphoto() != null && item.getMem_isphoto().equals("W")) {
                        // Status "W" shows the overlay and uses the same two-step blurred load as
                        // the blurred mode.
                        holder.statusBg.setVisibility(View.VISIBLE);
                        String blurred = ServerApi.buildUrl(activity, item.getMem_mphoto());
                        glide.load(blurred).asBitmap().fitCenter().error(R.drawable.no_img1).into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object o, GlideAnimation glideAnimation) {
                                int current = holder.getAdapterPosition();
                                if (current == RecyclerView.NO_POSITION || items.get(current) != item) {
                                    return;
                                }
                                showBitmap((Bitmap) o, glideAnimation);

                            }

                            public void showBitmap(Bitmap bitmap, GlideAnimation glideAnimation) {
                                glide.load(path).error(R.drawable.no_img1).bitmapTransform(new BlurTransformation(activity, 30)).into(holder.photo);

                            }

                        });


                    } else {
                        // A null or any other status shows only the placeholder, and this branch
                        // has no stale-row check.
                        holder.statusBg.setVisibility(View.GONE);
                        glide.load(R.drawable.no_img1).asBitmap().fitCenter().error(R.drawable.no_img1).into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object o, GlideAnimation glideAnimation) {
                                showBitmap((Bitmap) o, glideAnimation);

                            }

                            public void showBitmap(Bitmap bitmap, GlideAnimation glideAnimation) {
                                glide.load(R.drawable.no_img1).error(R.drawable.no_img1).into(holder.photo);

                            }

                        });

                    }
                }
            });


            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(item);
                }
            });
        } else {
            holder.photo.setImageResource(R.drawable.no_img1);
            // Clearing the listener stops a recycled holder from reporting the item it showed
            // before.
            holder.photo.setOnClickListener(null);
        }


        // This fires on each bind of the last row while hasMore is true; with page 1 and 20 items,
        // binding position 19 requests page 2.
        if (hasMore && position == items.size() - 1) {
            listener.onLoadMore(getPage() + 1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public WhoListData getItem(int position) {
        return items.get(position);
    }


    public static class WhoListViewHolder extends RecyclerView.ViewHolder {
        public ImageView photo;
        /**
         * The overlay is shown for status "W" and hidden in every other case.
         */
        RelativeLayout statusBg;

        public WhoListViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.ivPhoto);
            statusBg = (RelativeLayout) itemView.findViewById(R.id.RLayoutStatusMemBg);

        }
    }

    public void insertItem(WhoListData item, int index) {
        // index may equal the list size, which appends; a larger value makes List.add throw.
        items.add(index, item);
        notifyItemInserted(index);
    }

    public void setItems(List<WhoListData> items) {
        // Only the reference is replaced, so later mutators edit this new list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(WhoListData item) {
        // indexOf finds the first element that is equal by equals(), and that index is both
        // removed and reported to the RecyclerView.
        int index = items.indexOf(item);
        items.remove(index);
        notifyItemRemoved(index);
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

}
