/*
 * Shows a screen where the signed-in user picks one of three item slots and buys it with hearts
 * for the destination number passed in the launching intent. onCreate binds the three fixed slots
 * of views and wires the clicks. onResume requests the item list, and its handler fills the
 * parallel itemNos, itemNames and itemPrices arrays and the heart count, and may preselect a slot.
 * Tapping buy opens a confirmation dialog whose dismissal sends the purchase for the item at
 * selectedIndex. buyResultHandler then opens the membership dialog, the heart top-up screen, or a
 * success dialog that closes the activity.
 */
package tordalix.dangeori.mobile.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.util2.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className : PaymentClubItemActivity.java
 * @description : 아이템구매창을 보여주기 위한 클래스
 */
public class PaymentClubItemActivity extends UserSessionActivity {
	
	/**
	 * instance
	 */
	private static PaymentClubItemActivity instance ;
	
	/**
	 * selectitemlayout
	 */
	private LinearLayout[]   		        selectItemLayouts;
	
	/**
	 * typeicon
	 */
	private ImageView[]                     typeIcons;
	
	/**
	 * itemname
	 */
	private TextView[]                      itemNameViews;
	
	/**
	 * itemprice
	 */
	private TextView[]                      itemPriceViews;
	
	/**
	 * heartcount
	 */
	private TextView                        heartCountView;

	/**
	 * heartbuy
	 */
	private LinearLayout				    heartBuyLayout;
	
	/**
	 * buyapp
	 */
	private Button 							buyButton;
	
	/**
	 * itemmsg
	 */
	private TextView                        itemMsgView;	
	
	// 결제대상지 정보
	/**
	 * destno
	 */
	private int                             destNo;
	
	// 아이템 구분번호 (아이템리스트를 가져올때 받는다)
	/**
	 * item
	 */
	private int[]                       	itemNos  = new int[3];
	//아이템 이름(아이템리스트를 가져올때 받는다)
	/**
	 * itemnames
	 */
	private String[]                        itemNames = new String[3];
	//아이템 가격 (아이템리스트를 가져올때 받는다)
	/**
	 * itemprices
	 */
	private int[]                           itemPrices = new int[3];
	//최종적으로 선택된 아이템의 인덱스
	/**
	 * selected
	 */
	private int                             selectedIndex = -1;
	
	//화면에 표시되는 하트 갯수
	/**
	 * heartcount
	 */
	private int                             heartCount = 0;
	
	/**
	 * reserved
	 */
	private int                             reserved = 0;
	
	/**
	 * 상품 또는 아이템을 구매후 호출되는 핸들러
	 */
	Handler buyResultHandler = new Handler()
	{
		// Reads two optional flags from the purchase response, treating a missing or JSON-null key
		// as false. The need_fam value is written to preferences under is_life_member before any
		// branching, so every parsed response overwrites it, with false when the key is absent.
		public void handleMessage(android.os.Message msg)
		{
			JSONObject object = (JSONObject)msg.obj;

			try
			{
				
				boolean isRegularMember = false;
				if(!object.isNull("need_fam"))
				{
					isRegularMember = object.getBoolean("need_fam");
				}
				
				PrefHelper.saveBoolean(instance, "is_life_member", isRegularMember);
				
				boolean needHeart = false;	// 구매에 필요한 하트가 부족할 때
				if(!object.isNull("need_heart"))
				{
					needHeart = object.getBoolean("need_heart");
				}
				
				// need_fam takes precedence, so a response with both flags true opens the
				// membership dialog and never reaches the heart branch.
				if(isRegularMember)
				{
					String dialogMsg;
					if(isRegularMember)
					{
						dialogMsg = getResources().getString(R.string.dialog_msg_regualar);
					}
					else
					{
						dialogMsg = object.getString("errmsg");
					}
					
					// 서버에서 패밀라 멤버가 아니라는 응답이 올 경우 멤버등록 페이지로 이동
					Navigator.startLifeMemberDialog(PaymentClubItemActivity.this);
				}
				else if(!isRegularMember && needHeart)
				{
					// Shows the server's errmsg. If that key is missing, getString throws, the
					// catch below only prints the trace, and no dialog appears.
					CommonAlertDialog dialog = new CommonAlertDialog(PaymentClubItemActivity.this, object.getString("errmsg"), false);
					
					// Copied into a final local because the anonymous dismiss listener can only
					// capture final or effectively final locals.
					final boolean heartNeeded = needHeart;
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						// Dismiss 했을 때
						@Override
						public void onDismiss(DialogInterface dialog) {
							if(heartNeeded)
							{
								Navigator.startPaymentHeart(PaymentClubItemActivity.this);
							}
						}
					});
						
					dialog.show();
					
				}
				else if(!isRegularMember && !needHeart)	// 구매가 성공했을 때
				{
					// Success case. When the success dialog is dismissed, the price of the chosen
					// item is taken off the shown count, for example 10 hearts with a price of 3
					// shows 7. The activity then finishes either way.
					CommonAlertDialog dialog = new CommonAlertDialog(PaymentClubItemActivity.this, getResources().getString(R.string.dialog_msg_buy_complet), false);
					
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						// Dismiss 했을 때
						@Override
						public void onDismiss(DialogInterface dialog) {
							// When the shown count is zero or below, no subtraction is made and
							// the screen simply closes.
							if(heartCount > 0)
							{
								heartCount = (heartCount - itemPrices[selectedIndex]);
								heartCountView.setText(heartCount + getString(R.string.common_add_text_05));
							}
							
							finish();		// 액티비티 종료
						}
					});
						
					dialog.show();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * 하트갯수가 변경될때 호출되는 핸들러
	 */
	Handler heartCountHandler = new Handler()
	{
		// Shows the raw heart_cnt string and logs any failure instead of throwing. The heartCount
		// field is not touched here, so later arithmetic still starts from the value parsed by the
		// item list handler.
		public void handleMessage(android.os.Message msg)
		{
			JSONObject object = (JSONObject)msg.obj;
			
			
			try
			{
				heartCountView.setText("" + object.getString("heart_cnt"));
			}
			catch (Exception e)
			{
				Log.e("trace", "list parssing error!\n" + e);
			}
		};
	};
	
	
	
	
	
	
	
	/**
	 * 구매할수 있는 아이템 리스트를 가져오는 요청의 응답을 처리하는  핸들러
	 */
	Handler itemListHandler = new Handler()
	{
		// Parses the item list response. It sets the heart count, then sizes the three item arrays
		// to the returned entry count and fills them in order. Each slot's name and price views
		// are filled as the loop goes. Any exception, such as a non-numeric heart_cnt or a missing
		// key, ends the whole pass, and slots filled before it keep their values.
		public void handleMessage(android.os.Message msg)
		{
			JSONObject 		object = (JSONObject)msg.obj;
			
			int				itemNo;
			String			itemName;
			int				itemPrice;
			
			try
			{
				
				heartCount = Integer.parseInt(object.getString("heart_cnt"));
				heartCountView.setText("" + heartCount);
				
				JSONArray array = object.getJSONArray("info");
				
				// Reallocating to the response length replaces the three-slot defaults, so index i
				// here is the same index that selectItem stores and requestPurchase reads.
				itemNos = new int[array.length()];
				itemNames = new String[array.length()];
				itemPrices = new int[array.length()];
				
				JSONObject item = null;
				
				if(array != null && array.length() > 0)
				{
					for(int i = 0; i < array.length(); i++)
					{
						item = array.getJSONObject(i);
						itemNo = item.getInt("item_no");
						itemNos[i] = itemNo;

						itemName = item.getString("item_name");
						itemNames[i] = itemName;
						
						itemPrice = item.getInt("item_price");
						itemPrices[i] = itemPrice;

						
						// Each call overwrites selectedIndex, so if several entries carry
						// default_check 1 the last of them stays selected.
						if(item.getInt("default_check") == 1)
						{
							selectItem(i);
						}
						
						// The span covers only the item name. For a name "Gold" it colours
						// characters 0 to 4 and leaves the space and the appended title text in
						// the default colour.
						SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(itemName + " " + getResources().getString(R.string.title_bus_use_item));
						spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffbc00)),
			                    0,
			                    itemName.length(),
			                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE ); 
		
						itemNameViews[i].setText(spannableStringBuilder);
						itemPriceViews[i].setText(CommonUtils.prependCategory(itemPrice, ""));
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
		}
	};
	
	/**
	 * Gets the single instance of PaymentClubItemActivity.
	 *
	 * @return single instance of PaymentClubItemActivity
	 */
	public static PaymentClubItemActivity getInstance()
	{
		// Returns null both before any onCreate has run and after onDestroy has run.
		return instance;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		// Cleared first, so getInstance returns null from the moment teardown begins.
		instance = null;
		
		ViewUtil.releaseViews(getWindow().getDecorView());
		System.gc();
		
		super.onDestroy();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Adds this activity to the arrActivity list inherited from the base class.
		arrActivity.add(this);
		// 공통 액티비티 형태임
		setContentView(R.layout.activity_payment_club_item_v2);
		
		buyButton = (Button)findViewById(R.id.btnBuyApp);
		heartBuyLayout = (LinearLayout)findViewById(R.id.btnHeartBuy);
		heartCountView = (TextView)findViewById(R.id.tvHeartCount);
		
		// Set here, after the first views are bound, so getInstance only returns this screen once
		// it has started laying out.
		instance = this;
		
		
		// 액션바 제목
		setToolbarTitle(getResources().getString(
				R.string.title_bus_use_item));
		
		itemMsgView = (TextView)findViewById(R.id.tvItemMsg);
		itemMsgView.setTypeface(null);	// 폰트 없이 적용
		
		selectItemLayouts = new LinearLayout[3];
		selectItemLayouts[0] = (LinearLayout)findViewById(R.id.LLayoutForSelectItem01);
		selectItemLayouts[1] = (LinearLayout)findViewById(R.id.LLayoutForSelectItem02);
		selectItemLayouts[2] = (LinearLayout)findViewById(R.id.LLayoutForSelectItem03);
		
		typeIcons = new ImageView[3];
		typeIcons[0] = (ImageView)findViewById(R.id.ivType01);
		typeIcons[1] = (ImageView)findViewById(R.id.ivType02);
		typeIcons[2] = (ImageView)findViewById(R.id.ivType03);
		
		
		itemNameViews = new TextView[3];
		itemNameViews[0] = (TextView)findViewById(R.id.tvItemName01);
		itemNameViews[1] = (TextView)findViewById(R.id.tvItemName02);
		itemNameViews[2] = (TextView)findViewById(R.id.tvItemName03);

		
		itemPriceViews = new TextView[3];
		itemPriceViews[0] = (TextView)findViewById(R.id.tvItemPrice01);
		itemPriceViews[1] = (TextView)findViewById(R.id.tvItemPrice02);
		itemPriceViews[2] = (TextView)findViewById(R.id.tvItemPrice03);

		
		Intent intent = getIntent();
		
		// Without a dst_no extra, destNo keeps its default of 0, and that value is sent with the
		// purchase.
		if (intent.hasExtra("dst_no")) 
		{
			destNo = intent.getExtras().getInt("dst_no");
		} 
		
		heartBuyLayout.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {
				// 하트충전하기 액티비티로 이동
				Navigator.startPaymentHeart(PaymentClubItemActivity.this);
			}
		});
		
		selectItemLayouts[0].setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {
				selectItem(0);
			}
		});
		
		selectItemLayouts[1].setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {
				selectItem(1);
			}
		});
		
		selectItemLayouts[2].setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {
				selectItem(2);
			}
		});
		
		buyButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {
				// The purchase is not sent from a button callback but from the dismiss listener.
				// Every way of closing the dialog reaches it, so dialog.isLoaded() alone decides
				// whether requestPurchase runs.
				final CommonAlertDialog dialog = new CommonAlertDialog(PaymentClubItemActivity.this, getResources().getString(R.string.dialog_msg_select_item_buy), true);
				
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					// Dismiss 했을 때
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						
						// 다이얼로그의 onCreate 여부를 확인한 뒤 구매를 요청한다.
						if(dialog.isLoaded())
						{
							requestPurchase();
						}
						
					}
				});
				dialog.show();
			}
		});
		
		// Highlights the first slot before the list arrives. The list response can move the
		// selection through default_check.
		selectItem(0);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// The list is requested on every resume, not only the first one. Coming back from the
		// heart top-up screen therefore refreshes the count, the slots and possibly the default
		// selection.
		ServerApi.itemList(this, itemListHandler, null, user_no, "7", true);
	}
	
	/**
	 * 선택된 아이템을 구매하도록 요청한다.
	 */
	private void requestPurchase()
	{
		// The item number is looked up at purchase time from the arrays that the list handler last
		// filled, indexed by the current selection. The same handler is passed in both handler
		// positions, so both report to buyResultHandler.
		ServerApi.buyItemWithDst(PaymentClubItemActivity.this, buyResultHandler, buyResultHandler, user_no, itemNos[selectedIndex], destNo, true);
	}
	
	/**
	 * index 선택된 아이템의 인덱스
	 */
	private void selectItem(int index)
	{
		// All three slots are reset to the plain background first, so at most one slot shows the
		// highlighted one.
		selectItemLayouts[0].setBackgroundResource(R.drawable.input);
		selectItemLayouts[1].setBackgroundResource(R.drawable.input);
		selectItemLayouts[2].setBackgroundResource(R.drawable.input);
		
		switch(index)
		{
			case 0:
				selectItemLayouts[0].setBackgroundResource(R.drawable.input_on);
				break;
				
			case 1:
				selectItemLayouts[1].setBackgroundResource(R.drawable.input_on);
				break;
				
			case 2:
				selectItemLayouts[2].setBackgroundResource(R.drawable.input_on);
				break;
				
			// An index outside 0 to 2 leaves every slot unhighlighted, but it is still stored as
			// the selection below.
			default:
				break;
		}
		
		selectedIndex = index;
	}
}
