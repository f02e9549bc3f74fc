/*
 * Builds chat rows for a ListView from a list of MessageViewData, choosing a layout from each
 * message's msg_type, msg_kind and mem_prev_same flag. getView inflates that layout, fills a
 * MessageHolder with the views it finds, sets text and date, and for rows from the other side
 * starts Glide loads of the sender photo on the Activity's UI thread, styled by the mode string.
 * addMessage and insertMessage recompute mem_prev_same over the whole list after each change so
 * that consecutive messages from one side use the follow-on layouts. setMessages and
 * replaceMessages swap the list without that pass. Gift send buttons report to the
 * MessageActionListener, which has to be set before a gift row is tapped.
 */
package tordalix.dangeori.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.app.GiftImageHelper;
import tordalix.dangeori.mobile.data.MessageViewData;
import tordalix.dangeori.mobile.data.instance.MemberInstance;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    /**
     * Row callbacks; in this class onPresentSend is called by the send button of a gift row, with
     * that message's present_idx and the message itself.
     */
    public interface MessageActionListener {
    	public void onMessageSelected(int sent_id_idx);

		void onPresentSend(int present_idx, MessageViewData message);
    }

    /**
     * Each instance uses the context passed to its own constructor. It must be
     * an Activity because the image loads cast it to one.
     */
    private Context context;
    /**
     * Holds the caller's list object itself, so changes made through the methods below are visible
     * to the caller and changes made by the caller are visible here.
     */
    private List<MessageViewData> messages;
    private LayoutInflater inflater;
    private RequestManager requestManager;
	/**
	 * Chooses how a sender photo is drawn in getView: "W" gives a blurred, rounded full image and
	 * shows the status layout, "N" gives the no_img drawable, and "A", null or any other value
	 * gives a rounded thumbnail.
	 */
	private String mode;
    
    /**
     * Null until setActionListener is called; the gift send button dereferences it when tapped.
     */
    public MessageActionListener listener;
    
    private int layoutType = 1;
    
    @Override
    public Object getItem(int position) {
    	return this.getMessage(position);
    }
    
    /**
     * Keeps the given list and Glide manager, and gets a LayoutInflater from the context's system
     * service.
     */
    public MessageAdapter(Context context, ArrayList<MessageViewData> messages, RequestManager requestManager)
    {
    	this.context = context;
        this.messages = messages;
        this.requestManager = requestManager;
        this.inflater = (LayoutInflater) context
        		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setActionListener(MessageActionListener listener) {
    	this.listener = listener;
    }
    
    public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	@Override
    public int getCount() {
        return this.messages.size();
    }
    
    public MessageViewData getMessage(int position) {
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when messages are inserted or removed
        // before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

		final MessageViewData message = this.messages.get(position);
        
        MessageHolder holder = new MessageHolder();
        
        View viewIfNew = null;
        
		if(message.getMsg_type() == 1)
		{
			if(message.getMsg_kind() == 9)
			{
				// The click closure captures this message, so a tap calls listener.onPresentSend
				// with this row's present_idx even though the holder is not reused.
				viewIfNew = this.inflater.inflate(R.layout.adapter_booking_view_gift, null);

				holder.giftLayout = (LinearLayout)viewIfNew.findViewById(R.id.LLayoutForGift);
				holder.contentView = (TextView) viewIfNew.findViewById(R.id.tvContent);
				holder.giftDateView = (TextView) viewIfNew.findViewById(R.id.tvRegGiftDate1);
				holder.giftIconView = (ImageView) viewIfNew.findViewById(R.id.ivGiftIcon);
				holder.sendButton = (Button) viewIfNew.findViewById(R.id.btnGiftSend);
				holder.sendButton.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {

						listener.onPresentSend(message.getPresent_idx(), message);
					}});
			}
			else
			{
				// mem_prev_same is written by addMessage and insertMessage; true means the
				// previous row came from the same side and was not a gift.
				if(message.isMem_prev_same())
				{
					viewIfNew = this.inflater.inflate(R.layout.adapter_booking_view_own2, null);
				}
				else
				{
					viewIfNew = this.inflater.inflate(R.layout.adapter_booking_view_own, null);
				}
			}
		}
        else
        {
        	
			if(message.getMsg_kind() == 9)
			{
				viewIfNew = this.inflater.inflate(R.layout.adapter_booking_view_gift, null);

				holder.giftLayout = (LinearLayout)viewIfNew.findViewById(R.id.LLayoutForGift);
				holder.contentView = (TextView) viewIfNew.findViewById(R.id.tvContent);
				holder.giftDateView = (TextView) viewIfNew.findViewById(R.id.tvRegGiftDate1);
				holder.giftIconView = (ImageView) viewIfNew.findViewById(R.id.ivGiftIcon);
				holder.sendButton = (Button) viewIfNew.findViewById(R.id.btnGiftSend);
				holder.sendButton.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {

						listener.onPresentSend(message.getPresent_idx(), message);
					}});
				
				holder.contentView.setTypeface(null);
			}
			else
			{
				
				if(message.isMem_prev_same())
				{
			        // Both other-side layouts supply name, photo and status views; the photo
			        // loading below depends on photoView and statusLayout found here.
			        viewIfNew = this.inflater.inflate(R.layout.adapter_booking_view_dst2, null);
			        
					holder.nameView = (TextView) viewIfNew.findViewById(R.id.msg_name);
					holder.photoView = (ImageView) viewIfNew.findViewById(R.id.msg_image);
					holder.statusLayout = (RelativeLayout)viewIfNew.findViewById(R.id.RLayoutStatusMemBg);
			        
				}
				else
				{
			        viewIfNew = this.inflater.inflate(R.layout.adapter_booking_view_dst, null);
			        
					holder.nameView = (TextView) viewIfNew.findViewById(R.id.msg_name);
					holder.photoView = (ImageView) viewIfNew.findViewById(R.id.msg_image);
					holder.statusLayout = (RelativeLayout)viewIfNew.findViewById(R.id.RLayoutStatusMemBg);
				}
			}
        }
		
		viewIfNew.setTag(holder);

		// Gift rows from both sides take this branch, so contentView and giftDateView here come
		// from the gift layout.
		if(message.getMsg_kind() == 9)
		{
				holder.giftDateView.setTypeface(null);
			
			// A reg_date containing a space is split on spaces and shown as the first piece, " |
			// ", then the second piece; any further pieces are dropped. A date with no space is
			// shown unchanged.
			if (message.getReg_date() != null && message.getReg_date().indexOf(" ") > -1) {
				String timeWithoutMs[] = message.getReg_date().split(" ");
				holder.giftDateView.setText(timeWithoutMs[0] + " | "
						+ timeWithoutMs[1]);
			} else if (message.getReg_date() != null) {
				holder.giftDateView.setText(message.getReg_date());
				if (holder.checkView != null) {
					holder.checkView.setVisibility(View.GONE);
				}
			} else {
				// With no date, the gift date view is made INVISIBLE, which hides it but keeps its
				// space in the layout.
				holder.giftDateView.setVisibility(View.INVISIBLE);
			}
			
			// If anything fails while setting the icon or the colored description, the stack trace
			// is printed and the plain message content is shown instead.
			try {
				GiftImageHelper.setGiftBackgroundSized(context, holder.giftIconView, message.getPresent_idx());

				// Concatenating with "" makes a null result become the text "null" rather than a
				// null reference.
				String categoryDescription = ""
						+ CommonUtils.getCategoryDescription(message.getPresent_idx());
				String presentDescription = message.getContent();
				holder.contentView.setTypeface(null);
				
				CommonUtils.colorSpanText(holder.contentView,
						presentDescription, categoryDescription,
						context.getResources().getColor(R.color.color_ffbc00), false);
			}
			catch(Throwable t)
			{
				t.printStackTrace();
				holder.contentView.setText(message.getContent());
			}
		}
		else
		{
	        // These ids are looked up in whichever own or dst layout was inflated above, so all
	        // four text layouts must contain msg_txt and msg_date.
	        holder.contentView = (TextView) viewIfNew.findViewById(R.id.msg_txt);
	        holder.dateView = (TextView) viewIfNew.findViewById(R.id.msg_date);
	        holder.contentView.setText(message.getContent());

			holder.contentView.setTypeface(null);
			holder.dateView.setTypeface(null);
			
			if (message.getReg_date() != null && message.getReg_date().indexOf(" ") > -1) {
				String timeWithoutMs[] = message.getReg_date().split(" ");
				holder.dateView.setText(timeWithoutMs[0] + " | "
						+ timeWithoutMs[1]);
			} else {
				holder.dateView.setText(message.getReg_date());
			}

			// Only rows from the other side get a nickname and a photo; in own layouts nameView
			// and photoView stay null.
			if(message.getMsg_type() != 1)
			{
				if(holder.nameView != null)
				{
					holder.nameView.setText(message.getMemberInstance().getNick());
				}
				
				// Kinds 4 and 10 show the bundled cover_chat_admin drawable instead of the member
				// photo. getView runs on the UI thread, where runOnUiThread runs the runnable at
				// once; the cast requires the context to be an Activity.
				if(message.getMsg_kind() == 4)
				{
					((Activity)context).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							requestManager.load(R.drawable.cover_chat_admin).asBitmap().into(new BitmapImageViewTarget(holder.photoView) {
				                @Override
				                protected void setResource(Bitmap resource) {
				                    super.setResource(resource);
				                }
				            });
						}
					});
				}
				else if(message.getMsg_kind() == 10)
				{
					((Activity)context).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							requestManager.load(R.drawable.cover_chat_admin).asBitmap().into(new BitmapImageViewTarget(holder.photoView) {
				                @Override
				                protected void setResource(Bitmap resource) {
				                    super.setResource(resource);
				                }
				            });
						}
					});
				}
				else if(message.getMemberInstance().getPhotoURL() != null && message.getMemberInstance().getPhotoURL().length() > 0)
				{
					// Both URLs come from the same photo path: the thumbnail serves mode "A" and
					// the default branch, the full image serves mode "W".
					final String thumbUrl = ServerApi.buildThumbUrl(context, message.getMemberInstance().getPhotoURL());

					final String orgUrl = ServerApi.buildUrl(context, message.getMemberInstance().getPhotoURL());
						
					// The status layout is hidden first and made visible again only in mode "W".
					holder.statusLayout.setVisibility(View.GONE);
					
					((Activity)this.context).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
	
							if(getMode() != null && getMode().equals("A"))
							{
								// Loads the thumbnail once as a bitmap to learn its width, then
								// loads it again into photoView with corner radius width/50
								// (integer division). For example, a 200-pixel-wide bitmap gives
								// radius 4, and anything under 50 pixels gives radius 0. If the
								// first load fails, onResourceReady is never called and no second
								// load starts.
								requestManager.load(thumbUrl).asBitmap().error(R.drawable.no_img).into(new com.bumptech.glide.request.target.SimpleTarget() {
						            @Override
						            public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
						                onBitmapLoaded((Bitmap) resource, glideAnimation);
						            }
						            public void onBitmapLoaded(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation){
						            	requestManager.load(thumbUrl)
										.error(R.drawable.no_img)
										.bitmapTransform(new jp.wasabeef.glide.transformations.RoundedCornersTransformation(context, resource.getWidth()/50, 0))
										.into(holder.photoView);
						            }
						        });
							}
							else if(getMode() != null && getMode().equals("W"))
							{
								holder.statusLayout.setVisibility(View.VISIBLE);
								requestManager.load(orgUrl).asBitmap().fitCenter().error(R.drawable.no_img).into(new com.bumptech.glide.request.target.SimpleTarget() {
						            @Override
						            public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
						                onBitmapLoaded((Bitmap) resource, glideAnimation);
						            }
						            public void onBitmapLoaded(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation){
						            	// The full image is blurred with radius 20 and then
						            	// rounded, using width/50 taken from the first load.
						            	requestManager.load(orgUrl)
						        		.error(R.drawable.no_img)
						        		.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(context, 20)
						        				,new jp.wasabeef.glide.transformations.RoundedCornersTransformation(context, resource.getWidth()/50, 0))
						        		.into(holder.photoView);
						            }
						        });
							}
							else if(getMode() != null && getMode().equals("N"))
							{
								((Activity)context).runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										
										requestManager.load(R.drawable.no_img).error(R.drawable.no_img).into(holder.photoView);
										
									}
								});
							}
							else
							{
								// Same two-step rounded thumbnail load as mode "A", used for a
								// null mode and for any unrecognized value.
								requestManager.load(thumbUrl).asBitmap().error(R.drawable.no_img).into(new com.bumptech.glide.request.target.SimpleTarget() {
						            @Override
						            public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
						                onBitmapLoaded((Bitmap) resource, glideAnimation);
						            }
						            public void onBitmapLoaded(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation){
						            	requestManager.load(thumbUrl)
										.error(R.drawable.no_img)
										.bitmapTransform(new jp.wasabeef.glide.transformations.RoundedCornersTransformation(context, resource.getWidth()/50, 0))
										.into(holder.photoView);
						            }
						        });
							}
						}
					});
				}
				else
				{
					((Activity)context).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							// There is no photo path, so the no_img placeholder is loaded as a
							// bitmap into photoView.
							requestManager.load(R.drawable.no_img).asBitmap().into(new BitmapImageViewTarget(holder.photoView) {
				                @Override
				                protected void setResource(Bitmap resource) {
				                    super.setResource(resource);
				                }
				            });
						}
					});
				}
				
				if(holder.photoView != null)
				{
					holder.photoView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					});
	            }
			}
		}
			
		viewIfNew.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
        
		return viewIfNew;
    }
    
    public List<MessageViewData> getMessages() {
        return this.messages;
    }

	/**
	 * Appends the message and then walks the whole list, so each call costs time in proportion to
	 * the list size. For each j>0 where message j-1 and message j both have msg_type 1 or 2, the
	 * flag becomes true only if both types match and message j-1 is not a gift (kind 9). For
	 * example, types 1,1,2,2 with no gifts give false,true,false,true. A message whose type is
	 * neither 1 nor 2, or one that follows such a message, keeps its old flag.
	 */
	public void addMessage(MessageViewData message) {
		messages.add(message);
		for (int j = 0; j < messages.size(); j++) {
			// 화면에 보일 메시지 중, 이전/이후 메시지 관계인 경우에 대한 메시지 간 구성 처리
			int msg_type = messages.get(j).getMsg_type();

			if(j == 0  && ( msg_type == 1 || msg_type == 2))
			{
				messages.get(j).setMem_prev_same(false);
			}
			else if(j != 0  && messages.get(j-1).getMsg_type() == 1 && messages.get(j).getMsg_type() == 2)
			{
				messages.get(j).setMem_prev_same(false);
			}
			else if(j != 0  && messages.get(j-1).getMsg_type() == 2 && messages.get(j).getMsg_type() == 1)
			{
				messages.get(j).setMem_prev_same(false);
			}
			else if(j != 0  && messages.get(j-1).getMsg_type() == 1 && messages.get(j).getMsg_type() == 1 )
			{
				if(messages.get(j-1).getMsg_kind() == 9)
				{
					messages.get(j).setMem_prev_same(false);
				}
				else
				{
					messages.get(j).setMem_prev_same(true);
				}
			}
			else if(j != 0  && messages.get(j-1).getMsg_type() == 2 && messages.get(j).getMsg_type() == 2 )
			{
				if(messages.get(j-1).getMsg_kind() == 9)
				{
					messages.get(j).setMem_prev_same(false);
				}
				else
				{
					messages.get(j).setMem_prev_same(true);
				}
			}
		}
		// Needed so the ListView rebuilds rows whose layout may have switched because a flag
		// changed.
		this.notifyDataSetChanged();
	}
    
    /**
     * Inserts at position, which must be between 0 and size or add throws before the try. It
     * attaches memberInstance to the new message only, then reruns the addMessage flag pass so
     * rows on both sides of the insert are corrected. Errors inside the pass are printed and the
     * list is still notified.
     */
    public void insertMessage(MessageViewData message, int position, MemberInstance memberInstance) {
        this.messages.add(position, message);
        try {

			this.messages.get(position).setMemberInstance(memberInstance);
			for (int j = 0; j < this.messages.size(); j++) {
				// 화면에 보일 메시지 중, 이전/이후 메시지 관계인 경우에 대한 메시지 간 구성 처리
				int msg_type = this.messages.get(j).getMsg_type();

				if(j == 0 && ( msg_type == 1 || msg_type == 2))
				{
					this.messages.get(j).setMem_prev_same(false);
				}
				else if(j != 0  && this.messages.get(j-1).getMsg_type() == 1 && this.messages.get(j).getMsg_type() == 2)
				{
					this.messages.get(j).setMem_prev_same(false);
				}
				else if(j != 0  && this.messages.get(j-1).getMsg_type() == 2 && this.messages.get(j).getMsg_type() == 1)
				{
					this.messages.get(j).setMem_prev_same(false);
				}
				else if(j != 0  && this.messages.get(j-1).getMsg_type() == 1 && this.messages.get(j).getMsg_type() == 1 )
				{
					if(this.messages.get(j-1).getMsg_kind() == 9)
					{
						this.messages.get(j).setMem_prev_same(false);
					}
					else
					{
						this.messages.get(j).setMem_prev_same(true);
					}
				}
				else if(j != 0  && this.messages.get(j-1).getMsg_type() == 2 && this.messages.get(j).getMsg_type() == 2 )
				{
					if(this.messages.get(j-1).getMsg_kind() == 9)
					{
						this.messages.get(j).setMem_prev_same(false);
					}
					else
					{
						this.messages.get(j).setMem_prev_same(true);
					}
				}
			}
            
        } catch (Throwable t) {
        	t.printStackTrace();
        }

        this.notifyDataSetChanged();
    }

    /**
     * Adopts the list as given and does not recompute mem_prev_same; rows use whatever flags the
     * data already carries.
     */
    public void setMessages(List<MessageViewData> messages) {
        this.messages = messages;
        this.notifyDataSetChanged();
    }
    
    /**
     * Sets one memberInstance on every message, so every row's nickname and photo come from that
     * instance. Flags are not recomputed.
     */
    public void replaceMessages(List<MessageViewData> messages, MemberInstance memberInstance) {
        this.messages = messages;
        for(int index = 0, size = this.messages.size(); index < size; index ++)
        {
        	this.messages.get(index).setMemberInstance(memberInstance);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Clears in place, which also empties the list object the caller passed to the constructor or
     * to setMessages.
     */
    public void clearMessages() {
        this.messages.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Removes the message by equals and does not rerun the mem_prev_same pass for the rows after
     * it.
     */
    public void removeMessage(MessageViewData message) {
        this.messages.remove(message);
        this.notifyDataSetChanged();
    }
    
    /**
     * Per-row view references. Fields stay null when the chosen layout lacks them, for example
     * nameView and photoView in own rows, or giftDateView in text rows.
     */
    private class MessageHolder {
        TextView nameView;
        TextView contentView;
        TextView dateView;
        ImageView photoView;
        ImageView checkView;
        TextView giftDateView;
        ImageView giftIconView;

        RelativeLayout statusLayout;
        
        Button sendButton;
        LinearLayout giftLayout;
    }
}
