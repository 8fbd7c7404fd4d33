/*
 * Draws a horizontal, vertically centred row of progress segments from two drawables scaled to
 * 13.5 by 20.5 dp. The first five segments are green and the rest gray. Segments start 10dp from
 * the left and are spaced at 80% of a segment's width, so neighbouring segments overlap.
 */
package com.melvelia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melvelia.R;

public class FaceProcessorBar extends ImageView {
	
	Bitmap filledBitmap, emptyBitmap;
	Paint paint = new Paint();
	int segmentWidth, segmentHeight;
	
	public FaceProcessorBar(Context context, AttributeSet attrset){
		super(context, attrset);
		Bitmap emptyOrigBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_gray);
		Bitmap filledOrigBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_green);
		int widthPx = dpToPx(13.5f);
		int heightPx = dpToPx(20.5f);
		
		emptyBitmap = Bitmap.createScaledBitmap(emptyOrigBitmap, widthPx, heightPx, true);
		filledBitmap = Bitmap.createScaledBitmap(filledOrigBitmap, widthPx, heightPx, true);
		segmentWidth = emptyBitmap.getWidth();
		segmentHeight= filledBitmap.getHeight();
	}
	
    public int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; at density 2, 20.5dp gives 41 + 0.5, which truncates to 41.
        return (int) (dp * density + 0.5f);
    }
    
    @Override
    public void onDraw(Canvas canvas){
    	super.onDraw(canvas);

    	int left = dpToPx(10);
    	int top = (getHeight() - segmentHeight)/2;
    	int width = getWidth() - left*2;
    	int gapWidth = segmentWidth * 8/10;
    	// At density 2 a 400px view leaves 360px; a 27px segment gives a step of 21, so 17
    	// segments fit.
    	int segmentCount = width/gapWidth;
    	
    	for(int i=0; i< segmentCount; i++){
    		// The filled count is fixed at five, whatever the view's state.
    		if(i<5)
    			canvas.drawBitmap(filledBitmap, left, top, paint);
    		else
    			canvas.drawBitmap(emptyBitmap, left, top, paint);
    		left+=gapWidth;
    	}
    }
}
