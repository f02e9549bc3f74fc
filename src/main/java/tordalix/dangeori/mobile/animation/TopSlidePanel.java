/*
 * Drives a primary panel that slides at the top and a secondary view that fades. slideInThenFade
 * slides the panel in, visible from the start, and 200 ms later fades the secondary view in.
 * fadeOutThenSlideOut fades and slides both out together, each view turning invisible when its
 * animation ends. The show listeners are bound once in the constructor, while the hide listeners
 * are bound on every fadeOutThenSlideOut, so the two directions pick up setter changes
 * differently. The handler provides a delayed slide-out through scheduleShow.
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

public class TopSlidePanel {
	private TextView label = null;
	private Context context = null;
	View panel = null;
	private View secondaryPanel;
	private Animation slideInAnimation = null;
	private Animation slideOutAnimation = null;
	private Animation fadeOutAnimation = null;
	private Animation fadeInAnimation = null;
	/**
	 * Bound to the Looper of the constructing thread; message 0 slides the panel out and hides it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == 0) {
				slideOutAnimation.setAnimationListener(hideListener);
				panel.startAnimation(slideOutAnimation);
			}
		}
	};

	public TopSlidePanel(final Context context, final View panel, final View secondaryPanel) {
		slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_slide_in_top);
		slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_slide_out_top);
		fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);

		this.context = context;
		this.panel = panel;
		this.secondaryPanel = secondaryPanel;
		this.panel.setVisibility(View.INVISIBLE);
		this.secondaryPanel.setVisibility(View.INVISIBLE);

		// Field initializers run before this body, so both show listeners exist here; these are
		// their only bindings.
		slideInAnimation.setAnimationListener(showListener);
		fadeInAnimation.setAnimationListener(secondaryShowListener);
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

	Animation.AnimationListener hideListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			panel.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	};

	Animation.AnimationListener secondaryShowListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			secondaryPanel.setVisibility(View.VISIBLE);
		}

	};

	Animation.AnimationListener secondaryHideListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
			secondaryPanel.setVisibility(View.INVISIBLE);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	};

	/**
	 * Does not rebind, so a show listener or an in or fade-in animation replaced through a setter
	 * plays without the constructor's binding and no longer reveals its view.
	 */
	public void slideInThenFade() {
		panel.startAnimation(slideInAnimation);
		// The queued fade is held by no field, so nothing here can cancel it; it starts 200 ms
		// after this call even if fadeOutThenSlideOut runs in between.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				secondaryPanel.startAnimation(fadeInAnimation);
			}
		}, 200);

	}

	/**
	 * Both animations start together; the hide listeners are rebound first, so setter replacements
	 * take effect here.
	 */
	public void fadeOutThenSlideOut() {
		fadeOutAnimation.setAnimationListener(secondaryHideListener);
		secondaryPanel.startAnimation(fadeOutAnimation);

		slideOutAnimation.setAnimationListener(hideListener);
		panel.startAnimation(slideOutAnimation);
	}

	private void scheduleShow() {
		// Queues message 0 for 10000 ms later; calls are not merged, so each one causes its own
		// slide-out.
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
		// Stored unbound, so slideInThenFade plays it without showListener.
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

	public Animation.AnimationListener getShowListener() {
		return showListener;
	}

	public void setShowListener(Animation.AnimationListener showListener) {
		// Only changes the field; slideInAnimation keeps the listener bound in the constructor.
		this.showListener = showListener;
	}

	public Animation.AnimationListener getHideListener() {
		return hideListener;
	}

	public void setHideListener(Animation.AnimationListener hideListener) {
		this.hideListener = hideListener;
	}

	public Animation.AnimationListener getSecondaryShowListener() {
		return secondaryShowListener;
	}

	public void setSecondaryShowListener(Animation.AnimationListener secondaryShowListener) {
		this.secondaryShowListener = secondaryShowListener;
	}

	public Animation.AnimationListener getSecondaryHideListener() {
		return secondaryHideListener;
	}

	public void setSecondaryHideListener(Animation.AnimationListener secondaryHideListener) {
		this.secondaryHideListener = secondaryHideListener;
	}
}
