package com.oblavan.furetutils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * View tree helpers.
 */
public class ViewUtils {

	/**
	 * Every view under root (root excluded) whose tag equals the given one, in depth-first order.
	 */
	public static ArrayList<View> getViewsByTag(ViewGroup root, String tag) {
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0, n = root.getChildCount(); i < n; i++) {
			View child = root.getChildAt(i);
			if (child instanceof ViewGroup) {
				// A group's matching descendants are added before the group itself.
				views.addAll(getViewsByTag((ViewGroup) child, tag));
			}
			Object childTag = child.getTag();
			// Matches by equals, so the tag must be an equal String; a null tag never matches.
			if (childTag != null && childTag.equals(tag)) {
				views.add(child);
			}
		}
		return views;
	}

	/**
	 * True when the view and all its ancestors are visible and it is attached to a window.
	 */
	public static boolean isVisible(View view) {
		// A null view counts as not visible.
		return view != null && view.isShown();
	}
}
