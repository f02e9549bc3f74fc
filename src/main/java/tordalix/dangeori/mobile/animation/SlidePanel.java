/*
 * Shows a RelativeLayout panel for a fixed time and then hides it, driven by a chain of animation
 * callbacks. slideOut plays slideOutAnimation, whose restoreListener makes the panel visible as it
 * starts and, when it ends, queues message 0 for 10000 ms later. The handler then plays
 * slideInAnimation with hideListener, which sets the panel GONE at its end. One call thus shows
 * the panel for about the slide's length plus 10 s. Only the restore binding made in the
 * constructor links the first step to the rest.
 */
package tordalix.dangeori.mobile.animation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;

public class SlidePanel
{
	private TextView label = null;
	private Context context = null;
	RelativeLayout panel = null;
	private Animation slideInAnimation = null;
	private Animation slideOutAnimation = null;
	private Animation fadeOutAnimation = null;
	private Animation fadeInAnimation = null;
	/**
	 * Bound to the Looper of the thread that builds the panel; message 0 is the only one it acts
	 * on.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message message)
		{
			if(message.what == 0)
			{
				// Rebound every time, so a hideListener swapped in through setHideListener applies
				// to the next hide.
				slideInAnimation.setAnimationListener(hideListener);
				panel.startAnimation(slideInAnimation);
			}
		}
	};


    public SlidePanel(final Context context, final TextView label, final RelativeLayout panel)
    {
    	slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_down);
    	slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_up);
    	fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
    	fadeOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);

        this.context = context;
        this.label = label;
        this.panel = panel;
        this.panel.setVisibility(View.INVISIBLE);
        
        // Field initializers run before this body, so restoreListener is already set; this is the
        // only place it is bound.
        slideOutAnimation.setAnimationListener(restoreListener);
    }
    Animation.AnimationListener hideListener = new Animation.AnimationListener()
    {
		public void onAnimationEnd(Animation animation)
		{
			// GONE, unlike INVISIBLE, also gives up the panel's layout space.
			panel.setVisibility(View.GONE);
		}
		public void onAnimationRepeat(Animation animation) { }
		public void onAnimationStart(Animation animation) { }
    };

    public void setLocked(boolean b) {

    }

    Animation.AnimationListener restoreListener = new Animation.AnimationListener()
    {

		@Override
		public void onAnimationEnd(Animation animation)
		{
			scheduleShow();
		}

		@Override
		public void onAnimationRepeat(Animation animation) { }

		@Override
		public void onAnimationStart(Animation animation)
		{
			panel.setVisibility(View.VISIBLE);
		}
    	
    };
    /**
     * Does not rebind, so after setSlideOutAnimation or setRestoreListener the new object carries
     * no restore binding, and neither the visibility change nor the timed hide follows the slide.
     */
    public void slideOut()
    {
        panel.startAnimation(slideOutAnimation);
        
    }
    Animation.AnimationListener idleListener = new Animation.AnimationListener()
    {
		public void onAnimationEnd(Animation animation){ }
		public void onAnimationRepeat(Animation animation) { }
		public void onAnimationStart(Animation animation){ }
    };
    Animation.AnimationListener silentListener = new Animation.AnimationListener()
    {
		public void onAnimationEnd(Animation animation){ }
		public void onAnimationRepeat(Animation animation) { }
		public void onAnimationStart(Animation animation){ }
    };
    /**
     * Each call queues its own message, so two slideOut calls within the 10 s lead to two hide
     * animations.
     */
    private void scheduleShow()
    {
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
	 * @return the restoreListener
	 */
	public Animation.AnimationListener getRestoreListener() {
		return restoreListener;
	}
	/**
	 * @param restoreListener the restoreListener to set
	 */
	public void setRestoreListener(Animation.AnimationListener restoreListener) {
		// Only stores the field; slideOutAnimation keeps whichever listener the constructor bound
		// to it.
		this.restoreListener = restoreListener;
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
