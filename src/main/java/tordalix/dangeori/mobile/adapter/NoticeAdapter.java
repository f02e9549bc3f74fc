/*
 * Shows notices in a RecyclerView as collapsible rows, where tapping a title toggles its content
 * and arrow icons. Binding the last row while hasMore is true asks the PageListener for page+1;
 * the caller then loads more notices and updates page and hasMore. Insert and remove send
 * item-level notifications, while setNotices and clearNotices redraw the whole list.
 */
package tordalix.dangeori.mobile.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.NoticeData;

import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter{

    private Activity activity;
    private PageListener pageListener;
    private List<NoticeData> notices;
    /**
     * The adapter never advances this itself: it asks for getPage()+1, so it keeps requesting the
     * same next page until setPage is called.
     */
    private int page=1;
    /**
     * False until setHasMore(true), so by default no page request is made.
     */
    private boolean hasMore;
    
    private RequestManager imageManager;

    public NoticeAdapter(Activity activity, List<NoticeData> notices,
			RequestManager contactLoaderRef) {
		this.notices = notices;
		this.imageManager = contactLoaderRef;
		this.activity = activity;
	}
    
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
	
	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createNoticeHolder, so this cast always holds.
        bindNotice((NoticeAdapter.NoticeHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNoticeHolder(parent, viewType);
    }

    public NoticeHolder createNoticeHolder(ViewGroup parent, int viewType) {
        
        View noticeView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_notice, parent, false);
        
        NoticeHolder holder = new NoticeHolder(noticeView);
        
        return holder;
    }

    /**
     * The collapsed or expanded state lives only in the views, not in NoticeData, and is reset to
     * collapsed here. A recycled holder does not keep the state of the row it showed before.
     */
    public void bindNotice(NoticeHolder holder, final int position) {

    	NoticeData message = notices.get(position);
        
        // For a null entry, the recycled holder keeps its old texts and click listener, but the
        // collapse reset below still runs.
        if(message != null)
        {
        	holder.titleView.setText(message.getTitle());
        	holder.dateView.setText(message.get_date());
			// The three line breaks add blank space below the text in the expanded row.
			holder.contentView.setText(message.getContent()+"\n\n\n");
        	holder.titleLayout.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// The toggle reads the current visibility instead of a stored flag, so it
					// stays in step with the reset that each bind applies.
					if(holder.contentLayout.getVisibility() == View.GONE)
					{
						holder.contentLayout.setVisibility(View.VISIBLE);
						holder.arrowUpView.setVisibility(View.VISIBLE);
						holder.arrowDownView.setVisibility(View.INVISIBLE);
					}
					else
					{
						holder.contentLayout.setVisibility(View.GONE);
						holder.arrowUpView.setVisibility(View.INVISIBLE);
						holder.arrowDownView.setVisibility(View.VISIBLE);
					}
				}});
			
		}

		holder.titleView.setTypeface(null);
		holder.dateView.setTypeface(null);
		holder.contentView.setTypeface(null);
		holder.contentLayout.setVisibility(View.GONE);
		holder.arrowUpView.setVisibility(View.INVISIBLE);
		holder.arrowDownView.setVisibility(View.VISIBLE);

        // Fires on every bind of the last row while hasMore is true, so scrolling back to that row
        // requests the same page again until page or hasMore changes. For example, with 20 notices
        // on page 1, binding position 19 asks for page 2. pageListener must be set whenever
        // hasMore is true.
        if(hasMore == true && position == notices.size() - 1)
        {
        	pageListener.onPageNeeded(this.getPage() + 1);
        }
    }

    @Override
    public int getItemCount() {
        return  notices.size();
    }

    public NoticeData getNotice(int position) {
        return notices.get(position);
    }

    public static class NoticeHolder extends RecyclerView.ViewHolder {
        
    	LinearLayout titleLayout;
    	TextView titleView;
    	TextView dateView;
    	TextView contentView;
        ImageView arrowUpView;
    	ImageView arrowDownView;
    	LinearLayout contentLayout;
    	
        public NoticeHolder(View itemView) {
            super(itemView);
            
            titleLayout = (LinearLayout) itemView.findViewById(R.id.titleLayout);
            titleView = (TextView) itemView.findViewById(R.id.title);
            dateView = (TextView) itemView.findViewById(R.id.tvDate);
            contentView = (TextView) itemView.findViewById(R.id.content);
            arrowUpView = (ImageView) itemView.findViewById(R.id.arrowUp);
            arrowDownView = (ImageView) itemView.findViewById(R.id.arrowDown);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.LLayoutForContent);

		}
    }
    
    /**
     * position must be between 0 and size; only that one item is announced as inserted.
     */
    public void insertNotice(NoticeData notice, int position) {
        notices.add(position, notice);
        this.notifyItemInserted(position);
    }
    

    /**
     * Replaces the list reference and leaves page and hasMore unchanged.
     */
    public void setNotices(List<NoticeData> sample) {
        notices = sample;
        this.notifyDataSetChanged();
    }


    public void clearNotices() {
    	notices.clear();
        this.notifyDataSetChanged();
    }

    public void removeNotice(NoticeData notice) {
    	// indexOf compares with equals; a notice that is not in the list gives -1, and remove(-1)
    	// then throws.
    	int pos = notices.indexOf(notice);
    	notices.remove(pos);
		this.notifyItemRemoved(pos);
    }

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * Receives the number of the next page to load.
	 */
	public static  interface PageListener {
		public void onPageNeeded(Integer nextPage);
	}

}
