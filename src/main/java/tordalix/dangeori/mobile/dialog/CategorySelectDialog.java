/*
 * Shows a full-screen two-level picker. The first level lists the entries from
 * ArrayResourceCache.getRegionItems in a fixed grid of 33 slots laid out in 11 rows of three.
 * Picking an entry either completes the choice at once or replaces the grid with that entry's
 * second-level list from getRegion3ItemsByIndex. Each chosen entry appears as a "#" label above
 * the grid, and tapping a label or its cancel button clears that level and redraws the grid. The
 * search button shows only when a choice is complete; its handler sets the inherited loaded flag
 * to true and closes, while the back button sets it false, and the result is read through the four
 * getters.
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.util2.ArrayResourceCache;
import tordalix.dangeori.mobile.util2.ViewUtil;

public class CategorySelectDialog extends  BaseDialog {
    //--------------------------------------------------------------------
    // PRIVATE
    //--------------------------------------------------------------------
    private Context mContext;
    private ScrollView scrollView;
    
    /**
     * Text of the first-level entry last tapped, shown in label01 with a leading "#"; null before
     * any tap and after either first-level clear handler runs.
     */
    private String selectedItem;
    /**
     * Position of that entry in items, and the index passed to getRegion3ItemsByIndex; it holds
     * Java's default 0 before any tap and becomes -1 only after a clear, so check getSelectedItem
     * for null to know whether anything was picked.
     */
    private int selectedIndex;
    /**
     * Second-level counterpart of selectedItem; the first-level clear handlers reset it too,
     * because a sub entry only has meaning under the first-level pick it was loaded for.
     */
    private String selectedSubItem;
    /**
     * Position in subItems of the tapped sub entry; 0 before any sub tap, -1 after a clear of
     * either level.
     */
    private int selectedSubIndex;

    //선택 항목 03 관련 변수
    private RelativeLayout selectItem03Layout;
    private ImageButton cancelButton03;
    private TextView label03;

    //선택 항목 02 관련 변수
    private RelativeLayout selectItem02Layout;
    private ImageButton cancelButton02;
    private TextView label02;

    //선택 항목 01 관련 변수
    private RelativeLayout selectItem01Layout;
    /**
     * Shown together with selectItem01Layout on each first-level pick; its click resets both
     * levels.
     */
    private ImageButton cancelButton01;
    private TextView label01;

    //타이틀 관련 변수
    private View titleLayout;
    private TextView titleText;
    /**
     * Looked up inside the title layout rather than the whole window; its handler closes with
     * loaded set to false.
     */
    private RelativeLayout backButton;

    //확인 버튼
    private Button searchButton;
    
    //상위 그룹 레이아웃 관련
    private LinearLayout[] groupLayouts;

    //메뉴 레이아웃
    private RelativeLayout[] menuLayouts;

    //메뉴 버튼 관련
    private Button[] itemButtons;

    //아이템 목록
    private String[] items;
    /**
     * Second-level list for the current selectedIndex, replaced on every loadSubItems call; the
     * sub handlers index into whichever array is current when they run.
     */
    private String[] subItems;

    //--------------------------------------------------------------------
    // OVERRIDE
    //--------------------------------------------------------------------
    @Override
    public void dismiss() {
        // The view tree goes to ViewUtil.releaseViews while the window still exists, and System.gc
        // is only a request to the runtime, before the normal Dialog dismissal runs; each handler
        // in this class that closes the dialog comes through here.
        ViewUtil.releaseViews(this.getWindow().getDecorView());
        System.gc();
        super.dismiss();
    }
    
    /**
     * Inflates the layout, resolves every view by id, then draws the first-level list; the three
     * view arrays must be filled before refreshItems runs because it indexes them in parallel. The
     * context is kept in mContext so click handlers can read string resources later.
     */
    public CategorySelectDialog(Context context, String title) {
        // Platform translucent theme without a title bar; the heading shown is the text put into
        // titleText below.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        
        this.setContentView(R.layout.dialog_search_select_item_new);
        mContext = context;
        //선언
        scrollView = (ScrollView)findViewById(R.id.scv);
        selectItem03Layout = (RelativeLayout)findViewById(R.id.RLayoutForSelectItem03);
        cancelButton03 = (ImageButton)findViewById(R.id.btnSelectItemCancel03);
        label03 = (TextView)findViewById(R.id.tvSelectItem03);
        selectItem02Layout = (RelativeLayout)findViewById(R.id.RLayoutForSelectItem02);
        cancelButton02 = (ImageButton)findViewById(R.id.btnSelectItemCancel02);
        label02 = (TextView)findViewById(R.id.tvSelectItem02);
        selectItem01Layout = (RelativeLayout)findViewById(R.id.RLayoutForSelectItem01);
        cancelButton01 = (ImageButton)findViewById(R.id.btnSelectItemCancel01);
        label01 = (TextView)findViewById(R.id.tvSelectItem01);
        titleLayout = findViewById(R.id.LLayoutForTitle);
        titleText = (TextView)titleLayout.findViewById(R.id.tvTitle);
        backButton = (RelativeLayout)titleLayout.findViewById(R.id.btnBack);
        searchButton = (Button)findViewById(R.id.btnSearch);
        // Eleven row containers; showGroupLayouts maps slot i to row i / 3, so the 33 slots below
        // fill these rows three at a time in order.
        groupLayouts = new LinearLayout[] {
                (LinearLayout)findViewById(R.id.groupLocalLay01),
                (LinearLayout)findViewById(R.id.groupLocalLay02),
                (LinearLayout)findViewById(R.id.groupLocalLay03),
                (LinearLayout)findViewById(R.id.groupLocalLay04),
                (LinearLayout)findViewById(R.id.groupLocalLay05),
                (LinearLayout)findViewById(R.id.groupLocalLay06),
                (LinearLayout)findViewById(R.id.groupLocalLay07),
                (LinearLayout)findViewById(R.id.groupLocalLay08),
                (LinearLayout)findViewById(R.id.groupLocalLay09),
                (LinearLayout)findViewById(R.id.groupLocalLay10),
                (LinearLayout)findViewById(R.id.groupLocalLay11)
        };
        // Thirty-three tappable cells kept index-aligned with itemButtons: cell i holds button i,
        // and both get the same Integer tag.
        menuLayouts = new RelativeLayout[]{
                (RelativeLayout)findViewById(R.id.btnMenuLay01),
                (RelativeLayout)findViewById(R.id.btnMenuLay02),
                (RelativeLayout)findViewById(R.id.btnMenuLay03),
                (RelativeLayout)findViewById(R.id.btnMenuLay04),
                (RelativeLayout)findViewById(R.id.btnMenuLay05),
                (RelativeLayout)findViewById(R.id.btnMenuLay06),
                (RelativeLayout)findViewById(R.id.btnMenuLay07),
                (RelativeLayout)findViewById(R.id.btnMenuLay08),
                (RelativeLayout)findViewById(R.id.btnMenuLay09),
                (RelativeLayout)findViewById(R.id.btnMenuLay10),
                (RelativeLayout)findViewById(R.id.btnMenuLay11),
                (RelativeLayout)findViewById(R.id.btnMenuLay12),
                (RelativeLayout)findViewById(R.id.btnMenuLay13),
                (RelativeLayout)findViewById(R.id.btnMenuLay14),
                (RelativeLayout)findViewById(R.id.btnMenuLay15),
                (RelativeLayout)findViewById(R.id.btnMenuLay16),
                (RelativeLayout)findViewById(R.id.btnMenuLay17),
                (RelativeLayout)findViewById(R.id.btnMenuLay18),
                (RelativeLayout)findViewById(R.id.btnMenuLay19),
                (RelativeLayout)findViewById(R.id.btnMenuLay20),
                (RelativeLayout)findViewById(R.id.btnMenuLay21),
                (RelativeLayout)findViewById(R.id.btnMenuLay22),
                (RelativeLayout)findViewById(R.id.btnMenuLay23),
                (RelativeLayout)findViewById(R.id.btnMenuLay24),
                (RelativeLayout)findViewById(R.id.btnMenuLay25),
                (RelativeLayout)findViewById(R.id.btnMenuLay26),
                (RelativeLayout)findViewById(R.id.btnMenuLay27),
                (RelativeLayout)findViewById(R.id.btnMenuLay28),
                (RelativeLayout)findViewById(R.id.btnMenuLay29),
                (RelativeLayout)findViewById(R.id.btnMenuLay30),
                (RelativeLayout)findViewById(R.id.btnMenuLay31),
                (RelativeLayout)findViewById(R.id.btnMenuLay32),
                (RelativeLayout)findViewById(R.id.btnMenuLay33)
        };
        // Position i here must match position i in menuLayouts, and no list shown may hold more
        // entries than this array has buttons.
        itemButtons = new Button[] {
                (Button)findViewById(R.id.btnItem01),
                (Button)findViewById(R.id.btnItem02),
                (Button)findViewById(R.id.btnItem03),
                (Button)findViewById(R.id.btnItem04),
                (Button)findViewById(R.id.btnItem05),
                (Button)findViewById(R.id.btnItem06),
                (Button)findViewById(R.id.btnItem07),
                (Button)findViewById(R.id.btnItem08),
                (Button)findViewById(R.id.btnItem09),
                (Button)findViewById(R.id.btnItem10),
                (Button)findViewById(R.id.btnItem11),
                (Button)findViewById(R.id.btnItem12),
                (Button)findViewById(R.id.btnItem13),
                (Button)findViewById(R.id.btnItem14),
                (Button)findViewById(R.id.btnItem15),
                (Button)findViewById(R.id.btnItem16),
                (Button)findViewById(R.id.btnItem17),
                (Button)findViewById(R.id.btnItem18),
                (Button)findViewById(R.id.btnItem19),
                (Button)findViewById(R.id.btnItem20),
                (Button)findViewById(R.id.btnItem21),
                (Button)findViewById(R.id.btnItem22),
                (Button)findViewById(R.id.btnItem23),
                (Button)findViewById(R.id.btnItem24),
                (Button)findViewById(R.id.btnItem25),
                (Button)findViewById(R.id.btnItem26),
                (Button)findViewById(R.id.btnItem27),
                (Button)findViewById(R.id.btnItem28),
                (Button)findViewById(R.id.btnItem29),
                (Button)findViewById(R.id.btnItem30),
                (Button)findViewById(R.id.btnItem31),
                (Button)findViewById(R.id.btnItem32),
                (Button)findViewById(R.id.btnItem33)
        };
        //title 초기화 및 목록 로딩
        titleText.setText(title);                
        // Sets the inherited loaded flag to false before closing, unlike the search handlers,
        // which set it to true.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {                
                loaded = false;
                dismiss();
            }           
        });
        // First-level entries, laid out one per slot by refreshItems, so the list must hold at
        // most 33 entries.
        items = ArrayResourceCache.getRegionItems(context);
        //확인 버튼 숨김
        searchButton.setVisibility(View.GONE);
        // Search stays hidden above because nothing is picked yet; this draws the first-level
        // grid.
        refreshItems();
        
        //구분 레이아웃 선택 항목 클릭 시, 항목 다시 보여줌
        this.selectItem01Layout.setOnClickListener(new View.OnClickListener() {
			
			// Tapping the first-level label returns to the start: it reloads the first-level list,
			// clears both levels' fields and labels, hides search and redraws the grid.
			// cancelButton01 runs the same steps below.
			@Override
			public void onClick(View v) {
				//지역 1 항목 없앰
                items = ArrayResourceCache.getRegionItems(context);
                selectedIndex = -1;
                selectedItem = null;
                selectItem01Layout.setVisibility(View.GONE);
                label01.setText("");
                refreshItems();
                searchButton.setVisibility(View.GONE);
                selectedSubIndex = -1;
                selectedSubItem = null;
                selectItem02Layout.setVisibility(View.GONE);
                label02.setText("");
			}
		});

        // Clearing only the second level keeps selectedIndex, so loadSubItems redraws the same sub
        // list for the first-level pick still shown in label01.
        this.selectItem02Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //지역2 항목 없앰
                selectedSubIndex = -1;
                selectedSubItem = null;
                selectItem02Layout.setVisibility(View.GONE);
                label02.setText("");
                loadSubItems(selectedIndex);
                searchButton.setVisibility(View.GONE);
            }
        });
        // Same reset as tapping the first-level label.
        this.cancelButton01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //지역 1 항목 없앰
                items = ArrayResourceCache.getRegionItems(context);
                selectedIndex = -1;
                selectedItem = null;
                selectItem01Layout.setVisibility(View.GONE);
                label01.setText("");
                refreshItems();
                searchButton.setVisibility(View.GONE);
                selectedSubIndex = -1;
                selectedSubItem = null;
                selectItem02Layout.setVisibility(View.GONE);
                label02.setText("");
            }
        });
        // Same as tapping the second-level label: only the sub selection is dropped.
        this.cancelButton02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //지역2 항목 없앰
                selectedSubIndex = -1;
                selectedSubItem = null;
                selectItem02Layout.setVisibility(View.GONE);
                label02.setText("");
                loadSubItems(selectedIndex);
                searchButton.setVisibility(View.GONE);
            }
        });
    }

    //항목 보여줌
    private void refreshItems() {
        //레이아웃 초기화
        for(int i = 0; i < menuLayouts.length; i ++) {
            // Every cell is hidden first so slots left from a longer earlier list, such as a
            // second-level list, do not stay on screen.
            RelativeLayout layout = menuLayouts[i];
            Button button = itemButtons[i];
            layout.setVisibility(View.INVISIBLE);
        }
        //상위 레이아웃 보이지 않게 차단
        showGroupLayouts(items.length);
        //메뉴 보여줌
        if(items == null || items.length <= 0)
            return;
        //항목 세팅
        for(int i = 0; i < items.length; i ++) {
            //해당 레이아웃, 버튼 가져오기
            RelativeLayout layout = menuLayouts[i];                
            // The slot number is stored as an Integer tag on both the cell and its button; the
            // handlers read it back with toString and parseInt, so slot 4 gives tag "4" and
            // items[4].
            layout.setTag(Integer.valueOf(i));
            Button button = itemButtons[i];
            button.setTag(Integer.valueOf(i));
            layout.setVisibility(View.VISIBLE);
            button.setText(items[i]);
            button.setVisibility(View.VISIBLE);
            // Each redraw replaces the listener on the slots in use, dropping the second-level
            // handlers loadSubItems left there.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag always equals the slot set above; -1 and null entries are ignored
                    // before any field changes.
                    String tag = view.getTag().toString();
                    if(tag == null) return;
                    if(tag.length() == 0) return;;
                    int index = Integer.parseInt(tag);
                    if(index == -1) return;
                    else if(items[index] == null) return;
                    //메뉴 상태 바꿈
                    selectedIndex = index;
                    selectedItem = items[index];
                    // An entry equal to the common_title_05 string completes the choice by itself:
                    // the label and search button appear, and no second-level list is loaded. If
                    // items[2] matches, selectedIndex becomes 2 and selectedSubIndex and
                    // selectedSubItem are not touched.
                    if(items[index].equals(mContext.getResources().getString(R.string.common_title_05))) {
                        //선택 항목 표시 후 확인 버튼 보여줌
                        cancelButton01.setVisibility(View.VISIBLE);
                        selectItem01Layout.setVisibility(View.VISIBLE);
                        label01.setText("#" + selectedItem);
                        searchButton.setVisibility(View.VISIBLE);
                        // A new listener is attached on each such pick, replacing the earlier one;
                        // it marks loaded true and closes.
                        searchButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                loaded = true;
                                dismiss();

                            }
                        });
                        return;

                    }
                    else {
                        // Any other entry keeps search hidden and swaps the grid to that entry's
                        // second-level list; the choice is not complete until a sub entry is
                        // tapped.
                        searchButton.setVisibility(View.GONE);
                        cancelButton01.setVisibility(View.VISIBLE);
                        selectItem01Layout.setVisibility(View.VISIBLE);
                        label01.setText("#" + selectedItem);
                        //2차 항목 로딩
                        loadSubItems(selectedIndex);
                    }
                }
            });
            // Repeats the cell's logic so a tap on either the button or its surrounding cell
            // selects the same entry; only the order of the visibility calls differs.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = view.getTag().toString();
                    if(tag == null) return;
                    if(tag.length() == 0) return;;
                    int index = Integer.parseInt(tag);
                    if(index == -1) return;
                    else if(items[index] == null) return;
                    //메뉴 상태 바꿈
                    selectedIndex = index;
                    selectedItem = items[index];
                    if(items[index].equals(mContext.getResources().getString(R.string.common_title_05))) {
                        //1차 선택 항목 업데이트
                        searchButton.setVisibility(View.VISIBLE);
                        cancelButton01.setVisibility(View.VISIBLE);
                        selectItem01Layout.setVisibility(View.VISIBLE);
                        label01.setText("#" + selectedItem);
                        searchButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                loaded = true;
                                dismiss();

                            }
                        });
                        return;
                    }                    
                    else {
                        //1차 선택 항목 업데이트
                        searchButton.setVisibility(View.GONE);
                        cancelButton01.setVisibility(View.VISIBLE);
                        selectItem01Layout.setVisibility(View.VISIBLE);
                        label01.setText("#" + selectedItem);
                        //2차 항목 로딩
                        loadSubItems(selectedIndex);
                    }
                }
            });                
        }
    }
   
    
    //2차 항목 목록 로딩
    private void loadSubItems(final int index) {
        // Loads the second-level list for the given first-level position; with 33 slots, the list
        // may hold at most that many entries.
        subItems = ArrayResourceCache.getRegion3ItemsByIndex(mContext,index);
        int count = subItems.length;
        //상위 레이아웃 보이지 않게 차단
        showGroupLayouts(count);
        // Walks all 33 slots rather than just count, so leftover first-level cells are hidden and
        // the first count are relabelled; with count 5, slots 0 to 4 show subItems[0] to
        // subItems[4] and slots 5 to 32 stay invisible.
        for (int i = 0; i < menuLayouts.length; i++) {
            RelativeLayout layout = menuLayouts[i];
            Button button = itemButtons[i];
            button.setTag(Integer.valueOf(i));
            button.setVisibility(View.INVISIBLE);
            layout.setTag(Integer.valueOf(i));
            layout.setVisibility(View.INVISIBLE);            
            if (i < count) {            	
                layout.setVisibility(View.VISIBLE);
                button.setText(subItems[i]);
                button.setVisibility(View.VISIBLE);
            }
            // Listeners are replaced on every slot, hidden ones included, which removes the
            // first-level handlers until refreshItems runs again.
            layout.setOnClickListener(new View.OnClickListener() {

                @Override                
                public void onClick(View v) {
                    // The tag text gives the slot, which equals the position in subItems; a valid
                    // tap fills the second-level fields, shows label02 and reveals search, whose
                    // handler sets loaded true and closes.
                    int subIndex = Integer.valueOf((v.getTag().toString()));
                    if(subIndex == -1) return;
                    if(subItems[subIndex] == null) return;
                    //메뉴 상태 업데이트
                    selectedSubIndex = subIndex;
                    selectedSubItem = subItems[subIndex];
                    //구분2 선택 항목 업데이트
                    cancelButton02.setVisibility(View.VISIBLE);
                    selectItem02Layout.setVisibility(View.VISIBLE);
                    label02.setText("#" + selectedSubItem);
                    searchButton.setVisibility(View.VISIBLE);
                    searchButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            loaded = true;
                            dismiss();

                        }
                    });
                    
                }                
            });
            // Same as the cell handler, so either part of a slot gives the same result.
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {                    
                    int subIndex = Integer.valueOf((v.getTag().toString()));
                    if(subIndex == -1) return;
                    if(subItems[subIndex] == null) return;
                    //메뉴 상태 업데이트
                    selectedSubIndex = subIndex;
                    selectedSubItem = subItems[subIndex];
                    //구분2 선택 항목 업데이트
                    searchButton.setVisibility(View.VISIBLE);
                    cancelButton02.setVisibility(View.VISIBLE);
                    selectItem02Layout.setVisibility(View.VISIBLE);
                    label02.setText("#" + selectedSubItem);
                    searchButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            loaded = true;
                            dismiss();

                        }
                    });
                }
            });
        }
    }
    //해당 그룹 레이아웃만 보여줌
    private void showGroupLayouts(int count) {
        // All eleven rows are hidden first, then each row holding at least one of the first count
        // slots is shown again.
        for(int i = 0; i < groupLayouts.length; i ++) {
            LinearLayout layout = groupLayouts[i];
            layout.setVisibility(View.GONE);
        }
        for(int i = 0; i < menuLayouts.length; i ++) {
            int capacity = 3;
            // With three slots per row, slot i sits in row i / 3: for count 7, slots 0 to 6 map to
            // rows 0, 1 and 2, so three rows show and rows 3 to 10 stay gone. A count of zero
            // leaves every row hidden.
            int layIndex = i / capacity;
            LinearLayout layout = groupLayouts[layIndex];
            if(i < count) {
                layout.setVisibility(View.VISIBLE);
            }
        }
    }

    //--------------------------------------------------------------------
    // ACCESSOR
    //--------------------------------------------------------------------
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getSelectedSubIndex() {
        return selectedSubIndex;
    }

	/**
	 * Set for any tapped first-level entry, including one that still needs a second level, and
	 * null until then.
	 */
	public String getSelectedItem() {
		return selectedItem;
	}
	/**
	 * Null when the first-level entry alone completed the choice, because the first-level grid is
	 * only shown while the sub fields are in their cleared or default state.
	 */
	public String getSelectedSubItem() {
		return selectedSubItem;
	}

	
	
}
