/*
 * Keeps a stack of screens in a ViewFlipper: push appends a view and flips forward to it, while
 * pop, root and backToIndex flip back to an earlier index. Once a flip ends (at the animation's
 * end, or at once when not animated), updateTopLevel records the displayed index in topLevel. It
 * then removes every child above that index and frees any bitmap overlay tied to the removed or
 * now-current views. A push made before the flipper exists is held in _startingView until
 * checkStartngView replays it, and each navigation then refreshes the nav bar hook.
 */
package com.oblavan.base;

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
import com.oblavan.furetutils.components.NavBarView;

import java.util.HashMap;

public class FlipperFragment extends JDPFragment {
    protected ViewFlipper flipper;
    protected int topLevel;

    /**
     * True from the start of an animated push or back navigation until its animation's end
     * listener runs.
     */
    protected boolean flipperAnimating = false;

    /**
     * Maps a layout to the bitmap overlay placed on it by setAnimationBitmapBeforeAnimation; the
     * entry owns that bitmap, which is recycled when the entry is freed.
     */
    protected HashMap<View, ImageView> tmpAnimationImageViews = new HashMap<>();
    protected View _startingView = null;
    NavBarView _navBar = null;

    @Override
    public void initNavBar(NavBarView navBar) {
        super.initNavBar(navBar);
        _navBar = navBar;
    }

    @Override
    public void updateNavBarButtons() {
        // The nav bar is stored only by initNavBar, so before that call this does nothing.
        if(_navBar != null) {
            updateNavBarButtons(_navBar);
        }
    }

    /**
     * Example: with five children and child 2 displayed, childCount is 5 - 3 = 2, so children 3
     * and 4 have their overlays freed and are removed, leaving child 2 as the last child.
     */
    protected void updateTopLevel() {
        topLevel = flipper.getDisplayedChild();

        if (topLevel < flipper.getChildCount() - 1) {
            int childCount = flipper.getChildCount() - (topLevel + 1);
            for (int i = 0; i < childCount; i++) {
                freeTmpAnimationImageView(flipper.getChildAt(topLevel + 1 + i));
            }
            flipper.removeViews(topLevel + 1, childCount);
        }

        // The view now on top also loses its overlay, so an overlay lasts only until its layout
        // settles at the top or leaves the stack.
        freeTmpAnimationImageView(flipper.getChildAt(topLevel));
    }

    /**
     * After showNext or showPrevious, the displayed index differs from topLevel until
     * updateTopLevel runs, so this reads false while an animated flip is pending.
     */
    public boolean isStable() {
        return flipper.getDisplayedChild() == topLevel;
    }

    public boolean isFlipperAnimating() {
        return flipperAnimating;
    }

    /**
     * Views that are not RelativeLayouts, or that have no map entry, are ignored, so a second call
     * on the same view does nothing.
     */
    protected void freeTmpAnimationImageView(View view) {
        if (view instanceof RelativeLayout) {
            RelativeLayout rl = (RelativeLayout) view;
            if (tmpAnimationImageViews.containsKey(rl)) {
                ImageView iv = tmpAnimationImageViews.get(rl);

                ViewParent vp = iv.getParent();
                if (vp != null) {
                    ((ViewGroup) vp).removeView(iv);
                }

                ((BitmapDrawable) iv.getDrawable()).getBitmap().recycle();
                tmpAnimationImageViews.remove(rl);
            }
        }
    }

    protected void setAnimationBitmapBeforeAnimation(RelativeLayout rl, Bitmap bitmap) {
        // An earlier overlay on the same layout is removed and its bitmap recycled before the new
        // overlay replaces it in the map.
        freeTmpAnimationImageView(rl);

        ImageView iv = new ImageView(getActivity());
        iv.setImageBitmap(bitmap);

        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        rlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv.setLayoutParams(rlLayoutParams);

        // The overlay fills the layout and is center-cropped, covering the layout's content with
        // the supplied image.
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        rl.addView(iv);

        tmpAnimationImageViews.put(rl, iv);
    }

    protected void checkStartngView() {
        if (_startingView != null) {
            // The held view is replayed without animation, so it becomes the top at once.
            push(_startingView, false);
            _startingView = null;
        }
    }

    public void removeViewInstanceOf(Class<?> aClass) {
        // Walking from the last index down keeps the indices not yet visited valid after each
        // removal.
        for (int i = flipper.getChildCount() - 1; i >= 0; --i) {
            if (aClass.isAssignableFrom(flipper.getChildAt(i).getClass())) {
                flipper.removeViewAt(i);
            }
        }
    }

    public void push(View v, boolean animated) {
        if (flipper == null) {
            // Only the latest view is held, and a view held earlier is replaced.
            _startingView = v;
            return;
        }

        v.setClickable(true);

        View oldView = flipper.getCurrentView();
        if (oldView != null) {
            oldView.setClickable(false);
        }

        // When the flipper is stable, the displayed child is the last child, so the showNext below
        // lands on this new view.
        flipper.addView(v);

        if (animated) {
            flipperAnimating = true;

            flipper.setInAnimation(AnimationHelper.inFromRightAnimation());
            flipper.setOutAnimation(AnimationHelper.outToLeftAnimation());
            // The listener sits on the in animation, so trimming through updateTopLevel waits
            // until the incoming view has finished entering.
            flipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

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

        if (!animated) {
            updateTopLevel();
        }

        updateNavBarButtons();

    }

    public boolean canPop() {
        return flipper.getDisplayedChild() > 0;
    }

    public boolean pop(boolean animated) {
        if (canPop()) {
            return backToIndex(flipper.getDisplayedChild() - 1, animated);
        }
        return false;
    }

    public boolean root(boolean animated) {
        return backToIndex(0, animated);
    }

    public boolean backToIndex(final int index, boolean animated) {
        // Nothing happens unless the target lies below the displayed index, so root while child 0
        // is shown returns false.
        if (flipper.getDisplayedChild() > index) {
            View oldView = flipper.getCurrentView();
            if (oldView != null) {
                oldView.setClickable(false);
            }

            if (animated) {
                flipperAnimating = true;

                flipper.setInAnimation(AnimationHelper.inFromLeftAnimation());
                flipper.setOutAnimation(AnimationHelper.outToRightAnimation());
                // Here the listener sits on the out animation, so trimming waits until the leaving
                // view has slid away.
                flipper.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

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

            // Keep only one view above the target so showPrevious lands on it
            int keepLast = 1;
            // Example: five children, child 4 displayed, index 1: 5 > 3, so children 2 and 3 are
            // removed, the old top moves to index 2 and is displayed, and showPrevious then shows
            // index 1; updateTopLevel later removes the old top.
            if (flipper.getChildCount() > index + keepLast + 1) {
                flipper.removeViews(index + keepLast, flipper.getChildCount() - (index + keepLast + 1));
                flipper.setDisplayedChild(index + keepLast);
            }

            flipper.showPrevious();

            View newView = flipper.getCurrentView();
            if (newView != null) {
                newView.setClickable(true);
            }

            if (!animated) {
                updateTopLevel();
            }

            updateNavBarButtons();

            return true;
        }
        return false;
    }

    /**
     * Empty hook that subclasses override to set the nav bar's buttons; it is reached only after
     * initNavBar has stored a nav bar.
     */
    protected void updateNavBarButtons(NavBarView navBar) {

    }

}
