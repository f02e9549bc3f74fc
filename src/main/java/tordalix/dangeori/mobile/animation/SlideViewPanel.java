/*
 * Shows and hides one view with slide animations, flipping its visibility from listeners. The
 * constructor hides the view and binds showListener to slideOutAnimation once; slideOut relies on
 * that binding, so the view becomes visible as the slide starts and stays visible afterwards.
 * slideIn rebinds hideListener on every call and makes the view invisible when its slide ends. The
 * handler offers the same slide-out on a 10 s delay through scheduleShow.
 */
package tordalix.dangeori.mobile.animation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;

public class SlideViewPanel {
	private TextView label = null;
	private Context context = null;
	View panel = null;
	private Animation slideInAnimation = null;
	private Animation slideOutAnimation = null;
	private Animation fadeOutAnimation = null;
	private Animation fadeInAnimation = null;
	/**
	 * Bound to the Looper of the constructing thread; only message 0 is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == 0) {
				// Rebinding here restores showListener on the current slideOutAnimation.
				slideOutAnimation.setAnimationListener(showListener);
				panel.startAnimation(slideOutAnimation);
			}
		}
	};

	public SlideViewPanel(final Context context, final View panel) {
		slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_down);
		slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_up);
		fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);

		this.context = context;
		this.panel = panel;
		this.panel.setVisibility(View.INVISIBLE);

		// Field initializers run before this body, so showListener is already set when bound here.
		slideOutAnimation.setAnimationListener(showListener);
	}

	Animation.AnimationListener hideListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
			// INVISIBLE keeps the view's layout space, so surrounding views do not shift when it
			// hides.
			panel.setVisibility(View.INVISIBLE);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	};

	public void setLocked(boolean b) {

	}

	Animation.AnimationListener showListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			panel.setVisibility(View.VISIBLE);
		}

	};

	/**
	 * Uses whatever listener slideOutAnimation holds; after setSlideOutAnimation or
	 * setShowListener the new one is bound only by the handler path, not here.
	 */
	public void slideOut() {
		panel.startAnimation(slideOutAnimation);
	}

	/**
	 * Rebinding before each start means a hideListener set through the setter applies on the next
	 * call.
	 */
	public void slideIn() {
		slideInAnimation.setAnimationListener(hideListener);
		panel.startAnimation(slideInAnimation);
	}

	Animation.AnimationListener idleListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	};
	Animation.AnimationListener silentListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	};

	private void scheduleShow() {
		// Queues message 0 for 10000 ms later; each call adds its own message, so repeated calls
		// replay the slide-out repeatedly.
		handler.sendEmptyMessageDelayed(0, 10000);
	}

	/**
	 * @return the slideInAnimation
	 */
	public Animation getSlideInAnimation() {
		return slideInAnimation;
	}

	/**
	 * @param slideInAnimation the slideInAnimation to set
	 */
	public void setSlideInAnimation(Animation slideInAnimation) {
		this.slideInAnimation = slideInAnimation;
	}

	/**
	 * @return the slideOutAnimation
	 */
	public Animation getSlideOutAnimation() {
		return slideOutAnimation;
	}

	/**
	 * @param slideOutAnimation the slideOutAnimation to set
	 */
	public void setSlideOutAnimation(Animation slideOutAnimation) {
		// Stores the new animation unbound; slideOut plays it without showListener until the
		// handler rebinds it.
		this.slideOutAnimation = slideOutAnimation;
	}

	/**
	 * @return the fadeOutAnimation
	 */
	public Animation getFadeOutAnimation() {
		return fadeOutAnimation;
	}

	/**
	 * @param fadeOutAnimation the fadeOutAnimation to set
	 */
	public void setFadeOutAnimation(Animation fadeOutAnimation) {
		this.fadeOutAnimation = fadeOutAnimation;
	}

	/**
	 * @return the fadeInAnimation
	 */
	public Animation getFadeInAnimation() {
		return fadeInAnimation;
	}

	/**
	 * @param fadeInAnimation the fadeInAnimation to set
	 */
	public void setFadeInAnimation(Animation fadeInAnimation) {
		this.fadeInAnimation = fadeInAnimation;
	}

	/**
	 * @return the hideListener
	 */
	public Animation.AnimationListener getHideListener() {
		return hideListener;
	}

	/**
	 * @param hideListener the hideListener to set
	 */
	public void setHideListener(Animation.AnimationListener hideListener) {
		this.hideListener = hideListener;
	}

	/**
	 * @return the showListener
	 */
	public Animation.AnimationListener getShowListener() {
		return showListener;
	}

	/**
	 * @param showListener the showListener to set
	 */
	public void setShowListener(Animation.AnimationListener showListener) {
		// Replaces the field only; the old listener stays on slideOutAnimation until the handler
		// path rebinds.
		this.showListener = showListener;
	}

	/**
	 * @return the idleListener
	 */
	public Animation.AnimationListener getIdleListener() {
		return idleListener;
	}

	/**
	 * @param idleListener the idleListener to set
	 */
	public void setIdleListener(Animation.AnimationListener idleListener) {
		this.idleListener = idleListener;
	}

	/**
	 * @return the silentListener
	 */
	public Animation.AnimationListener getSilentListener() {
		return silentListener;
	}

	/**
	 * @param silentListener the silentListener to set
	 */
	public void setSilentListener(Animation.AnimationListener silentListener) {
		this.silentListener = silentListener;
	}

}
