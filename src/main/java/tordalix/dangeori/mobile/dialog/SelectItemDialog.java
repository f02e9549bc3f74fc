/*
 * Runs a three-step picker in one dialog. The first list comes from ArrayResourceCache region
 * items, the second is the sub-items for the chosen first index, and the third is chat-room
 * category names fetched from the server when the dialog is built. All three steps reuse the same
 * 33 slot views, grouped three per row container, so each show method refills the slots and
 * reattaches click listeners. A choice records its index and text, shows a removable chip, and
 * moves to the next list; a first item equal to common_title_05 skips straight to the third list.
 * After a third choice the search button appears, and tapping it dismisses with loaded true after
 * a short delay.
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.data.instance.ChatRoomCateInfoInstance;
import tordalix.dangeori.mobile.data.instance.ChatRoomTitleInfoInstance;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ArrayResourceCache;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectItemDialog extends BaseDialog {
	/**
	 * Chosen text per step; null until chosen, and set back to null when that step or an earlier
	 * one is cleared.
	 */
	private String selectedFirst = null;
	private String selectedSecond = null;
	private String selectedThird = null;
	/**
	 * Category code matched to the third choice by name; the reset handlers leave it unchanged, so
	 * only a new third choice replaces it.
	 */
	private String selectedCode = null;
	/**
	 * Indexes into the list shown at that step. They start at 0 as Java defaults and only the
	 * reset handlers set them to -1, so 0 alone does not show that a choice was made.
	 */
	private int selectedFirstIndex;
	private int selectedSecondIndex;
	private int selectedThirdIndex;

	private View titleBar = null;
	private TextView titleText = null;
	private TextView textSelect1 = null;
	private TextView textSelect2 = null;
	private TextView textSelect3 = null;
	private RelativeLayout layoutSelect1 = null;
	private RelativeLayout layoutSelect2 = null;
	private RelativeLayout layoutSelect3 = null;
	private RelativeLayout backButtonLayout = null;
	private ImageButton cancelButton1 = null;
	private ImageButton cancelButton2 = null;
	private ImageButton cancelButton3 = null;
	private Button searchButton = null;
	private ScrollView scrollView = null;
	/**
	 * Slot views: 33 containers and 33 texts paired by position, plus 11 row groups, with slot i
	 * inside group i/3.
	 */
	private RelativeLayout[] menuLayouts = null;
	private TextView[] itemTexts = null;
	private LinearLayout[] groupLayouts = null;

	/**
	 * items holds the first-step list; subItems holds the second-step list for the current first
	 * index.
	 */
	private String[] items = null;
	private String[] subItems = null;
	/**
	 * Filled by responseHandler; showTitleItems reads it at the moment it is called.
	 */
	public ArrayList<ChatRoomCateInfoInstance> chatRoomCategories = new ArrayList<ChatRoomCateInfoInstance>();

	private Context context = null;
	
	/**
	 * Rebuilt by showTitleItems as a leading common_title_05 entry followed by each category name
	 * in list order; titleNameArray is its array copy, indexed by the third-step click handlers.
	 */
	private ArrayList<String> titleNames = new ArrayList<String>();
	private String[] titleNameArray = null;

	public SelectItemDialog(Context context, String title) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		this.setContentView(R.layout.dialog_search_select_item);

		this.context = context;
		scrollView = (ScrollView)this.findViewById(R.id.scv);

		layoutSelect3 = (RelativeLayout)this.findViewById(R.id.RLayoutForSelectItem03);
		cancelButton3 = (ImageButton)this.findViewById(R.id.btnSelectItemCancel03);
		textSelect3 = (TextView)this.findViewById(R.id.tvSelectItem03);

		layoutSelect2 = (RelativeLayout)this.findViewById(R.id.RLayoutForSelectItem02);
		cancelButton2 = (ImageButton)this.findViewById(R.id.btnSelectItemCancel02);
		textSelect2 = (TextView)this.findViewById(R.id.tvSelectItem02);

		layoutSelect1 = (RelativeLayout)this.findViewById(R.id.RLayoutForSelectItem01);
		cancelButton1 = (ImageButton)this.findViewById(R.id.btnSelectItemCancel01);
		textSelect1 = (TextView)this.findViewById(R.id.tvSelectItem01);

		titleBar = this.findViewById(R.id.LLayoutForTitle);
		titleText = (TextView)titleBar.findViewById(R.id.tvTitle);
		backButtonLayout=(RelativeLayout)titleBar.findViewById(R.id.btnBack);

		searchButton = (Button)findViewById(R.id.btnSearch);		
		// Hidden until a third-step choice is made, and hidden again whenever any step is cleared.
		searchButton.setVisibility(View.GONE);

		groupLayouts = new LinearLayout[] {
				(LinearLayout)this.findViewById(R.id.groupLocalLay01)
				, (LinearLayout)this.findViewById(R.id.groupLocalLay02)
				, (LinearLayout)this.findViewById(R.id.groupLocalLay03)
				, (LinearLayout)this.findViewById(R.id.groupLocalLay04)
				, (LinearLayout)this.findViewById(R.id.groupLocalLay05)
				, (LinearLayout)this.findViewById(R.id.groupLocalLay06)
				, (LinearLayout)this.findViewById(R.id.groupLocalLay07)
				, (LinearLayout)this.findViewById(R.id.groupLocalLay08)
				, (LinearLayout)this.findViewById(R.id.groupLocalLay09)
				, (LinearLayout)this.findViewById(R.id.groupLocalLay10)
				, (LinearLayout)this.findViewById(R.id.groupLocalLay11)
		};

		menuLayouts = new RelativeLayout[] {
				(RelativeLayout)this.findViewById(R.id.btnMenuLay01)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay02)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay03)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay04)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay05)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay06)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay07)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay08)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay09)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay10)

				,(RelativeLayout)this.findViewById(R.id.btnMenuLay11)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay12)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay13)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay14)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay15)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay16)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay17)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay18)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay19)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay20)

				,(RelativeLayout)this.findViewById(R.id.btnMenuLay21)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay22)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay23)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay24)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay25)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay26)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay27)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay28)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay29)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay30)

				,(RelativeLayout)this.findViewById(R.id.btnMenuLay31)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay32)
				,(RelativeLayout)this.findViewById(R.id.btnMenuLay33)
		};

		itemTexts = new TextView[] {
				(TextView)this.findViewById(R.id.btnItem01)
				,(TextView)this.findViewById(R.id.btnItem02)
				,(TextView)this.findViewById(R.id.btnItem03)
				,(TextView)this.findViewById(R.id.btnItem04)
				,(TextView)this.findViewById(R.id.btnItem05)
				,(TextView)this.findViewById(R.id.btnItem06)
				,(TextView)this.findViewById(R.id.btnItem07)
				,(TextView)this.findViewById(R.id.btnItem08)
				,(TextView)this.findViewById(R.id.btnItem09)
				,(TextView)this.findViewById(R.id.btnItem10)

				,(TextView)this.findViewById(R.id.btnItem11)
				,(TextView)this.findViewById(R.id.btnItem12)
				,(TextView)this.findViewById(R.id.btnItem13)
				,(TextView)this.findViewById(R.id.btnItem14)
				,(TextView)this.findViewById(R.id.btnItem15)
				,(TextView)this.findViewById(R.id.btnItem16)
				,(TextView)this.findViewById(R.id.btnItem17)
				,(TextView)this.findViewById(R.id.btnItem18)
				,(TextView)this.findViewById(R.id.btnItem19)
				,(TextView)this.findViewById(R.id.btnItem20)

				,(TextView)this.findViewById(R.id.btnItem21)
				,(TextView)this.findViewById(R.id.btnItem22)
				,(TextView)this.findViewById(R.id.btnItem23)
				,(TextView)this.findViewById(R.id.btnItem24)
				,(TextView)this.findViewById(R.id.btnItem25)
				,(TextView)this.findViewById(R.id.btnItem26)
				,(TextView)this.findViewById(R.id.btnItem27)
				,(TextView)this.findViewById(R.id.btnItem28)
				,(TextView)this.findViewById(R.id.btnItem29)
				,(TextView)this.findViewById(R.id.btnItem30)

				,(TextView)this.findViewById(R.id.btnItem31)
				,(TextView)this.findViewById(R.id.btnItem32)
				,(TextView)this.findViewById(R.id.btnItem33)
		};

		titleText.setText(title);
		backButtonLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				loaded = false;
				dismiss();
			}
		});

		// The first list must be loaded before showFirstItems, which reads items.length.
		items = ArrayResourceCache.getRegionItems(context);

		showFirstItems();

		// Clearing step one resets all three steps and redraws the first list, since the later
		// lists depend on the first choice.
		cancelButton1.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				items = ArrayResourceCache.getRegionItems(context);
				selectedFirstIndex = -1;
				selectedFirst = null;
				layoutSelect1.setVisibility(View.GONE);
				textSelect1.setText("");
				showFirstItems();

				selectedSecondIndex = -1;
				selectedSecond = null;
				layoutSelect2.setVisibility(View.GONE);
				textSelect2.setText("");

				selectedThirdIndex = -1;
				selectedThird = null;
				layoutSelect3.setVisibility(View.GONE);
				textSelect3.setText("");

				searchButton.setVisibility(View.GONE);
			}
		});

		// Clearing step two keeps the first choice and redraws its sub-items from
		// selectedFirstIndex; step three is cleared too.
		cancelButton2.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				selectedSecondIndex = -1;
				selectedSecond = null;
				layoutSelect2.setVisibility(View.GONE);
				textSelect2.setText("");
				showSubItems(selectedFirstIndex);

				selectedThirdIndex = -1;
				selectedThird = null;
				layoutSelect3.setVisibility(View.GONE);
				textSelect3.setText("");

				searchButton.setVisibility(View.GONE);
			}
		});

		// Clearing step three leaves the third list on screen, so a new title can be picked at
		// once.
		cancelButton3.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				selectedThirdIndex = -1;
				selectedThird = null;
				layoutSelect3.setVisibility(View.GONE);
				textSelect3.setText("");
				searchButton.setVisibility(View.GONE);
			}
		});

		// Tapping a chip does the same resets as its cancel button.
		layoutSelect1.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				items = ArrayResourceCache.getRegionItems(context);
				selectedFirstIndex = -1;
				selectedFirst = null;
				layoutSelect1.setVisibility(View.GONE);
				textSelect1.setText("");
				showFirstItems();

				selectedSecondIndex = -1;
				selectedSecond = null;
				layoutSelect2.setVisibility(View.GONE);
				textSelect2.setText("");

				selectedThirdIndex = -1;
				selectedThird = null;
				layoutSelect3.setVisibility(View.GONE);
				textSelect3.setText("");

				searchButton.setVisibility(View.GONE);
			}
		});

		layoutSelect2.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				selectedSecondIndex = -1;
				selectedSecond = null;
				layoutSelect2.setVisibility(View.GONE);
				textSelect2.setText("");
				showSubItems(selectedFirstIndex);

				selectedThirdIndex = -1;
				selectedThird = null;
				layoutSelect3.setVisibility(View.GONE);
				textSelect3.setText("");

				searchButton.setVisibility(View.GONE);
			}
		});

		layoutSelect3.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				selectedThirdIndex = -1;
				selectedThird = null;
				layoutSelect3.setVisibility(View.GONE);
				textSelect3.setText("");
				searchButton.setVisibility(View.GONE);
			}
		});

		// Sent last; chatRoomCategories fills only once the reply reaches responseHandler, so a
		// third list shown before then has just its leading entry.
		requestChatRooms();
	}

	/**
	 * Passes the window's root view to ViewUtil.releaseViews and requests a garbage collection
	 * before the normal dismissal; the getters read fields, so they still work afterwards.
	 */
	@Override
	public void dismiss() {
		ViewUtil.releaseViews(getWindow().getDecorView());
		System.gc();

		super.dismiss();
	}

	/**
	 * Every slot is hidden, tagged with its position and given fresh listeners; only the first
	 * items.length slots get text and become visible. Example: 17 items show slots 0 to 16 in
	 * groups 0 to 5, and items past the 33rd slot are never shown.
	 */
	private void showFirstItems() {
		int itemCount = items.length;

		showGroupLayouts(items.length);

		for(int idx = 0; idx < menuLayouts.length; idx++){
			RelativeLayout menuLay = menuLayouts[idx];
			// The tag is the slot position; the listeners parse it back to index into items.
			menuLay.setTag(idx);

			TextView btnItem = itemTexts[idx];
			btnItem.setTag(idx);

			menuLay.setVisibility(RelativeLayout.INVISIBLE);
			btnItem.setVisibility(Button.INVISIBLE);

			if(idx < itemCount) {
				menuLay.setVisibility(RelativeLayout.VISIBLE);

				btnItem.setText(items[idx]);
				btnItem.setVisibility(Button.VISIBLE);
			}

			// Listeners go on every slot, visible or not, replacing those set for the previous
			// step.
			menuLay.setOnClickListener(new MenuLayoutTouchListener());
			btnItem.setOnClickListener(new ButtonTouchListener());
		}
	}

	/**
	 * Loads the sub-items for parentIdx and fills the slots as showFirstItems does, but with
	 * inline listeners that record the second choice and then move on to the titles.
	 */
	private void showSubItems(int parentIdx) {
		subItems = ArrayResourceCache.getRegion3ItemsByIndex(context, parentIdx);
		int itemCount = subItems.length;
		showGroupLayouts(itemCount);

		for(int idx = 0; idx < menuLayouts.length; idx++){
			RelativeLayout menuLay = menuLayouts[idx];
			TextView btnItem = itemTexts[idx];
			btnItem.setTag(idx);
			btnItem.setVisibility(Button.INVISIBLE);
			menuLay.setTag(idx);
			menuLay.setVisibility(RelativeLayout.INVISIBLE);

			if(idx < itemCount) {
				menuLay.setVisibility(RelativeLayout.VISIBLE);

				btnItem.setText(subItems[idx]);
				btnItem.setVisibility(Button.VISIBLE);
			}

			// The container and its text record the same second choice: index and text, a chip
			// prefixed with "#", then the third list.
			menuLay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View twoItem) {
					int idx = Integer.valueOf(twoItem.getTag().toString());
					if(idx == -1){
						return;
					}
					if(subItems[idx] == null) {
						return;
					}

					selectedSecondIndex = idx;
					selectedSecond = subItems[idx];

					cancelButton2.setVisibility(View.VISIBLE);
					layoutSelect2.setVisibility(View.VISIBLE);
					textSelect2.setText("#" + selectedSecond);

					showTitleItems();
				}
			});

			btnItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View twoItem) {
					int idx = Integer.valueOf(twoItem.getTag().toString());
					if(idx == -1) {
						return;
					}
					if(subItems[idx] == null) {
						return;
					}

					selectedSecondIndex = idx;
					selectedSecond = subItems[idx];

					cancelButton2.setVisibility(View.VISIBLE);
					layoutSelect2.setVisibility(View.VISIBLE);
					textSelect2.setText("#" + selectedSecond);

					showTitleItems();
				}
			});
		}
	}

	/**
	 * Builds the third list from chatRoomCategories on every call. Example: categories named A and
	 * B give the common_title_05 text, A and B, filling three slots in group 0.
	 */
	private void showTitleItems() {
		// 동적으로 변경되는 타이틀 값을 구한다.
		if(titleNames.size() > 0) {
			// Cleared so a repeated call rebuilds the list instead of appending to it.
			titleNames.clear();
		}

		for(int idx = 0; idx < chatRoomCategories.size(); idx++) {
			titleNames.add(chatRoomCategories.get(idx).getStrName());
		}

		// Inserted at index 0 after the names, so category k appears in slot k+1.
		titleNames.add(0, context.getResources().getString(R.string.common_title_05));
		titleNameArray = titleNames.toArray(new String[titleNames.size()]);

		int titleLength = titleNames.size();

		showGroupLayouts(titleLength);

		for(int idx = 0; idx < menuLayouts.length; idx++){
			RelativeLayout menuLay = menuLayouts[idx];
			TextView btnItem = itemTexts[idx];
			btnItem.setTag(idx);
			btnItem.setVisibility(Button.INVISIBLE);
			menuLay.setTag(idx);
			menuLay.setVisibility(RelativeLayout.INVISIBLE);

			if(idx < titleLength) {
				menuLay.setVisibility(RelativeLayout.VISIBLE);

				btnItem.setText(titleNameArray[idx]);
				btnItem.setVisibility(Button.VISIBLE);
			} 

			// A third choice records index and text, shows its chip, looks up the code by name and
			// shows the search button.
			menuLay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View threeItem) {
					int idx = Integer.valueOf(threeItem.getTag().toString());
					if(idx == -1) {
						return;
					}					
					if(titleNameArray[idx] == null) {
						return;
					}

					selectedThirdIndex = idx;					
					selectedThird = titleNameArray[idx];

					textSelect3.setText("#" + selectedThird);
					cancelButton3.setVisibility(View.VISIBLE);
					layoutSelect3.setVisibility(View.VISIBLE);

					// The code is found by matching names, not indexes. If no category name
					// matches, as for the entry at index 0, selectedCode is null.
					selectedCode = null;
					for(int categoryIdx=0; categoryIdx < chatRoomCategories.size(); categoryIdx++) {
						// Names are compared with equals, so with duplicate category names the
						// first match supplies the code.
						if(chatRoomCategories.get(categoryIdx).getStrName().equals(selectedThird)) {
							selectedCode = chatRoomCategories.get(categoryIdx).getStrCode();
							break;
						}
					}					
					searchButton.setVisibility(View.VISIBLE);

					// Each third choice replaces the search listener. A tap creates a Handler on
					// the click thread, then after 500 ms sets loaded to true and dismisses.
					searchButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {               
								public void run() {
									// 값 전달 처리
									loaded = true;
									dismiss();
								}
							}, 500);
						}
					});
				}
			});

			// Same steps as the container listener above.
			btnItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View threeItem) {
					int idx = Integer.valueOf(threeItem.getTag().toString());

					if(idx == -1) {
						return;
					}					
					if(titleNameArray[idx] == null) {
						return;
					}

					selectedThirdIndex = idx;					
					selectedThird = titleNameArray[idx];

					textSelect3.setText("#" + selectedThird);
					cancelButton3.setVisibility(View.VISIBLE);					
					layoutSelect3.setVisibility(View.VISIBLE);

					selectedCode = null;
					for(int categoryIdx=0; categoryIdx < chatRoomCategories.size(); categoryIdx++) {
						if(chatRoomCategories.get(categoryIdx).getStrName().equals(selectedThird)) {
							selectedCode = chatRoomCategories.get(categoryIdx).getStrCode();
							break;
						}
					}					
					searchButton.setVisibility(View.VISIBLE);

					searchButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {               
								public void run() {
									loaded = true;
									dismiss();
								}
							}, 500);
						}
					});
				}
			});
		}
	}

	/**
	 * Hides all 11 row groups, then shows group idx/3 for each slot idx below length. Example:
	 * length 7 covers slots 0 to 6, so groups 0, 1 and 2 show; length 0 leaves every group hidden.
	 */
	private void showGroupLayouts(int length) {
		for(int idx = 0; idx < groupLayouts.length; idx++) {
			groupLayouts[idx].setVisibility(LinearLayout.GONE);
		}

		for(int idx = 0; idx < menuLayouts.length; idx++){
			LinearLayout groupLay = groupLayouts[idx/3];

			if(idx < length){
				groupLay.setVisibility(LinearLayout.VISIBLE);
			}
		}
	}

	/**
	 * Handles a first-step tap on a slot container. The tag gives the index into items, which
	 * becomes the first choice, and the chip shows the plain text.
	 */
	class MenuLayoutTouchListener implements android.view.View.OnClickListener {
		public void onClick(View item) {
			String itemIndex = item.getTag().toString();
			
			if(itemIndex == null) {
				return;
			}
			
			if(itemIndex.length() == 0) {
				return;
			}
			
			int objTag = Integer.parseInt(itemIndex);
			
			if(objTag == -1) {
				return;
			}			
			if(items[objTag] == null)
				return;

			selectedFirstIndex = objTag;
			selectedFirst = items[objTag];

			// Matched by text, not by index, against the same resource string that heads the third
			// list.
			if(items[objTag].equals(context.getResources().getString(R.string.common_title_05))) {
				cancelButton1.setVisibility(View.VISIBLE);
				layoutSelect1.setVisibility(View.VISIBLE);
				textSelect1.setText(selectedFirst);
				showTitleItems();
			} else {
				cancelButton1.setVisibility(View.VISIBLE);
				layoutSelect1.setVisibility(View.VISIBLE);
				textSelect1.setText(selectedFirst);
				showSubItems(selectedFirstIndex);
			}
		}
	}

	/**
	 * Same as MenuLayoutTouchListener, except that in the sub-item branch the chip text gets a "#"
	 * prefix.
	 */
	class ButtonTouchListener implements android.view.View.OnClickListener {
		public void onClick(View item) {
			String itemIndex = item.getTag().toString();
			
			if(itemIndex == null) {
				return;
			}
			
			if(itemIndex.length() == 0) {
				return;
			}
			
			int objTag = Integer.parseInt(itemIndex);
			
			if(objTag == -1) {
				return;
			}
			if(items[objTag] == null)
				return;

			selectedFirstIndex = objTag;
			selectedFirst = items[objTag];

			if(items[objTag].equals(context.getResources().getString(R.string.common_title_05))) {
				cancelButton1.setVisibility(View.VISIBLE);
				layoutSelect1.setVisibility(View.VISIBLE);
				textSelect1.setText(selectedFirst);
				showTitleItems();
			} else {
				cancelButton1.setVisibility(View.VISIBLE);
				layoutSelect1.setVisibility(View.VISIBLE);
				textSelect1.setText("#" + selectedFirst);
				showSubItems(selectedFirstIndex);
			}
		}
	}

	/**
	 * Sends the category request; the reply arrives as a JSONObject in responseHandler.
	 */
	private void requestChatRooms() {
		ServerApi.getChatRoomCategory(context, responseHandler, null, memNo, false);
	}

	/**
	 * When result is true, each list entry becomes a category whose code, name and title list are
	 * each set only when present and not null, then appended to chatRoomCategories. An exception
	 * is printed and ends the loop, and categories already appended stay.
	 */
	private Handler responseHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			JSONObject json = (JSONObject)msg.obj;

			try {
				if(json.getBoolean("result")){
					JSONArray infos = json.getJSONArray("list");
					if(infos != null && infos.length() > 0) {
						for(int i = 0; i < infos.length(); i++) {
							JSONObject object = infos.getJSONObject(i);
							ChatRoomCateInfoInstance categoryInfoArray = new ChatRoomCateInfoInstance();
							ArrayList<ChatRoomTitleInfoInstance> TitleInfoArrayTemp = new ArrayList<ChatRoomTitleInfoInstance>();

							if(!object.isNull("subject_code")) {
								categoryInfoArray.setStrCode(object.getString("subject_code"));
							}

							if(!object.isNull("subject_name")) {
								categoryInfoArray.setStrName(object.getString("subject_name"));
							}

							if(!object.isNull("title")) {
								JSONArray titleInfos = object.getJSONArray("title");
								if(titleInfos != null && titleInfos.length() > 0) {
									for(int j = 0; j < titleInfos.length(); j++) {
										JSONObject titleObject = titleInfos.getJSONObject(j);
										// title_code and title_name are read with getString, which
										// throws JSONException when either is missing.
										TitleInfoArrayTemp.add(new ChatRoomTitleInfoInstance(titleObject.getString("title_code"), titleObject.getString("title_name")));
									}
								}

								categoryInfoArray.setChatRoomTitleArray(TitleInfoArrayTemp);
							}

							// Appended without clearing, so the list grows with each reply
							// handled.
							chatRoomCategories.add(categoryInfoArray);
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * Read by the caller after the dialog closes; a cleared step reads -1 and null.
	 */
	public int getSelectedFirstIndex() {
		return selectedFirstIndex;
	}
	public int getSelectedSecondIndex() {
		return selectedSecondIndex;
	}
	public int getSelectedThirdIndex() {
		return selectedThirdIndex;
	}
	public String getSelectedFirst() {
		return selectedFirst;
	}
	public String getSelectedSecond() {
		return selectedSecond;
	}
	public String getSelectedThird() {
		return selectedThird;
	}
	public String getSelectedCode() {
		return selectedCode;
	}
}
