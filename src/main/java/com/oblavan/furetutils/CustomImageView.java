/*
 * An ImageView that draws its content scaled by separate X and Y factors around the canvas centre.
 * The factors are set at construction or through the setters.
 */
package com.oblavan.furetutils;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

	protected float m_scaleX = 1.0f;
	protected float m_scaleY = 1.0f;
		
	public CustomImageView(Context pContext)
	{
		super(pContext);
		m_scaleX = 1.0f;
		m_scaleY = 1.0f;
	}
	
	public CustomImageView(Context pContext, float pScaleX, float pScaleY)
	{
		super(pContext);
		m_scaleX = pScaleX;
		m_scaleY = pScaleY;
	}
	
	public void mySetScaleX(float pScale)
	{
		m_scaleX = pScale;
	}
	
	public void mySetScaleY(float pScale)
	{
		m_scaleY = pScale;
	}
	
	public void mySetScale(float pScale)
	{
		m_scaleX = m_scaleY = pScale;
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
	   // Saving and restoring the canvas keeps the scale from affecting later drawing.
	   canvas.save();
	   // The pivot is the canvas centre, so a factor of 2.0 doubles the image around its middle
	   // and a factor of 1.0 leaves it unchanged.
	   canvas.scale(m_scaleX, m_scaleY, canvas.getWidth() * 0.5f, canvas.getHeight() * 0.5f); 
	   super.onDraw(canvas);
	   canvas.restore();
	}

}
