/*
 * Gives Google Maps one shared AnnotationInfoView for every marker; getInfoWindow re-renders it
 * per marker, or returns null when no data exists, letting the map fall back to its default
 * window.
 */
package com.oblavan.base.mapoverlay;

import android.app.Activity;
import android.view.View;

import com.oblavan.base.GameMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class AnnotationInfoWindowAdapter implements GoogleMap.InfoWindowAdapter{
	private final AnnotationInfoView myMarkerView;

	public AnnotationInfoWindowAdapter(Activity context, GameMapFragment map){
		myMarkerView = new AnnotationInfoView(context, map,null);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		if(myMarkerView.renderMarker(marker))
			return myMarkerView;
		else
			return null;
	}
	    
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

}
