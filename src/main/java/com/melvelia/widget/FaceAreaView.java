package com.melvelia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.melvelia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Ring of dots on an oval around the centre, lit as progress rises. At 100 it also draws a done
 * image on black.
 */
public class FaceAreaView extends View {
	private Paint blackPaint;
	private Context context;
	private String tag = FaceAreaView.class.getName();

	/** horizontal semi-axis of the oval */
	private int radiusX;
	/** vertical semi-axis of the oval */
	private int radiusY;
	/**
	 * Semi-axes are 30% of width and height, so the oval spans 60% of each.
	 */
	private final float ovalRatio = 0.3f;

	/** center point */
	private int centerX;
	private int centerY;
	/** dots array, all dots will be stored here. */
	private List dots;
	/** plain dot bitmap */
	private Bitmap dotBitmap;
	private Bitmap doneBitmap;
	/** glowing dot bitmap */
	private Bitmap glowDotBitmap;
	/** offscreen bitmap which will hold the dots and we'll write it to the canvas */
	private Bitmap overlayBitmap;
	private Canvas overlayCanvas;
	/** dot count */
	private int dotCount = 20;
	private boolean complete = false;

	public FaceAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public FaceAreaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public FaceAreaView(Context context) {
		super(context);
		this.context = context;
		init();

	}

	private void init() {
		dots = new ArrayList();

		glowDotBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_facial_dot_glow_correct);
		dotBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_facial_dot);
		blackPaint = new Paint();
		blackPaint.setColor(Color.BLACK);

		overlayCanvas = new Canvas();
		
		// Radii are always 0 here; they are set in onLayout.
		Log.i(tag, "oval_a:" + radiusX + " oval_b" + radiusY);
	}

	/** use a proper radius when size changed. */
	private void updateRadii() {
		radiusX = (int) (getWidth() * ovalRatio);
		radiusY = (int) (getHeight() * ovalRatio);
	}

	private void layoutDots() {
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		List oldDots = new ArrayList(dots);
		dots.clear();
		for (int i = 0; i < dotCount; i++) {
			// Steps 18 degrees for 20 dots, starting at the top and running clockwise on screen (y
			// grows downward).
			double t = i * (2 * Math.PI / dotCount);
			FaceDot dot = new FaceDot(this);
			// The point is the dot bitmap's top-left corner, not its centre.
			dot.getPosition().x = (float) (centerX + radiusX * Math.sin(t));
			dot.getPosition().y = (float) (centerY - radiusY * Math.cos(t));
			// A dot lit before this layout stays lit.
			dot.setLit(i < oldDots.size() && ((FaceDot) oldDots.get(i)).lit);
			dots.add(dot);
		}
	}

	/** given an available (w, h), compute and return a rect describing the oval boundaries */
	public Rect computeOvalRect(int w, int h) {
		Rect rc = new Rect();
		int cx = w / 2;
		int cy = h / 2;
		int rx = (int) (w * ovalRatio);
		int ry = (int) (h * ovalRatio);
		rc.top = cy - ry;
		rc.bottom = cy + ry;
		rc.left = cx - rx;
		rc.right = cx + rx;
		return rc;
	}

	public void setProgress(float progress) {
		// Each dot is worth 100 / dotCount = 5 percent (integer division), so 37 lights 7 dots and
		// 100 lights 20. Progress must stay within 0..100. Dots are never unlit here.
		int litDots = (int) (progress / (100 / dotCount));
		FaceDot dot;
		
		for (int i = 0; i < litDots; i++) {
			dot = (FaceDot) dots.get(i);
			dot.setLit(true);
		}
		// Needs exactly 100.
		if(progress==100){
			complete = true;
		}
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Black and the done image go first, so dots are drawn over them.
		if(complete){
			canvas.drawRect(0, 0, getWidth(), getHeight(), blackPaint);
			int doneLeft = (getWidth() - doneBitmap.getWidth()) / 2;
			int doneTop = (getHeight() - doneBitmap.getHeight()) / 2;
			canvas.drawBitmap(doneBitmap, doneLeft, doneTop, null);
		}
		
		// Clears the previous frame's dots from the offscreen bitmap.
		overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		Bitmap bmp = null;
		for (FaceDot dot : (List<FaceDot>) dots) {
			bmp = dot.lit ? glowDotBitmap : dotBitmap;
			overlayCanvas.drawBitmap(bmp, dot.getPosition().x, dot.getPosition().y, null);
			canvas.drawBitmap(overlayBitmap, 0, 0, null);
		}

	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Radii before dots, since layoutDots reads radiusX and radiusY.
		updateRadii();
		layoutDots();
		// create a bitmap to hold all drawing instructions for the dots
		overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		// canvas that will paint on the above bitmap
		overlayCanvas.setBitmap(overlayBitmap);

		Bitmap doneOrigBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.register_done);
		// Done image width becomes radiusX with aspect kept: radiusX 150 and a 300x200 source give
		// 150x100.
		float scale = (float)radiusX / (float)doneOrigBitmap.getWidth();
		
		doneBitmap = Bitmap.createScaledBitmap(doneOrigBitmap,(int)(doneOrigBitmap.getWidth() * scale), (int)(scale * doneOrigBitmap.getHeight()), true);
	}

}
