package host;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part: ViewAnimator (ViewFlipper) runs Android's own code, so its in and out animations play and end (its
 * default shadow switches children without them, and code waiting for an animation's end never goes on).
 */
@Implements(ViewAnimator.class)
public class RealViewAnimatorShadow extends ShadowViewGroup
{
}
