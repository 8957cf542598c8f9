package com.tortelio;

import android.graphics.Bitmap;

/**
 * Stand-in for PanoramaGL's PLImage: the bitmap of a panorama, copied when asked.
 */
public class PLImage {

	private final Bitmap bitmap;

	public PLImage(Bitmap bitmap, boolean makeACopy) {
		this.bitmap = (makeACopy && bitmap != null) ? bitmap.copy(bitmap.getConfig(), false) : bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
