/*
 * A ViewPager adapter for a gift picker of six pages, all built in instantiateItem. Page 0
 * recommends one gift drawn at random, steering away from the index stored under the preference
 * "gift_recommend_idx", and fills its texts with the caller's label. Pages 1 to 5 hold 6, 6, 6, 6
 * and 3 buttons, which covers gift indexes 0 to 26. Every button passes a zero-based index to the
 * GiftListener, while texts and images are looked up by that index plus one. The label and
 * listener must be set before pages are built or clicked, because page 0 formats the label and
 * every click handler calls the listener directly.
 */
package tordalix.dangeori.mobile.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.app.GiftImageHelper;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util2.CommonUtils;

/**
 * Pages are keyed by their own root views, and no page state is kept across recreation, so each
 * page is rebuilt from scratch whenever the pager asks for it.
 */
public class GiftPagerAdapter  extends PagerAdapter{

    /**
     * Used to inflate layouts, read the stored recommendation index, and resolve strings and
     * colors for page 0.
     */
    Context context;
    private LayoutInflater inflater;
    /**
     * Public and also reachable through setListener; every click handler on every page calls it
     * with no null check, so it must be set before the user taps any gift.
     */
    public GiftListener listener;
    /**
     * Inserted into both recommendation strings on page 0 and highlighted in the title there; it
     * is read only when page 0 is instantiated, so set it before the pager first builds that page.
     */
    private String label;

    /**
     * The inflater is created once here and reused for every page the pager instantiates.
     */
    public GiftPagerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * These view fields are reassigned on every instantiateItem call, so they refer only to the
     * views of the page built most recently, not to every page alive in the pager.
     */
    private TextView giftTitle, giftMessage, sendTitle, sendMessage;
    private ImageView selectPhotoImage;
    /**
     * The numeric suffixes match the one-based category numbers passed to
     * CommonUtils.getCategoryDescription; giftButtonN reports index N-1 to the listener.
     */
    private LinearLayout giftButton1, giftButton2, giftButton3, giftButton4, giftButton5, giftButton6,
            giftButton7, giftButton8, giftButton9, giftButton10, giftButton11, giftButton12, giftButton13,
            giftButton14, giftButton15, giftButton16, giftButton17, giftButton18, giftButton19, giftButton20,
            giftButton21, giftButton22, giftButton23, giftButton24, giftButton25, giftButton26, giftButton27,
            giftTitleLayout, giftLayout;
    /**
     * Each image holder is looked up next to its button, one per gift slot numbered 1 to 27.
     */
    private RelativeLayout giftImage1, giftImage2, giftImage3, giftImage4, giftImage5, giftImage6,
            giftImage7, giftImage8, giftImage9, giftImage10, giftImage11, giftImage12, giftImage13,
            giftImage14, giftImage15, giftImage16, giftImage17, giftImage18, giftImage19, giftImage20,
            giftImage21, giftImage22, giftImage23, giftImage24, giftImage25, giftImage26, giftImage27;

    /**
     * Each name view shows the description for category N when its page is built.
     */
    private TextView giftName1, giftName2, giftName3, giftName4, giftName5, giftName6,
            giftName7, giftName8, giftName9, giftName10, giftName11, giftName12, giftName13,
            giftName14, giftName15, giftName16, giftName17, giftName18, giftName19, giftName20,
            giftName21, giftName22, giftName23, giftName24, giftName25, giftName26, giftName27;
    /**
     * The only button on page 0; it reports the recommended index rather than a fixed one.
     */
    private Button sendGiftButton;

    /**
     * Returns whatever was last set, or null if setLabel was never called.
     */
    public String getLabel() {
        return label;
    }

    /**
     * A new label takes effect only on pages built afterwards; a page that already exists keeps
     * its formatted text until the pager recreates it.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns the same object the click handlers use, which is null until one is set.
     */
    public GiftListener getListener() {
        return listener;
    }

    /**
     * Replaces the receiver for all later clicks, including clicks on pages that already exist,
     * because the handlers read the field at click time.
     */
    public void setListener(GiftListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for a chosen gift; type is the zero-based gift index, from 0 for the first button
     * on page 1 to 26 for the last button on page 5.
     */
    public interface GiftListener
    {
        void onSelect(int type);
    }

    /**
     * Left empty, so nothing happens before the pager starts a batch of page changes.
     */
    @Override
    public void startUpdate(View container) {

    }

    /**
     * Chooses a layout by position, wires up its views, adds the root view to the container and
     * returns that same view as the page key checked in isViewFromObject.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = null;
        // Page 0 is the recommendation page and is the only page whose content varies between
        // builds.
        if(position==0){

            // Inflated with no parent so that the view can be attached explicitly with addView at
            // the end of the method.
            view = inflater.inflate(R.layout.layout_gift_page_recomment, null);

            giftMessage = (TextView)view.findViewById(R.id.tvGiftMsg1);
            giftTitle = (TextView)view.findViewById(R.id.tvGiftTitle);
            sendGiftButton = (Button)view.findViewById(R.id.btnSendGiftRecomment);
            giftLayout=(LinearLayout)view.findViewById(R.id.LLayoutForGift);

            // Passing null resets these text views to the default typeface, whatever the layout
            // set.
            giftMessage.setTypeface(null);
            giftTitle.setTypeface(null);

            sendMessage=(TextView)view.findViewById(R.id.tvSendMsg);
            selectPhotoImage = (ImageView)view.findViewById(R.id.ivGiftSelectPhoto);
            giftTitleLayout = (LinearLayout)view.findViewById(R.id.LLayoutForGiftTitle);
            sendTitle = (TextView)view.findViewById(R.id.tvGiftSendTitle);

            sendMessage.setTypeface(null);

            // A fresh Random on every build, so the recommendation can change whenever the pager
            // recreates page 0.
            Random r = new Random();

            // The drawn value is treated as a zero-based gift index: the button reports it as is,
            // and the title and image use it plus one.
            int index = CommonUtils.seededRandomInt(r, 26, 0);
            // Only read here, never written in this class; a negative stored value skips the
            // duplicate check below.
            int old = PrefHelper.getInt(context, "gift_recommend_idx");

            // Avoid recommending the same gift as the stored one
            if(old >= 0 && index == old){

                // On a clash, 26 moves back to 19 and any other value moves up by one; for
                // example, a stored 5 and a drawn 5 give 6, which shows category 7, while a stored
                // 26 and a drawn 26 give 19, which shows category 20.
                if(index == 26){
                    index = index -7;
                }else{
                    index = index +1;
                }
            }

            // Both format strings take the label as their argument, so these texts depend on
            // setLabel having been called first.
            String sendTitleString = String.format(context.getString(R.string.chatting_room_gift_recomment_title), getLabel());
            String sendMessageString = String.format(context.getString(R.string.chatting_room_gift_recomment_msg2), getLabel());
            // The title gets the label highlighted in the given color; the plain message is set
            // separately below.
            CommonUtils.boldColorText(sendTitle, sendTitleString, getLabel(), context.getResources().getColor(R.color.color_3f3f3f), false);
            // Converted to the one-based category number, the same numbering the grid pages use
            // for their name views.
            giftTitle.setText(CommonUtils.getCategoryDescription(index+1));

            // Shows the image for the same one-based number as the title, so the picture and the
            // name always match the index the button reports.
            GiftImageHelper.setGiftBackgroundHighlighted(context, selectPhotoImage, index+1, true);
            sendMessage.setText(sendMessageString);

            // Copied into a final local because the anonymous click handler cannot capture index,
            // which is reassigned above.
            final int selectedIndex = index;
            sendGiftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the adjusted index, so the listener receives the same gift that the
                    // title and image show.
                    listener.onSelect(selectedIndex);
                }
            });

        }else if(position==1){
            // Pages 1 to 5 are fixed grids; here gifts 1 to 6 map to listener indexes 0 to 5.
            view = inflater.inflate(R.layout.layout_gift_page_01, null);

            giftName6 = (TextView)view.findViewById(R.id.tvGiftName06);
            giftName5 = (TextView)view.findViewById(R.id.tvGiftName05);
            giftName4 = (TextView)view.findViewById(R.id.tvGiftName04);
            giftName3 = (TextView)view.findViewById(R.id.tvGiftName03);
            giftName2 = (TextView)view.findViewById(R.id.tvGiftName02);
            giftName1 = (TextView)view.findViewById(R.id.tvGiftName01);

            giftButton6 = (LinearLayout)view.findViewById(R.id.btnGift06);
            giftImage6 = (RelativeLayout)view.findViewById(R.id.ivGift06);

            giftButton5 = (LinearLayout)view.findViewById(R.id.btnGift05);
            giftImage5 = (RelativeLayout)view.findViewById(R.id.ivGift05);

            giftButton4 = (LinearLayout)view.findViewById(R.id.btnGift04);
            giftImage4 = (RelativeLayout)view.findViewById(R.id.ivGift04);

            giftButton3 = (LinearLayout)view.findViewById(R.id.btnGift03);
            giftImage3 = (RelativeLayout)view.findViewById(R.id.ivGift03);

            giftButton2 = (LinearLayout)view.findViewById(R.id.btnGift02);
            giftImage2 = (RelativeLayout)view.findViewById(R.id.ivGift02);

            giftButton1 = (LinearLayout)view.findViewById(R.id.btnGift01);
            giftImage1 = (RelativeLayout)view.findViewById(R.id.ivGift01);

            // Descriptions use one-based numbers that match the suffix of each view.
            giftName1.setText(CommonUtils.getCategoryDescription(1));
            giftName2.setText(CommonUtils.getCategoryDescription(2));
            giftName3.setText(CommonUtils.getCategoryDescription(3));
            giftName4.setText(CommonUtils.getCategoryDescription(4));
            giftName5.setText(CommonUtils.getCategoryDescription(5));
            giftName6.setText(CommonUtils.getCategoryDescription(6));

            // Click indexes are one less than the view suffix, so button 1 reports 0.
            giftButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(0);
                }
            });

            giftButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(1);
                }
            });

            giftButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(2);
                }
            });

            giftButton4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(3);
                }
            });

            giftButton5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(4);
                }
            });

            giftButton6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(5);
                }
            });

        }else if(position==2){
            // Second grid: views 7 to 12, which report indexes 6 to 11.
            view = inflater.inflate(R.layout.layout_gift_page_02, null);

            giftName12 = (TextView)view.findViewById(R.id.tvGiftName12);
            giftName11 = (TextView)view.findViewById(R.id.tvGiftName11);
            giftName10 = (TextView)view.findViewById(R.id.tvGiftName10);
            giftName9 = (TextView)view.findViewById(R.id.tvGiftName09);
            giftName8 = (TextView)view.findViewById(R.id.tvGiftName08);
            giftName7 = (TextView)view.findViewById(R.id.tvGiftName07);

            giftButton12 = (LinearLayout)view.findViewById(R.id.btnGift12);
            giftImage12 = (RelativeLayout)view.findViewById(R.id.ivGift12);

            giftButton11 = (LinearLayout)view.findViewById(R.id.btnGift11);
            giftImage11 = (RelativeLayout)view.findViewById(R.id.ivGift11);

            giftButton10 = (LinearLayout)view.findViewById(R.id.btnGift10);
            giftImage10 = (RelativeLayout)view.findViewById(R.id.ivGift10);

            giftButton9 = (LinearLayout)view.findViewById(R.id.btnGift09);
            giftImage9 = (RelativeLayout)view.findViewById(R.id.ivGift09);

            giftButton8 = (LinearLayout)view.findViewById(R.id.btnGift08);
            giftImage8 = (RelativeLayout)view.findViewById(R.id.ivGift08);

            giftButton7 = (LinearLayout)view.findViewById(R.id.btnGift07);
            giftImage7 = (RelativeLayout)view.findViewById(R.id.ivGift07);

            giftName7.setText(CommonUtils.getCategoryDescription(7));
            giftName8.setText(CommonUtils.getCategoryDescription(8));
            giftName9.setText(CommonUtils.getCategoryDescription(9));
            giftName10.setText(CommonUtils.getCategoryDescription(10));
            giftName11.setText(CommonUtils.getCategoryDescription(11));
            giftName12.setText(CommonUtils.getCategoryDescription(12));

            giftButton7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(6);
                }
            });

            giftButton8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(7);
                }
            });

            giftButton9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(8);
                }
            });

            giftButton10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(9);
                }
            });

            giftButton11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(10);
                }
            });

            giftButton12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(11);
                }
            });

        }else if(position==3){
            // Third grid: views 13 to 18, which report indexes 12 to 17.
            view = inflater.inflate(R.layout.layout_gift_page_03, null);

            giftName18 = (TextView)view.findViewById(R.id.tvGiftName18);
            giftName17 = (TextView)view.findViewById(R.id.tvGiftName17);
            giftName16 = (TextView)view.findViewById(R.id.tvGiftName16);
            giftName15 = (TextView)view.findViewById(R.id.tvGiftName15);
            giftName14 = (TextView)view.findViewById(R.id.tvGiftName14);
            giftName13 = (TextView)view.findViewById(R.id.tvGiftName13);

            giftButton18 = (LinearLayout)view.findViewById(R.id.btnGift18);
            giftImage18 = (RelativeLayout)view.findViewById(R.id.ivGift18);

            giftButton17 = (LinearLayout)view.findViewById(R.id.btnGift17);
            giftImage17 = (RelativeLayout)view.findViewById(R.id.ivGift17);

            giftButton16 = (LinearLayout)view.findViewById(R.id.btnGift16);
            giftImage16 = (RelativeLayout)view.findViewById(R.id.ivGift16);

            giftButton15 = (LinearLayout)view.findViewById(R.id.btnGift15);
            giftImage15 = (RelativeLayout)view.findViewById(R.id.ivGift15);

            giftButton14 = (LinearLayout)view.findViewById(R.id.btnGift14);
            giftImage14 = (RelativeLayout)view.findViewById(R.id.ivGift14);

            giftButton13 = (LinearLayout)view.findViewById(R.id.btnGift13);
            giftImage13 = (RelativeLayout)view.findViewById(R.id.ivGift13);

            giftName13.setText(CommonUtils.getCategoryDescription(13));
            giftName14.setText(CommonUtils.getCategoryDescription(14));
            giftName15.setText(CommonUtils.getCategoryDescription(15));
            giftName16.setText(CommonUtils.getCategoryDescription(16));
            giftName17.setText(CommonUtils.getCategoryDescription(17));
            giftName18.setText(CommonUtils.getCategoryDescription(18));

            giftButton13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(12);
                }
            });
            giftButton14.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(13);
                }
            });
            giftButton15.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(14);
                }
            });
            giftButton16.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(15);
                }
            });
            giftButton17.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(16);
                }
            });
            giftButton18.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(17);
                }
            });

        }else if(position==4){
            // Fourth grid: views 19 to 24, which report indexes 18 to 23.
            view = inflater.inflate(R.layout.layout_gift_page_04, null);

            giftName24 = (TextView)view.findViewById(R.id.tvGiftName24);
            giftName23 = (TextView)view.findViewById(R.id.tvGiftName23);
            giftName22 = (TextView)view.findViewById(R.id.tvGiftName22);
            giftName21 = (TextView)view.findViewById(R.id.tvGiftName21);
            giftName20 = (TextView)view.findViewById(R.id.tvGiftName20);
            giftName19 = (TextView)view.findViewById(R.id.tvGiftName19);

            giftButton24 = (LinearLayout)view.findViewById(R.id.btnGift24);
            giftImage24 = (RelativeLayout)view.findViewById(R.id.ivGift24);

            giftButton23 = (LinearLayout)view.findViewById(R.id.btnGift23);
            giftImage23 = (RelativeLayout)view.findViewById(R.id.ivGift23);

            giftButton22 = (LinearLayout)view.findViewById(R.id.btnGift22);
            giftImage22 = (RelativeLayout)view.findViewById(R.id.ivGift22);

            giftButton21 = (LinearLayout)view.findViewById(R.id.btnGift21);
            giftImage21 = (RelativeLayout)view.findViewById(R.id.ivGift21);

            giftButton20 = (LinearLayout)view.findViewById(R.id.btnGift20);
            giftImage20 = (RelativeLayout)view.findViewById(R.id.ivGift20);

            giftButton19 = (LinearLayout)view.findViewById(R.id.btnGift19);
            giftImage19 = (RelativeLayout)view.findViewById(R.id.ivGift19);

            giftName19.setText(CommonUtils.getCategoryDescription(19));
            giftName20.setText(CommonUtils.getCategoryDescription(20));
            giftName21.setText(CommonUtils.getCategoryDescription(21));
            giftName22.setText(CommonUtils.getCategoryDescription(22));
            giftName23.setText(CommonUtils.getCategoryDescription(23));
            giftName24.setText(CommonUtils.getCategoryDescription(24));

            giftButton19.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(18);
                }
            });
            giftButton20.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(19);
                }
            });
            giftButton21.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(20);
                }
            });
            giftButton22.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(21);
                }
            });
            giftButton23.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(22);
                }
            });
            giftButton24.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(23);
                }
            });

        }else if(position==5){
            // The last page holds only three gifts, views 25 to 27, which report indexes 24 to 26.
            view = inflater.inflate(R.layout.layout_gift_page_05, null);

            giftName27 = (TextView)view.findViewById(R.id.tvGiftName27);
            giftName26 = (TextView)view.findViewById(R.id.tvGiftName26);
            giftName25 = (TextView)view.findViewById(R.id.tvGiftName25);

            giftButton27 = (LinearLayout)view.findViewById(R.id.btnGift27);
            giftImage27 = (RelativeLayout)view.findViewById(R.id.ivGift27);

            giftButton26 = (LinearLayout)view.findViewById(R.id.btnGift26);
            giftImage26 = (RelativeLayout)view.findViewById(R.id.ivGift26);

            giftButton25 = (LinearLayout)view.findViewById(R.id.btnGift25);
            giftImage25 = (RelativeLayout)view.findViewById(R.id.ivGift25);

            giftName25.setText(CommonUtils.getCategoryDescription(25));
            giftName26.setText(CommonUtils.getCategoryDescription(26));
            giftName27.setText(CommonUtils.getCategoryDescription(27));

            giftButton25.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(24);
                }
            });
            giftButton26.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(25);
                }
            });
            giftButton27.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(26);
                }
            });

        }

        // The pager must receive the page as a child of the container before it is returned;
        // destroyItem later removes this same view.
        container.addView(view);
        return view;

    }

    /**
     * Casts the container to ViewPager and detaches the view that instantiateItem returned for
     * this position.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((View) object);
    }

    /**
     * Works because instantiateItem returns the inflated root view itself as the key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    /**
     * Left empty, so nothing is committed when a batch of page changes ends.
     */
    @Override
    public void finishUpdate(View container) {

    }

    /**
     * Fixed at six: one recommendation page plus five grid pages, matching the positions 0 to 5
     * handled in instantiateItem.
     */
    @Override
    public int getCount() {
        return 6;
    }

    /**
     * Saved state is ignored, so restored pages are simply rebuilt, and page 0 draws a new
     * recommendation.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * Returning null tells the pager there is no adapter state to save.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which reformats
     * page 0 with the current label and a freshly drawn gift.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
