/*
 * Sets the grid's animatingLayout flag while an animation runs, so the grid's onLayout starts no
 * further content resize until that animation ends.
 */
package com.melvelia.widget;

import android.view.animation.Animation;

class AnimationBusyListener implements Animation.AnimationListener {
	final AutoFixedGridView grid;
	
	AnimationBusyListener(AutoFixedGridView view){
		grid = view;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		grid.animatingLayout = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		grid.animatingLayout = true;
	}
}
