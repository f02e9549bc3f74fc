/*
 * Supplies a ViewPager with pages that each show one room's title and a marker when that room is
 * the current one. The page count is three times AppConstants.DEFAULT_LIMIT. Each position is
 * folded into a slot by taking it modulo that limit, and the slot picks one of six layouts and the
 * room at the same index in rooms. Page views are inflated on demand, added to the pager, used as
 * their own keys and removed again in destroyItem. Rooms must be supplied through setRooms before
 * the first page is built. Because getItemPosition answers POSITION_NONE, a data-set change
 * rebuilds every page from the current list.
 */
package tordalix.dangeori.mobile.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.app.AppConstants;
import tordalix.dangeori.mobile.data.ClubListData;

import java.util.ArrayList;

public class RoomPagerAdapter extends PagerAdapter {

    /**
     * Each trio holds the views of the page most recently built for its slot. Every slot appears
     * on several pages, so building a later page overwrites the earlier references.
     */
    private TextView firstNameView;
    private LinearLayout firstNoSelectLayout;
    private LinearLayout firstCurrentLayout;

    private TextView secondNameView;
    private LinearLayout secondNoSelectLayout;
    private LinearLayout secondCurrentLayout;

    private TextView thirdNameView;
    private LinearLayout thirdNoSelectLayout;
    private LinearLayout thirdCurrentLayout;

    private TextView fourthNameView;
    private LinearLayout fourthNoSelectLayout;
    private LinearLayout fourthCurrentLayout;

    private TextView fifthNameView;
    private LinearLayout fifthNoSelectLayout;
    private LinearLayout fifthCurrentLayout;

    private TextView sixthNameView;
    private LinearLayout sixthNoSelectLayout;
    private LinearLayout sixthCurrentLayout;

    /**
     * Holds the page built by the latest instantiateItem call. It is replaced on every call and is
     * also returned as that page's key.
     */
    private View currentView;

    /**
     * instantiateItem reads its size, so it must be set before the pager asks for a page. setRooms
     * stores the caller's list itself.
     */
    ArrayList<ClubListData> rooms = null;

    private int selectedPosition;
    private String selectedTag;
    /**
     * Stays -1 until a caller sets a position.
     */
    private int currentPosition = -1;
    Context context;
    private LayoutInflater inflater;

    public ArrayList<ClubListData> getRooms() {
        return rooms;
    }

    public void setRooms(ArrayList<ClubListData> rooms) {
        this.rooms = rooms;
    }

    /**
     * The inflater is taken from this context once and reused for every page.
     */
    public RoomPagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public String getSelectedTag() {
        return selectedTag;
    }

    public void setSelectedTag(String selectedTag) {
        this.selectedTag = selectedTag;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public interface PositionListener {
        public void onPositionSelected(int position);
    }

    public PositionListener listener;

    public PositionListener getListener() {
        return listener;
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Each slot repeats three times. For instance, with a limit of 6 there would be 18 pages,
        // and pages 0, 6 and 12 would all show slot 0.
        return AppConstants.DEFAULT_LIMIT * 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The slot also indexes rooms. A slot with no matching room keeps its layout
        // defaults.
        int i = position % AppConstants.DEFAULT_LIMIT;

        if (i == 0) {

            // Inflating with a null root drops the layout params declared on the XML root. The
            // view is attached to the pager only after all branches have run.
            currentView = inflater.inflate(
                    R.layout.adapter_table_coverflow_list_01_retangle_v2, null);

            firstCurrentLayout = (LinearLayout) currentView
                    .findViewById(R.id.LLayoutForNoSelectCurrent);

            firstNoSelectLayout = (LinearLayout) currentView
                    .findViewById(R.id.LayForNoSelect);

            firstNameView = (TextView) currentView
                    .findViewById(R.id.tvNoSelectPlaceName);

            // "size > 0" is the same test as "size > i" for slot 0. With an empty list, the page
            // keeps whatever its layout shows by default.
            if (rooms.size() > 0) {
                ClubListData data = rooms.get(i);
                String name = data.getRoom_title();

                // The marker is hidden first and shown again only for the current room. This way a
                // page never shows the marker for a room that is not current.
                firstCurrentLayout.setVisibility(View.INVISIBLE);

                firstNameView.setText(name);

                if (data.isCurrent()) {
                    firstCurrentLayout.setVisibility(View.VISIBLE);
                }
            }

        } else if (i == 1) {
            // Slots 1 to 5 repeat the slot 0 steps, each with its own layout and view ids.
            currentView = inflater.inflate(
                    R.layout.adapter_table_coverflow_list_02_retangle_v2, null);

            secondCurrentLayout = (LinearLayout) currentView
                    .findViewById(R.id.LLayoutForNoSelectCurrent2);

            secondNoSelectLayout = (LinearLayout) currentView
                    .findViewById(R.id.LayForNoSelect2);

            secondNameView = (TextView) currentView
                    .findViewById(R.id.tvNoSelectPlaceName2);

            if (rooms.size() > i) {
                ClubListData data = rooms.get(i);
                String name = data.getRoom_title();

                secondCurrentLayout.setVisibility(View.INVISIBLE);

                secondNameView.setText(name);

                if (data.isCurrent()) {
                    secondCurrentLayout.setVisibility(View.VISIBLE);
                }
            }

        } else if (i == 2) {
            currentView = inflater.inflate(
                    R.layout.adapter_table_coverflow_list_03_retangle_v2, null);

            thirdCurrentLayout = (LinearLayout) currentView
                    .findViewById(R.id.LLayoutForNoSelectCurrent3);

            thirdNoSelectLayout = (LinearLayout) currentView
                    .findViewById(R.id.LayForNoSelect3);

            thirdNameView = (TextView) currentView
                    .findViewById(R.id.tvNoSelectPlaceName3);

            if (rooms.size() > i) {
                ClubListData data = rooms.get(i);
                String name = data.getRoom_title();

                thirdCurrentLayout.setVisibility(View.INVISIBLE);

                thirdNameView.setText(name);

                if (data.isCurrent()) {
                    thirdCurrentLayout.setVisibility(View.VISIBLE);
                }
            }

        } else if (i == 3) {
            currentView = inflater.inflate(
                    R.layout.adapter_table_coverflow_list_04_retangle_v2, null);

            fourthCurrentLayout = (LinearLayout) currentView
                    .findViewById(R.id.LLayoutForNoSelectCurrent4);

            fourthNoSelectLayout = (LinearLayout) currentView
                    .findViewById(R.id.LayForNoSelect4);

            fourthNameView = (TextView) currentView
                    .findViewById(R.id.tvNoSelectPlaceName4);

            if (rooms.size() > i) {
                ClubListData data = rooms.get(i);
                String name = data.getRoom_title();

                fourthCurrentLayout.setVisibility(View.INVISIBLE);

                fourthNameView.setText(name);

                if (data.isCurrent()) {
                    fourthCurrentLayout.setVisibility(View.VISIBLE);
                }
            }

        } else if (i == 4) {
            currentView = inflater.inflate(
                    R.layout.adapter_table_coverflow_list_05_retangle_v2, null);

            fifthCurrentLayout = (LinearLayout) currentView
                    .findViewById(R.id.LLayoutForNoSelectCurrent5);

            fifthNoSelectLayout = (LinearLayout) currentView
                    .findViewById(R.id.LayForNoSelect5);

            fifthNameView = (TextView) currentView
                    .findViewById(R.id.tvNoSelectPlaceName5);

            if (rooms.size() > i) {
                ClubListData data = rooms.get(i);
                String name = data.getRoom_title();

                fifthCurrentLayout.setVisibility(View.INVISIBLE);

                fifthNameView.setText(name);

                if (data.isCurrent()) {
                    fifthCurrentLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (i == 5) {

            currentView = inflater.inflate(
                    R.layout.adapter_table_coverflow_list_06_retangle_v2, null);

            sixthCurrentLayout = (LinearLayout) currentView
                    .findViewById(R.id.LLayoutForNoSelectCurrent6);

            sixthNoSelectLayout = (LinearLayout) currentView
                    .findViewById(R.id.LayForNoSelect6);

            sixthNameView = (TextView) currentView
                    .findViewById(R.id.tvNoSelectPlaceName6);

            if (rooms.size() > i) {
                ClubListData data = rooms.get(i);
                String name = data.getRoom_title();

                sixthCurrentLayout.setVisibility(View.INVISIBLE);

                sixthNameView.setText(name);

                if (data.isCurrent()) {
                    sixthCurrentLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        ((ViewPager) container).addView(currentView);

        // The view is its own key, which is why isViewFromObject can compare the two by identity.
        return currentView;
    }


    /**
     * object is the view that instantiateItem returned, so removing it detaches that page.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }

    /**
     * Each page takes the full width of the pager.
     */
    @Override
    public float getPageWidth(int position) {
        return 1f;
    }

    /**
     * Reporting every page as gone makes the pager destroy it and call instantiateItem again after
     * notifyDataSetChanged, so titles and markers are re-read from rooms.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * No state is kept across restores. Pages are rebuilt from rooms, and restoreState below
     * ignores what it receives.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
