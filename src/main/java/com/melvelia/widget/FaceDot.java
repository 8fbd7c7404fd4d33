/*
 * Holds one dot's position and lit flag; FaceAreaView places the dot by changing the fields of the
 * returned PointF.
 */
package com.melvelia.widget;

import android.graphics.PointF;

class FaceDot {
	boolean lit;
	private PointF position;
	final FaceAreaView area;

	public FaceDot(FaceAreaView area) {
		this.area = area;
		position = new PointF();
		lit = false;
	}

	public PointF getPosition() {
		return position;
	}

	public void setLit(boolean lit) {
		this.lit = lit;
	}
}
