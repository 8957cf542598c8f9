/*
 * Shows a spherical panorama from a raw image resource inside the activity_main layout, with the
 * panorama view placed below that layout's other children.
 */
package com.tortelio.example;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortelio.PLImage;
import com.tortelio.PLSpherical2Panorama;
import com.tortelio.PLView;
import com.tortelio.utils.PLUtils;

public class TorteLioActivity extends PLView 
{	
	// ==========================================================
    // Methods
    // ==========================================================

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	//create panorama
		PLSpherical2Panorama panoImpl = new PLSpherical2Panorama();
		// The initial camera direction is set on the panorama before the image is assigned and
		// before the panorama is attached to the view.
		panoImpl.getCamera().lookAt(30.0f, 90.0f);
		panoImpl.setImage(new PLImage(PLUtils.getBitmap(this, R.raw.spherical_pano), false));
		//set panorama in pano view
		this.setPanorama(panoImpl);
    }
    
    @Override
    protected View onContentViewCreated(View view) 
    {
    	LayoutInflater inflater = this.getLayoutInflater();
        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.activity_main, null);
        // Index 0 makes the panorama view the first child, so it is drawn first and the layout's
        // own views appear over it.
        rootView.addView(view, 0);
        return super.onContentViewCreated(rootView);
    }
}
