package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps' CameraPosition: the point the camera looks at (the
 * stand-in map draws nothing, so it keeps no zoom, tilt or bearing).
 */
public final class CameraPosition {

	public final LatLng target;

	public CameraPosition(LatLng target) {
		this.target = target;
	}
}
