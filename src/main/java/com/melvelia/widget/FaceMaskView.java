/*
 * An image view that covers itself in black, and during a scan draws only a black pie wedge that
 * shrinks as an animator drives a SweepAngle from 360 to 0 degrees over 200 ms. Each angle change
 * invalidates the view through SweepAngle, so onDraw reads the current angle. startScan starts the
 * animator, and stopScan cancels it and returns to full black. An optional red label is drawn at
 * the centre.
 */
package com.melvelia.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

public class FaceMaskView extends ImageView {
	private Paint paint;
	private RectF bounds;
	private SweepAngle sweep;
	private ObjectAnimator sweepAnimator;
	private Context context;
	private String label;
	private boolean showLabel = false;
	private boolean scanning = false;

	public FaceMaskView(Context context) {
		super(context);
		this.context = context;
		paint = new Paint();
		bounds = new RectF();
		sweep = new SweepAngle(this);
		// The animator drives the angle through SweepAngle.setAngle.
		sweepAnimator = ObjectAnimator.ofInt(sweep, "angle", 0x168, 0x00);
	}
	
	public FaceMaskView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		bounds = new RectF();
		sweep = new SweepAngle(this);
		sweepAnimator = ObjectAnimator.ofInt(sweep, "angle", 0x168, 0x00);
	}
	
	public FaceMaskView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		paint = new Paint();
		bounds = new RectF();
		sweep = new SweepAngle(this);
		sweepAnimator = ObjectAnimator.ofInt(sweep, "angle", 0x168, 0x00);
	}

	public void startScan() {
		// A scan that is already running is not restarted.
		if(!scanning){
			scanning = true;
			sweepAnimator.setDuration(200);
			sweepAnimator.setInterpolator(new AccelerateInterpolator());
			sweepAnimator.start();
			invalidate();
		}
	}

	public void stopScan() {
		scanning = false;
		sweepAnimator.cancel();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(scanning){

		bounds.set(0, 0, getWidth(), getHeight());
		paint.setColor(Color.BLACK);
		// Angle 270 is twelve o'clock, so the wedge always ends at the top. At 360 the start is
		// -90, which is the top again, giving a full disc; at 90 the start is 180, giving the
		// quarter from nine o'clock up to the top.
		int startAngle = (0x10E - sweep.angle) % 0x168;
		canvas.drawArc(bounds, startAngle, sweep.angle, true, paint);
		}else{
			canvas.drawColor(Color.BLACK);
		}
		
		if(showLabel){
			paint.setColor(Color.RED);
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setTextSize(20);
			float centerX = getWidth()/2;
			float centerY = getHeight()/2;
			
			canvas.drawText(label, centerX, centerY, paint);
		}
	}

}
