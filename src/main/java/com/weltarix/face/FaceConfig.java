package com.weltarix.face;

/**
 * The face model parameters that FaceProcessor.loadFaceModel fills in.
 */
public class FaceConfig {
	public int width;
	public int height;
	public int stride;
	public int mode;
	public int byteSize;
	public int flags;
}
