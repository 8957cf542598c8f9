package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Play services maps' CameraUpdate: a move of the camera to a target.
 */
public final class CameraUpdate {

	final CameraPosition position;

	CameraUpdate(LatLng target) {
		position = new CameraPosition(target);
	}
}
