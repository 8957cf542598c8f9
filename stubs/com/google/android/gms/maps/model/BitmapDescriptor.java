package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for Google Play services maps' BitmapDescriptor: the image of a marker, a bitmap or a
 * drawable resource id; the stand-in map never draws it.
 */
public final class BitmapDescriptor {

	final Bitmap bitmap;
	final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}
}
