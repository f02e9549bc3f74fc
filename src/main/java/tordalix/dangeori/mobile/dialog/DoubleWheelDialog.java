/*
 * Lets the user pick a pair of linked values on two wheels, where the second wheel's list depends
 * on the first wheel's choice. The first wheel shows the given items. For its selected index,
 * ArrayResourceCache.getRegion2ItemsByIndex supplies the second wheel's items, and picking a new
 * first item reloads the second wheel and resets it to its first entry. The two listeners keep
 * firstIndex/firstItem and secondItem in step with the wheels. OK or close sets loaded before
 * dismissing, so callers read the getters after dismissal.
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.util2.ArrayResourceCache;
import tordalix.dangeori.mobile.util2.ViewUtil;
import tordalix.dangeori.mobile.widget.WheelView;

import java.util.Arrays;

public class DoubleWheelDialog extends BaseDialog {
	private Context context;
	private TextView titleText;
	private WheelView firstWheel, secondWheel;
	/**
	 * Items currently on the second wheel. They are replaced each time the first selection changes
	 * and are used to map second-wheel positions back to strings.
	 */
	private String[] secondItems = null;

	private Button okButton;

	private int firstIndex;
	private int secondIndex;

	private String firstItem;
	private String secondItem;

	private int selectedIndex;
	private int savedIndex;

	private LinearLayout contentLayout;

	private RelativeLayout closeLayout;

	public DoubleWheelDialog(Context context, final String[] items, String mainTitle) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		setContentView(R.layout.dialog_list_common_wheel2_new);

		Typeface Mfont = Typeface.createFromAsset(context.getAssets(), "TmonMonsori.ttf");

		secondWheel = (WheelView) findViewById(R.id.wheel_view_wv2);
		firstWheel = (WheelView) findViewById(R.id.wheel_view_wv1);

		titleText = (TextView) findViewById(R.id.tvTitle);

		this.context = context;
		contentLayout = (LinearLayout) findViewById(R.id.winLoveRly);
		okButton = (Button) findViewById(R.id.btnOk);
		closeLayout = (RelativeLayout) findViewById(R.id.btnClose);

		titleText.setText(mainTitle);
		okButton.setTypeface(Mfont);
		titleText.setTypeface(Mfont);

		firstWheel.setOffset(1);
		firstWheel.setItems(Arrays.asList(items), 20);
		// Both wheels start at entry 0, so the stored index and item fields match the initial
		// display before any scroll.
		firstWheel.setSeletion(0);

		secondItems = ArrayResourceCache.getRegion2ItemsByIndex(context, 0);

		firstIndex = 0;
		// items must not be empty, or this read throws.
		firstItem = items[firstIndex];

		secondItems = ArrayResourceCache.getRegion2ItemsByIndex(context, firstIndex);

		secondWheel.setOffset(1);
		secondWheel.setItems(Arrays.asList(secondItems), 20);
		secondWheel.setSeletion(0);

		secondIndex = 0;
		secondItem = secondItems[secondIndex];

		firstWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// wheel positions are shifted by the offset of 1
				firstIndex = selectedIndex - 1;
				// For example, a reported position of 3 gives firstIndex 2 and firstItem items[2].
				firstItem = items[firstIndex];

				secondItems = ArrayResourceCache.getRegion2ItemsByIndex(context, firstIndex);

				secondWheel.setOffset(1);
				secondWheel.setItems(Arrays.asList(secondItems), 20);
				secondWheel.setSeletion(0);

				// Matches secondItem to the first entry of the newly loaded list, since the second
				// wheel was just reset to that entry.
				secondItem = secondItems[0];

				Log.d("LOG_TAG", "[Dialog]selectedIndex: " + savedIndex + ", item: " + item);
			}
		});

		secondWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				Log.d("LOG_TAG", "[Dialog]selectedIndex2: " + selectedIndex + ", item: " + item);

				// Same offset-of-1 shift as the first wheel, read against the list loaded for the
				// current first choice.
				secondIndex = selectedIndex - 1;
				secondItem = secondItems[secondIndex];
			}
		});

		closeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Close leaves loaded false so a caller can tell it apart from OK.
				loaded = false;
				DoubleWheelDialog.this.dismiss();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loaded = true;
				DoubleWheelDialog.this.dismiss();
			}
		});
	}

	@Override
	public void dismiss() {
		View view = getWindow().getDecorView();
		ViewUtil.releaseViews(view);
		System.gc();

		super.dismiss();
	}

	/**
	 * Returns the first wheel's selected string; getSecondItem returns the dependent one.
	 */
	public String loadUserInfo() {
		return firstItem;
	}

	public int getFirstIndex() {
		return firstIndex;
	}

	public String getSecondItem() {
		return secondItem;
	}

	public int getSecondIndex() {
		return secondIndex;
	}

}
