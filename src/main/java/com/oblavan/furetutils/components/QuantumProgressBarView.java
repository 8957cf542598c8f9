package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblavan.furetutils.R;

import java.util.ArrayList;

/**
 * Progress bar of stepsCount equal steps. The full image is clipped over the empty one, and
 * stepsCount-1 separators mark the inner boundaries. Nothing is drawn until setParams supplies all
 * three drawables.
 */
public class QuantumProgressBarView extends RelativeLayout {
	
	protected int stepsCount = 10;
	protected int _stepsDone = 0;
	
	protected ArrayList<ImageView> separators;
	
	public QuantumProgressBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView();
	}
	
	public QuantumProgressBarView(Context context, AttributeSet attrs) {
		this(context,attrs, 0);
	}
	
	public QuantumProgressBarView(Context context) {
		super(context);
		createView();
	}
	
	public void setStepsDone(int stepsDone) {
		// Not clamped. Values above stepsCount ask for a level past 10000.
		this._stepsDone = stepsDone;
		updateView();
	}
	
	protected void createView() {
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.jdp_quantumprogressbar, this, true);
        empty = (ImageView) rootView.findViewById(R.id.jdp_empty);
        full = (ImageView) rootView.findViewById(R.id.jdp_full);
        separators = new ArrayList<ImageView>();
        updateView();
    }
	
	protected Drawable emptyDrawable = null;
	protected Drawable fullDrawable = null;
	protected Drawable separatorDrawable = null;

	ImageView empty, full;
	
	protected ClipDrawable clipFullDrawable = null;
	
	public void setParams( int stepsCount, Drawable emptyDrawable, Drawable fullDrawable, Drawable separatorDrawable ) {
		this.emptyDrawable = emptyDrawable;
		this.fullDrawable = fullDrawable;
		this.separatorDrawable = separatorDrawable;
		this.stepsCount = stepsCount;
		// Clearing the clip forces updateView to rebuild the separators and the clip using the new
		// drawables.
		clipFullDrawable = null;
		updateView();
	}
	   
    protected void updateView() {
    	if( emptyDrawable != null && fullDrawable != null && separatorDrawable != null ) {
    		int s = stepsCount - 1;
    	    // Separators are rebuilt only when their count changes or after setParams. For
    	    // example, 10 steps give 9 separators.
    	    if( s != separators.size() || clipFullDrawable == null ) {
	    		// remove all separators views
		    	for( ImageView v : separators ) {
		    		removeView(v);
		    	}
		    	separators.clear();

		    	// add all separators.
		    	for( int i = 0; i < s; i++ ) {
		    		ImageView iv = new ImageView(getContext() );
		    		iv.setImageDrawable(separatorDrawable);
		    		// They are added after the inflated images, so they draw on top.
		    		addView(iv);
		    		separators.add(iv);
		    	}
    	    }
			
			if( clipFullDrawable == null ) {
    	    	((ImageView) this.findViewById(R.id.jdp_empty)).setImageDrawable(emptyDrawable);
    			clipFullDrawable = new ClipDrawable(fullDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL );
    			clipFullDrawable.setBounds(0,0,fullDrawable.getBounds().width(),fullDrawable.getBounds().height() );
		        ((ImageView) this.findViewById(R.id.jdp_full)).setImageDrawable(clipFullDrawable);
			}
			
			// ClipDrawable levels run from 0 to 10000. For example, 3 of 10 steps gives 3000,
			// which shows the left 30%. stepsCount must be positive.
			int level = (int) ((10000 * _stepsDone) / (float)stepsCount);
			clipFullDrawable.setLevel( level );
			clipFullDrawable.invalidateSelf();
			
			// Separators are repositioned now, since changing the level alone does not trigger
			// onLayout.
			layout();
    	}
    }

    /** Called from layout when this view should
     * assign a size and position to each of its children.
     *
     * Derived classes with children should override
     * this method and call layout on each of
     * their children.
    * @param changed This is a new size or position for this view
    * @param left Left position, relative to parent
    * @param top Top position, relative to parent
    * @param right Right position, relative to parent
    * @param bottom Bottom position, relative to parent
    */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      	super.onLayout(changed, left, top, right, bottom);
      	layout();
      	
    }
    
    // places each separator on a step boundary, using the same scale and offset as the empty image.
    protected void layout() {
    	// Skipped until the view has been measured. onLayout calls it again once a width exists.
    	if( getWidth() > 0 ) {
	    	// Width of one step in the empty drawable's own pixels. For example, 200 px and 10
	    	// steps give 20.
	    	final float sw = empty.getDrawable().getIntrinsicWidth() / (float) stepsCount;
	    	float[] values = new float[9];
	    	empty.getMatrix().getValues(values);
	    	float m = values[0];
	    	float dw = 0;
	    	
			for( ImageView v : separators ) {
				dw += sw;
				// Each separator covers the same box as the empty view, so the empty view's image
				// matrix maps onto it directly.
				v.setLayoutParams(new RelativeLayout.LayoutParams(empty.getWidth(),empty.getHeight()));
	    		v.setScaleType(ImageView.ScaleType.MATRIX);
	    		
	    		float[] er = new float[9];
	    		empty.getImageMatrix().getValues(er);
	    		
	    		float s = er[0];
	    		float tx = er[2];
	    		float ty = er[5];
	    		
	    		Matrix m2 = new Matrix();
	    		
	    		// Centres the separator on its boundary, then applies the empty image's scale and
	    		// offset. With a step of 20, a 4 px separator, scale 1.5 and tx 10, the first
	    		// separator lands at (−2+20)·1.5+10 = 37.
	    		float dx = -v.getDrawable().getIntrinsicWidth() * 0.5f; // get to the middle
				m2.postTranslate(dx, 0);
				m2.postTranslate(dw, 0);
				
				m2.postScale(s, s);
				m2.postTranslate(tx, ty);
				
				v.setImageMatrix(m2);
			}

    	}
    }
    
    public int getStepCount() {
    	return stepsCount;
    }
}
