/*
 * Supplies the pages of a ViewPager that shows club rooms as a repeating strip of cards. The
 * caller hands in a list of ClubListData through setClubList. The pager then calls
 * instantiateItem, which reduces each pager position to a page index, inflates the layout for that
 * index, and fills its name, count, current marker and icon from the list entry at the same index.
 * Pages are attached to and removed from the ViewPager directly, and the inflated view itself
 * serves as the page key. Because getItemPosition returns POSITION_NONE, a data-set change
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.app.AppConstants;
import tordalix.dangeori.mobile.data.ClubListData;

import java.util.ArrayList;

public class CoverFlowAdapter extends PagerAdapter
{
	
	Context context;
	
	private int pageIndex;
	private String label;
	
	/**
	 * Holds the page most recently built by instantiateItem. Each call overwrites it before adding
	 * and returning it, so it is only meaningful within that call.
	 */
	private View currentView;
	private LayoutInflater inflater;
	
	/**
	 * Starts null, so setClubList must be called before the pager builds pages. The list's order
	 * decides which entry lands on which page index.
	 */
	ArrayList<ClubListData> clubList = null;
	
	public ArrayList<ClubListData> getClubList() {
		return clubList;
	}
	/**
	 * Keeps the caller's list by reference, so later changes to it show up the next time a page is
	 * built. Call notifyDataSetChanged afterwards so that POSITION_NONE makes the pager rebuild
	 * its pages with the new list.
	 */
	public void setClubList(ArrayList<ClubListData> clubList) {
		this.clubList = clubList;
	}
	
	/**
	 * Creates the inflater once from the given context, so every page layout is inflated through
	 * it.
	 */
	public CoverFlowAdapter(Context context) 
	{
		this.context = context;
		inflater     = LayoutInflater.from(context);
	}
	
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * Reports three times DEFAULT_LIMIT positions, so the same set of pages appears three times in
	 * a row. For example, with a limit of 6 the pager has 18 positions, and positions 1, 7 and 13
	 * all show page index 1.
	 */
	@Override
	public int getCount() 
	{
		return AppConstants.DEFAULT_LIMIT * 3;
	}
	
	/**
	 * Builds the page for one pager position. The position is reduced to an index, the matching
	 * layout is inflated and its widgets are stored in that index's fields, and the list entry at
	 * the same index fills them. The view is then attached to the container and returned as the
	 * page key. Only indexes 0 through 5 have a branch.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) 
	{
		// the pages repeat every DEFAULT_LIMIT positions
		position = position % AppConstants.DEFAULT_LIMIT;

		// Each branch below follows the same steps with its own layout, view ids and fields.
		// Copies of one index built for different positions share those fields, so the fields
		// point at whichever copy was inflated last.
		if(position == 0)
		{
			currentView = inflater.inflate(R.layout.adapter_table_coverflow_list_01_v2, null);
			// The tag records the reduced index, not the raw pager position.
			currentView.setTag(position);
			
			noSelectRoot1 	 = (RelativeLayout)currentView.findViewById(R.id.RLayoutForNoSelector);
			currentMarker1   = (LinearLayout) currentView.findViewById(R.id.LLayoutForNoSelectCurrent);
			noSelectLayout1  = (LinearLayout)currentView.findViewById(R.id.LayForNoSelect);
			
			countText1 = (TextView)currentView.findViewById(R.id.tvNoSelectPlaceCnt);
			nameText1 = (TextView)currentView.findViewById(R.id.tvNoSelectPlaceName);
			iconImage1 = (ImageView)currentView.findViewById(R.id.ivNoSelectPlace);

			
			
			// A list with no entry at this index leaves the page with only its layout defaults.
			// A null list throws here, so setClubList must run before the pager asks for pages.
			if (clubList.size() > position) {
				ClubListData rd = clubList.get(position);

				String strName = rd.getRoom_title();				
				// The marker is hidden first so that it only shows when the entry is current,
				// whatever the layout's default visibility.
				currentMarker1.setVisibility(View.INVISIBLE);
				nameText1.setText(strName);
				// Concatenation turns the count into text, so setText receives a CharSequence
				// instead of a number.
				countText1.setText(rd.getClub_cnt() + "");
				if (rd.isCurrent())
					currentMarker1.setVisibility(View.VISIBLE);

				// Selector entries hide the whole no-select block. Other entries show it and pick
				// an icon by title.
				if (rd.isSelector())
					noSelectRoot1.setVisibility(View.GONE);
				else {
					noSelectRoot1.setVisibility(View.VISIBLE);
					// Six fixed titles map to icon_main01 through icon_main06, and any other title
					// keeps the layout's default background. The title must be non-null here,
					// since equals is called on it.
					if (strName.equals("음악카페")) 
						iconImage1.setBackgroundResource(R.drawable.icon_main01);
					else if (strName.equals("나의 선물")) 
						iconImage1.setBackgroundResource(R.drawable.icon_main02);
					else if (strName.equals("모닝커피")) 
						iconImage1.setBackgroundResource(R.drawable.icon_main03);
					else if (strName.equals("공감대형성")) 
						iconImage1.setBackgroundResource(R.drawable.icon_main04);
					else if (strName.equals("한잔의 여유")) 
						iconImage1.setBackgroundResource(R.drawable.icon_main05);
					else if (strName.equals("영화 데이트")) 
						iconImage1.setBackgroundResource(R.drawable.icon_main06);
				}
			}
			
		}
		else if(position == 1)
		{
			// Same steps as index 0, using the second layout and the ids ending in 2.
			currentView = inflater.inflate(R.layout.adapter_table_coverflow_list_02_v2, null);
			currentView.setTag(position);
			noSelectRoot2    = (RelativeLayout)currentView.findViewById(R.id.RLayoutForNoSelector2);
			currentMarker2   = (LinearLayout) currentView.findViewById(R.id.LLayoutForNoSelectCurrent2);
			noSelectLayout2  = (LinearLayout)currentView.findViewById(R.id.LayForNoSelect2);
			
			countText2 = (TextView)currentView.findViewById(R.id.tvNoSelectPlaceCnt2);
			nameText2 = (TextView)currentView.findViewById(R.id.tvNoSelectPlaceName2);
			iconImage2 = (ImageView)currentView.findViewById(R.id.ivNoSelectPlace2);
			
			
			// An entry is needed at index 1, so a list of one item or none leaves this page at its
			// layout defaults.
			if (clubList.size() > position) {
				ClubListData rd = clubList.get(position);

				String strName = rd.getRoom_title();				
				currentMarker2.setVisibility(View.INVISIBLE);
				nameText2.setText(strName);
				countText2.setText(rd.getClub_cnt() + "");
				if (rd.isCurrent())
					currentMarker2.setVisibility(View.VISIBLE);

				if (rd.isSelector())
					noSelectRoot2.setVisibility(View.GONE);
				else {
					noSelectRoot2.setVisibility(View.VISIBLE);
					if (strName.equals("음악카페")) 
						iconImage2.setBackgroundResource(R.drawable.icon_main01);
					else if (strName.equals("나의 선물")) 
						iconImage2.setBackgroundResource(R.drawable.icon_main02);
					else if (strName.equals("모닝커피")) 
						iconImage2.setBackgroundResource(R.drawable.icon_main03);
					else if (strName.equals("공감대형성")) 
						iconImage2.setBackgroundResource(R.drawable.icon_main04);
					else if (strName.equals("한잔의 여유")) 
						iconImage2.setBackgroundResource(R.drawable.icon_main05);
					else if (strName.equals("영화 데이트")) 
						iconImage2.setBackgroundResource(R.drawable.icon_main06);
				}
			}
			
		}
		else if(position == 2)
		{
			currentView = inflater.inflate(R.layout.adapter_table_coverflow_list_03_v2, null);
			currentView.setTag(position);
			noSelectRoot3    = (RelativeLayout)currentView.findViewById(R.id.RLayoutForNoSelector3);			
			currentMarker3   = (LinearLayout) currentView.findViewById(R.id.LLayoutForNoSelectCurrent3);
			noSelectLayout3  = (LinearLayout)currentView.findViewById(R.id.LayForNoSelect3);
			
			countText3 = (TextView)currentView.findViewById(R.id.tvNoSelectPlaceCnt3);
			nameText3 = (TextView)currentView.findViewById(R.id.tvNoSelectPlaceName3);
			iconImage3 = (ImageView)currentView.findViewById(R.id.ivNoSelectPlace3);
			
			// A list of two or fewer entries has nothing at index 2, so this page keeps its layout
			// defaults.
			if (clubList.size() > position) {
				ClubListData rd = clubList.get(position);

				String strName = rd.getRoom_title();				
				currentMarker3.setVisibility(View.INVISIBLE);
				nameText3.setText(strName);
				countText3.setText(rd.getClub_cnt() + "");
				if (rd.isCurrent())
					currentMarker3.setVisibility(View.VISIBLE);

				if (rd.isSelector())
					noSelectRoot3.setVisibility(View.GONE);
				else {
					noSelectRoot3.setVisibility(View.VISIBLE);
					if (strName.equals("음악카페")) 
						iconImage3.setBackgroundResource(R.drawable.icon_main01);
					else if (strName.equals("나의 선물")) 
						iconImage3.setBackgroundResource(R.drawable.icon_main02);
					else if (strName.equals("모닝커피")) 
						iconImage3.setBackgroundResource(R.drawable.icon_main03);
					else if (strName.equals("공감대형성")) 
						iconImage3.setBackgroundResource(R.drawable.icon_main04);
					else if (strName.equals("한잔의 여유")) 
						iconImage3.setBackgroundResource(R.drawable.icon_main05);
					else if (strName.equals("영화 데이트")) 
						iconImage3.setBackgroundResource(R.drawable.icon_main06);
				}
			}
			
		}  
		else if(position == 3)
		{
			currentView = inflater.inflate(R.layout.adapter_table_coverflow_list_04_v2, null);
			currentView.setTag(position);
			
			noSelectRoot4    = (RelativeLayout)currentView.findViewById(R.id.RLayoutForNoSelector4);			
			currentMarker4   = (LinearLayout) currentView.findViewById(R.id.LLayoutForNoSelectCurrent4);
			noSelectLayout4  = (LinearLayout)currentView.findViewById(R.id.LayForNoSelect4);
			
			countText4 = (TextView)currentView.findViewById(R.id.tvNoSelectPlaceCnt4);
			nameText4 = (TextView)currentView.findViewById(R.id.tvNoSelectPlaceName4);
			iconImage4 = (ImageView)currentView.findViewById(R.id.ivNoSelectPlace4);
			
			// The list needs at least four entries for this page to be filled.
			if (clubList.size() > position) {
				ClubListData rd = clubList.get(position);

				String strName = rd.getRoom_title();				
				currentMarker4.setVisibility(View.INVISIBLE);
				nameText4.setText(strName);
				countText4.setText(rd.getClub_cnt() + "");
				if (rd.isCurrent())
					currentMarker4.setVisibility(View.VISIBLE);

				if (rd.isSelector())
					noSelectRoot4.setVisibility(View.GONE);
				else {
					noSelectRoot4.setVisibility(View.VISIBLE);
					if (strName.equals("음악카페")) 
						iconImage4.setBackgroundResource(R.drawable.icon_main01);
					else if (strName.equals("나의 선물")) 
						iconImage4.setBackgroundResource(R.drawable.icon_main02);
					else if (strName.equals("모닝커피")) 
						iconImage4.setBackgroundResource(R.drawable.icon_main03);
					else if (strName.equals("공감대형성")) 
						iconImage4.setBackgroundResource(R.drawable.icon_main04);
					else if (strName.equals("한잔의 여유")) 
						iconImage4.setBackgroundResource(R.drawable.icon_main05);
					else if (strName.equals("영화 데이트")) 
						iconImage4.setBackgroundResource(R.drawable.icon_main06);
				}
			}
			
		}  
		else if(position == 4)
		{
			currentView = inflater.inflate(R.layout.adapter_table_coverflow_list_05_v2, null);
			currentView.setTag(position);
			noSelectRoot5    = (RelativeLayout)currentView.findViewById(R.id.RLayoutForNoSelector5);			
			currentMarker5   = (LinearLayout) currentView.findViewById(R.id.LLayoutForNoSelectCurrent5);
			noSelectLayout5  = (LinearLayout)currentView.findViewById(R.id.LayForNoSelect5);
			
			countText5 = (TextView)currentView.findViewById(R.id.tvNoSelectPlaceCnt5);
			nameText5 = (TextView)currentView.findViewById(R.id.tvNoSelectPlaceName5);
			iconImage5 = (ImageView)currentView.findViewById(R.id.ivNoSelectPlace5);
			
			
			if (clubList.size() > position) {
				ClubListData rd = clubList.get(position);

				String strName = rd.getRoom_title();				
				currentMarker5.setVisibility(View.INVISIBLE);
				nameText5.setText(strName);
				countText5.setText(rd.getClub_cnt() + "");
				if (rd.isCurrent())
					currentMarker5.setVisibility(View.VISIBLE);

				if (rd.isSelector())
					noSelectRoot5.setVisibility(View.GONE);
				else {
					noSelectRoot5.setVisibility(View.VISIBLE);
					if (strName.equals("음악카페")) 
						iconImage5.setBackgroundResource(R.drawable.icon_main01);
					else if (strName.equals("나의 선물")) 
						iconImage5.setBackgroundResource(R.drawable.icon_main02);
					else if (strName.equals("모닝커피")) 
						iconImage5.setBackgroundResource(R.drawable.icon_main03);
					else if (strName.equals("공감대형성")) 
						iconImage5.setBackgroundResource(R.drawable.icon_main04);
					else if (strName.equals("한잔의 여유")) 
						iconImage5.setBackgroundResource(R.drawable.icon_main05);
					else if (strName.equals("영화 데이트")) 
						iconImage5.setBackgroundResource(R.drawable.icon_main06);
				}
			}
						
		}  
		else if(position == 5)
		{
			currentView = inflater.inflate(R.layout.adapter_table_coverflow_list_06_v2, null);
			currentView.setTag(position);
			noSelectRoot6    = (RelativeLayout)currentView.findViewById(R.id.RLayoutForNoSelector6);			
			currentMarker6   = (LinearLayout) currentView.findViewById(R.id.LLayoutForNoSelectCurrent6);
			noSelectLayout6  = (LinearLayout)currentView.findViewById(R.id.LayForNoSelect6);
			
			countText6 = (TextView)currentView.findViewById(R.id.tvNoSelectPlaceCnt6);
			nameText6 = (TextView)currentView.findViewById(R.id.tvNoSelectPlaceName6);
			iconImage6 = (ImageView)currentView.findViewById(R.id.ivNoSelectPlace6);
			
			
			// The list needs at least six entries for this last page to be filled.
			if (clubList.size() > position) {
				ClubListData rd = clubList.get(position);

				String strName = rd.getRoom_title();				
				currentMarker6.setVisibility(View.INVISIBLE);
				nameText6.setText(strName);
				countText6.setText(rd.getClub_cnt() + "");
				if (rd.isCurrent())
					currentMarker6.setVisibility(View.VISIBLE);

				if (rd.isSelector())
					noSelectRoot6.setVisibility(View.GONE);
				else {
					noSelectRoot6.setVisibility(View.VISIBLE);
					if (strName.equals("음악카페")) 
						iconImage6.setBackgroundResource(R.drawable.icon_main01);
					else if (strName.equals("나의 선물")) 
						iconImage6.setBackgroundResource(R.drawable.icon_main02);
					else if (strName.equals("모닝커피")) 
						iconImage6.setBackgroundResource(R.drawable.icon_main03);
					else if (strName.equals("공감대형성")) 
						iconImage6.setBackgroundResource(R.drawable.icon_main04);
					else if (strName.equals("한잔의 여유")) 
						iconImage6.setBackgroundResource(R.drawable.icon_main05);
					else if (strName.equals("영화 데이트")) 
						iconImage6.setBackgroundResource(R.drawable.icon_main06);
				}
			}
						
		}
		((ViewPager)container).addView(currentView);
		// The container must be the ViewPager, because the cast fails for any other ViewGroup. The
		// returned view is what isViewFromObject later compares against.
		return currentView;
	}
	
	/**
	 * Since instantiateItem returns the page view itself, an identity comparison is enough to
	 * match a view to its key.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		return view == object;
	}
	
	
	
	
	/**
	 * Detaches the page view that instantiateItem attached. The key object is that same view, so
	 * the cast holds.
	 */
	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager)container).removeView((View)object);
	}
	
	/**
	 * No batch work is done around updates, so this method and startUpdate do nothing.
	 */
	@Override
	public void finishUpdate(View container) {
		
	}

	/**
	 * Marks every page as changed, so after notifyDataSetChanged the pager destroys and rebuilds
	 * all pages and the current clubList is shown. The cost is that no page view is kept across a
	 * change.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * Each page spans the full pager width, so one card fills the visible area.
	 */
	@Override
	public float getPageWidth(int position) {
		return 1f;
	}

	/**
	 * No state is kept across save and restore. saveState returns null and this method ignores its
	 * input, so pages come back only by being rebuilt from clubList.
	 */
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}
	
	

	/**
	 * Starts at -1, an index no page has. The code here only stores and returns it.
	 */
	private int selectedPosition = -1;
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	
	public OnRoomSelectListener getSelectListener() {
		return selectListener;
	}
	public void setSelectListener(OnRoomSelectListener selectListener) {
		this.selectListener = selectListener;
	}
	
	/**
	 * Public as well as reachable through the accessors above, so callers may set it either way.
	 */
	public OnRoomSelectListener selectListener;
	
	/**
	 * Callback contract for a room choice, reporting the chosen index as an int.
	 */
	public interface OnRoomSelectListener {
		void onRoomSelected(int position);
	}
	
	


	
	/**
	 * Widget references for page index 0, reassigned each time that page is inflated. The sets
	 * below follow the same pattern for indexes 1 to 5.
	 */
	private RelativeLayout noSelectRoot1; 		
	private LinearLayout currentMarker1;     
	private LinearLayout noSelectLayout1;   
	
	private TextView countText1;
	private TextView nameText1;    
	private ImageView iconImage1; 
	
	 
	
	/**
	 * Widgets for index 1, filled only by the position 1 branch.
	 */
	private RelativeLayout noSelectRoot2; 		
	private LinearLayout currentMarker2;     
	private LinearLayout noSelectLayout2;   
	
	private TextView countText2;
	private TextView nameText2;    
	private ImageView iconImage2;
	
	private RelativeLayout noSelectRoot3; 		
	private LinearLayout currentMarker3;     
	private LinearLayout noSelectLayout3;   
	
	private TextView countText3;
	private TextView nameText3;    
	private ImageView iconImage3;

	
	private RelativeLayout noSelectRoot4; 		
	private LinearLayout currentMarker4;     
	private LinearLayout noSelectLayout4;   
	
	private TextView countText4;
	private TextView nameText4;    
	private ImageView iconImage4;

	
	private RelativeLayout noSelectRoot5; 		
	private LinearLayout currentMarker5;     
	private LinearLayout noSelectLayout5;   
	
	private TextView countText5;
	private TextView nameText5;    
	private ImageView iconImage5;
	
	
	/**
	 * Widgets for index 5, the last index with a branch in instantiateItem.
	 */
	private RelativeLayout noSelectRoot6; 		
	private LinearLayout currentMarker6;     
	private LinearLayout noSelectLayout6;   
	
	private TextView countText6;
	private TextView nameText6;    
	private ImageView iconImage6;
	
	
	
	
}
