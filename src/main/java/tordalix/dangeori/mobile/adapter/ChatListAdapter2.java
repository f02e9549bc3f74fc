/*
 * Feeds a RecyclerView of chat rooms from a list of ChatListData, inflating the layout id given at
 * construction for every row. bindItem fills each row according to the item's message kind and
 * connects row, photo and edit-button taps to the ChatActionListener. Whenever the last row is
 * bound, it also asks the listener for page getPage() + 1. Every callback carries the tapped item,
 * the shared ChatListRespons held in chatInfo, and a position, so setListener has to run before
 * rows are bound or tapped. The list is kept by reference, so insert, remove and clear change the
 * caller's list and then redraw the rows.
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

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ChatListAdapter2 extends RecyclerView.Adapter{

    /**
     * Callbacks raised from bindItem: row, photo and edit-button taps each report the item, the
     * current chatInfo and the position captured when the row was bound.
     */
    public static interface ChatActionListener {
        public void onItemClick(ChatListData data, ChatListRespons res, int position);
        public void onEditDelete(ChatListData data, ChatListRespons res, int position);
        public void onEditBlock(ChatListData data, ChatListRespons res, int position);
        public void onRoomClick(ChatListData data, ChatListRespons res, int position);

        /**
         * Called from bindItem with getPage() + 1 each time the last row binds. Only setPage
         * changes page, so the caller has to update it after loading, or later binds of the last
         * row ask for the same number again.
         */
        public void loadNextPage(int nextPage);
    };

    private Context context;
    private int layoutId;

    /**
     * Held by reference: the list passed in or through setChatList is the one mutated by
     * insertItem, removeItem, removeItemAt and clearItems.
     */
    private List<ChatListData> chatList = null;
    /**
     * Passed unchanged as the second argument of every ChatActionListener callback; it stays null
     * until setChatInfo is called.
     */
    private ChatListRespons chatInfo;

    private RequestManager requestManager;
    /**
     * Dereferenced without null checks in bindItem and in the click handlers, so it must be set
     * before rows are bound or tapped.
     */
    public ChatActionListener listener;
    private LayoutInflater inflater;

    /**
     * Starts at 1 and changes only through setPage; bindItem reads it to compute the page number
     * it requests.
     */
    private int page = 1;

    /**
     * Stored only for callers through isMoreLoading and setMoreLoading; bindItem does not consult
     * it before calling loadNextPage.
     */
    private boolean moreLoading;

    // 생성자 만들기.
    public ChatListAdapter2(Context context, ArrayList<ChatListData> chatList, int layoutId, RequestManager requestManager) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.chatList = chatList;
        this.requestManager = requestManager;
        // Layout inflated for every row by createHolder; it must contain every view id that
        // ChatViewHolder looks up.
        this.layoutId = layoutId;
    }

    public ChatListRespons getChatInfo() {
        return chatInfo;
    }

    public boolean isMoreLoading() {
        return moreLoading;
    }

    public void setMoreLoading(boolean moreLoading) {
        this.moreLoading = moreLoading;
    }

    public void setChatInfo(ChatListRespons chatInfo) {
        this.chatInfo = chatInfo;
    }

    public ChatActionListener getListener() {
        return listener;
    }

    public void setListener(ChatActionListener listener) {
        this.listener = listener;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /** 생성된 뷰홀더 객체에 데이터를 바인딩하는 메소드 */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a ChatViewHolder for every viewType.
        bindItem((ChatViewHolder)holder, position);
    }

    /** 새로운 뷰홀더를 생성해야 하는 경우 호출 */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * viewType is not used, so every row gets layoutId and the same holder type. Passing false for
     * attachToRoot leaves attaching the row to the RecyclerView.
     */
    public ChatViewHolder createHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(this.layoutId, parent, false);
        ChatViewHolder viewHolder = new ChatViewHolder(itemView);
        return viewHolder;
    }

    public static class ChatViewHolder extends RecyclerView.ViewHolder {
        private ImageView photo;
        private RelativeLayout photoLayout;
        private RelativeLayout statusBackground;
        private ImageView newIcon;
        private TextView nick;
        private TextView chatMsg;
        private TextView regDate;
        private TextView roomName;
        private Button deleteButton;
        private Button blockButton;
        private LinearLayout editingLayout;
        private TextView addr;
        private LinearLayout contentLayout;

        /**
         * Each child view is looked up once per inflated row, so bindItem can reuse the references
         * every time the row is recycled.
         */
        public ChatViewHolder(View view){
            super(view);
            photo = (ImageView) view.findViewById(R.id.ivPhoto);
            photoLayout = (RelativeLayout) view.findViewById(R.id.RLayoutPhoto);
            statusBackground = (RelativeLayout) view.findViewById(R.id.RLayoutStatusMemBg);
            newIcon = (ImageView) view.findViewById(R.id.ivNewIcon);
            nick = (TextView) view.findViewById(R.id.tvNick);
            chatMsg = (TextView) view.findViewById(R.id.tvChatMsg);
            regDate = (TextView) view.findViewById(R.id.tvRegDate);
            roomName = (TextView) view.findViewById(R.id.tvRoomName);
            deleteButton = (Button) view.findViewById(R.id.btnEditingDelete);
            blockButton = (Button) view.findViewById(R.id.btnEditingBlock);
            editingLayout = (LinearLayout) view.findViewById(R.id.RLayoutForEditing);
            addr = (TextView) view.findViewById(R.id.tvAddr);
            contentLayout = (LinearLayout) view.findViewById(R.id.RLayoutForContent);
        }
    }

    /**
     * Fills one row for chatList[position]. Kinds 4 and 10 get a fixed admin cover with no edit
     * buttons and no photo click action. Every other kind goes through the normal path: edit mode,
     * photo status, new badge, date and address. Because rows are recycled, every branch resets
     * the visibility and listeners it relies on.
     */
    public void bindItem(final ChatViewHolder holder, final int position) {
        // Any Throwable while binding is printed and swallowed, so the list keeps running and the
        // row keeps whatever was set before the throw.
        try{
            final ChatListData data = chatList.get(position);
            if (data != null) {

                // Set for every non-null item, whatever its kind, so the content area always
                // reports onRoomClick.
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onRoomClick(data, chatInfo, position);
                    }
                });

                // Kind 1 shows the club name passed through CategoryMapper.canonicalCategory.
                // Kinds 2 and 3 set fixed label texts. Kinds 4 and 10 hide the label, though their
                // branch below sets it to GONE anyway. Any other kind is left for the default
                // branch.
                switch (data.getMsg_kind()){
                    case 1 :
                        holder.roomName.setVisibility(View.VISIBLE);
                        holder.roomName.setBackgroundResource(R.drawable.btn02);
                        holder.roomName.setTextColor(context.getResources().getColor(R.color.color_909090));
                        holder.roomName.setText(CategoryMapper.canonicalCategory(data.getClub_name()));
                        break;
                    case 2 :
                        holder.roomName.setBackgroundResource(R.drawable.btn02);
                        holder.roomName.setTextColor(context.getResources().getColor(R.color.color_909090));
                        holder.roomName.setText("실시간 채팅");
                        break;
                    case 3 :
                        holder.roomName.setBackgroundResource(R.drawable.btn02);
                        holder.roomName.setTextColor(context.getResources().getColor(R.color.color_909090));
                        holder.roomName.setText("길거리 인연");
                        break;
                    case 4 :
                    case 10 :
                        holder.roomName.setVisibility(View.INVISIBLE);
                        break;
                }

                // Resets state a recycled row may carry: default typeface and a hidden status
                // overlay, which only the "W" photo case turns back on.
                holder.chatMsg.setTypeface(null);
                holder.statusBackground.setVisibility(View.GONE);
                // The kind 4 and kind 10 branches set identical views; the else branch handles
                // every other kind.
                if(data.getMsg_kind() == 4){
                    // Replaces any onItemClick listener a recycled row kept from the default
                    // branch, so a tap on this photo does nothing.
                    holder.photoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    holder.newIcon.setVisibility(View.INVISIBLE);
                    ((Activity)this.context).runOnUiThread(new Runnable() {
                        public void run() {
                            requestManager.load(R.drawable.cover_chat_admin).asBitmap().into(new BitmapImageViewTarget(holder.photo));
                        }
                    });

                    // 채팅방 이름
                    holder.roomName.setVisibility(View.GONE);

                    // All edit controls are hidden whatever the current edit mode, so these rows
                    // can never be deleted or blocked from the list.
                    holder.editingLayout.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.blockButton.setVisibility(View.GONE);

                    if(data.getLast_msg() != null) {
                        holder.chatMsg.setText(data.getLast_msg());
                        holder.chatMsg.setVisibility(View.VISIBLE);
                    } else {
                        holder.chatMsg.setVisibility(View.INVISIBLE);
                    }

                    holder.nick.setText(data.getMem_nick());

                    holder.addr.setText("");

                    // A null or empty date clears regDate.
                    if(data.getLast_date() != null && data.getLast_date().length()>0) {

                        holder.regDate.setText(data.getLast_date());

                    } else {
                        holder.regDate.setText("");
                    }

                    holder.photo.setBackgroundResource(R.drawable.cover_chat_admin);


                } else if(data.getMsg_kind() == 10){
                    holder.photoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    holder.newIcon.setVisibility(View.INVISIBLE);
                    ((Activity)this.context).runOnUiThread(new Runnable() {
                        public void run() {
                            requestManager.load(R.drawable.cover_chat_admin).asBitmap().into(new BitmapImageViewTarget(holder.photo));
                        }
                    });

                    // 채팅방 이름
                    holder.roomName.setVisibility(View.GONE);

                    holder.editingLayout.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.blockButton.setVisibility(View.GONE);

                    if(data.getLast_msg() != null) {
                        holder.chatMsg.setText(data.getLast_msg());
                        holder.chatMsg.setVisibility(View.VISIBLE);
                    } else {
                        holder.chatMsg.setVisibility(View.INVISIBLE);
                    }

                    holder.nick.setText(data.getMem_nick());

                    holder.addr.setText("");

                    if(data.getLast_date() != null && data.getLast_date().length()>0) {

                        holder.regDate.setText(data.getLast_date());

                    } else {
                        holder.regDate.setText("");
                    }

                    holder.photo.setBackgroundResource(R.drawable.cover_chat_admin);


                } else {
                    // 채팅방 이름

                    // 기본값.
                    holder.roomName.setVisibility(View.VISIBLE);
                    // Defaults for a normal row; the mode checks below may swap the room label for
                    // one edit button.
                    holder.editingLayout.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.blockButton.setVisibility(View.GONE);

                    // 삭제모드
                    if (ChatListFragment.onMoreRequested()!=null && ChatListFragment.onMoreRequested().getMode() == ChatListFragment.MODE_FIRST) {
                        holder.roomName.setVisibility(View.GONE);
                        holder.editingLayout.setVisibility(View.VISIBLE);
                        // The bind-time position is stored on the button, and the click handler
                        // reads it back through getTag.
                        holder.deleteButton.setTag(new Integer(position));
                        holder.deleteButton.setVisibility(View.VISIBLE);


                            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    listener.onEditDelete(data, chatInfo, (Integer) view.getTag());
                                }
                            });

                        // 차단모드
                    } else if (ChatListFragment.onMoreRequested()!=null&&ChatListFragment.onMoreRequested().getMode() == ChatListFragment.MODE_SECOND) {
                        holder.roomName.setVisibility(View.GONE);
                        holder.editingLayout.setVisibility(View.VISIBLE);
                        holder.blockButton.setTag(new Integer(position));
                        holder.blockButton.setVisibility(View.VISIBLE);


                            holder.blockButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    listener.onEditBlock(data, chatInfo, (Integer) view.getTag());
                                }
                            });

                    } else {
                        // Neither edit mode applies, so the defaults set above are restated.
                        holder.roomName.setVisibility(View.VISIBLE);
                        holder.editingLayout.setVisibility(View.GONE);
                        holder.deleteButton.setVisibility(View.GONE);
                        holder.blockButton.setVisibility(View.GONE);

                    }

                    if(data.getLast_msg() != null) {
                        holder.chatMsg.setText(data.getLast_msg());
                        holder.chatMsg.setVisibility(View.VISIBLE);
                    } else {
                        holder.chatMsg.setVisibility(View.INVISIBLE);
                    }

                    holder.nick.setText(data.getMem_nick());


                    // A null or empty photo path skips the status lookup entirely and shows
                    // no_img3.
                    if(data.getMem_mphoto() != null && data.getMem_mphoto().length()>0) {

                        // Computed outside the Runnable so it can be captured as a final local;
                        // the "W" case builds its own URL with buildUrl instead.
                        final String photoUrl = ServerApi.buildOrgUrl(context, data.getMem_mphoto());

                        holder.statusBackground.setVisibility(View.GONE);

                        ((Activity)this.context).runOnUiThread(new Runnable() {
                            public void run() {
                                // "A" and any unlisted value load the buildOrgUrl image, "W" loads
                                // the buildUrl image through BlurTransformation with 30, and "N" shows no_img3
                                // even though a photo path exists.
                                if (data.getMem_isphoto() != null && data.getMem_isphoto().equals("A")) {
                                    requestManager.load(photoUrl).asBitmap().into(new BitmapImageViewTarget(holder.photo));
                                } else if(data.getMem_isphoto() != null && data.getMem_isphoto().equals("W")) {
                                    // 대기상태
                                    String url = ServerApi.buildUrl(context, data.getMem_mphoto());
                                    // The only place statusBackground becomes visible. Every bind
                                    // hides it first, so a recycled row does not keep it.
                                    holder.statusBackground.setVisibility(View.VISIBLE);
                                    requestManager.load(url).bitmapTransform(new BlurTransformation(context, 30)).into(holder.photo);
                                } else if(data.getMem_isphoto() != null && data.getMem_isphoto().equals("N")) {
                                    requestManager.load(R.drawable.no_img3).asBitmap().into(new BitmapImageViewTarget(holder.photo));
                                } else {
                                    holder.statusBackground.setVisibility(View.GONE);
                                    requestManager.load(photoUrl).asBitmap().into(new BitmapImageViewTarget(holder.photo));
                                }
                            }
                        });


                    } else {
                        ((Activity)this.context).runOnUiThread(new Runnable() {
                            public void run() {
                                requestManager.load(R.drawable.no_img3).asBitmap().into(new BitmapImageViewTarget(holder.photo));
                            }
                        });

                    }


                    // The badge shows only for exactly "Y"; null or any other value hides it.
                    if(data.getYn_new() != null && data.getYn_new().equals("Y")) {
                        holder.newIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.newIcon.setVisibility(View.INVISIBLE);
                    }

                    if(data.getLast_date() != null && data.getLast_date().length()>0) {

                        holder.regDate.setText(data.getLast_date());
                        // The typeface reset happens only when a date is present; the empty case
                        // just clears the text.
                        holder.regDate.setTypeface(null);
                    } else {
                        holder.regDate.setText("");
                    }

                    if(data.getDst_addr() != null && data.getDst_addr().length()>0) {

                        // A non-empty address is wrapped in parentheses, so "abc" is shown as
                        // "(abc)"; null or empty clears the field.
                        holder.addr.setText("("+data.getDst_addr() +")");

                    } else {
                        holder.addr.setText("");
                    }

                    // Only default-path rows get onItemClick on the photo; kinds 4 and 10
                    // installed a no-op above.
                    holder.photoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onItemClick(data, chatInfo, position);
                        }
                    });
                }
            }
            // Runs for every item, including null entries and kinds 4 and 10. With 20 rows and
            // page 1, binding position 19 calls loadNextPage(2). Rebinding that row calls it again
            // with the same number until the caller changes page or appends rows.
            if(position == chatList.size()-1) {
                this.listener.loadNextPage(getPage() + 1);
            }
        }catch(Throwable th){
            th.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    public List<ChatListData> getChatList() {
        return chatList;
    }

    public ChatListData getItem(int position) {
        return chatList.get(position);
    }

    /**
     * Inserts into the shared list, so position must be between 0 and size; the view is then
     * redrawn.
     */
    public void insertItem(ChatListData item, int position) {
        chatList.add(position, item);
        notifyItemInserted(position);
        notifyDataSetChanged();
    }

    /**
     * Replaces the reference, so later mutations affect this new list.
     */
    public void setChatList(List<ChatListData> chatList) {
        this.chatList = chatList;
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.chatList.clear();
        notifyDataSetChanged();
    }

    /** 리스트 형식의 view 를 삭제하고 refresh 할 때 사용 */
    public void removeItem(ChatListData item) {
        // Removes the first element equal to item by equals, then redraws every row; an absent
        // item leaves the list unchanged.
        int position = this.chatList.indexOf(item);
        this.chatList.remove(item);
        notifyDataSetChanged();
    }

    /**
     * index must be in 0..size-1, or List.remove throws before the view is redrawn.
     */
    public void removeItemAt(int index) {
        this.chatList.remove(index);
        notifyDataSetChanged();
    }
}
