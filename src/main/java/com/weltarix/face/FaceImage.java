/*
 * Wraps one stored face crop of raw BGR bytes and turns it into an Android bitmap, using the face
 * width, height and stride that FaceProcessor records once the face model loads.
 */
package com.weltarix.face;

import android.graphics.Bitmap;

import com.weltarix.appdemo.NativeImageProcessor;

import java.nio.ByteBuffer;

public class FaceImage {
	private byte[] imageData;
	private float[] landmarks;
	private String name;

	public FaceImage(byte[] imageData, float[] landmarks, String name) {
		this.imageData = imageData;
		this.landmarks = landmarks;
		this.name = name;
	}

	public Bitmap toBitmap() {
		int w = FaceProcessor.faceWidth;
		int h = FaceProcessor.faceHeight;
		int s = FaceProcessor.faceStride;

		// Four bytes per pixel for RGBA output, matching the ARGB_8888 layout copyPixelsFromBuffer
		// reads; before loadFaceModel succeeds these sizes are 0, which Bitmap.createBitmap
		// rejects.
		byte[] buffer = new byte[w * h * 4];
		NativeImageProcessor.convertBGR8882RGBA8888(imageData, buffer, w, h, s);

		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
		Bitmap map = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		map.copyPixelsFromBuffer(byteBuffer);
		return map;
	}

}
