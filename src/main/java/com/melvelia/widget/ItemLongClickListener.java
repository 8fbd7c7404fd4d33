/*
 * Enters the grid's edit mode on a long press: it sets the flag, puts the adapter in delete mode
 * and notifies the remove listener; presses made while already editing are consumed and do nothing
 * else.
 */
package com.melvelia.widget;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener{
	final AutoFixedGridView grid;
	
	ItemLongClickListener(AutoFixedGridView view){
		grid = view;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if(grid.animating)
			return true;
		grid.animating = true;
		grid.adapter.setDeleteMode(grid.animating);
		if(grid.removeListener != null)
			grid.removeListener.onEditModeEntered();
		
		
		return true;
	}

}
