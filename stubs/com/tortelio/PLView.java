package com.tortelio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for PanoramaGL's PLView (relocated under com.tortelio): an Activity that lets a
 * subclass wrap its panorama view, then shows the panorama it is given. The stand-in does not
 * project the sphere: it shows the panorama's image flat.
 */
public class PLView extends Activity {

	private ImageView panoramaView;
	private PLSpherical2Panorama panorama;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		panoramaView = new ImageView(this);
		panoramaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		setContentView(onContentViewCreated(panoramaView));
	}

	/**
	 * Gets the panorama view and returns the view to show; subclasses may wrap it.
	 */
	protected View onContentViewCreated(View view) {
		return view;
	}

	public void setPanorama(PLSpherical2Panorama panorama) {
		this.panorama = panorama;
		// The camera's pitch and yaw are not applied here.
		panoramaView.setImageBitmap(panorama.getImage() == null ? null : panorama.getImage().getBitmap());
	}
}
