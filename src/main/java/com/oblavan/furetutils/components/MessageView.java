/*
 * Message panel built from an inflated layout that holds a text, a background image, a central
 * foreground image and a close image. Every constructor ends in createView, which copies the
 * stored text and any non-null drawables into those views and makes them visible. Images without a
 * drawable keep the layout's own setup. The constructors that take attributes leave the text empty
 * and all drawables null.
 */
package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.R;

public class MessageView extends RelativeLayout {
	
	// view components
	protected TextView 		text;
	protected ImageView		bgImage, closeImage, fgImage;
	
	// params
	protected String	msgText					= "";
	protected Drawable	bgDrawable				= null;
	protected Drawable	fgDrawable				= null;
	protected Drawable	closeDrawable			= null;

	// constructors
	public MessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView();
	}
	public MessageView(Context context, AttributeSet attrs) {
		this(context,attrs, 0);
	}
	public MessageView(Context context) {
		super(context);
		createView();
	}
	
	/**
	 * The fields are assigned before createView because createView reads them to fill the views.
	 */
	public MessageView(	Context	context, String msgText, Drawable bgDrawable, Drawable fgDrawable, Drawable closeDrawable  ) {
		super(context);
		this.msgText = msgText;
		this.bgDrawable = bgDrawable;
		this.fgDrawable = fgDrawable;
		this.closeDrawable = closeDrawable;
		createView();
	}

	protected void createView() {
        LayoutInflater layoutInflater = (LayoutInflater)
			getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.jdp_message2, this, true);
	     
        text = (TextView) rootView.findViewById(R.id.jdp_msg_text);
        text.setText(msgText);

        // the bg is only shown when one is given.
        bgImage = (ImageView) rootView.findViewById(R.id.jdp_msg_bg);
        if( bgDrawable != null ) {
	        bgImage.setImageDrawable( bgDrawable );
	        bgImage.setVisibility(View.VISIBLE);
	    }

        // fg is the above central image, like the smiley, the warning sign.
        fgImage = (ImageView) rootView.findViewById(R.id.jdp_msg_fg);
        // if no fg, change margins so the text has some space to breath.
        if( fgDrawable != null ) {
	        fgImage.setImageDrawable( fgDrawable );
	        fgImage.setVisibility(View.VISIBLE);
	    }
        else {
        	// With no foreground drawable, the image keeps its layout visibility. It gets a 50 dip
        	// margin on each side instead, converted by MeasureUtils.dipToPixel.
        	LayoutParams p = (RelativeLayout.LayoutParams) fgImage.getLayoutParams();
        	final int breath = MeasureUtils.dipToPixel(50.0F);
    		p.setMargins(breath, breath, breath, breath);
        }

        closeImage = (ImageView) rootView.findViewById(R.id.jdp_msg_close_image);
        // Without a close drawable, the close image is left as the layout defines it. No click
        // handling is attached here.
        if( closeDrawable != null )	{
	        closeImage.setImageDrawable(closeDrawable);
	        closeImage.setVisibility(View.VISIBLE);
	    }
	}

}
