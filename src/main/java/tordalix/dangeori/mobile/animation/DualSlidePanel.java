/*
 * Coordinates two views: a primary panel moved by slide animations and a secondary panel moved by
 * fades. The constructor loads the four animations, hides both views and binds listeners.
 * slideOutThenFade reveals the panel and, 200 ms later, fades the secondary view in, while
 * fadeOutThenSlide cancels that pending fade and hides both. After construction, visibility
 * changes only in the listeners: show listeners make a view visible as its animation starts, hide
 * listeners make it invisible as its animation ends. Both public sequences rebind each listener
 * before starting, so a setter's replacement takes effect on the next call.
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

public class DualSlidePanel {
	private TextView label = null;
	private Context context = null;
	View panel = null;
	private View secondaryPanel;
	private Handler fadeHandler = null;
	private Animation slideInAnimation = null;
	private Animation slideOutAnimation = null;
	private Animation fadeOutAnimation = null;
	private Animation fadeInAnimation = null;
	/**
	 * Created with the object, so it is bound to the constructing thread's Looper; it acts only on
	 * message 0, which scheduleShow sends.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == 0) {
				slideOutAnimation.setAnimationListener(showListener);
				panel.startAnimation(slideOutAnimation);
			}
		}
	};

	public DualSlidePanel(final Context context, final View panel, final View secondaryPanel) {
		slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_down);
		slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_up);
		fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);

		this.context = context;
		this.panel = panel;
		this.secondaryPanel = secondaryPanel;
		this.panel.setVisibility(View.INVISIBLE);
		this.secondaryPanel.setVisibility(View.INVISIBLE);

		// Field initializers run before this body, so the listener fields declared further down
		// are already set here.
		slideOutAnimation.setAnimationListener(showListener);
		fadeInAnimation.setAnimationListener(secondaryShowListener);
	}

	Animation.AnimationListener hideListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
			panel.setVisibility(View.INVISIBLE);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	};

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

	public void setLocked(boolean b) {

	}

	/**
	 * Plays slideOutAnimation on the panel, which becomes visible as it starts, then queues the
	 * secondary fade-in; calling it twice replaces fadeHandler, and fadeOutThenSlide clears only
	 * the newest Handler.
	 */
	public void slideOutThenFade() {
		slideOutAnimation.setAnimationListener(showListener);
		panel.startAnimation(slideOutAnimation);
		// A new Handler on the calling thread. The fade starts 200 ms after the slide starts,
		// whatever the slide's length. If fadeOutThenSlide runs within those 200 ms, the
		// pending fade-in is cancelled.
		fadeHandler = new Handler();
		fadeHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				fadeInAnimation.setAnimationListener(secondaryShowListener);
				secondaryPanel.startAnimation(fadeInAnimation);
			}
		}, 200);

	}

	/**
	 * Cancels any queued fade-in, then starts the fade-out and the slide at the same moment; each
	 * view turns invisible when its own animation ends.
	 */
	public void fadeOutThenSlide() {
		// fadeHandler stays null until slideOutThenFade first runs.
		if (fadeHandler != null) {
			fadeHandler.removeCallbacksAndMessages(null);
		}
		fadeOutAnimation.setAnimationListener(secondaryHideListener);
		secondaryPanel.startAnimation(fadeOutAnimation);

		slideInAnimation.setAnimationListener(hideListener);
		panel.startAnimation(slideInAnimation);
	}

	private void scheduleShow() {
		// Queues message 0 for 10000 ms later, where the handler replays the slide-out with
		// showListener; repeated calls queue repeated messages.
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
		// The new animation carries no listener from the old one; the sequences above rebind
		// before starting, so it is wired on its next use.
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
		// Reaches slideOutAnimation on the next slideOutThenFade or handler message, since both
		// rebind it.
		this.showListener = showListener;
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
