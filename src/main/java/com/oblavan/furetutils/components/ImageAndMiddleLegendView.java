/*
 * Compound view that inflates an image and a legend text into a centred RelativeLayout, and
 * forwards drawable, text, colour and margin settings to those children.
 */
package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.oblavan.furetutils.M;
import com.oblavan.furetutils.R;

public class ImageAndMiddleLegendView extends RelativeLayout {
	ImageView image = null;
	AppCompatTextView  legend = null;
	/**
	 * Holds the margin as passed to setTextMargin, before conversion by M.d.
	 */
	int textMargin = 0;

	/**
	 * Keeps the raw value, converts it with M.d and writes the result to all four margins of the
	 * legend's existing layout params. For example, setTextMargin(8) puts M.d(8) on every side.
	 */
	public void setTextMargin(int textMargin) {
		this.textMargin = textMargin;
		int margin = M.d(textMargin);
		RelativeLayout.LayoutParams p = (LayoutParams) legend.getLayoutParams();
		p.setMargins(margin, margin,margin,margin);
	}

	public ImageAndMiddleLegendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setGravity(Gravity.CENTER);

		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.jdp_imageandmiddlelegend, this, true);
        image = (ImageView) this.findViewById(R.id.jdp_imageandmiddlelegendimage);
        legend = (AppCompatTextView) this.findViewById(R.id.jdp_imageandmiddlelegendlegend);
	}

	public void setImageDrawable( Drawable d ) {
		image.setImageDrawable(d);
	}
	
	public void setLegendText( String text ) {
		legend.setText(text);
	}
	
	public void setLegendColor( int c ) {
		legend.setTextColor(c);
	}
	
	/**
	 * Empty hook, and the onSizeChanged override below does nothing on resize.
	 */
	protected void customLayout() {
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	}
}
