package host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host part: ActivityGroup runs Android's own code (its LocalActivityManager starts the tabs' activities).
 */
@Implements(ActivityGroup.class)
public class RealActivityGroupShadow extends ShadowActivity
{
}
