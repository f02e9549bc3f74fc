/*
 * Refreshes other screens after a payment and then closes itself. Without the RegularPaymentByCard
 * extra, it reloads MainActivity's member type and TableDetailNewActivity2's profile when those
 * instances exist, closes BookingViewActivity when the chat_need_fam preference is Y, and finishes
 * at once. With the extra, it does the same reloads and then shows a congratulation dialog.
 * Dismissing or cancelling that dialog stores is_life_member as true, closes BookingViewActivity
 * under each listener's own rule, and finishes.
 */
package tordalix.dangeori.mobile.payment;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.main.chat.BookingViewActivity;
import tordalix.dangeori.mobile.main.table.TableDetailNewActivity2;
import tordalix.dangeori.mobile.util.PrefHelper;

/**
 * @Function 결제 후 복귀 시 관련 화면을 갱신하고 종료하는 Dummy Activity
 *
 */
public class ResumeActivity extends UserSessionActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		arrActivity.add(this);
		/*
		 * Status Bar 핸들링(기본 설정)
		 */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// The status bar color is set only from Lollipop on, the first level where
		// setStatusBarColor exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			int statusbarColor = getResources().getColor(R.color.color_status_bar);
			getWindow().setStatusBarColor(statusbarColor);
		}

		// 결제 성공후
		if(this.getIntent().hasExtra("RegularPaymentByCard")){

			// 평생 회원 업데이트
			if(TableDetailNewActivity2.getInstance() != null) {
				TableDetailNewActivity2.getInstance().loadProfile(PrefHelper.getInt(this, "MEM_NO"));
			}

			// 회원 타입 업데이트
		    if( MainActivity.getInstance() != null ) {
		    	MainActivity.getInstance().loadMemberType(false);
		    }

			final CommonAlertDialog dialog = new CommonAlertDialog(this, "평생회원이 되신걸 축하합니다.", false);

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog2) {

					PrefHelper.saveBoolean(ResumeActivity.this, "is_life_member", true);
					
					// 채팅을 위한 평생회원인 경우 채팅 화면을 닫아줌
					if( PrefHelper.getString(ResumeActivity.this, "chat_need_fam") != null && PrefHelper.getString(ResumeActivity.this, "chat_need_fam").equals("Y") ) {
						if(BookingViewActivity.getInstance() != null) {
							PrefHelper.saveString(ResumeActivity.this, "chat_need_fam", null);
							BookingViewActivity.getInstance().finish();
						}
					}
					else {
						if(BookingViewActivity.getInstance() != null) {
							BookingViewActivity.getInstance().finish();
						}
					}
					
					
					finish();
				}
			});

			// On cancel, unlike dismiss, BookingViewActivity is closed only when chat_need_fam is
			// Y.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					PrefHelper.saveBoolean(ResumeActivity.this, "is_life_member", true);

					if( PrefHelper.getString(ResumeActivity.this, "chat_need_fam") != null && PrefHelper.getString(ResumeActivity.this, "chat_need_fam").equals("Y") ) {
						if(BookingViewActivity.getInstance() != null) {
							PrefHelper.saveString(ResumeActivity.this, "chat_need_fam", null);
							BookingViewActivity.getInstance().finish();
						}
					}
					
					finish();

				}
			});

			dialog.show();
			
		}
		else {

		    // 회원 타입 업데이트
		    if( MainActivity.getInstance() != null ) {
		    	MainActivity.getInstance().loadMemberType(false);
		    }
			// 평생 회원 업데이트
			if(TableDetailNewActivity2.getInstance() != null) {
				TableDetailNewActivity2.getInstance().loadProfile(PrefHelper.getInt(this, "MEM_NO"));
			}

			// chat_need_fam is cleared only when BookingViewActivity is open and gets closed here;
			// otherwise the stored Y value remains.
			if( PrefHelper.getString(this, "chat_need_fam") != null && PrefHelper.getString(this, "chat_need_fam").equals("Y") ) {
				if(BookingViewActivity.getInstance() != null) {
					PrefHelper.saveString(this, "chat_need_fam", null);
					BookingViewActivity.getInstance().finish();
				}
			}
			// Finishes right away, since this path shows nothing.
			finish();
		}

	}
	
}
