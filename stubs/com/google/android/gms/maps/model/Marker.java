package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps' Marker: keeps its position, icon and whether its info
 * window is open; the stand-in map draws none of them.
 */
public final class Marker {

	private LatLng position;
	private BitmapDescriptor icon;
	private boolean infoWindowShown = false;

	public Marker(MarkerOptions options) {
		position = options.position;
		icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}
}
