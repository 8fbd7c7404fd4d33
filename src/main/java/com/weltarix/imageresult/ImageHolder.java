package com.weltarix.imageresult;

import android.graphics.Bitmap;

/**
 * To temporarily hold the bitmap and result text of an image.
 */
public class ImageHolder
{
	/**
	 * Static, so one text and bitmap pair is shared across the whole process. Both stay null until
	 * something assigns them.
	 */
	protected static String text = null;
	protected static Bitmap bitmap = null;
}
