/*
 * Feeds a RecyclerView with a reduced chat list in which every row that has a msg_kind shows a
 * single action button. That button is labelled from button_text_15 and reports a delete request.
 * Rows whose msg_kind is null are drawn stripped down, with a nickname, a date and a fixed cover,
 * and any pending photo load is cancelled. Binding runs on the calling thread and only the photo
 * loads are posted through runOnUiThread, so context must be an Activity. Binding the last row
 * asks SimpleChatListListener for the next page, so the listener must be set before the list is
 * shown.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.ChatListData;
import tordalix.dangeori.mobile.data.ChatListRespons;
import tordalix.dangeori.mobile.util.ServerApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the caller's list by reference, so the mutating methods below change that same list and
 * then refresh the view.
 */
public class SimpleChatListAdapter extends RecyclerView.Adapter {
	private Context      context= null;
	private LayoutInflater inflater= null;
	private RequestManager glide= null;

	private List<ChatListData> items= null;
	public SimpleChatListListener listener= null;
	/**
	 * Passed unchanged to onDeleteClick; it stays null until setResponse is called.
	 */
	private ChatListRespons response= null;

	private int 	layoutId= 0;
	private boolean editMode= false;
	/**
	 * Last loaded page, starting at 1; it is read when the last row binds and changed only through
	 * setPage.
	 */
	private int		page= 1;

	/**
	 * Same row views as the full chat list except the photo container, which no handler here uses.
	 */
	public static class SimpleChatListViewHolder extends RecyclerView.ViewHolder {
		private ImageView photo	= null;
		private RelativeLayout statusBackground	= null;
		private ImageView newIcon= null;
		private TextView nick	= null;
		private TextView lastMessage= null;
		private TextView regDate= null;
		private TextView roomName = null;
		private TextView address = null;

		private LinearLayout editingLayout	= null;
		private Button deleteButton			= null;
		private Button blockButton			= null;

		private LinearLayout contentLayout	= null;


		public SimpleChatListViewHolder(View itemView) {
			super(itemView);

			photo		= (ImageView)itemView.findViewById(R.id.ivPhoto);
			statusBackground= (RelativeLayout)itemView.findViewById(R.id.RLayoutStatusMemBg);
			newIcon		= (ImageView)itemView.findViewById(R.id.ivNewIcon);
			nick		= (TextView)itemView.findViewById(R.id.tvNick);
			lastMessage	= (TextView)itemView.findViewById(R.id.tvChatMsg);
			regDate		= (TextView)itemView.findViewById(R.id.tvRegDate);
			roomName	= (TextView)itemView.findViewById(R.id.tvRoomName);

			deleteButton= (Button)itemView.findViewById(R.id.btnEditingDelete);
			blockButton	= (Button)itemView.findViewById(R.id.btnEditingBlock);
			editingLayout= (LinearLayout)itemView.findViewById(R.id.RLayoutForEditing);

			address = (TextView)itemView.findViewById(R.id.tvAddr);

			contentLayout= (LinearLayout)itemView.findViewById(R.id.RLayoutForContent);
		}
	}

	public SimpleChatListAdapter(Context context, ArrayList<ChatListData> items, int layoutId, RequestManager glide) {
		this.context= context;
		this.inflater= LayoutInflater.from(context);
		this.items= items;
		this.glide= glide;
		this.layoutId= layoutId;
	}

	public ChatListRespons getResponse() {
		return response;
	}

	public boolean getEditMode() {
		return editMode;
	}

	public void setEditMode(boolean edit) {
		this.editMode = edit;
	}

	public void setResponse(ChatListRespons response) {
		this.response = response;
	}

	public SimpleChatListListener getListener() {
		return listener;
	}

	public void setListener(SimpleChatListListener listener) {
		this.listener = listener;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public SimpleChatListViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		// Inflated with attachToRoot false, so the RecyclerView adds the row itself.
		View itemView= LayoutInflater.from(parent.getContext()).inflate(layoutId, parent ,false);
		SimpleChatListViewHolder holder= new SimpleChatListViewHolder(itemView);
		return holder;
	}

	@Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((SimpleChatListViewHolder) holder, position);
	}

	/**
	 * Fills the row directly on the calling thread. The value of msg_kind is never inspected here,
	 * only whether it is present.
	 */
	public void bindItem(final SimpleChatListViewHolder holder, final int position) {
		try{
			final ChatListData data= items.get(position);
			if( data!=null ) {
				if( data.getMsg_kind()!=null ) {
					// The room label gives way to the editing area, and the block button is reused
					// as the single action while the delete button stays hidden.
					holder.roomName.setVisibility(View.GONE);
					holder.editingLayout.setVisibility(View.VISIBLE);
					holder.deleteButton.setVisibility(View.GONE);
					holder.blockButton.setVisibility(View.VISIBLE);
					holder.blockButton.setText( context.getResources().getString(R.string.button_text_15) );
					holder.blockButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View e) {
							// Reports a delete, not a block, using the position captured at bind
							// time.
							listener.onDeleteClick(data, response, position);
						}
					});

					// Resets typefaces a recycled holder may carry over from an earlier row.
					holder.lastMessage.setTypeface(null);
					holder.regDate.setTypeface(null);

					if( data.getLast_msg()!=null ) {
						holder.lastMessage.setText(data.getLast_msg());
						holder.lastMessage.setVisibility(View.VISIBLE);
					}
					else {
						holder.lastMessage.setVisibility(View.INVISIBLE);
					}

					holder.nick.setText(data.getMem_nick());

					// The overlay is hidden first; only the W case below shows it again.
					holder.statusBackground.setVisibility(View.GONE);

					if( data.getMem_mphoto()!=null && data.getMem_mphoto().length()>0 ) {
						final String s= ServerApi.buildOrgUrl(context, data.getMem_mphoto());

						((Activity)context).runOnUiThread(new Runnable() {
							public void run() {
								// A and any unknown or null value load the full image from
								// buildOrgUrl. W loads the buildUrl image blurred with radius 30
								// and shows the overlay. N shows the bundled no_img3.
								if( data.getMem_isphoto()!=null && data.getMem_isphoto().equals("A") ) {
									glide.load(s)
											.asBitmap()
											.into(new BitmapImageViewTarget(holder.photo));
								}
								else if( data.getMem_isphoto()!=null && data.getMem_isphoto().equals("W") ) {
									String s1= ServerApi.buildUrl(context, data.getMem_mphoto());
									holder.statusBackground.setVisibility(View.VISIBLE);

									glide.load(s1)
											.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(context, 30))
											.into(holder.photo);
								}
								else if( data.getMem_isphoto()!=null && data.getMem_isphoto().equals("N") ) {
									glide.load(R.drawable.no_img3)
											.asBitmap()
											.into(new BitmapImageViewTarget(holder.photo));
								}
								else {
									glide.load(s)
											.asBitmap()
											.into(new BitmapImageViewTarget(holder.photo));
								}
							}
						});
					}
					else {
						((Activity)context).runOnUiThread(new Runnable() {
							public void run() {
								glide.load(R.drawable.no_img3)
										.asBitmap()
										.into(new BitmapImageViewTarget(holder.photo));
							}
						});
					}

					// Only the exact value Y shows the new-message icon.
					if( data.getYn_new()!=null && data.getYn_new().equals("Y") ) {
						holder.newIcon.setVisibility(View.VISIBLE);
					}
					else {
						holder.newIcon.setVisibility(View.INVISIBLE);
					}

					// Made visible before the text is set. An empty date clears the text.
					holder.regDate.setVisibility(View.VISIBLE);

					if( data.getLast_date()!=null && data.getLast_date().length()>0 ) {
						holder.regDate.setText(data.getLast_date());
					}
					else {
						holder.regDate.setText("");
					}

					// For example, a dst_addr of "Busan" becomes "(Busan)"; a null or empty
					// address clears the text.
					if( data.getDst_addr()!=null && data.getDst_addr().length()>0 ) {
						holder.address.setText("(" + data.getDst_addr() + ")");
					}
					else {
						holder.address.setText("");
					}
				}
				else {
					// No msg_kind: the row loses its action area, message text and member photo.
					holder.lastMessage.setVisibility(View.INVISIBLE);
					holder.editingLayout.setVisibility(View.GONE);
					// Detaching the listener keeps a recycled holder from reporting deletes for
					// this row.
					holder.blockButton.setOnClickListener(null);
					holder.statusBackground.setVisibility(View.GONE);
					// Glide.clear cancels a load still pending for this view, so a photo requested
					// for an earlier row cannot land here; the drawable is then cleared and the
					// cover set as background.
					Glide.clear(holder.photo);
					holder.photo.setImageDrawable(null);
					holder.nick.setText(data.getMem_nick());
					holder.address.setText("");

					if( data.getLast_date()!=null && data.getLast_date().length()>0 ) {
						holder.regDate.setText(data.getLast_date());
					}
					else {
						holder.regDate.setText("");
					}

					holder.photo.setBackgroundResource(R.drawable.cover_chat_admin);
				}
			}

			// With 15 items and page 2, binding position 14 calls onLoadMore(3); the request
			// repeats on every rebind of that row until setPage is called.
			if (position == (items.size() - 1)) {
				listener.onLoadMore(getPage() + 1);
			}
		}
		catch(Throwable e) {
			// Any failure while binding, including a null listener or a non-Activity context, is
			// only printed.
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	public List<ChatListData> getItems() {
		return items;
	}

	public ChatListData getItem(int position) {
		return items.get(position);
	}

	public void insertItem(ChatListData item, int at) {
		items.add(at, item);

		notifyItemInserted(at);
		notifyDataSetChanged();
	}

	public void setItems(List<ChatListData> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Removes the first element equal to item; the view is refreshed even when nothing matched.
	 */
	public void removeItem(ChatListData item) {
		int at= items.indexOf(item);
		items.remove(item);
		notifyDataSetChanged();
	}

	/**
	 * An index outside the list throws IndexOutOfBoundsException before any refresh.
	 */
	public void removeItemAt(int at) {
		items.remove(at);
		notifyDataSetChanged();
	}

	/**
	 * The host receives page requests and delete taps, the latter with the row item, the stored
	 * response and the bind-time position.
	 */
	public interface SimpleChatListListener {
		void onLoadMore(int newPage);
		void onDeleteClick(ChatListData item, ChatListRespons response, int position);
	}
}
