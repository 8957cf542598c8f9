package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps' MarkerOptions: what GoogleMap.addMarker builds a Marker
 * from.
 */
public final class MarkerOptions {

	LatLng position;
	BitmapDescriptor icon;
	float anchorU = 0.5f;
	float anchorV = 1.0f;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/**
	 * The point of the icon (fractions of its width and height) that sits on the position.
	 */
	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}
}
