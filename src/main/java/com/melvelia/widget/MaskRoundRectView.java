/*
 * Draws only a colour mask with a transparent rounded rectangle the size of the view, so just the
 * corners are painted in the mask colour. onDraw does not call super, so the ImageView's drawable
 * is not painted. Each draw fills a new offscreen bitmap with the mask colour, cuts the rounded
 * rectangle out with a CLEAR transfer mode, and then draws that bitmap onto the canvas.
 */
package com.melvelia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melvelia.R;

public class MaskRoundRectView extends ImageView {
	Paint clearPaint;
	Paint bitmapPaint;
	RectF bounds;
	int maskColor;
	Paint fillPaint;
	float cornerRadiusX, cornerRadiusY;

	public MaskRoundRectView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaskRoundRectView);

		// The default colour is opaque white; default radii are 6px.
		maskColor = typedArray.getColor(R.styleable.MaskRoundRectView_maskColor, Color.WHITE);
		// getDimension returns pixels, and the 6f default is also in pixels, with no density
		// scaling.
		cornerRadiusX = typedArray.getDimension(R.styleable.MaskRoundRectView_cornerRadiusX, 6f);
		cornerRadiusY = typedArray.getDimension(R.styleable.MaskRoundRectView_cornerRadiusY, 6f);
		
		bounds = new RectF();
		clearPaint = new Paint();
		fillPaint = new Paint();
		clearPaint.setColor(getResources().getColor(android.R.color.transparent));
		// Under CLEAR the paint colour has no effect: pixels inside the shape are set to fully
		// transparent.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		
		fillPaint.setColor(maskColor);
		bitmapPaint = new Paint();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// A new bitmap the size of the canvas is allocated on every draw.
		Bitmap maskBitMap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas maskCanvas = new Canvas(maskBitMap);

		maskCanvas.drawRect(0, 0, maskCanvas.getWidth(), maskCanvas.getHeight(), fillPaint);
		bounds.set(0f, 0f, maskCanvas.getWidth(), maskCanvas.getHeight());
		// Only the area outside the rounded corners keeps the mask colour.
		maskCanvas.drawRoundRect(bounds, cornerRadiusX, cornerRadiusY, clearPaint);

		canvas.drawBitmap(maskBitMap, 0, 0, bitmapPaint);
	}
}
