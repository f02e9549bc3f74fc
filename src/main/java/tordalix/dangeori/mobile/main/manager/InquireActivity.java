/*
 * Hosts a two-tab inquiry screen that swaps an inquiry list fragment and an inquiry write fragment
 * inside one container. The tab buttons, the list fragment's write callback and the write
 * fragment's sent callback all go through updateTabColors and then showFragment, so the
 * highlighted tab and the shown fragment change together. Both fragments are created once per
 * activity in onCreate and reused. A static instance and the static currentTab let other code
 * reach this screen's state through getInstance and the field.
 */
package tordalix.dangeori.mobile.main.manager;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;

public class InquireActivity extends UserSessionActivity implements InquireListFragment.WriteListener, InquiryWriteFragment.InquiryListener {
	/**
	 * Set to the most recently created instance in onCreate and cleared in onDestroy while it still
	 * refers to this activity.
	 */
	private static InquireActivity instance;
	private Context context;
	private RelativeLayout fragmentContainer;

	private LinearLayout writeButton;
	private TextView writeTitle;
	private ImageView writeIcon;
	private LinearLayout listButton;
	private TextView listTitle;
	private ImageView listIcon;

	public static final int TAB_LIST = 1;
	public static final int TAB_WRITE = 2;
	/**
	 * Static, so it outlives the activity and keeps the tab last shown by showFragment; only
	 * showFragment writes it here.
	 */
	public static int currentTab = TAB_LIST;

	private InquireListFragment listFragment;
    private InquiryWriteFragment writeFragment;


	public static InquireActivity getInstance()
	{
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		arrActivity.add(this);
		instance = this;
		setContentView(R.layout.activity_inquire_v2);
		fragmentContainer = findViewById(R.id.fragment_container);
		writeButton = findViewById(R.id.btnWrite);
		writeTitle = findViewById(R.id.tvWriteTitle);
		writeIcon = findViewById(R.id.ivInquireWriteIcon);
		listButton = findViewById(R.id.btnList);
		listTitle = findViewById(R.id.tvListTitle);
		listIcon = findViewById(R.id.ivInquireListIcon);

		setToolbarTitle(getString(R.string.common_title_inquire));

		// Callbacks are attached before either fragment is shown, so onWriteClick and
		// onInquirySent reach this activity from the first display.
		listFragment = new InquireListFragment();
		listFragment.setWriteListener(this);
		writeFragment = new InquiryWriteFragment();
		writeFragment.setListener(this);

		listButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateTabColors(TAB_LIST);
				showFragment(TAB_LIST);
			}
		});

		writeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateTabColors(TAB_WRITE);
				showFragment(TAB_WRITE);
			}
		});

		// Opens on the list tab; the tab colors are set by the runnable that showFragment posts,
		// not by a direct call here.
		showFragment(TAB_LIST);

		// Clears this static flag on FirebaseMessagingService each time the screen is created.
		FirebaseMessagingService.showInquire = false;
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only while it still points here, so destroying an older
		// instance does not null out a newer one created meanwhile.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public void resetTabs() {
		updateTabColors(TAB_LIST);
		showFragment(TAB_LIST);
	}

	// 1: 문의내역 탭 강조, 2: 문의작성 탭 강조, 그 외: 모두 기본 상태
	private void updateTabColors(int tab) {
		listButton.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
		writeButton.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
		listTitle.setTextColor(getResources().getColor(R.color.color_c9c9c9));
		writeTitle.setTextColor(getResources().getColor(R.color.color_c9c9c9));
		listIcon.setBackgroundResource(R.drawable.icon_iq01_selector);
		writeIcon.setBackgroundResource(R.drawable.icon_iq02_selector);

		// Every tab was reset to its plain look above, so only the matching case has to set the
		// highlight; any other value leaves both tabs plain.
		switch (tab) {
			case TAB_LIST:
				listButton.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
				listTitle.setTextColor(getResources().getColor(R.color.color_3f3f3f));
				listIcon.setBackgroundResource(R.drawable.icon_iq01_on);
				break;
			case TAB_WRITE:
				writeButton.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
				writeTitle.setTextColor(getResources().getColor(R.color.color_3f3f3f));
				writeIcon.setBackgroundResource(R.drawable.icon_iq02_on);
				break;
			default:
				break;
		}
	}

	/**
	 * Changes only the highlight, never the shown fragment; values other than TAB_LIST and
	 * TAB_WRITE do nothing.
	 */
	public void selectTab(int tab) {
		switch (tab) {
			case TAB_LIST:
				updateTabColors(TAB_LIST);
				break;
			case TAB_WRITE:
				updateTabColors(TAB_WRITE);
				break;
			default:
				break;
		}
	}

	public void showFragment(int tab) {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		switch (tab)
		{
			case TAB_LIST:
				// If the list fragment is already in the container, the transaction is left
				// uncommitted and the fragment's onResume is called directly to refresh it;
				// currentTab and colors stay as they are.
				if (!listFragment.isAdded()) {
					fragmentTransaction.replace(R.id.fragment_container, listFragment);
					// commitAllowingStateLoss lets the swap go through even after the activity
					// state was saved, where a plain commit would throw.
					fragmentTransaction.commitAllowingStateLoss();
					runOnUiThread(new Runnable() {
						public void run() {
							updateTabColors(TAB_LIST);			// 1:1 문의내역 탭을 유지
						}
					});
					currentTab = TAB_LIST;			// 현재 탭 상태 업데이트
				} else {
					listFragment.onResume();
				}
				break;
			case TAB_WRITE:
				// Unlike the list branch, an already-added write fragment gets no refresh call and
				// is left untouched.
				if (!writeFragment.isAdded()) {
					fragmentTransaction.replace(R.id.fragment_container, writeFragment);
					fragmentTransaction.commitAllowingStateLoss();
					runOnUiThread(new Runnable() {
						public void run() {
							updateTabColors(TAB_WRITE);			// 1:1 문의작성 탭을 유지
						}
					});
					currentTab = TAB_WRITE;			// 현재 탭 상태 업데이트
				}
				break;

		}
	}

	@Override
	public void onWriteClick() {
		updateTabColors(TAB_WRITE);
		showFragment(TAB_WRITE);
	}

	@Override
	public void onInquirySent() {
		updateTabColors(TAB_LIST);
		showFragment(TAB_LIST);
	}
}
