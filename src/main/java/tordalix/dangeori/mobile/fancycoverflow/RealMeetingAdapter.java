/*
 * Binds meeting-candidate records to cover-flow cards and decides, per card, whether its button
 * opens a chat or sends a heart. getCoverFlowItem inflates or reuses a card and reads the
 * logged-in member number from preferences. It then compares the item's mem_no and dst_no against
 * the choice list of the RtmNew given through setRtmNew; a matching choice switches the card to
 * the chat style. Clicks go to the ItemActionListener given through setListener. setRtmNew must be
 * called before any item with a photo is bound, and setListener before a button is pressed.
 * selectedIndex and clickedIndex are only stored and returned for callers.
 */
package tordalix.dangeori.mobile.fancycoverflow;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.RtmNew;
import tordalix.dangeori.mobile.data.RtmNewChoiceData;
import tordalix.dangeori.mobile.data.RtmNewData;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ButtonTouchHelper;
import tordalix.dangeori.mobile.util2.CommonUtils;

import java.util.ArrayList;

public class RealMeetingAdapter extends CoverFlowAdapter {
    /**
     * Kept as the constructor received it; getCount, getItemData and getCoverFlowItem read it by
     * index, so changes the caller makes to this list appear on the next bind.
     */
    ArrayList<RtmNewData> items = null;
    Context context;
    private RequestManager requestManager;
    private LayoutInflater inflater;
    /**
     * Starts at 0 and clickedIndex at -1; neither is read inside this adapter, only through the
     * getters and setters.
     */
    private int selectedIndex = 0;
    private int clickedIndex = -1;
    /**
     * Null until setListener is called; the click handlers call it directly, so it must be set
     * before any card button is pressed.
     */
    private ItemActionListener listener;
    /**
     * Its choice list is read on every bind of an item that has a photo, so it decides which
     * button style each card gets.
     */
    private RtmNew rtmNew;

    /**
     * getCoverFlowItem invokes onChatClick for matched cards and onHeartClick for the rest,
     * passing the bound item and its position.
     */
    public interface ItemActionListener {
        void onItemAction(RtmNewData item, final int position);
        void onItemExtraAction(RtmNewData item, final int position);
        void onHeartClick(RtmNewData item, final int position);
        void onChatClick(RtmNewData item, final int position);
    }

    public RtmNew getRtmNew() {
        return rtmNew;
    }

    public void setRtmNew(RtmNew rtmNew) {
        this.rtmNew = rtmNew;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getClickedIndex() {
        return clickedIndex;
    }

    public void setClickedIndex(int clickedIndex) {
        this.clickedIndex = clickedIndex;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * The context supplies the inflater here, and it must also be an Activity, because
     * getCoverFlowItem casts it to post the photo load.
     */
    public RealMeetingAdapter(Context context, ArrayList<RtmNewData> items, RequestManager requestManager) {
        super();
        this.context = context;
        this.items = items;
        this.requestManager = requestManager;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    /**
     * Typed access behind getItem; a position outside the list makes ArrayList.get throw
     * IndexOutOfBoundsException.
     */
    public RtmNewData getItemData(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed
        // before a card.
        return position;
    }


    /**
     * Caches the child views found once per inflated card; it is stored as the view's tag so
     * recycled cards skip the findViewById lookups.
     */
    private class ViewHolder {
        TextView joinStatus;
        TextView region;
        TextView age;
        TextView nick;
        Button selectButton;
        LinearLayout contactLayout;
        LinearLayout selectItemLayout;
        RelativeLayout photoLayout;
        ImageView photo;
        ImageView selectCover;

    }


    @Override
    public View getCoverFlowItem(final int position, View convertView, ViewGroup parent) {


        final ViewHolder holder;
            if (convertView == null) {
            // Inflated with no parent, so the root gets no layout params from the XML; the
            // CoverFlowLayoutParams set at the end of this method supply them.
            convertView = inflater.inflate(R.layout.adapter_oppositesex_real_meeting_select_result_v2, null);
            holder = new ViewHolder();

            holder.selectItemLayout = (LinearLayout) convertView.findViewById(R.id.LLayoutForSelectItem);

            holder.joinStatus = (TextView) convertView.findViewById(R.id.tvJoinStatusMsg);
            holder.region = (TextView) convertView.findViewById(R.id.tvRegion);
            holder.age = (TextView) convertView.findViewById(R.id.tvAge);
            holder.nick = (TextView) convertView.findViewById(R.id.tvNick);
            holder.selectButton = (Button) convertView.findViewById(R.id.btnSelectMode);
            holder.photoLayout = (RelativeLayout) convertView.findViewById(R.id.RLayoutForPhoto);
            holder.photo = (ImageView) convertView.findViewById(R.id.ivPhoto);
            holder.contactLayout = (LinearLayout) convertView.findViewById(R.id.LLayoutForContact);
            holder.selectCover = (ImageView) convertView.findViewById(R.id.ivSelectCover);
            convertView.setTag(holder);

        } else {
            // A recycled card carries the holder attached by setTag when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        final RtmNewData item = items.get(position);

        // The logged-in member number, compared with the item's dst_no to tell whether the item
        // points at the current member.
        int my_mem_no = PrefHelper.getInt(context, "MEM_NO");


        // Reset on every bind so that a recycled card which showed the matched cover_02 does not
        // keep it; only the matched branches switch back to cover_02.
        holder.selectCover.setBackgroundResource(R.drawable.cover_01);
        if (item != null) {
            // Items with no mphoto skip the binding below; the else branch clears the texts, photo
            // and click listener a recycled view kept from its previous item.
            if (item.getMphoto() != null) {
                holder.selectButton.setEnabled(true);


                // First branch: the item has a positive dst_no and mem_no and the choice list is
                // non-empty. Each choice is scanned until one with the item's mem_no is found.
                if(item.getDst_no() != null && item.getDst_no() > 0 && rtmNew.getChoice_list() != null && rtmNew.getChoice_list().size() > 0 && item.getMem_no() != null && item.getMem_no() > 0 ) {
                    if (rtmNew.getChoice_list().size() != 0) {
                        boolean flag2=false;
                        for (int i = 0; i < rtmNew.getChoice_list().size(); i++) {
                            final RtmNewChoiceData choiceData = rtmNew.getChoice_list().get(i);
                            // Matched when a choice carries the item's mem_no and the item's
                            // dst_no is the current member. Example: my_mem_no 7, item mem_no 12
                            // and dst_no 7, a choice with mem_no 12, so the card shows the chat
                            // button and cover_02.
                            if(choiceData.getMem_no() != null && (choiceData.getMem_no().equals(item.getMem_no()) || choiceData.getMem_no() == item.getMem_no()) && (my_mem_no == item.getDst_no() || item.getDst_no().equals(my_mem_no))) {
                                holder.selectButton.setBackgroundResource(R.drawable.btn01_selector);
                                holder.selectButton.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                                ButtonTouchHelper.setButtonTouchColors(context, holder.selectButton, R.drawable.btn01, R.drawable.btn01_on, context.getResources().getColor(R.color.color_ffffff), context.getResources().getColor(R.color.color_ffffff));
                                holder.selectCover.setBackgroundResource(R.drawable.cover_02);

                                holder.selectButton.setText(context.getString(R.string.button_realmeeting_chatting));

                                // The matching flag is stored on the data object itself, so other
                                // code holding this item sees the result of the last bind.
                                item.setMatching(true);

                                holder.selectButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        listener.onChatClick(item, position);
                                    }
                                });


                                flag2=true;
                                // Stops at the first choice that decides the card, so later
                                // choices cannot restyle it.
                                break;
                            } else if(choiceData.getMem_no() != null && (choiceData.getMem_no().equals(item.getMem_no()) || choiceData.getMem_no() == item.getMem_no())
                                    && item.getDst_no() != null && item.getDst_no() > 0 && item.getDst_no() != null && (item.getDst_no() != my_mem_no)) {
                                // The choice carries the item's mem_no but dst_no names another
                                // member. Example: my_mem_no 7 and dst_no 9 give the heart button
                                // and an unmatched item.
                                ButtonTouchHelper.setButtonTouchColors(context, holder.selectButton, R.drawable.btn02, R.drawable.btn02_on, context.getResources().getColor(R.color.color_3f3f3f), context.getResources().getColor(R.color.color_3f3f3f));
                                holder.selectButton.setText(context.getString(R.string.button_realmeeting_recv_heart1));

                                item.setMatching(false);


                                holder.selectButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        listener.onHeartClick(item, position);
                                    }
                                });

                                flag2=true;
                                break;
                            }
                        }

                        // No choice carried the item's mem_no, so the card falls back to the heart
                        // button and the item is marked unmatched.
                        if(!flag2) {
                            ButtonTouchHelper.setButtonTouchColors(context, holder.selectButton, R.drawable.btn02, R.drawable.btn02_on, context.getResources().getColor(R.color.color_3f3f3f), context.getResources().getColor(R.color.color_3f3f3f));
                            holder.selectButton.setText(context.getString(R.string.button_realmeeting_recv_heart1));

                            item.setMatching(false);


                            holder.selectButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    listener.onHeartClick(item, position);
                                }
                            });
                        }
                    } else {
                        ButtonTouchHelper.setButtonTouchColors(context, holder.selectButton, R.drawable.btn02, R.drawable.btn02_on, context.getResources().getColor(R.color.color_3f3f3f), context.getResources().getColor(R.color.color_3f3f3f));
                        holder.selectButton.setText(context.getString(R.string.button_realmeeting_recv_heart1));

                        item.setMatching(false);


                        holder.selectButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onHeartClick(item, position);
                            }
                        });

                    }
                } else if((item.getDst_no() != null && item.getDst_no() > 0 && rtmNew.getChoice_list() == null) || (rtmNew.getChoice_list() != null && rtmNew.getChoice_list().size() == 0 && item.getMem_no() != null && item.getMem_no() > 0)) { // 받은하트가 하나도 없는 경우
                    // Reached when dst_no is positive but there is no choice list, or when the
                    // list is empty and mem_no is positive; both give the heart button.
                    ButtonTouchHelper.setButtonTouchColors(context, holder.selectButton, R.drawable.btn02, R.drawable.btn02_on, context.getResources().getColor(R.color.color_3f3f3f), context.getResources().getColor(R.color.color_3f3f3f));
                    holder.selectButton.setText(context.getString(R.string.button_realmeeting_recv_heart1));

                    item.setMatching(false);


                    holder.selectButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onHeartClick(item, position);
                        }
                    });

                } else {
                    // Reached in the remaining cases, for example when dst_no is null or zero and
                    // the choice list is non-empty. The test below requires a choice's mem_no to
                    // equal both the item's mem_no and its dst_no. This branch leaves the item's
                    // matching flag as it was.
                    boolean flag=false;
                    for (int i = 0; rtmNew.getChoice_list() != null && i < rtmNew.getChoice_list().size(); i++) { // 받은하트가 하나라도 있는경우
                        final RtmNewChoiceData choiceData = rtmNew.getChoice_list().get(i);

                        // each entry overwrites the result, so the last entry decides
                        flag = choiceData.getMem_no() != null && (choiceData.getMem_no().equals(item.getMem_no()) || choiceData.getMem_no() == item.getMem_no())  && (choiceData.getMem_no().equals(item.getDst_no()) || choiceData.getMem_no() == item.getDst_no());
                    }
                    // A true flag gives the same chat styling, cover and onChatClick listener as
                    // the matched case in the first branch.
                    if(flag) { //매칭이 되었습니다
                        holder.selectButton.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                        holder.selectButton.setBackgroundResource(R.drawable.btn01_selector);
                        ButtonTouchHelper.setButtonTouchColors(context, holder.selectButton, R.drawable.btn01, R.drawable.btn01_on, context.getResources().getColor(R.color.color_ffffff), context.getResources().getColor(R.color.color_ffffff));
                        holder.selectCover.setBackgroundResource(R.drawable.cover_02);
                        holder.selectButton.setText(context.getString(R.string.button_realmeeting_chatting));


                        holder.selectButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onChatClick(item, position);
                            }
                        });



                    } else { // 받은하트 리스트에서는 미리 하트 발송 하지 않은 상태 그리고 매칭도 안된 상태
                        ButtonTouchHelper.setButtonTouchColors(context, holder.selectButton, R.drawable.btn02, R.drawable.btn02_on, context.getResources().getColor(R.color.color_3f3f3f), context.getResources().getColor(R.color.color_3f3f3f));
                        holder.selectButton.setText(context.getString(R.string.button_realmeeting_recv_heart1));


                        holder.selectButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onHeartClick(item, position);
                            }
                        });

                    }

                }




                holder.nick.setText(item.getMem_nick());

                holder.age.setText("("+item.getMem_age()+")");

                // The value is turned into text and parsed as an int, so a null or a number
                // outside the int range makes parseInt throw NumberFormatException.
                String joinStatus = CommonUtils.formatTimeAgo(Integer.parseInt(String.valueOf(item.getLast_join_second())));
                holder.joinStatus.setText(joinStatus);
                // INVISIBLE keeps the space of the status text and contact row in the layout,
                // unlike GONE, even though the status text is still computed.
                holder.joinStatus.setVisibility(View.INVISIBLE);
                holder.contactLayout.setVisibility(View.INVISIBLE);
                holder.region.setText(item.getMem_addr());


                ((Activity)context).runOnUiThread(new Runnable() {
                    public void run() {
                        // The URL is built from mphoto, and the load is posted through
                        // Activity.runOnUiThread, which needs context to be an Activity. Glide
                        // shows no_img if the load fails.
                        String url = ServerApi.buildOrgUrl(context, item.getMphoto());
                        requestManager.load(url).error(R.drawable.no_img).into(holder.photo);
                    }
                });
            } else {
                holder.nick.setText("");
                holder.age.setText("");
                holder.region.setText("");
                // Loading a null string through the RequestManager replaces the previous item's
                // photo request on this recycled view.
                requestManager.load((String) null).into(holder.photo);
                holder.selectButton.setOnClickListener(null);
            }
        }


        final float coverFlowWidth = 250;
        final float coverFlowHeight = 513;

        // Fixed item size in dp for the cover flow
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, coverFlowWidth, context.getResources().getDisplayMetrics());
        // applyDimension scales dp by display density and the cast truncates; at density 2.0 the
        // card is 500 by 1026 pixels.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, coverFlowHeight, context.getResources().getDisplayMetrics());
        // Set on every bind, so every card gets the same size whatever the layout XML declares.
        final FancyCoverFlow.CoverFlowLayoutParams params = new FancyCoverFlow.CoverFlowLayoutParams(width, height);
        convertView.setLayoutParams(params);

        return convertView;
    }

}
