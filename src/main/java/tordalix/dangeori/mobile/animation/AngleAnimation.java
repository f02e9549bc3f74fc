package tordalix.dangeori.mobile.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import tordalix.dangeori.mobile.video.widget.CircleView;

/**
 * Animates a CircleView's angle in a straight line from its angle at construction to the target.
 */
public class AngleAnimation extends Animation {


	private float startAngle;
	private float targetAngle;
	private CircleView view;

	public AngleAnimation(CircleView v, int angle) {
		startAngle  = v.getAngle();
		targetAngle  = angle;
		view = v;
	}


	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {

		// Example: start 0, target 90, interpolatedTime 0.5 gives 45. The start value is read once
		// in the constructor.
		float angle = startAngle + (targetAngle - startAngle) * interpolatedTime;
		view.setAngle(angle);
		view.requestLayout();

	}

}
