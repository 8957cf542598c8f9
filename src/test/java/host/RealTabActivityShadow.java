package host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/**
 * Host part: TabActivity runs Android's own code, so getTabHost() is the tab host of the activity's layout.
 */
@Implements(TabActivity.class)
public class RealTabActivityShadow extends RealActivityGroupShadow
{
}
