/*
 * Compound view that inflates an image and a legend text into itself, stacked vertically, and
 * forwards drawable, text and colour setters to those two children.
 */
package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavan.furetutils.R;

public class ImageAndLegendView extends LinearLayout {
	ImageView image = null;
	TextView  legend = null;
	
	/**
	 * The only constructor takes XML attributes. The children are looked up once here, so every
	 * setter relies on the inflated layout defining both ids.
	 */
	public ImageAndLegendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.jdp_imageandlegend, this, true);
        image = (ImageView) this.findViewById(R.id.jdp_imageandlegendimage);
        legend = (TextView) this.findViewById(R.id.jdp_imageandlegendlegend);
	}

	public void setImageDrawable( Drawable d ) {
		image.setImageDrawable(d);
	}
	
	public void setLegendText( String text ) {
		legend.setText(text);
	}
	
	/**
	 * c is a packed colour value, not a colour resource id.
	 */
	public void setLegendColor( int c ) {
		legend.setTextColor(c);
	}
	
}
