/*
 * A relative-layout row that inflates its own child layout into itself and keeps the icon and text
 * views, so callers afterwards change only the text.
 */
package com.oblavan.base.components.portal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavan.def.R;

public class ButtonRow extends RelativeLayout
{

	ImageView image;
	TextView title;
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}
	
	public ButtonRow(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true this view becomes the parent of the inflated children, which is
		// what lets findViewById below find them.
		inflater.inflate(this.getResources().getLayout(R.layout.jdp_buttonrow), this, true);

	    image = (ImageView)findViewById(R.id.jdp_icon);
	    title = (TextView)findViewById(R.id.jdp_text);
	}
	
	public void setText(String newText)
	{
		title.setText(newText);
	}

}
