/*
 * When a remove animation ends, removes the item from the adapter, resizes the grid and reports
 * the removal; edit mode is left once the grid is empty.
 */
package com.melvelia.widget;

import android.animation.Animator;

class RemoveAnimatorListener implements Animator.AnimatorListener {
	final AutoFixedGridView grid;

	RemoveAnimatorListener(AutoFixedGridView view) {
		grid = view;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// If the adapter has shrunk below the stored position, nothing is removed, but the
		// listener still receives that position.
		if (grid.adapter.getCount() > grid.animatedPosition)
			grid.adapter.removeAt(grid.animatedPosition);
		grid.resizeToContent();
		if(grid.removeListener != null)
			grid.removeListener.onItemRemoved(grid.animatedPosition, grid.animatedChild);
		if(grid.adapter.getCount() == 0)
			grid.stopEditing();
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationStart(Animator animation) {

	}
}
