/*
 * Static helpers that animate Android views: fades that switch visibility at once while an alpha
 * animation plays, a text-color tween run by the shared Animator's tween manager, background
 * cross-fades built on TransitionDrawable, ready-made slide animations and a vertical bounce. The
 * text-color tween advances only when that manager is updated, which Animator.init schedules every
 * 50 ms on the UI thread. Background cross-fades chain: when the current background is already a
 * TransitionDrawable, its last layer becomes the start of the next transition.
 */
package com.oblavan.furetutils.animation;

import android.animation.TimeInterpolator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Expo;

import com.oblavan.furetutils.R;

/**
 * A set of helper function for animation. 
 * FadeIn/FadeOut set the visibility to VISIBLE/INVISIBLE with an alpha animation.
 */
public class AnimationHelper {

	/**
	 * Default duration value for animation (in mS)
	 */
	public static long DEFAULT_FADE_DURATION = 300;
	/**
	 * DEFAULT_FADE_DURATION is a mutable static, so changing it affects every later call of this
	 * and of fadeOut(View).
	 */
	static public void fadeIn(View v)
	{
		fadeIn(v,DEFAULT_FADE_DURATION);
	}
	/**
	 * Starts the fadeIn animation
	 * @param v : View to start animation
	 * @param duration : time in ms
	 */
	static public void fadeIn(View v,long duration)
	{
		AlphaAnimation anim = new AlphaAnimation(0f,1.0f);
		anim.setDuration(duration);
		v.setAnimation(anim);
		anim.start();
		// Visibility becomes VISIBLE immediately; the alpha animation only changes how the view is
		// drawn while it runs.
		v.setVisibility(View.VISIBLE);
		v.invalidate();
	}
	
	static public void fadeOut(View v)
	{
		fadeOut(v,DEFAULT_FADE_DURATION);
	}
	/**
	 * Starts a FadeOUt,keeping the current layout
	 */
	static public void fadeOut(View v,final long duration)
	{
		AlphaAnimation anim = new AlphaAnimation(1.0f,0);
		anim.setDuration(duration);
		v.setAnimation(anim);
		anim.start();
		// The view becomes INVISIBLE at once, not when the fade ends; INVISIBLE keeps its layout
		// space, so neighbours don't move, and the attached animation lets the parent keep drawing
		// it while it fades.
		v.setVisibility(View.INVISIBLE);
		v.invalidate();
	}
	
	/**
	 * Animate color to specified color. Color is an argb color.
	 * @param view
	 * @param color
	 * @param duration (in milliseconds)
	 */
	static public void animateToTextColor(TextView view,int color,long duration) {
        TweenableHelperForTextView target=new TweenableHelperForTextView(view);
        // The target ARGB color is split into four 0-255 values (alpha, red, green, blue) to match
        // what TweenableHelperForTextView reports for TEXT_COLOR; for example 0x80FF0000 becomes
        // 128,255,0,0. Expo.INOUT eases both ends of the change.
        Tween.to(target, TweenableHelperForTextView.TEXT_COLOR,(int)duration, Expo.INOUT)
        	.target((color>>24)&0xFF,(color>>16)&0xFF,(color>>8)&0xFF,(color>>0)&0xFF)
        	.addToManager(Animator.getInstance().getManager());
	}
	
	/**
	 * Cross-fades the background over duration ms; with no current background, dest is set
	 * directly and nothing animates.
	 */
	static public void animateToBackgroundDrawabe(View view,Drawable dest,long duration) {
		Drawable curDrawable=view.getBackground();
		if (curDrawable==null) {
			view.setBackgroundDrawable(dest);
			return;
		}
		if (curDrawable instanceof TransitionDrawable) {
			// Taking the last layer, which is the previous call's dest, keeps TransitionDrawables
			// from nesting inside each other on repeated calls.
			curDrawable=((TransitionDrawable)curDrawable).getDrawable(((TransitionDrawable)curDrawable).getNumberOfLayers()-1);
		}
		Drawable []drawables=new Drawable[2];
		drawables[0]=curDrawable;
		drawables[1]=dest;
		TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);
		// With cross-fade on, the old layer fades out as the new one fades in; without it the old
		// layer would stay drawn under the new one.
		transitionDrawable.setCrossFadeEnabled(true);
		view.setBackgroundDrawable(transitionDrawable);
		transitionDrawable.startTransition((int)duration);
	}
	
	static public void animateBackgroundBicolorToColors(View view,int color0,int color1,float gradientOffset,long duration) {
		animateToBackgroundDrawabe(view,new BicolorBackgroundDrawable(color0,color1,gradientOffset),duration);
	}
	static public void animateBackgroundBicolorToColors(View view,int []colors,float gradientOffset,long duration) {
		// Only the first two entries of colors are used, so the array needs at least two.
		animateBackgroundBicolorToColors(view,colors[0],colors[1],gradientOffset,duration);
	}
	
	static public Animation inFromRightAnimation() {

        // Slides in from one parent width to the right. Each slide animation here lasts 350 ms
        // with an AccelerateInterpolator, starting slow and ending fast.
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromRight.setDuration(350);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
	}
	static public Animation outToLeftAnimation() {
        // Leaves toward minus one parent width, the counterpart of inFromRightAnimation for a
        // forward transition.
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  -1.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        outtoLeft.setDuration(350);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
	}
	
	static public Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
        		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		inFromLeft.setDuration(350);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}
		
	static public Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  1.0f,
		        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		outtoRight.setDuration(350);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}
		      
	static public Animation inFromBottomAnimation() {
		// The vertical variants offset Y by one parent height instead; +1 is below the parent and
		// -1 above it.
		Animation inFromBottom = new TranslateAnimation(
		        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		        Animation.RELATIVE_TO_PARENT,  1.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		inFromBottom.setDuration(350);
		inFromBottom.setInterpolator(new AccelerateInterpolator());
		return inFromBottom;
	}	
	static public Animation outToTopAnimation() {
		Animation outtoTop = new TranslateAnimation(
		        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  -1.0f
		);
		outtoTop.setDuration(350);
		outtoTop.setInterpolator(new AccelerateInterpolator());
		return outtoTop;
	}
	static public Animation inFromTopAnimation() {
		Animation intoTop = new TranslateAnimation(
		        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		        Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		intoTop.setDuration(350);
		intoTop.setInterpolator(new AccelerateInterpolator());
		return intoTop;
	}	
	static public Animation outToBottomAnimation() {
		Animation outtoBottom = new TranslateAnimation(
		        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   1.0f
		);
		outtoBottom.setDuration(350);
		outtoBottom.setInterpolator(new AccelerateInterpolator());
		return outtoBottom;
	}

	/**
	 * translation is in pixels and duration in seconds, as it is multiplied by 1000 for the
	 * animator.
	 */
	public static void highlightView(final View v,float translation,float duration) {
		final float frequency;
		// The interpolator equals (1 - cos(2*pi*frequency*t)) / 2, rising from 0 to 1 and back
		// once per cycle, and frequency is the number of cycles. For example duration 1.2 gives
		// frequency 2: two full bounces of translation pixels, ending back at 0.
		frequency = duration/0.6f;
		TimeInterpolator tI=new TimeInterpolator() {
			@Override
			public float getInterpolation(float t) {
				double res=frequency*t*2.0*Math.PI;
				res=Math.sin(res-Math.PI/2.0)+1.0;
				res/=2.0;
				return (float)res;
			}
		};
		v.clearAnimation();
		// The tag holds the Y from before a bounce; if it is still set, an earlier bounce has not
		// reached its end action, so the view is put back first and the new bounce starts from its
		// rest position.
		Object o=v.getTag(R.string.tag_highlight_animation);
		if (o!=null) {
			v.setY(((Float)o).floatValue());
		}
		v.setTag(R.string.tag_highlight_animation, new Float(v.getY()));
		// Screen Y grows downward, so -translation lifts the view; the interpolator scales that
		// offset, which is 0 at both ends of each cycle.
		v.animate().yBy(-translation).setInterpolator(tI).setDuration((int)(duration*1000)).withEndAction(new Runnable() {
			@Override
			public void run() {
				// The end action restores the exact saved Y and clears the tag, so the next call
				// starts fresh.
				Object o=v.getTag(R.string.tag_highlight_animation);
				if (o!=null) {
					float oriPosY=((Float)o).floatValue();
					v.setY(oriPosY);
					v.setTag(R.string.tag_highlight_animation, null);
				}
			}
		}).start();
	}
}
