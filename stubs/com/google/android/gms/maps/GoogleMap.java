package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Stand-in for Google Play services maps' GoogleMap: keeps the markers, the camera and the
 * listeners it is given and draws nothing. With nothing to load, the map-loaded callback comes
 * right away (on the main thread) and a snapshot is a blank bitmap of the map view's size.
 */
public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface InfoWindowAdapter {
		public View getInfoWindow(Marker marker);
		public View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		public void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		public boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		public void onMapLoaded();
	}

	public interface SnapshotReadyCallback {
		public void onSnapshotReady(Bitmap snapshot);
	}

	private final MapFragment fragment;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<Marker> markers = new ArrayList<Marker>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0));
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled = false;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMarkerClickListener markerClickListener;

	GoogleMap(MapFragment fragment) {
		this.fragment = fragment;
	}

	void post(Runnable runnable) {
		mainHandler.post(runnable);
	}

	/**
	 * No permission check here; Google Maps throws SecurityException when location permission is
	 * missing.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		if (callback == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Removes every marker.
	 */
	public void clear() {
		markers.clear();
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/**
	 * Moves the camera at once.
	 */
	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	/**
	 * A tap on marker, as the real map handles it (for hosts that drive the map, such as tests):
	 * the marker-click listener first; unless it consumes the tap, the marker's info window
	 * opens. Returns the info window's view, or null when none is shown.
	 */
	public View tapMarker(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return null;
		}
		// Unlike the real map, the camera does not move to the tapped marker.
		marker.showInfoWindow();
		// getInfoContents is never asked; the real map falls back to it when this gives null.
		return (infoWindowAdapter == null) ? null : infoWindowAdapter.getInfoWindow(marker);
	}

	/**
	 * A tap on the info window of marker.
	 */
	public void tapInfoWindow(Marker marker) {
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	public void snapshot(final SnapshotReadyCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				View view = fragment.getView();
				int width = (view == null) ? 1 : Math.max(1, view.getWidth());
				int height = (view == null) ? 1 : Math.max(1, view.getHeight());
				callback.onSnapshotReady(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
			}
		});
	}
}
