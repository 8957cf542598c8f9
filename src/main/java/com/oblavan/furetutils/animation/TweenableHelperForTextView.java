/*
 * Lets the tween engine animate a TextView's text color as four channel values (alpha, red, green,
 * blue, each 0-255). getTweenValues reads the current color; onTweenUpdated packs the interpolated
 * floats back into an ARGB int and applies it.
 */
package com.oblavan.furetutils.animation;

import android.widget.TextView;

import aurelienribon.tweenengine.Tweenable;

/**
 * Helper that manages 'animation' for a TextView
 */
public class TweenableHelperForTextView implements Tweenable {

	public static final int TEXT_COLOR=0;
	
	protected TextView target;
	
	public TweenableHelperForTextView(TextView target) {
		this.target=target; 
	} 
	 
	@Override 
	public int getTweenValues(int tweenType, float[] returnValues) {
		switch (tweenType) {
		case TEXT_COLOR: 
			returnValues[0]=(target.getCurrentTextColor()>>24)&0xFF;
			returnValues[1]=(target.getCurrentTextColor()>>16)&0xFF;
			returnValues[2]=(target.getCurrentTextColor()>>8)&0xFF;
			returnValues[3]=(target.getCurrentTextColor()>>0)&0xFF;
			return 4;
		}
		return 0;
	}
 
	@Override 
	public void onTweenUpdated(int tweenType, float[] newValues) {
		switch (tweenType) {
		case TEXT_COLOR:
			int animColor=0;
			// The cast truncates the float, and the mask keeps each channel within one byte.
			animColor|=(((int)newValues[0])&0xFF)<<24;
			animColor|=(((int)newValues[1])&0xFF)<<16;
			animColor|=(((int)newValues[2])&0xFF)<<8;
			animColor|=(((int)newValues[3])&0xFF)<<0;
			target.setTextColor(animColor);
			break;
		}
	}
}
