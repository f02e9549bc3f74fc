/*
 * Service-center menu that routes to the notice, FAQ, inquiry and withdrawal screens through
 * Navigator. onCreate binds the rows, reads the run_cs flag from the launching intent and hides
 * the withdrawal row when user_no is -1; the flag is only passed on when the inquiry screen is
 * opened. A static instance is set in onCreate and returned by getInstance.
 */
package tordalix.dangeori.mobile.main.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.util2.ViewUtil;

public class ServiceCenterActivity extends UserSessionActivity  {
	private static ServiceCenterActivity instance;

	private LinearLayout notice1Button;
	private TextView notice1Text;
	private TextView withdrawText;
	private TextView noticeText;
	private TextView inquireText;
	private TextView faqText;
	private LinearLayout dropButton;
	private LinearLayout noticeButton;
	private LinearLayout inquireButton;
	private LinearLayout faqButton;

	private LinearLayout dropLayout;
	private ImageView bottomLineImage;

	/**
	 * Filled from the "run_cs" intent extra in onCreate and passed to Navigator.startInquire;
	 * false when the extra is absent.
	 */
	private boolean runCs = false;

	public static ServiceCenterActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		arrActivity.add(this);
		setContentView(R.layout.activity_servicecenter_v2);
		bottomLineImage = (ImageView) findViewById(R.id.ivBottomLine);
		notice1Button = (LinearLayout) findViewById(R.id.btnNotice1);
		notice1Text = (TextView) findViewById(R.id.tvNoticeMsg1);
		withdrawText = (TextView) findViewById(R.id.tvWithDrawaMsg);
		noticeText = (TextView) findViewById(R.id.tvNoticeMsg);
		inquireText = (TextView) findViewById(R.id.tvInquireMsg);
		faqText = (TextView) findViewById(R.id.tvFaqMsg);
		dropLayout = (LinearLayout) findViewById(R.id.LLayoutForDrop);
		dropButton = (LinearLayout) findViewById(R.id.btnDrop);
		noticeButton = (LinearLayout) findViewById(R.id.btnNotice);
		inquireButton = (LinearLayout) findViewById(R.id.btnInquire);
		faqButton = (LinearLayout) findViewById(R.id.btnFaq);

		faqText.setTypeface(null);
		noticeText.setTypeface(null);
		withdrawText.setTypeface(null);
		inquireText.setTypeface(null);
		notice1Text.setTypeface(null);

		setToolbarTitle(getResources().getString(R.string.title_sevice_center));


		Intent intent = getIntent();

		// Checking hasExtra first makes a missing extra give false; Bundle.getBoolean also returns
		// false when the key holds a non-boolean value.
		if (intent.hasExtra("run_cs")) {
			runCs = intent.getExtras().getBoolean("run_cs");
		} else {
			runCs = false;
		}

		bottomLineImage.setVisibility(View.VISIBLE);
		// With user_no -1 the withdrawal row is hidden, so its click listener cannot be reached.
		if (user_no == -1) {
			dropLayout.setVisibility(View.GONE);
		}

		dropButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Navigator.startWithdraw(ServiceCenterActivity.this, user_no);
			}
		});

		// notice1Button and noticeButton both open the same notice screen.
		notice1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.startNotice(ServiceCenterActivity.this);
			}
		});

		noticeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Navigator.startNotice(ServiceCenterActivity.this);
			}
		});

		faqButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Navigator.startFaq(ServiceCenterActivity.this);
			}
		});

		inquireButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Navigator.startInquire(ServiceCenterActivity.this, runCs, user_no);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the views of the decor tree and requests a garbage collection before the base
		// class teardown.
		ViewUtil.releaseViews(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}


}
