package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oblavan.base.components.SplashViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host part for runs and tests: drives the app as a user and Android would: launches the launcher, lets time pass,
 * starts each activity the app asks for, and taps what the screen shows.
 */
public class AppDriver
{
	public final Application app = RuntimeEnvironment.getApplication();
	public Activity current;
	public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
	private Canvas frame;

	public AppDriver()
	{
		// views run their animations in draw, as on a device; idle() draws the frames
		ShadowView.setUseRealViewAnimations(true);
	}

	/** Launches SplashViewActivity and follows to the screen it opens (the portal, or the game). */
	public Activity start()
	{
		open(new Intent(app, SplashViewActivity.class));
		waitForNext(10000);
		return follow();
	}

	/** Starts the activity of the intent as Android would and makes it current. */
	@SuppressWarnings("unchecked")
	public Activity open(Intent intent)
	{
		try
		{
			ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
			controllers.add(controller);
			current = controller.get();
			idle(200);
			return current;
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	/** Opens the next activity the app started, if any; returns the current activity. */
	public Activity follow()
	{
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null)
			open(next);
		return current;
	}

	/** Lets up to ms of app time pass (real time too, for network replies) until an activity is started. */
	public Intent waitForNext(long ms)
	{
		for (long t = 0; t < ms; t += 100)
		{
			Intent next = shadowOf(app).peekNextStartedActivity();
			if (next != null)
				return next;
			idle(100);
		}
		return null;
	}

	/**
	 * Lets ms of app time pass on the main looper, with real time for background threads; the screen is drawn at
	 * each step at its frame time, as a device draws each frame (what moves in draw, such as a drawer sliding in or
	 * a page animated in, needs it).
	 */
	public void idle(long ms)
	{
		for (long t = 0; t < ms; t += 50)
		{
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			View decor = (current != null) ? current.getWindow().getDecorView() : null;
			if (decor != null && decor.getWidth() > 0)
			{
				if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight())
					frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
				ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
				decor.draw(frame);
			}
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Waits (up to ms) until a visible text containing text is on screen; returns its view, or null. */
	public View waitForText(String text, long ms)
	{
		for (long t = 0; t <= ms; t += 100)
		{
			View v = findText(text);
			if (v != null)
				return v;
			idle(100);
		}
		return null;
	}

	/** The visible view showing text (in the latest dialog first, then the current activity). */
	public View findText(String text)
	{
		for (View root : roots())
		{
			View v = findText(root, text);
			if (v != null)
				return v;
		}
		return null;
	}

	/** The visible view with that id (in the latest dialog first, then the current activity and its tabs), or null. */
	public View findView(int id)
	{
		for (View root : roots())
		{
			View v = findView(root, id);
			if (v != null)
				return v;
		}
		return null;
	}

	/** Taps the view showing text (or its nearest clickable parent) and lets the app react. */
	public void tapText(String text)
	{
		View v = waitForText(text, 3000);
		if (v == null)
			throw new AssertionError("No \"" + text + "\" on screen:\n" + texts());
		tap(v);
	}

	/** Taps v (or its nearest clickable parent); a row of a list is tapped as the list's item. */
	public void tap(View v)
	{
		View target = v;
		while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView))
			target = (View) target.getParent();
		if (!target.isClickable() && target.getParent() instanceof AdapterView)
		{
			AdapterView<?> list = (AdapterView<?>) target.getParent();
			int position = list.getPositionForView(target);
			list.performItemClick(target, position, list.getItemIdAtPosition(position));
		}
		else if (target.isClickable())
			target.performClick();
		else
			v.performClick();
		idle(300);
	}

	/** A finger's tap at the centre of v: a down and an up sent through its window, to whatever view is there. */
	public void touch(View v)
	{
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		float x = xy[0] + v.getWidth() / 2f;
		float y = xy[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(300);
	}

	/** Every visible text on screen, one a line. */
	public String texts()
	{
		StringBuilder sb = new StringBuilder();
		for (View root : roots())
			texts(root, sb);
		return sb.toString();
	}

	List<View> roots()
	{
		List<View> roots = new ArrayList<>();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			roots.add(dialog.getWindow().getDecorView());
		if (current != null)
			roots.add(current.getWindow().getDecorView());
		return roots;
	}

	static View findText(View view, String text)
	{
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View v = findText(((ViewGroup) view).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}

	static View findView(View view, int id)
	{
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view.getId() == id)
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View v = findView(((ViewGroup) view).getChildAt(i), id);
				if (v != null)
					return v;
			}
		return null;
	}

	static void texts(View view, StringBuilder sb)
	{
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			sb.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), sb);
	}
}
