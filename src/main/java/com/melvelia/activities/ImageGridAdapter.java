/*
 * Backs the faces grid with the activity's faces list, drawing each FaceImage as a rounded-corner
 * square of itemSize. Each item view carries its face id as a tag, which ImageDeleteCallback reads
 * after removal. In delete mode each item also shows a button tagged with its position for
 * ImageDeleteClickListener. removeAt and setDeleteMode change the list or the mode and call
 * notifyDataSetChanged to redraw.
 */
package com.melvelia.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltarix.face.FaceImage;
import com.melvelia.R;
import com.melvelia.util.AndroidUtils;

public class ImageGridAdapter extends BaseAdapter {
    final ResetPasswordActivity activity;
    private Context context;
    private int selectedPosition;
    private boolean deleteMode = false;

    public ImageGridAdapter(ResetPasswordActivity resetPasswordActivity, Context context) {
        activity = resetPasswordActivity;
        this.context = context;
    }

    public void removeAt(int position) {
        selectedPosition = position;
        // faces and faceIds share positions, so getView needs faceIds to have at least as many
        // entries as faces.
        activity.faces.remove(position);
        notifyDataSetChanged();
    }

    public void setDeleteMode(boolean mode) {
        deleteMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return activity.faces.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is not reused.
        RelativeLayout itemView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.gridview_item, null);
        itemView.setLayoutParams(new AbsListView.LayoutParams(
                activity.itemSize, activity.itemSize));
        itemView.setTag(activity.faceIds[position]);
        itemView.setVisibility(View.VISIBLE);

        FaceImage faceImage = (FaceImage) activity.faces.get(position);
        Bitmap bitmap = faceImage.toBitmap();
        bitmap = AndroidUtils.toRoundedCorners(bitmap, 10);
        ((ImageView) itemView.findViewById(R.id.original_imageview)).setImageBitmap(bitmap);

        // Outside delete mode the button keeps the visibility set in the layout.
        if (deleteMode) {
            ImageButton delete = (ImageButton) itemView.findViewById(R.id.delete_imagebutton);
            delete.setTag(position);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new ImageDeleteClickListener(this));
        }

        return itemView;
    }
}
