/*
 * Animates a view's layout height linearly from a start value to a target value over the given
 * duration.
 */
package com.melvelia.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {
	
	private float targetHeight;
	private View view;
	private float startHeight;
	
	public ResizeAnimation(View view, float startHeight, float targetHeight, int duration) {
		this.targetHeight = targetHeight;
		this.startHeight = startHeight;
		this.view = view;
		setDuration(duration);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		// Linear interpolation: start 100 and target 300 at interpolatedTime 0.5 give 200; the int
		// cast then drops any fraction.
		float newHeight = startHeight + (targetHeight - startHeight) * interpolatedTime;
		this.view.getLayoutParams().height = (int) newHeight;
		this.view.requestLayout();
	}

}
