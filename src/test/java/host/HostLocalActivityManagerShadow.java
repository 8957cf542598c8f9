/*
 * Replaces LocalActivityManager so that child activities started by id are built with Robolectric
 * controllers, tied to the parent activity and its window, and kept for reuse. The parent's
 * lifecycle calls are passed on: resume and pause reach only the current child, while stop and
 * destroy reach every child started. The resumed flag remembers whether the parent is resumed, so
 * startActivity resumes a new child only then.
 */
package host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host part: Robolectric cannot launch embedded activities through ActivityThread, so the tabs' activities are
 * started here with Robolectric's ActivityController, as children of the tab activity, as Android would.
 */
@Implements(LocalActivityManager.class)
public class HostLocalActivityManagerShadow
{
	private Activity parent;
	/**
	 * Keyed by id in start order; a repeated id reuses its controller instead of building another
	 * activity.
	 */
	private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
	private String currentId;
	/**
	 * Set by dispatchResume and cleared by dispatchPause.
	 */
	private boolean resumed;

	@Implementation
	protected void __constructor__(Activity parent, boolean singleMode)
	{
		this.parent = parent;
	}

	@Implementation
	@SuppressWarnings("unchecked")
	protected Window startActivity(String id, Intent intent)
	{
		ActivityController<? extends Activity> controller = started.get(id);
		if (controller == null)
		{
			try
			{
				// The class comes from the intent's component, so the intent must name one.
				controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
			}
			catch (ClassNotFoundException e)
			{
				throw new IllegalArgumentException(e);
			}
			// Setting mParent makes the child see the tab activity as its parent.
			ReflectionHelpers.setField(Activity.class, controller.get(), "mParent", parent);
			controller.get().getWindow().setContainer(parent.getWindow());
			controller.create().start().postCreate(null);
			started.put(id, controller);
		}
		// Example: with "a" current and resumed, startActivity("b") pauses a, makes b current and
		// resumes b.
		if (currentId != null && !currentId.equals(id) && resumed)
			started.get(currentId).pause();
		currentId = id;
		if (resumed)
			controller.resume();
		return controller.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id)
	{
		ActivityController<? extends Activity> controller = started.get(id);
		return controller == null ? null : controller.get();
	}

	@Implementation
	protected Activity getCurrentActivity()
	{
		return getActivity(currentId);
	}

	@Implementation
	protected String getCurrentId()
	{
		return currentId;
	}

	/**
	 * Children are created in startActivity instead.
	 */
	@Implementation
	protected void dispatchCreate(Bundle state)
	{
	}

	@Implementation
	protected void dispatchResume()
	{
		resumed = true;
		if (currentId != null)
			started.get(currentId).resume();
	}

	@Implementation
	protected void dispatchPause(boolean finishing)
	{
		resumed = false;
		if (currentId != null)
			started.get(currentId).pause();
	}

	@Implementation
	protected void dispatchStop()
	{
		for (ActivityController<? extends Activity> controller : started.values())
			controller.stop();
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing)
	{
		for (ActivityController<? extends Activity> controller : started.values())
			controller.destroy();
		// After clearing, the same id builds a fresh activity.
		started.clear();
	}
}
