package host;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part: ViewAnimator (ViewFlipper) runs Android's own code; Robolectric's default shadow switches the shown child
 * without its in and out animations, so the listeners that end a page change are never called.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimatorShadow extends ShadowViewGroup
{
}
