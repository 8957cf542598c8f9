package com.tortelio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for PanoramaGL's PLUtils: decodes an image from a raw resource.
 */
public class PLUtils {

	/**
	 * Returns null when the resource is not a decodable image.
	 */
	public static Bitmap getBitmap(Context context, int resourceId) {
		InputStream in = context.getResources().openRawResource(resourceId);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing more to release
			}
		}
	}
}
