/*
 * Walks the user through permission pages in a ViewPager. For the current page it shows a name, a
 * status and a description taken from three string arrays by the same index, and lights one of
 * four page indicators. Page changes call showPermission, which fills the texts and lights the
 * matching indicator after turning all of them off through loadUserInfo. OK closes after a 300 ms
 * delay with isLoaded set, which isConfirmed() reports. The back key first sends message 1 to the
 * handler passed in, if there is one.
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.PermissionPagerAdapter;
import tordalix.dangeori.mobile.base.MemberBaseDialog;
import tordalix.dangeori.mobile.util2.CommonUtil;

public class PermissionInfoDialog extends MemberBaseDialog {
	private Button btnOk;
	private boolean isLoaded = false;
	private ViewPager viewPager;
	private ImageView[] indicatorIv;
	private Context context;
	private PermissionPagerAdapter pagerAdapter;
	private TextView tvTopTitleMsg, tvCommonMsg;
	private TextView tsPermissionName;
	private TextView tsPermissionStatus;
	private TextView tsPermissionDescript;

	private String[] permissionName;

	private String[] permissionStatus;

	private String[] permissionDescript;

	private Handler handler;
	
	public PermissionInfoDialog(Context context, Handler h) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		setContentView(R.layout.dialog_common_permission_info_v2_alert);
		handler = h;

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// There are exactly four indicators, so showPermission must only receive page indexes 0 to
		// 3.
		indicatorIv = new ImageView[] { (ImageView) findViewById(R.id.ivIndicator1), (ImageView) findViewById(R.id.ivIndicator2), (ImageView) findViewById(R.id.ivIndicator3),
				(ImageView) findViewById(R.id.ivIndicator4) };

		tvCommonMsg = (TextView) findViewById(R.id.tvCommonMsg);
		tvTopTitleMsg = (TextView) findViewById(R.id.tvTopTitleMsg);

		tsPermissionName = (TextView) findViewById(R.id.tsPermissionName);
		tsPermissionStatus = (TextView) findViewById(R.id.tsPermissionStatus);
		tsPermissionDescript = (TextView) findViewById(R.id.tsPermissionDescript);

		// Each message template is passed to CommonUtil.fillAllPlaceholders together with the app
		// name string.
		tvTopTitleMsg.setText(CommonUtil.fillAllPlaceholders(context.getString(R.string.permission_title_msg_01), context.getString(R.string.app_name)));
		tvCommonMsg.setText(CommonUtil.fillAllPlaceholders(context.getString(R.string.permission_common_msg), context.getString(R.string.app_name)));

		// Starts with all four indicators off; the showPermission(0) call at the end of the
		// constructor lights the first.
		loadUserInfo();

		permissionName = this.context.getResources().getStringArray(R.array.permission_name);

		permissionStatus = this.context.getResources().getStringArray(R.array.permission_status);

		permissionDescript = this.context.getResources().getStringArray(R.array.permission_descript);

		pagerAdapter = new PermissionPagerAdapter(context);

		// ViewPager does not report its initial page through onPageSelected, which is why the
		// constructor ends with an explicit showPermission(0).
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int position) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				showPermission(position);
			}


		});
		viewPager.setAdapter(pagerAdapter);

		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Handler h = new Handler();
				// The Handler is created on the click's thread, and the flag and dismiss run 300
				// ms after the tap. Each tap within that window posts its own run.
				h.postDelayed(new Runnable() {

					@Override
					public void run() {
						isLoaded = true;
						PermissionInfoDialog.this.dismiss();
					}
				}, 300);
			}
		});

		showPermission(0);

	}

	private void showIndicatorOn(int idx) {
		// Clearing every indicator first leaves only the one at idx lit.
		loadUserInfo();
		indicatorIv[idx].setBackgroundResource(R.drawable.shape_indicator_on);
	}

	// resets every page indicator to the "off" state
	private void loadUserInfo() {
		for (int i = 0; i < indicatorIv.length; i++) {
			indicatorIv[i].setBackgroundResource(R.drawable.shape_indicator_off);
		}
	}

	@Override
	public void onBackPressed() {
		
		// With a null handler no message is sent and only the default back handling runs.
		if(handler != null)
			handler.sendEmptyMessage(1);
		
		super.onBackPressed();
	}
	
	@Override
	public void cancel() {

		super.cancel();
	}

	@Override
	public boolean isConfirmed() {
		return isLoaded;
	}

	private void showPermission(int idx) {
		// idx must be valid for all three arrays. The name and description reads sit outside the
		// try, so an out-of-range index there throws to the caller.
		tsPermissionName.setText(permissionName[idx]);

		try {
			tsPermissionStatus.setText(permissionStatus[idx]);

			// On the first page the status line is hidden when it contains the
			// permission_title_sms string; on any other page, or with other text, it is shown.
			if (idx == 0 && permissionStatus[idx].indexOf(context.getResources().getString(R.string.permission_title_sms)) != -1) {
				tsPermissionStatus.setVisibility(View.GONE);
			} else {
				tsPermissionStatus.setVisibility(View.VISIBLE);
			}
		} catch (Throwable e) {
			// A failure while reading or matching the status is printed, and the description and
			// indicator are still updated.
			e.printStackTrace();
		}

		tsPermissionDescript.setText(permissionDescript[idx]);

		showIndicatorOn(idx);
	}

}
