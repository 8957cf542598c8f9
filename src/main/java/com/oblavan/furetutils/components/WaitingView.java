package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.R;

/**
 * Full-size overlay with text, optional images and either a determinate bar or an indeterminate
 * animation.
 */
public class WaitingView extends RelativeLayout {

	protected TextView text;
	protected ImageView bgImage;
	protected ImageView fgImage;
	protected ProgressBar progressBar;
	protected ProgressBar progressAnim;
	protected String waitingText="";
	protected Drawable  bgDrawable=null, fgDrawable=null, progressDrawable=null;
	/**
	 * Holds values requested before progressBar exists; createView applies them.
	 */
	int initProgressBarProgressMax=100;
	/**
	 * A negative progress shows the indeterminate animation instead of the bar.
	 */
	int initProgressBarProgress=-1;
	int WAIT_PROGRESSBAR_HEIGHT = 20;// dp unit
	float WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.5f;//fraction of device width
	int WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 50;//in %
	
	public WaitingView(Context context) {
		super(context);
		createView() ; 
	}
	public WaitingView(Context context, AttributeSet attrs , int style) {
		super(context,attrs,style);
		createView() ; 
	}
	public WaitingView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	/**
	 * Constructor to use when creating view from code.
	 * 
	 * @param context	Context.
	 * @param waitingText	Text displayed while waiting
	 * @param bgDrawable	Background image, may be null
	 * @param fgDrawable	Foreground image, may be null
	 * @param pgDrawable	Progress bar drawable, may be null
	 */
	public  WaitingView(Context context, String  waitingText, Drawable bgDrawable ,Drawable fgDrawable, Drawable pgDrawable) {
		super(context);
		this.waitingText= waitingText ; 
		this.bgDrawable = bgDrawable;
		this.fgDrawable = fgDrawable;
		this.progressDrawable = pgDrawable;
		createView() ; 
		
		//Must be set as focusable and clickable not to permit to access views under this one
		setClickable(true) ; 
		setFocusable(true) ; 
		
	}
	
	public void setProgressBarMax(int max){
		// Stores the value for createView when the bar is not yet created.
		if(progressBar == null){
			initProgressBarProgressMax = max ; 
			return;
		}
		progressBar.setMax(max);
	}
	public void setProgressBarProgress(int progress){
		if(progressBar == null){
			initProgressBarProgress = progress;
			return;
		}
		// Switches between the bar and the animation; only one is visible.
		if( progress < 0){
			progressBar.setVisibility(View.INVISIBLE);
			progressAnim.setVisibility(View.VISIBLE);
		}else {
			progressBar.setProgress(progress);
			progressAnim.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}		
	}	
	/**
	 * Sets the progress bar size and position used on the next layout change.
	 *
	 * @param progressBarHeight	height in dp
	 * @param progressWidthScreenRatio	fraction of the device width
	 * @param progressBarPosition	position in percent of the view height from the top
	 * 
	 */
	public void setProgressBarPosAndSize(int progressBarHeight,float progressWidthScreenRatio, int progressBarPosition){
		WAIT_PROGRESSBAR_HEIGHT = progressBarHeight ; 
		WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = progressWidthScreenRatio ; 
		WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = progressBarPosition ;
	}
	
	/**
	 * Reads waitingText and the drawables, so constructors must set them first.
	 */
	protected void createView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View v = inflater.inflate(R.layout.jdp_waitingview, this, true);
		progressBar = (ProgressBar)v.findViewById(R.id.jdp_waitbar);
		if(progressDrawable!=null){
			progressBar.setProgressDrawable(progressDrawable);
		}
		progressAnim = (ProgressBar)v.findViewById(R.id.jdp_waitanim) ; 
		text = (TextView) v.findViewById(R.id.jdp_wait_text);
		text.setText(waitingText) ; 
		ViewGroup.MarginLayoutParams pbp = (ViewGroup.MarginLayoutParams)progressBar.getLayoutParams() ;
		pbp.height = MeasureUtils.dipToPixel(WAIT_PROGRESSBAR_HEIGHT) ; 
		pbp.width = (int)(MeasureUtils.getDeviceWidth() * WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO) ;
		//Init the progressBar at ine place and get refresh when layout is ready
		pbp.setMargins(0, -1000,0, 0);
		progressBar.setLayoutParams(pbp);

		ViewGroup.MarginLayoutParams tlp = (ViewGroup.MarginLayoutParams)text.getLayoutParams() ;
		//Init the text at ine place and get refresh when layout is ready
		tlp.setMargins(0, tlp.topMargin, 0, tlp.topMargin + 1000);
		text.setLayoutParams(tlp);
		
		this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
	        public void onLayoutChange(View v,int left, int top, int right, int bottom,
	         int oldLeft, int oldTop, int oldRight, int oldBottom) 
	        { 
				// Set progressbar layout appropriately each time the layout changes
				ViewGroup.LayoutParams rlp = progressBar.getLayoutParams() ;
				ViewGroup.MarginLayoutParams pbp = (ViewGroup.MarginLayoutParams)rlp ;
				pbp.height = MeasureUtils.dipToPixel(WAIT_PROGRESSBAR_HEIGHT) ; 
				pbp.width = (int)(MeasureUtils.getDeviceWidth() * WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO) ;
				// With a 1000 px height, 50 percent and a 40 px bar this gives 500 - 20 = 480 px.
				int progressBarMarginTop = (int)(v.getHeight() * WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP / (float)100 - pbp.height * 0.5f);
				pbp.setMargins(0, progressBarMarginTop,0, 0);
				progressBar.setLayoutParams(rlp);
				
				ViewGroup.LayoutParams tlp = text.getLayoutParams() ;
				ViewGroup.MarginLayoutParams txtp = (ViewGroup.MarginLayoutParams)tlp ;
				// The bottom margin shrinks by the bar offset.
				txtp.setMargins(0, txtp.topMargin,0, txtp.topMargin - progressBarMarginTop);
				text.setLayoutParams(tlp);
	        } 
	    });
		
		// Applies any max and progress stored before the bar existed.
		this.setProgressBarMax(initProgressBarProgressMax);
		this.setProgressBarProgress(initProgressBarProgress);

		bgImage = (ImageView) v.findViewById(R.id.jdp_waiting_bg);
		if(bgDrawable != null){
			bgImage.setImageDrawable(bgDrawable);
			bgImage.setVisibility(View.VISIBLE);
		}
		 
		fgImage = (ImageView) v.findViewById(R.id.jdp_waiting_fg);
		if(fgDrawable != null){
			fgImage.setImageDrawable(fgDrawable);
			fgImage.setVisibility(View.VISIBLE);
		}else{
			RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams) fgImage.getLayoutParams();
			int margin = MeasureUtils.dipToPixel(50.0f);
			// Without a foreground image the view keeps a 50 dp margin on every side.
			params0.setMargins(margin, margin, margin, margin);
		}
	}

}
