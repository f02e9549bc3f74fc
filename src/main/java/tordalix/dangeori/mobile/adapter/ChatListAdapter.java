/*
 * Feeds a RecyclerView with chat-room rows taken from a list of ChatListData. It inflates the row
 * layout whose id the constructor receives and binds each row according to its msg_kind. Rows of
 * kind 4 and 10 get a fixed cover image and no editing controls. Every other kind shows the member
 * photo, a new-message icon, an address and, depending on the mode reported by
 * ChatListFragment.onMoreRequested(), a delete or block button. Taps and next-page requests go out
 * through ChatListListener, each carrying the stored ChatListRespons; the page counter is only
 * read here and the caller advances it with setPage.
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

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.app.CategoryMapper;
import tordalix.dangeori.mobile.data.ChatListData;
import tordalix.dangeori.mobile.data.ChatListRespons;
import tordalix.dangeori.mobile.main.ChatListFragment;
import tordalix.dangeori.mobile.util.ServerApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the caller's list by reference, so the insert, remove and clear methods below change that
 * same list and then refresh the view.
 */
public class ChatListAdapter extends RecyclerView.Adapter {
	private Context      context	= null;
	private LayoutInflater	inflater= null;
	private RequestManager 	glide 	= null;

	private List<ChatListData> items= null;
	public ChatListListener	listener= null;
	/**
	 * Passed unchanged to every click callback; it stays null until setResponse is called.
	 */
	private ChatListRespons response= null;

	private int 	layoutId= 0;
	private boolean editMode= false;
	/**
	 * Last loaded page, starting at 1; bindItem asks for page + 1 but never changes this field.
	 */
	private int		page	= 1;

	/**
	 * Looks up every row view once, by id, when the holder is created. The layout given as
	 * layoutId must contain all these ids, otherwise a field stays null and binding that row
	 * fails.
	 */
	public static class ChatListViewHolder extends RecyclerView.ViewHolder {
		private ImageView photo	= null;
		private RelativeLayout photoLayout= null;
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


		public ChatListViewHolder(View itemView) {
			super(itemView);

			photo		= (ImageView)itemView.findViewById(R.id.ivPhoto);
			photoLayout	= (RelativeLayout)itemView.findViewById(R.id.RLayoutPhoto);
			statusBackground	= (RelativeLayout)itemView.findViewById(R.id.RLayoutStatusMemBg);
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

	/**
	 * context must be an Activity, because binding casts it in order to post work with
	 * runOnUiThread.
	 */
	public ChatListAdapter(Context context, ArrayList<ChatListData> items, int layoutId, RequestManager glide) {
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

	public ChatListListener getListener() {
		return listener;
	}

	public void setListener(ChatListListener listener) {
		this.listener = listener;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public ChatListViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		// Inflates against the parent with attachToRoot false, so the row gets layout params from
		// the parent and the RecyclerView attaches it itself.
		View itemView= LayoutInflater.from(parent.getContext()).inflate(layoutId, parent ,false);
		ChatListViewHolder	holder= new ChatListViewHolder(itemView);

		return holder;
	}

	@Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((ChatListViewHolder) holder, position);
	}


	/**
	 * Activity.runOnUiThread runs the Runnable at once when called on the UI thread, where
	 * RecyclerView binds, so the row is filled before the load-more check below; from any other
	 * thread it would only be queued.
	 */
	public void bindItem(final ChatListViewHolder holder, final int position) {
		try{

			((Activity)context).runOnUiThread(new Runnable() {
				public void run() {
					// The item is read when the Runnable runs, using the position captured at bind
					// time.
					final ChatListData data= items.get(position);
					if( data!=null ) {
						// Listeners are set anew on every bind because holders are recycled
						// between rows.
						holder.contentLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								listener.onContentClick(data, response, position);
							}
						});

                        // Chooses the room label: kind 1 shows the club name mapped through
                        // CategoryMapper, 2 and 3 show fixed labels, 4 and 10 hide the label. For
                        // kinds 2 and 3 visibility is left to the general branch below, which
                        // makes the label visible. The kind is unboxed here, so a null kind throws
                        // before any view is set.
                        switch( data.getMsg_kind() ) {
                            case 1:
                                holder.roomName.setVisibility(View.VISIBLE);
                                holder.roomName.setBackgroundResource(R.drawable.btn02);
                                holder.roomName.setTextColor(context.getResources().getColor(R.color.color_909090));
                                holder.roomName.setText(CategoryMapper.canonicalCategory(data.getClub_name()));
                                break;
                            case 2:
                                holder.roomName.setBackgroundResource(R.drawable.btn02);
                                holder.roomName.setTextColor(context.getResources().getColor(R.color.color_909090));
                                holder.roomName.setText("실시간 채팅");
                                break;
                            case 3:
                                holder.roomName.setBackgroundResource(R.drawable.btn02);
                                holder.roomName.setTextColor(context.getResources().getColor(R.color.color_909090));
                                holder.roomName.setText("길거리 인연");
                                break;
                            case 4:
                                holder.roomName.setVisibility(View.INVISIBLE);
                                break;
                            default:
                                switch( data.getMsg_kind() ) {
                                    case 10:
                                        holder.roomName.setVisibility(View.INVISIBLE);
                                        break;
                                }
                                break;
                        }

						// Resets any typeface a recycled holder carried over from an earlier row.
						holder.lastMessage.setTypeface(null);

						// Kinds 4 and 10 are drawn the same way, as rows with a fixed cover and no
						// member controls.
						if( data.getMsg_kind().intValue()==4 ) {
							// An empty listener replaces one a recycled holder may still have, so
							// tapping the photo of this row does nothing.
							holder.photoLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View e) {
								}
							});

							((Activity)context).runOnUiThread(new Runnable() {
								public void run() {
									// Posted to the UI thread again; Glide loads the bundled cover
									// as a bitmap into the photo view.
									glide.load(R.drawable.cover_chat_admin)
											.asBitmap()
                                            .into(new BitmapImageViewTarget(holder.photo) );
								}
							});

							holder.newIcon.setVisibility(View.INVISIBLE);
							holder.roomName.setVisibility(View.INVISIBLE);
							holder.statusBackground.setVisibility(View.GONE);

							// Editing controls stay hidden for these rows whatever mode the
							// fragment reports.
							holder.editingLayout.setVisibility(View.GONE);
							holder.deleteButton.setVisibility(View.GONE);
							holder.blockButton.setVisibility(View.GONE);

							if( data.getLast_msg()!=null ) {
								holder.lastMessage.setText(data.getLast_msg());
								holder.lastMessage.setVisibility(View.VISIBLE);
							}
							else {
								holder.lastMessage.setVisibility(View.INVISIBLE);
							}

							holder.address.setText("");
							holder.nick.setText(data.getMem_nick());

							// A null or empty date clears the text, so a recycled row shows no
							// stale date.
							if( data.getLast_date()!=null && data.getLast_date().length()>0 ) {
								holder.regDate.setText(data.getLast_date());
							}
							else {
								holder.regDate.setText("");
							}

							// The cover is also set as the view background, behind whatever image
							// Glide delivers.
							holder.photo.setBackgroundResource(R.drawable.cover_chat_admin);

						}
						else if( data.getMsg_kind().intValue()==10 ) {
							// Same treatment as kind 4, including the empty photo listener.
							holder.photoLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View e) {
								}
							});

							((Activity)context).runOnUiThread(new Runnable() {
								public void run() {
										glide.load(R.drawable.cover_chat_admin)
												.asBitmap()
												.into(new BitmapImageViewTarget(holder.photo));
								}
							});

							holder.newIcon.setVisibility(View.INVISIBLE);
							holder.roomName.setVisibility(View.INVISIBLE);

							holder.editingLayout.setVisibility(View.GONE);
							holder.deleteButton.setVisibility(View.GONE);
							holder.blockButton.setVisibility(View.GONE);

							if( data.getLast_msg()!=null ) {
								holder.lastMessage.setText(data.getLast_msg());
								holder.lastMessage.setVisibility(View.VISIBLE);
							}
							else {
								holder.lastMessage.setVisibility(View.INVISIBLE);
							}

							holder.address.setText("");
							holder.nick.setText(data.getMem_nick());

							if( data.getLast_date()!=null && data.getLast_date().length()>0 ) {
								holder.regDate.setText(data.getLast_date());
							}
							else {
								holder.regDate.setText("");
							}

							holder.photo.setBackgroundResource(R.drawable.cover_chat_admin);
							holder.statusBackground.setVisibility(View.GONE);
						}
						else {
							// General rows: the label is shown and the editing controls are reset
							// before the mode check decides whether one button appears.
							holder.roomName.setVisibility(View.VISIBLE);

							holder.editingLayout.setVisibility(View.GONE);
							holder.deleteButton.setVisibility(View.GONE);
							holder.blockButton.setVisibility(View.GONE);

							// In an editing mode the room name gives way to a delete or block button
							if( ChatListFragment.onMoreRequested()!=null && ChatListFragment.onMoreRequested().getMode()==ChatListFragment.MODE_FIRST ) {
								holder.roomName.setVisibility(View.GONE);

								holder.editingLayout.setVisibility(View.VISIBLE);
								// The position goes into the button tag, and the click handler
								// reads it back from the clicked view rather than from the
								// captured position.
								holder.deleteButton.setTag(position);
								holder.deleteButton.setVisibility(View.VISIBLE);
								holder.deleteButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View e) {
										listener.onDeleteClick(data, response, (Integer)e.getTag());
									}
								});
							}
							else if( ChatListFragment.onMoreRequested()!=null && ChatListFragment.onMoreRequested().getMode()==ChatListFragment.MODE_SECOND ) {
								// MODE_SECOND shows the block button in place of the label, with
								// the position carried in its tag in the same way.
								holder.roomName.setVisibility(View.GONE);

								holder.editingLayout.setVisibility(View.VISIBLE);
								holder.blockButton.setTag(position);
								holder.blockButton.setVisibility(View.VISIBLE);
								holder.blockButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View e) {
										listener.onBlockClick(data, response, (Integer)e.getTag());
									}
								});
							}
							else {
								// The fragment reports no editing mode, or a mode other than these
								// two: the label returns and both buttons stay hidden.
								holder.roomName.setVisibility(View.VISIBLE);

								holder.editingLayout.setVisibility(View.GONE);
								holder.deleteButton.setVisibility(View.GONE);
								holder.blockButton.setVisibility(View.GONE);
							}

							if( data.getLast_msg()!=null ) {
								holder.lastMessage.setText(data.getLast_msg());
								holder.lastMessage.setVisibility(View.VISIBLE);
							}
							else {
								holder.lastMessage.setVisibility(View.INVISIBLE);
							}

							holder.nick.setText(data.getMem_nick());

							// A member with a photo path gets an image chosen by mem_isphoto; a
							// null or empty path falls back to no_img3 with the overlay hidden.
							if( data.getMem_mphoto()!=null && data.getMem_mphoto().length()>0 ) {
								final String s= ServerApi.buildOrgUrl(context, data.getMem_mphoto());
								holder.statusBackground.setVisibility(View.GONE);

								((Activity)context).runOnUiThread(new Runnable() {
									public void run() {
										// A loads the full image from buildOrgUrl. W loads the
										// image from buildUrl, blurred with radius 30, and shows
										// the status overlay on top. N shows the bundled no_img3
										// even though a path exists. Any other value, null
										// included, behaves like A.
										if( data.getMem_isphoto()!=null && data.getMem_isphoto().equals("A") ) {
											holder.statusBackground.setVisibility(View.GONE);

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
								holder.statusBackground.setVisibility(View.GONE);
								((Activity)context).runOnUiThread(new Runnable() {
									public void run() {
										glide.load(R.drawable.no_img3)
												.asBitmap()
												.into(new BitmapImageViewTarget(holder.photo));
									}
								});
							}

							// Only the exact value Y shows the new-message icon; anything else,
							// null included, hides it.
							if( data.getYn_new()!=null && data.getYn_new().equals("Y") ) {
								holder.newIcon.setVisibility(View.VISIBLE);
							}
							else {
								holder.newIcon.setVisibility(View.INVISIBLE);
							}

							if( data.getLast_date()!=null && data.getLast_date().length()>0 ) {
								holder.regDate.setText(data.getLast_date());
								// Clears a typeface a recycled holder may carry; it is reset only
								// when a date is present.
								holder.regDate.setTypeface(null);
							}
							else {
								holder.regDate.setText("");
							}

							if( data.getDst_addr()!=null && data.getDst_addr().length()>0 ) {
								// For example, a dst_addr of "Busan" is shown as "(Busan)"; a null
								// or empty address clears the text.
								holder.address.setText("(" + data.getDst_addr() + ")");
							}
							else {
								holder.address.setText("");
							}

							// Only general rows report photo taps, with the item, the stored
							// response and the bind-time position.
							holder.photoLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View e) {
									listener.onPhotoClick(data, response, position);
								}
							});
						}
					}
				}
			});

			// Binding the last row asks for the next page: with 20 items and page 1, binding
			// position 19 calls onLoadMore(2). page is not advanced here, so the same request
			// repeats each time that row is bound until setPage changes it.
			if (position == (items.size() - 1)) {
				listener.onLoadMore(getPage() + 1);
			}
		}
		catch(Throwable e) {
			// Any failure while binding, such as the Activity cast, an index out of range or a
			// null listener, is only printed, and the row keeps what it showed before.
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		// items must not be null; setItems(null) would make this throw.
		return this.items.size();
	}

	public List<ChatListData> getItems() {
		return items;
	}

	public ChatListData getItem(int position) {
		return items.get(position);
	}

	/**
	 * Inserts into the shared list at index at, which must lie between 0 and the current size,
	 * then refreshes the view.
	 */
	public void insertItem(ChatListData item, int at) {
		items.add(at, item);

		notifyItemInserted(at);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list reference, so later mutations go to the new list, not the one passed to
	 * the constructor.
	 */
	public void setItems(List<ChatListData> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Removes the first element equal to item by equals; if none matches, the list is unchanged
	 * but the view is still refreshed.
	 */
	public void removeItem(ChatListData item) {
		int at= items.indexOf(item);
		items.remove(item);

		notifyDataSetChanged();
	}

	/**
	 * Removes by index; an index outside the list throws IndexOutOfBoundsException.
	 */
	public void removeItemAt(int at) {
		items.remove(at);

		notifyDataSetChanged();
	}

	/**
	 * Callbacks the host implements. Each tap passes the row item, the stored response and a
	 * position, and onLoadMore receives the page number to fetch.
	 */
	public interface ChatListListener {
		void onContentClick(ChatListData item, ChatListRespons response, int position);
		void onPhotoClick(ChatListData item, ChatListRespons response, int position);
		void onLoadMore(int newPage);
		void onDeleteClick(ChatListData item, ChatListRespons response, int position);
		void onBlockClick(ChatListData item, ChatListRespons response, int position);
	}
}
