package com.melvelia.widget;

/**
 * Holds the current wedge angle in degrees; starts at 0.
 */
class SweepAngle {
	public int angle;
	final FaceMaskView mask;

	SweepAngle(FaceMaskView view) {
		mask = view;
		angle = 0;
	}
}
