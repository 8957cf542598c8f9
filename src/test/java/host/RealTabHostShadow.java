package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part: lets TabHost run Android's own code under Robolectric (its default shadow only records the tabs and
 * never shows their content).
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup
{
	/**
	 * Tab specs run Android's own code too.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpecShadow
	{
	}
}
