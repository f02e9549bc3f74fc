/*
 * Builds one page of the meeting result pager. Each page shows a member's photo, nickname, age and
 * region, plus one button whose look, label and click action depend on whether that member and the
 * current user have chosen each other. RealMeetingPagerAdapter.getItem calls newInstance, which
 * stores the activity, item list, listener, image loader and meeting data in static fields shared
 * by every page, and puts only the position and scale into the arguments bundle. onCreateView then
 * reads the item at that position and compares it with the meeting's choice list and the logged-in
 * member number from preferences. It wires the button to either onChatClick or onHeartClick on the
 * listener.
 */
package tordalix.dangeori.mobile.main.realmeeting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import tordalix.dangeori.mobile.widget.MyLinearLayout;

import java.util.ArrayList;

public class RealMeetingItemFragment extends Fragment {

    /**
     * Holds the first fragment that ran onCreateView, since it is assigned only while null. Later
     * pages do not replace it, so getInstance may return a page other than the one on screen.
     */
    public static RealMeetingItemFragment instance = null;

    public static RealMeetingItemFragment getInstance() {
        return instance;
    }

    /**
     * These five fields are static, so each call to newInstance overwrites them for every page.
     * All pages read the values of the latest call when they build their views.
     */
    private static Context context;
    private static RealMeetingPagerAdapter.OnItemActionListener listener;
    private static RequestManager glideManager;
    static ArrayList<RtmNewData> items;
    private static RtmNew meetingData;

    /**
     * Fragment.instantiate creates the page through this public no-argument constructor.
     */
    public RealMeetingItemFragment() {

    }

    public RtmNew getMeetingData() {
        return meetingData;
    }

    /**
     * Writes the static field, so the new meeting data applies to every page that builds its view
     * afterwards, not only to this instance.
     */
    public void setMeetingData(RtmNew meetingData) {
        RealMeetingItemFragment.meetingData = meetingData;
    }

    //The newInstance static method represents the moment
    //the fragment is instantiated and receive the parameters passed to it.
    public static Fragment newInstance(Activity context, int pos,
                                       float scale, RtmNew meetingData,
                                       ArrayList<RtmNewData> items, RequestManager glideManager,
                                       RealMeetingPagerAdapter.OnItemActionListener listener) {

        Bundle b;

        // Only pos and scale travel in the arguments bundle; everything else is read from these
        // static fields when onCreateView runs. A page recreated later therefore sees whatever the
        // last newInstance call stored.
        RealMeetingItemFragment.context = context;
        RealMeetingItemFragment.items = items;
        RealMeetingItemFragment.listener = listener;
        RealMeetingItemFragment.glideManager = glideManager;
        RealMeetingItemFragment.meetingData = meetingData;

        b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        // Fragment.instantiate creates the fragment by class name and attaches the bundle as its
        // arguments.
        return Fragment.instantiate(context, RealMeetingItemFragment.class.getName(), b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle state) {

        // A null container means the view would not be attached anywhere, so nothing is inflated
        // and the page has no view.
        if (container == null) {
            return null;
        }
        if (instance == null) {
            instance = this;
        }

        // pos picks the entry in the shared items list, and the same index is handed back to the
        // listener on click.
        int pos = this.getArguments().getInt("pos");
        LinearLayout v = (LinearLayout) inflater.inflate(
                R.layout.adapter_real_meeting_history_result_v1, container, false);
        MyLinearLayout root = (MyLinearLayout) v.findViewById(R.id.root);
        LinearLayout LLayoutForSelectItem = (LinearLayout) v.findViewById(R.id.LLayoutForSelectItem);
        Button btnSelectMode = (Button) v.findViewById(R.id.btnSelectMode);
        ImageView ivSelectCover = (ImageView) v.findViewById(R.id.ivSelectCover);
        TextView tvRegion = (TextView) v.findViewById(R.id.tvRegion);
        TextView tvAge = (TextView) v.findViewById(R.id.tvAge);
        TextView tvNick = (TextView) v.findViewById(R.id.tvNick);
        RelativeLayout RLayoutForPhoto = (RelativeLayout) v.findViewById(R.id.RLayoutForPhoto);
        LinearLayout LLayoutForContact = (LinearLayout) v.findViewById(R.id.LLayoutForContact);
        TextView tvJoinStatusMsg = (TextView) v.findViewById(R.id.tvJoinStatusMsg);
        ImageView ivPhoto = (ImageView) v.findViewById(R.id.ivPhoto);

        // With a null or empty list the page is returned inflated but unfilled, and is still
        // scaled below.
        if (items != null && items.size() > 0) {
            // A position past the end returns no view at all; for example, with two items the
            // third page (pos 2) returns null.
            if (pos >= items.size()) {
                return null;
            }
            final RtmNewData item = items.get(pos);
            // Logged-in member number; the first branch below needs the item's dst_no to equal it
            // before it offers chat.
            final int mem_no = PrefHelper.getInt(context, "MEM_NO");

            //하트 초기화
            ivSelectCover.setBackgroundResource(R.drawable.cover_01);

            // Only items with a photo get a configured button and filled text fields; for the
            // others the layout stays as inflated.
            if (item != null && item.getMphoto() != null) {
                btnSelectMode.setEnabled(true);
                // First branch: the item has a positive dst_no and a positive mem_no, and the
                // meeting has a non-empty choice list.
                if (item.getDst_no() != null && item.getDst_no() > 0
                        && meetingData.getChoice_list() != null && meetingData.getChoice_list().size() > 0
                        && item.getMem_no() != null && item.getMem_no() > 0) {
                    // Becomes true when the last entry examined was skipped with continue, so the
                    // check after the loop can still apply the heart styling.
                    boolean dst_is_nothing = false;
                    if (meetingData.getChoice_list().size() != 0) {
                        // The scan ends at the first entry that reaches either styling block;
                        // entries that hit continue are passed over.
                        for (int i = 0; i < meetingData.getChoice_list().size(); i++) {
                            RtmNewChoiceData choiceItem = meetingData.getChoice_list().get(i);
                            // Match when the entry's mem_no equals the item's mem_no by value and
                            // the item's dst_no equals the logged-in member. Example: item mem_no
                            // 57 and dst_no 12, logged-in member 12, and an entry with mem_no 57
                            // gives the chat button.
                            if (choiceItem.getMem_no() != null
                                    && (choiceItem.getMem_no().equals(item.getMem_no())
                                    || choiceItem.getMem_no() == item.getMem_no())
                                    && (mem_no == item.getDst_no() || item.getDst_no().equals(mem_no))) {
                                // Matched styling is white text on the btn01 drawables, with the
                                // cover_02 image behind the button.
                                btnSelectMode.setBackgroundResource(R.drawable.btn01_selector);
                                btnSelectMode.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                                ButtonTouchHelper.setButtonTouchColors(context, btnSelectMode, R.drawable.btn01, R.drawable.btn01_on,
                                        context.getResources().getColor(R.color.color_ffffff),
                                        context.getResources().getColor(R.color.color_ffffff));

                                ivSelectCover.setBackgroundResource(R.drawable.cover_02);
                                btnSelectMode.setText(context.getString(R.string.button_realmeeting_chatting));

                                //매칭 초기화
                                item.setMatching(true);

                                // A click opens chat with this member through the listener and
                                // passes the page position.
                                btnSelectMode.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        listener.onChatClick(item, pos);
                                    }
                                });
                            } else {
                                // this choice does not belong to the member: keep searching
                                if (choiceItem.getMem_no() == null
                                        || !choiceItem.getMem_no().equals(item.getMem_no())
                                        && choiceItem.getMem_no() != item.getMem_no()
                                        || item.getDst_no() == mem_no
                                        && (item.getDst_no() == null || item.getDst_no() > 0)
                                        && item.getDst_no() != null) {
                                    // Setting the flag before continue leaves it true if no later
                                    // entry ends the loop with break.
                                    dst_is_nothing = true;
                                    continue;
                                }
                                // Reached only when the entry's mem_no equals the item's mem_no
                                // but the item's dst_no is not the logged-in member, which gives
                                // the heart button.
                                ButtonTouchHelper.setButtonTouchColors(context, btnSelectMode, R.drawable.btn02, R.drawable.btn02_on,
                                        context.getResources().getColor(R.color.color_3f3f3f),
                                        context.getResources().getColor(R.color.color_3f3f3f));
                                btnSelectMode.setText(context.getString(R.string.button_realmeeting_recv_heart1));

                                //매칭 초기화
                                item.setMatching(false);

                                btnSelectMode.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        listener.onHeartClick(item, pos);
                                    }
                                });
                            }
                            // Both styling blocks end here, so the flag is cleared and the scan
                            // stops at the first decided entry.
                            dst_is_nothing = false;
                            break;
                        }

                        // Every entry was skipped, so the item falls back to the heart button.
                        if (dst_is_nothing) {
                            ButtonTouchHelper.setButtonTouchColors(context, btnSelectMode, R.drawable.btn02, R.drawable.btn02_on,
                                    context.getResources().getColor(R.color.color_3f3f3f),
                                    context.getResources().getColor(R.color.color_3f3f3f));
                            btnSelectMode.setText(context.getString(R.string.button_realmeeting_recv_heart1));

                            //매칭 초기화
                            item.setMatching(false);

                            btnSelectMode.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    listener.onHeartClick(item, pos);
                                }
                            });
                        }

                    } else {
                        ButtonTouchHelper.setButtonTouchColors(context, btnSelectMode, R.drawable.btn02, R.drawable.btn02_on,
                                context.getResources().getColor(R.color.color_3f3f3f),
                                context.getResources().getColor(R.color.color_3f3f3f));
                        btnSelectMode.setText(context.getString(R.string.button_realmeeting_recv_heart1));

                        //매칭 초기화
                        item.setMatching(false);

                        btnSelectMode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onHeartClick(item, pos);
                            }
                        });
                    }

                } else if ((item.getDst_no() != null && item.getDst_no() > 0 &&
                        meetingData.getChoice_list() == null) ||
                        (meetingData.getChoice_list() != null && meetingData.getChoice_list().size() == 0 &&
                                item.getMem_no() != null && item.getMem_no() > 0)) {
                    ButtonTouchHelper.setButtonTouchColors(context, btnSelectMode, R.drawable.btn02, R.drawable.btn02_on,
                            context.getResources().getColor(R.color.color_3f3f3f),
                            context.getResources().getColor(R.color.color_3f3f3f));
                    btnSelectMode.setText(context.getString(R.string.button_realmeeting_recv_heart1));

                    //매칭 초기화
                    item.setMatching(false);

                    btnSelectMode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onHeartClick(item, pos);
                        }
                    });
                } else {
                    // Third case, everything else. The scan stops at the first entry whose
                    // mem_no equals both the item's mem_no and its dst_no. With no choice list
                    // there is no match.
                    boolean matchData = false;

                    // The null check sits in the loop condition, so the loop runs zero times when
                    // the choice list is absent.
                    for (int i = 0; meetingData.getChoice_list() != null && i < meetingData.getChoice_list().size(); i++) {
                        RtmNewChoiceData choiceItem = meetingData.getChoice_list().get(i);
                        if (choiceItem.getMem_no() != null
                                && (choiceItem.getMem_no().equals(item.getMem_no())
                                || choiceItem.getMem_no() == item.getMem_no())
                                && (choiceItem.getMem_no().equals(item.getDst_no())
                                || choiceItem.getMem_no() == item.getDst_no())) {
                            matchData = true;
                            break;
                        } else {
                            matchData = false;
                        }
                    }

                    // Unlike the first branch, this match does not involve the logged-in member
                    // number, and the item's matching flag is left as it was.
                    if (matchData) {
                        btnSelectMode.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                        btnSelectMode.setBackgroundResource(R.drawable.btn01_selector);
                        ButtonTouchHelper.setButtonTouchColors(context, btnSelectMode, R.drawable.btn01, R.drawable.btn01_on,
                                context.getResources().getColor(R.color.color_ffffff),
                                context.getResources().getColor(R.color.color_ffffff));

                        ivSelectCover.setBackgroundResource(R.drawable.cover_02);
                        btnSelectMode.setText(context.getString(R.string.button_realmeeting_chatting));
                        btnSelectMode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onChatClick(item, pos);
                            }
                        });

                    } else {
                        ButtonTouchHelper.setButtonTouchColors(context, btnSelectMode, R.drawable.btn02, R.drawable.btn02_on,
                                context.getResources().getColor(R.color.color_3f3f3f),
                                context.getResources().getColor(R.color.color_3f3f3f));
                        btnSelectMode.setText(context.getString(R.string.button_realmeeting_recv_heart1));
                        btnSelectMode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onHeartClick(item, pos);
                            }
                        });
                    }
                }

                tvNick.setText(item.getMem_nick());
                // Age is wrapped in parentheses; for example, 27 is shown as (27).
                tvAge.setText("("+item.getMem_age()+")");

                // The last-join value is turned to text and parsed as an int before formatting, so
                // any value whose text is not an int makes parseInt throw NumberFormatException.
                tvJoinStatusMsg.setText(CommonUtils.formatTimeAgo(Integer.parseInt(String.valueOf(item.getLast_join_second()))));
                // The join text and contact row are filled but kept INVISIBLE, so they still take
                // up layout space, unlike GONE.
                tvJoinStatusMsg.setVisibility(View.INVISIBLE);
                LLayoutForContact.setVisibility(View.INVISIBLE);
                tvRegion.setText(item.getMem_addr());

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // buildOrgUrl turns the item's photo value into an image URL, and Glide
                        // shows no_img if loading fails.
                        String imageUrl = ServerApi.buildOrgUrl(context, item.getMphoto());

                        glideManager.load(imageUrl)
                                .error(R.drawable.no_img)
                                .into(ivPhoto);
                    }
                });
            }
        }

        // Scale from the arguments is 1.0 for the first page and 0.7 for the others, as set by the
        // pager adapter; it is applied even when the page is left unfilled.
        root.setScaleBoth(this.getArguments().getFloat("scale"));

        return v;
    }
}
