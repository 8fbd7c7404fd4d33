/*
 * Callbacks from the grid: one on entering edit mode, and one after each animated removal.
 */
package com.melvelia.widget;

import android.view.View;

public interface OnItemRemoveListener {
	public void onEditModeEntered();
	public void onItemRemoved(int position, View child);
}
