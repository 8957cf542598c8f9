/*
 * A TextView that draws its text rotated by a fixed angle around the canvas centre.
 */
package com.oblavan.furetutils;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

public class CustomTextView extends TextView
{
	private int m_nRotationAngle;
	
    public CustomTextView(Context context,int nRotationAngle) 
    {
        super(context);
        m_nRotationAngle = nRotationAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) 
    {
       canvas.save();
       // The angle is in degrees, so 90 turns the text a quarter turn clockwise around the centre.
       canvas.rotate(m_nRotationAngle, canvas.getWidth() * 0.5f, canvas.getHeight() * 0.5f ); 
       super.onDraw(canvas);
       canvas.restore();
    }  
}
