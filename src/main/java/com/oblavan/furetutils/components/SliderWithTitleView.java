/*
 * A slider whose position picks one title from a list and shows it in a text view. The seek bar's
 * progress is scaled into the range 0 to titles.size()-1, stored as _progress, and rounded by
 * getCurrentIdx to choose the title shown; the listener receives the unrounded value. setTitles
 * resets the shown title to the first one.
 */
package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblavan.furetutils.R;

import java.util.ArrayList;

public class SliderWithTitleView extends RelativeLayout {
	public SliderWithTitleListener listener = null;
	
	public interface SliderWithTitleListener{
		public void progresssChanged(float val);
	}
	
	protected SeekBar _slider = null;
	protected TextView _text = null;
	protected ImageView _textBg = null;
	protected float _progress;
	/**
	 * May be empty; then no text is shown and the scaled value is negative.
	 */
	protected ArrayList<String> _titles;
	
	public SliderWithTitleView(Context context, AttributeSet attrs, ArrayList<String> titles, Drawable textBgDrawable ,Drawable progressDrawable,Drawable thumbDrawable) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        inflater.inflate(R.layout.jdp_sliderwithtitle, this, true);  

        _textBg = (ImageView) findViewById(R.id.jdp_slidertitlebg);

        _text = (TextView) findViewById(R.id.jdp_slidertitle);
        _slider = (SeekBar) findViewById(R.id.jdp_timelineslider);
        if ( progressDrawable != null) { _slider.setProgressDrawable(progressDrawable); }
        if ( thumbDrawable != null) { _slider.setThumb(thumbDrawable); }
        if ( textBgDrawable != null) { _textBg.setImageDrawable(textBgDrawable); }
        
        _slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
					// The product is computed in integers before dividing; with 5 titles and
					// progress 60 this gives 4*60/100 = 2.4.
					progressChanged((float)((_titles.size()-1) * progress)/100f);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
        
        // Called last, after the text view is found, because setProgress writes into it.
        setTitles(titles);
	}

	public SliderWithTitleView(Context context, AttributeSet attrs) {
		this(context,attrs, new ArrayList<String>() , null,null,null);
	}
	
	public void setTitles(ArrayList<String> titles) {
		_titles = titles;
		// Resets only the stored value and text; the seek bar's own position is not moved.
		setProgress(0.0f);
	}
	
	protected void progressChanged(float val) {
		setProgress(val);
		if ( listener != null ) { listener.progresssChanged(val); }
	}
	
	protected void setProgress(float val) {
		_progress = val;
		// no title to show yet
		if ( _titles.isEmpty() ) { return; }
		_text.setText(_titles.get(getCurrentIdx()));
	}
	
	public int getCurrentIdx(){
		// Rounds to the nearest title, so 2.4 gives index 2 and 2.6 gives index 3.
		return Math.round(_progress);
	}
	
}
