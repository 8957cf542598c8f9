/*
 * A horizontal row of four colored image cells, inflated from a layout resource, picks a
 * difficulty on a 0 to 100 scale. Tapping cell i stores the midpoint of that quarter, and
 * setRating gives the matching cell a thick black border.
 */
package com.oblavan.base.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblavan.base.Settings;
import com.oblavan.base.data.CircuitShort;

import java.util.ArrayList;

public class DifficultyRatingView extends LinearLayout {
	
	/**
	 * -1 means no rating has been set, so the first setRating with any real value redraws the
	 * cells.
	 */
	protected float _rating = -1;
	protected int _ratingIdx = -1;
	protected ArrayList<ImageView> _images;

    public DifficultyRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Create layout
        setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(Settings.getLayoutId("jdp_difficultyrating"), this, true);
        _images = new ArrayList<>();
        for(int i = 0; i < 4; i++){
        	ImageView im = (ImageView) findViewById(Settings.getResourceId("jdp_rating_img_" + i));
    		_images.add(im);
    		im.setBackgroundColor(CircuitShort.getf2DifficultyColor(i));
    		final int index = i;
    		im.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					_ratingIdx = index;
					// This is the midpoint of the tapped quarter. Cell 2 gives 100*2.5/4 = 62.5,
					// and setRating maps that back to floor(4*62.5/100) = 2.
					float rating = (100 * (float)(_ratingIdx + 0.5f)) / 4.0f;
					setRating(rating);
				}
			});
        }
    }

    public void setRating(float rating){
    	// Redrawing is skipped when the rating is unchanged, so tapping the already selected cell
    	// does nothing.
    	if(rating!=_rating){
    		_rating = rating;
    		// A negative rating gives a negative index, so no cell gets the border.
    		_ratingIdx = (int) Math.floor(4*rating/100);
    		// A rating of exactly 100 gives index 4, which is clamped to the last cell.
    		if(_ratingIdx > 3)
    			_ratingIdx = 3;
    		for(int i = 0; i < 4; i++){
        		ImageView im = _images.get(i);
        		int color = CircuitShort.getf2DifficultyColor(i);
        	    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
        	            new int[] {color,color});
        	    if(i==_ratingIdx)
        	    	gd.setStroke(10, Color.BLACK);
        	    else
        	    	gd.setStroke(0, Color.BLACK);
        	    im.setBackgroundDrawable(gd);
        	}
    	}
    }
    
    public float getRating(){
    	return _rating;
    }
    
}
