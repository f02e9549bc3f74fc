/*
 * Base activity that wraps its context for Typekit fonts and records the most recently created
 * instance in a static field. It ties a Glide RequestManager to the lifecycle: created in
 * onCreate, resumed in onResume, paused in onPause and released in onDestroy, so subclasses must
 * call through to super in each. It also provides a fullscreen toggle and a logout that clears
 * data only when a member number is stored.
 */
package tordalix.dangeori.mobile.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.tsengvn.typekit.TypekitContextWrapper;

import tordalix.app.libs.LibsApplication;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.util.PrefHelper;

public class BaseActivity2 extends MemberBaseActivity {
	/**
	 * Null until a subclass runs onCreate, then the most recently created one. onDestroy resets it
	 * to null when it still refers to the activity being destroyed.
	 */
	public static BaseActivity2 INSTANCE = null;
	/**
	 * Returns the static field as is. If activity A is created and then B, destroying B makes this
	 * return null even while A is still alive.
	 */
	public static BaseActivity2 getInstance()
	{
		return INSTANCE;
	}
	/**
	 * Below API 16 it sets the decor view's system UI flag and hides or shows the action bar,
	 * catching any Throwable, which includes a null action bar. From API 16 on it only sets or
	 * clears FLAG_FULLSCREEN on the window and leaves the action bar alone.
	 */
	public void setFullScreen(boolean bFullscreen) {
		if (bFullscreen) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { // ye olde method
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
				try {
					getActionBar().hide();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			} else { // Jellybean and up, new hotness
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { // ye olde method
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				try {
					getActionBar().show();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			} else { // Jellybean and up, new hotness
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}
	protected com.bumptech.glide.RequestManager glideRequests;
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		LibsApplication.setState(R.color.color_status_bar);
		glideRequests = com.bumptech.glide.Glide.with(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("TAG", BaseActivity2.class.getName() + " onResume");
		glideRequests.resumeRequests();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.e("TAG", BaseActivity2.class.getName() + " onPause");
		glideRequests.pauseRequests();
	}	
	@Override
	public void logout() {
		// clearData is skipped when the stored MEM_NO reads as -1.
		int mem_no = PrefHelper.getInt(this, "MEM_NO");
		if (mem_no != -1) {
			clearData();
		}
	}
	@Override
	protected void onDestroy() {
		Log.e("TAG", BaseActivity2.class.getName() + " onDestroy");
		// Glide is released before super.onDestroy. The guard below then clears INSTANCE only if
		// no newer activity has replaced it.
		glideRequests.onDestroy();
		if (INSTANCE == this) {
			INSTANCE = null;
		}
		super.onDestroy();
	}
}
