/*
 * Turns a tap on a delete button into an animated removal from the faces grid, using the position
 * stored in the button's tag.
 */
package com.melvelia.activities;

import android.view.View;

class ImageDeleteClickListener implements View.OnClickListener {
    final ImageGridAdapter adapter;

    ImageDeleteClickListener(ImageGridAdapter imageGridAdapter) {
        adapter = imageGridAdapter;
    }

    @Override
    public void onClick(View v) {
        int position = Integer.parseInt(v.getTag().toString());
        adapter.activity.facesGrid.animateRemoveAt(position);
    }

}
