package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services maps' OnMapsSdkInitializedCallback.
 */
public interface OnMapsSdkInitializedCallback {

	public void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
