package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Play services maps' MapFragment (a platform Fragment, as a layout's
 * fragment tag holds it): an empty view, and a GoogleMap that keeps what it is given and draws
 * nothing.
 */
public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/**
	 * Hands the map to callback on the main thread.
	 */
	public void getMapAsync(final OnMapReadyCallback callback) {
		map.post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
