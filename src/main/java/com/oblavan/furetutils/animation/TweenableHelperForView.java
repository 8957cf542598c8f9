/*
 * Exposes a view's background as nine tweenable values: the ARGB channels of a
 * BicolorBackgroundDrawable's two colors and its gradient offset. Reading the values replaces any
 * other background with a default bicolor drawable. Each update installs a new
 * BicolorBackgroundDrawable built from the interpolated values.
 */
package com.oblavan.furetutils.animation;

import android.graphics.drawable.Drawable;
import android.view.View;

import aurelienribon.tweenengine.Tweenable;

/**
 * Helper that manages 'animation' for a view
 */
public class TweenableHelperForView implements Tweenable {

	public static final int BACKGROUND_BICOLOR=0;
	
	protected View target;
	
	public TweenableHelperForView(View target) {
		this.target=target; 
		target.getBackground();
	} 
	 
	@Override 
	public int getTweenValues(int tweenType, float[] returnValues) {
		switch (tweenType) {
		case BACKGROUND_BICOLOR: 
			Drawable background=target.getBackground();
			BicolorBackgroundDrawable bicolorBG;
			if (background instanceof BicolorBackgroundDrawable) {
				bicolorBG=(BicolorBackgroundDrawable)background;
			}
			else {
				// The default drawable starts with both colors 0 and offset 0.5, so a tween from
				// it begins fully transparent.
				bicolorBG=new BicolorBackgroundDrawable();
				target.setBackgroundDrawable(bicolorBG);
			}
			int color0=bicolorBG.getColor0();
			int color1=bicolorBG.getColor1();
			returnValues[0]=(color0>>24)&0xFF;
			returnValues[1]=(color0>>16)&0xFF;
			returnValues[2]=(color0>>8)&0xFF;
			returnValues[3]=(color0>>0)&0xFF;
			returnValues[4]=(color1>>24)&0xFF;
			returnValues[5]=(color1>>16)&0xFF;
			returnValues[6]=(color1>>8)&0xFF;
			returnValues[7]=(color1>>0)&0xFF;
			// The offset is passed as is, unlike the color values, which are split into channels.
			returnValues[8]=bicolorBG.getGradientOffset();
			return 9;
		}
		return 0;
	}
 
	@Override 
	public void onTweenUpdated(int tweenType, float[] newValues) {
		switch (tweenType) {
		case BACKGROUND_BICOLOR:
			int startColor=0;
			startColor|=(((int)newValues[0])&0xFF)<<24;
			startColor|=(((int)newValues[1])&0xFF)<<16;
			startColor|=(((int)newValues[2])&0xFF)<<8;
			startColor|=(((int)newValues[3])&0xFF)<<0;
			int endColor=0;
			endColor|=(((int)newValues[4])&0xFF)<<24;
			endColor|=(((int)newValues[5])&0xFF)<<16;
			endColor|=(((int)newValues[6])&0xFF)<<8;
			endColor|=(((int)newValues[7])&0xFF)<<0;
			// A new drawable is created on every update, so each frame allocates one.
			BicolorBackgroundDrawable bg=new BicolorBackgroundDrawable(startColor,endColor,newValues[8]);
			target.setBackgroundDrawable(bg);
			break;
		}
	}
}
