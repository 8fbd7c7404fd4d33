/*
 * Describes one camera frame and converts it through native routines into 8-bit gray and BGR888
 * buffers. The width is padded to a stride that is a multiple of 4, and buffers are sized from
 * stride and height divided by scale squared; getWidth and getHeight report those same scaled,
 * padded sizes, so callers pass dimensions that match the buffers. Format 0 is read as YUV420SP
 * and format 1 as RGBA8888; any other format leaves the output buffers untouched.
 */
package com.weltarix.face;

import com.weltarix.appdemo.NativeImageProcessor;

public class ImageFrame {
	private byte[] data;
	private int width;
	private int height;
	private float rotation;
	private int format;
	private int stride;
	private int scale;

	public static void convertToGray(ImageFrame inputImg, byte[] outputImg) {
		int w = inputImg.width;
		int h = inputImg.height;
		int s = inputImg.stride;
		byte[] imgdata = inputImg.data;
		if (inputImg.getFormat() == 0) {
			// The scaled stride and height are passed together with the scale itself.
			NativeImageProcessor.convertYUV420SP2Gray8(
					inputImg.data,
					outputImg,
					s / inputImg.scale,
					h / inputImg.scale, inputImg.scale);

		} else if (inputImg.getFormat() == 1) {
			// RGBA must first become BGR in a temporary buffer, whose rows are s*3 bytes long,
			// before it can be reduced to gray.
			byte[] bgr = createBgrBuffer(inputImg);
			NativeImageProcessor.convertRGBA88882BGR888(imgdata, bgr, w, h, s*3);
			NativeImageProcessor.convertBGR8882Gray8(
					bgr,
					outputImg, s, h, s*3, s);
		}
	}

	public static void convertToGrayBgr(ImageFrame inputImg, byte[] outputBgr,
			byte[] outputImg) {
		int w = inputImg.width;
		int h = inputImg.height;
		int s = inputImg.stride;
		byte[] imgdata = inputImg.data;
		if (inputImg.getFormat() == 0) {
			NativeImageProcessor.convertYUV420SP2GrayBGR888(
					imgdata,
					outputImg,
					outputBgr,
					s / inputImg.scale,
					h / inputImg.scale, inputImg.scale);

		} else if (inputImg.getFormat() == 1) {
			NativeImageProcessor.convertRGBA88882BGR888(
					imgdata,
					outputBgr,
					w, h, s*3);

			NativeImageProcessor.convertBGR8882Gray8(
					outputBgr,
					outputImg, s, h, s*3, s);
		}
	}

	public static byte[] createBgrBuffer(ImageFrame imgFrame) {
		// A 638 by 480 frame at scale 1 has stride 640, giving 640*480*3 = 921600 bytes.
		return new byte[imgFrame.stride * imgFrame.height * 3 / (imgFrame.scale * imgFrame.scale)];
	}

	public static byte[] createGrayBuffer(ImageFrame imgFrame) {
		return new byte[imgFrame.stride * imgFrame.height / (imgFrame.scale * imgFrame.scale)];
	}

	public ImageFrame(byte[] cImage, int width, int height, int format) {
		// Rotation is set only here and afterwards only read by getRotation.
		this.rotation = -1f;
		this.data = cImage;
		this.width = width;
		this.height = height;
		this.format = format;
		this.scale=1;
		computeStride();
	}

	// Rounds the width up to a multiple of 4
	private void computeStride() {
		// 638 becomes (641 >> 2) = 160, then 160 << 2 = 640; 640 stays 640.
		this.stride = (this.width + 3) >> 2;
		this.stride = this.stride << 2;
	}

	public int getWidth() {
		return this.stride / this.scale;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	/**
	 * Stride is recomputed so that later buffer sizes follow the new width.
	 */
	public void setSize(int w, int h) {
		this.width = w;
		this.height = h;
		computeStride();
	}

	public void setData(byte[] img) {
		this.data = img;
	}

	public int getHeight() {
		return this.height / this.scale;
	}

	public float getRotation() {
		return this.rotation;
	}

	public int getFormat() {
		return this.format;
	}
}
