/*
 * A grid of fixed-size items that animates its own height to fit its rows and changes its parent's
 * height by the same amount. It also has an edit mode in which a removed item fades out and the
 * items after it slide into the gap. A touch-down outside edit mode installs a long-click
 * listener, and a long press then enters edit mode. In that mode animateRemoveAt runs the fade and
 * the shifts, and RemoveAnimatorListener then removes the adapter item, resizes the grid and
 * reports the removal. The package-private fields are shared with those listeners and with
 * AnimationBusyListener. Call setItemSize, and setAdapter with an ImageGridAdapter, before layout,
 * because the resize uses both.
 */
package com.melvelia.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.melvelia.FaceLockApplication;
import com.melvelia.animation.ResizeAnimation;
import com.melvelia.activities.ImageGridAdapter;
import com.melvelia.util.AndroidUtils;

import java.util.ArrayList;

public class AutoFixedGridView extends GridView {
	private Context context;
	private int totalHeight;
	private int itemSize;
	ImageGridAdapter adapter;
	boolean animating;
	boolean animatingLayout;
	View animatedChild;
	int animatedPosition;
	private View combineResizeView;
	OnItemRemoveListener removeListener;

	public AutoFixedGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public AutoFixedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AutoFixedGridView(Context context) {
		super(context);
		this.context = context;
	}

	public void setItemSize(int size) {
		this.itemSize = size;
	}

	private boolean enableLongClickRemove(MotionEvent ev) {
		setOnItemLongClickListener(new ItemLongClickListener(this));
		return super.onInterceptTouchEvent(ev);
	}

	/** row index used for the item at the given position when computing shift animations */
	private int rowOf(int position) {
		int numColumns = getNumColumns();
		int rowCount = getCount() / numColumns + ((getCount() % numColumns) > 0 ? 1 : 0);
		// With 7 items in 3 columns rowCount is 3; position 6 fails both tests and gets the last
		// row, 2, while position 5 passes the second test and gets 5/3 = 1.
		int row = ((position + 1) / numColumns < rowCount - 1 || (position + 1) % numColumns == 0) ? position / numColumns
				: (rowCount - 1);
		return row;
	}

	public void animateRemoveAt(int position) {
		// Removal is animated only in edit mode; outside it this call removes nothing.
		if (!animating)
			return;

		animatedChild = getChildAt(position);
		animatedPosition = position;
		AnimatorSet animatorSet = new AnimatorSet();

		ObjectAnimator anim = ObjectAnimator.ofFloat(animatedChild, "alpha", 1f, 0f);
		anim.setDuration(FaceLockApplication.sAnimationDuration);
		AnimatorSet translateAnimatorSet = new AnimatorSet();
		ArrayList<Animator> translateAnimatorList = new ArrayList<Animator>();
		int dx;
		int dy;
		float translateX, translateY;
		ObjectAnimator translateAnimaX;
		ObjectAnimator translateAnimaY;
		// The gap between columns is the width less 10dp and all item widths, split over the gaps;
		// 700px wide, with 20px for 10dp and three 200px items, gives (700-20-600)/2 = 40.
		int horizonSpace = ((getWidth() - AndroidUtils.dpToPx(context, 10f) - itemSize * getNumColumns())) / (getNumColumns() - 1);
		for (int i = animatedPosition + 1; i < getChildCount(); i += 1) {
			int previousRow = rowOf(i - 1);
			int currentRow = rowOf(i);
			// A child in the same row as its predecessor moves one slot left, while the first
			// child of a row moves to the last column of the row above.
			dx = (currentRow == previousRow) ? -1 : (getNumColumns() - 1);
			dy = (currentRow == previousRow) ? 0 : -1;
			translateX = getChildAt(i).getX();
			translateAnimaX = ObjectAnimator.ofFloat(getChildAt(i), "x", translateX, translateX + dx * (itemSize + horizonSpace));
			translateAnimaX.setDuration(FaceLockApplication.sAnimationDuration);
			translateY = getChildAt(i).getY();
			translateAnimaY = ObjectAnimator.ofFloat(getChildAt(i), "y", translateY, translateY + dy
					* (itemSize + AndroidUtils.dpToPx(context, 2f)));
			translateAnimaY.setDuration(FaceLockApplication.sAnimationDuration);
			translateAnimatorList.add(translateAnimaX);
			translateAnimatorList.add(translateAnimaY);
		}
		translateAnimatorSet.playTogether(translateAnimatorList);
		// The adapter item is removed only after the fade and all the shifts have finished.
		animatorSet.addListener(new RemoveAnimatorListener(this));
		animatorSet.play(anim).before(translateAnimatorSet);

		animatorSet.start();
	}

	public boolean isAnimating() {
		return animating;
	}

	public void stopEditing() {
		animating = false;
		adapter.setDeleteMode(animating);
		for (int i = 0; i < getChildCount(); i++)
			this.getChildAt(i).clearAnimation();
	}

	public void resizeToContent() {
		if (adapter != null) {
			int size = adapter.getCount() / getNumColumns() + ((adapter.getCount() % getNumColumns()) > 0 ? 1 : 0);
			// For 7 items in 3 columns this is three rows: three item heights, two 2dp gaps and
			// 20dp extra.
			totalHeight = itemSize * size + (size - 1) * AndroidUtils.dpToPx(context, 2f) + AndroidUtils.dpToPx(context, 20f);

			ResizeAnimation resizeAnim = new ResizeAnimation(this, getHeight(), totalHeight, FaceLockApplication.sAnimationDuration);
			resizeAnim.setAnimationListener(new AnimationBusyListener(this));
			this.startAnimation(resizeAnim);

			if (combineResizeView == null)
				combineResizeView = (View) getParent();
			int combineHeight = combineResizeView.getHeight();
			// The delta is measured before the animation changes this view's height, so the parent
			// moves by the same amount; for example, a change from 400 to 620 px takes a 1000 px
			// parent to 1220.
			int deltaHeight = totalHeight - getHeight();
			ResizeAnimation combinedAnim = new ResizeAnimation(combineResizeView, combineHeight, combineHeight + deltaHeight,
					FaceLockApplication.sAnimationDuration);
			combineResizeView.startAnimation(combinedAnim);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && !animating)
			return enableLongClickRemove(ev);

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// This is skipped while the resize animation runs, so that animation's own layout passes
		// do not start another resize.
		if (changed && !animatingLayout) {
			resizeToContent();
		}
	}

	@Override
	public void setAdapter(ListAdapter _adapter) {
		super.setAdapter(_adapter);
		// Any adapter other than an ImageGridAdapter throws ClassCastException here.
		this.adapter = (ImageGridAdapter) _adapter;
	}

	public void setOnItemRemoveListener(OnItemRemoveListener listener) {
		if (listener != null)
			this.removeListener = listener;
	}

	public void setCombineResizeView(View view) {
		this.combineResizeView = view;
	}
}
