package com.melvelia.widget;

/**
 * Holds the current wedge angle in degrees; starts at 0.
 */
public class SweepAngle {
	public int angle;
	final FaceMaskView mask;

	SweepAngle(FaceMaskView view) {
		mask = view;
		angle = 0;
	}

	/** Set by the mask's animator; redraws the mask with the new wedge. */
	public void setAngle(int angle) {
		this.angle = angle;
		mask.invalidate();
	}
}
