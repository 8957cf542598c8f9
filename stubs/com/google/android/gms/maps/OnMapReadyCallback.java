package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services maps' OnMapReadyCallback.
 */
public interface OnMapReadyCallback {

	public void onMapReady(GoogleMap googleMap);
}
