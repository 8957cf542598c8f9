/*
 * Runs a navigation stack on a ViewFlipper: push adds a view and shows it, while pop, root and
 * backToIndex go back and drop the views above. topLevel records the settled index. It is updated
 * at once for moves without animation, and in the animation-end listener for animated ones, so
 * isStable is false while a transition runs. Bitmap overlays laid over RelativeLayouts are tracked
 * in tmpAnimationImageViews and recycled when their layout is trimmed or settles.
 */
package com.oblavan.base;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.oblavan.furetutils.animation.AnimationHelper;

import java.util.HashMap;

public class FlipperActivity extends JDPActivity {

	protected ViewFlipper flipper;
	/**
	 * Index of the settled top view; updateTopLevel trims the children beyond it.
	 */
	protected int topLevel;
	
	protected boolean flipperAnimating = false;

	/**
	 * Holds one overlay ImageView per RelativeLayout, removed and recycled by
	 * freeTmpAnimationImageView.
	 */
	protected HashMap<View, ImageView> tmpAnimationImageViews = new HashMap<View, ImageView>();
	
	/**
	 * Example: with 4 children and child 1 displayed, toRemove = 4 - 2 = 2, so children 2 and 3
	 * lose their overlays and are removed, then child 1's overlay is freed as well.
	 */
	protected void updateTopLevel() {
		topLevel = flipper.getDisplayedChild();
		
		if(topLevel < flipper.getChildCount() - 1) {
			final int toRemove = flipper.getChildCount() - (topLevel + 1);
			for(int i=0; i < toRemove; ++i)
				freeTmpAnimationImageView(flipper.getChildAt(topLevel + 1 + i));
			flipper.removeViews(topLevel + 1, toRemove);
		}
		
		freeTmpAnimationImageView(flipper.getChildAt(topLevel));
	}
	
	public boolean isStable() {
		return flipper.getDisplayedChild() == topLevel;
	}
	
	public boolean isAnimating() {
		return flipperAnimating;
	}

	/**
	 * Detaches the overlay and recycles its bitmap, so the bitmap must not be drawn afterwards;
	 * views without an entry are left as they are.
	 */
	protected void freeTmpAnimationImageView(View view) {
		if(view instanceof RelativeLayout) {
			RelativeLayout l = (RelativeLayout)view;
			
			if(tmpAnimationImageViews.containsKey(l)) {
				ImageView iv = tmpAnimationImageViews.get(l);
				ViewParent vp = iv.getParent();
				if(vp != null) ((ViewGroup)vp).removeView(iv);
				((BitmapDrawable)iv.getDrawable()).getBitmap().recycle();
				tmpAnimationImageViews.remove(l);					
			}
		}
	}

	protected void setAnimationBitmapBeforeAnimation(RelativeLayout viewToActivate, Bitmap bmp) {
		// Frees any earlier overlay first, so a layout never holds two; the new one fills the
		// layout with a center crop.
		freeTmpAnimationImageView(viewToActivate);

		ImageView iv = new ImageView(this);
		iv.setImageBitmap(bmp);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(lp);

		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		viewToActivate.addView(iv);
		
		tmpAnimationImageViews.put(viewToActivate, iv);
	}

	/**
	 * Swaps the current view for v without animation and settles on the last child; with no
	 * current view it falls back to an unanimated push.
	 */
	public void replace(View v) {
		View oldView = flipper.getCurrentView();
		if (oldView != null) {
			flipper.removeView(oldView);
			flipper.addView(v);
			flipper.setInAnimation(null);
			flipper.setOutAnimation(null);
			flipper.setDisplayedChild(flipper.getChildCount() - 1);
			updateTopLevel();
			updateNavBarButtons();
		}
		else
			push(v, false);
	}

	public void push(View v, boolean animate) {
		v.setClickable(true);
		
		View oldView = flipper.getCurrentView();
		// Makes the old view unclickable so taps cannot reach it during the transition.
		if(oldView != null) oldView.setClickable(false);
		
		flipper.addView(v);
		
		if(animate) {
			flipperAnimating = true;
			
			flipper.setInAnimation(AnimationHelper.inFromRightAnimation());
			flipper.setOutAnimation(AnimationHelper.outToLeftAnimation());

			// Animated pushes settle topLevel only when the incoming animation ends; until then
			// isStable reports false.
			flipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) { }
				
				@Override
				public void onAnimationRepeat(Animation animation) { }
				
				@Override
				public void onAnimationEnd(Animation animation) {
					flipperAnimating = false;
					updateTopLevel();
				}
			});
		} else {
			flipper.setInAnimation(null);
			flipper.setOutAnimation(null);
		}
		
		flipper.showNext();
		
		if(!animate) updateTopLevel();
		updateNavBarButtons();
	}

	public boolean canPop() {
		return flipper.getDisplayedChild() > 0;
	}
	
	public boolean pop(boolean animate) {
		if (canPop())
			return backToIndex(flipper.getDisplayedChild() - 1, animate);

		return false;
	}

	public boolean root(boolean animate) {
		return backToIndex(0, animate);
	}
	

	/**
	 * Returns false when the displayed child is already at or below index.
	 */
	public boolean backToIndex(int index, boolean animate) {
		if (flipper.getDisplayedChild() > index) {
			View oldView = flipper.getCurrentView();
			if(oldView != null) oldView.setClickable(false);
			
			if(animate) {
				flipperAnimating = true;
				
				flipper.setInAnimation(AnimationHelper.inFromLeftAnimation());
				flipper.setOutAnimation(AnimationHelper.outToRightAnimation());
				
				flipper.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) { }
					
					@Override
					public void onAnimationRepeat(Animation animation) { }
					
					@Override
					public void onAnimationEnd(Animation animation) {
						flipperAnimating = false;
						updateTopLevel();
					}
				});
			}
			else {
				flipper.setInAnimation(null);
				flipper.setOutAnimation(null);
			}

			// Removes the views in between so the target sits just before the current one.
			// Example: index 0 with 4 children and child 3 displayed, removeViews(1, 2) leaves old
			// 3 at index 1; it is displayed, then showPrevious shows 0.
			if(flipper.getChildCount() > index + 2) {
				flipper.removeViews(index + 1, flipper.getChildCount() - (index + 2));
				flipper.setDisplayedChild(index + 1);
			}
			
			flipper.showPrevious();
			
			View currentView = flipper.getCurrentView();
			if(currentView != null) currentView.setClickable(true);
			
			// The view just left stays as a child until updateTopLevel trims it.
			if(!animate) updateTopLevel();
			updateNavBarButtons();
			
			return true;
		}

		return false;
	}
	
	@Override
	public void openOptionsMenu() {
		Configuration config = getResources().getConfiguration();

		//screenLayout 4 -> tablet
		if ((config.screenLayout & 0x0F) > 3) {
		    // Reports the size as large only for the superclass call, then restores the real
		    // value.
		    int originalScreenLayout = config.screenLayout;
		    config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
		    super.openOptionsMenu();
		    config.screenLayout = originalScreenLayout;
		}
		else
			super.openOptionsMenu();
	}
}
