/*
 * Holds mutable detection settings with defaults; FaceProcessor passes threshold to the native
 * detector and minFaceSize to native recognition.
 */
package com.weltarix.face;

public class DetectParams {
	public boolean enabled = true;
	public float threshold = 0.9f;
	public int levels = 3;
	public float minFaceSize = 18;
	public float scaleX = 1.0f;
	public float scaleY = 1.0f;
	public float stepSize = 0.1f;
	public float overlapRatio = 0.5f;
	public float maxScale = 1.5f;
	public boolean useFastMode = false;
	public float offset = 0f;
}
