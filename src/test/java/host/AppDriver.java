package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.oblavan.base.AppManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PortalActivity;
import com.oblavan.base.SearchActivity;
import com.oblavan.base.Settings;
import com.oblavan.base.components.SplashViewActivity;
import com.oblavan.base.gamelogic.JDPDelayedUnlockManager;
import com.oblavan.base.gamelogic.ObjectReportManager;
import com.oblavan.base.gamelogic.ProgressReportManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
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
	/**
	 * The back stack, bottom first; the last controller is the activity in front.
	 */
	public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
	private Canvas frame;
	/** The application of the test that made the last driver. */
	static Application startedIn;

	public AppDriver()
	{
		// views run their animations in draw, as on a device; idle() draws the frames
		ShadowView.setUseRealViewAnimations(true);
		// Robolectric gives each test a new Application, so only the first driver of a test resets
		// state; later drivers in the same test share its process.
		if (startedIn != app)
			newProcess();
	}

	/**
	 * A test runs as in a new app process, though the sandbox keeps the classes of the tests before it: the app's
	 * singletons and per-process statics are as a new process has them (the screens of earlier tests, which
	 * Robolectric does not close, are no longer reachable from them).
	 */
	void newProcess()
	{
		startedIn = app;
		renew(PlayingManager.getInstance());
		renew(Settings.getInstance());
		Settings.getInstance().applicationContext = app;	// as the application's onCreate set it in this test
		for (Class<?> manager : new Class<?>[] { JDPDelayedUnlockManager.class, ProgressReportManager.class, ObjectReportManager.class })
		{
			// The old manager's Timer is cancelled before it is dropped, else its thread would
			// keep ticking on an earlier test's state.
			Object instance = ReflectionHelpers.getStaticField(manager, "instance");
			if (instance != null && ReflectionHelpers.getField(instance, "tickTimer") != null)
				((Timer) ReflectionHelpers.getField(instance, "tickTimer")).cancel();
			ReflectionHelpers.setStaticField(manager, "instance", null);
		}
		// A new default EventBus, so screens of earlier tests get no events.
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
		// Set back to false, as a new process has it.
		ReflectionHelpers.setStaticField(PortalActivity.class, "checkAutoLaunchOnlyOnce", false);
		SearchActivity.searchDataTmp = null;
		BillingClient.productsForTest.clear();
	}

	/** The static options of type (a build's settings, which a test may change), to be set back by restore. */
	public static Map<Field, Object> options(Class<?> type)
	{
		Map<Field, Object> saved = new HashMap<>();
		for (Field field : type.getDeclaredFields())
			if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && (field.getType().isPrimitive() || field.getType() == String.class))
				saved.put(field, ReflectionHelpers.getStaticField(field));
		return saved;
	}

	/** Sets the options back, and the application id launchPlugin set (AppManager's fields as a new process has them). */
	public static void restore(Map<Field, Object> saved)
	{
		// Values go back first, then AppManager's instance fields are renewed, since launchPlugin
		// also changed those.
		saved.forEach(ReflectionHelpers::setStaticField);
		renew(AppManager.getInstance());
	}

	/** Gives the singleton the fields of a new one. */
	static void renew(Object singleton)
	{
		// Needs a no-argument constructor; only instance fields are copied over, statics are left
		// as they are.
		Object fresh = ReflectionHelpers.callConstructor(singleton.getClass());
		for (Field field : singleton.getClass().getDeclaredFields())
			if (!Modifier.isStatic(field.getModifiers()))
				ReflectionHelpers.setField(singleton, field.getName(), ReflectionHelpers.getField(fresh, field.getName()));
	}

	/** Launches SplashViewActivity and follows to the screen it opens (the portal, or the game). */
	public Activity start()
	{
		open(new Intent(app, SplashViewActivity.class));
		// The result is not checked: follow() opens the next screen if one was started, else the
		// splash stays current.
		waitForNext(10000);
		return follow();
	}

	/**
	 * Starts the build with that application id as the code starts one (AppManager.launchPlugin sets the id, runs
	 * onCreate with that build's options and opens its first screen) and follows to that screen.
	 */
	public Activity start(int application)
	{
		AppManager.getInstance().launchPlugin(app, application, AppManager.PLUGIN_NO, 0);
		return follow();
	}

	/**
	 * Starts the activity of the intent as Android would and makes it current: the one in front is paused, then
	 * stopped (or destroyed, when it finished).
	 */
	@SuppressWarnings("unchecked")
	public Activity open(Intent intent)
	{
		try
		{
			// Order as on Android: the front activity is paused before the new one is created, and
			// stopped only after the new one is resumed.
			ActivityController<? extends Activity> previous = controllers.isEmpty() ? null : controllers.get(controllers.size() - 1);
			if (previous != null)
				previous.pause();
			// The intent must name its component: an implicit intent has none and fails here.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
			if (previous != null)
			{
				previous.stop();
				// A front activity that had finished is destroyed and leaves the stack instead of
				// staying stopped.
				if (previous.get().isFinishing())
				{
					previous.destroy();
					controllers.remove(previous);
				}
			}
			controllers.add(controller);
			current = controller.get();
			// Lets work the new screen posted on creation run.
			idle(200);
			return current;
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * When the activity in front has finished: it is destroyed and the one below comes back to the front, as
	 * Android does. Returns the current activity.
	 */
	public Activity resumeBelow()
	{
		// Pops every finished activity on top; one below that is also finishing is not restarted,
		// and the next pass pops it.
		while (!controllers.isEmpty() && controllers.get(controllers.size() - 1).get().isFinishing())
		{
			controllers.remove(controllers.size() - 1).pause().stop().destroy();
			if (!controllers.isEmpty())
			{
				ActivityController<? extends Activity> below = controllers.get(controllers.size() - 1);
				current = below.get();
				if (!current.isFinishing())
					below.restart().start().resume();
			}
		}
		idle(200);
		return current;
	}

	/**
	 * Hands intent to the running activity it names, as Android does for a singleTask or singleTop
	 * one (pause, onNewIntent, resume), else starts it; returns it.
	 */
	public Activity deliver(Intent intent)
	{
		// From the top down, so the topmost instance of that class gets the intent.
		for (int i = controllers.size() - 1; i >= 0; i--)
		{
			ActivityController<? extends Activity> c = controllers.get(i);
			if (c.get().getClass().getName().equals(intent.getComponent().getClassName()) && !c.get().isFinishing())
			{
				c.pause().newIntent(intent).resume();
				current = c.get();
				idle(200);
				return current;
			}
		}
		return open(intent);
	}

	/** Opens the next activity the app started, if any; returns the current activity. */
	public Activity follow()
	{
		// Takes the intent off the queue: each call opens at most one started activity.
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null)
			open(next);
		return current;
	}

	/** Lets up to ms of app time pass (real time too, for network replies) until an activity is started. */
	public Intent waitForNext(long ms)
	{
		// Two budgets: t counts app time in 100 ms steps, and the loop keeps going on real time
		// alone until ms of wall clock have passed. With ms = 10000: 100 app-time steps, then
		// real-time ones until 10 s after the call.
		long realEnd = System.currentTimeMillis() + ms;
		for (long t = 0; t < ms || System.currentTimeMillis() < realEnd; t += 100)
		{
			// peek, not take: the intent stays queued for follow().
			Intent next = shadowOf(app).peekNextStartedActivity();
			if (next != null)
				return next;
			step(t < ms);
		}
		return null;
	}

	/** Lets 100 ms of app time pass; once the app-time budget is spent, only real time (for a slow machine). */
	void step(boolean appTime)
	{
		if (appTime)
			idle(100);
		else
		{
			// Past the app-time budget, only tasks already due run; the app clock no longer
			// advances.
			ShadowLooper.idleMainLooper();
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				// Keeps the thread's interrupt flag for the caller.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Lets ms of app time pass on the main looper, with real time for background threads; the screen is drawn at
	 * each step at its frame time, as a device draws each frame (what moves in draw, such as a drawer sliding in or
	 * a page animated in, needs it).
	 */
	public void idle(long ms)
	{
		// Steps of 50 ms, so ms is rounded up: idle(120) lets 150 ms pass, and idle(0) does
		// nothing.
		for (long t = 0; t < ms; t += 50)
		{
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			View decor = (current != null) ? current.getWindow().getDecorView() : null;
			// Drawn only once the window has been laid out.
			if (decor != null && decor.getWidth() > 0)
			{
				// One bitmap is reused while the window keeps its size.
				if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight())
					frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
				// Draw-time animations read the drawing time from the view's attach info; setting
				// it to the looper clock makes each frame show this step's state.
				ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
				decor.draw(frame);
			}
			try
			{
				// 10 ms of real time per step lets background threads progress; idle(1000) sleeps
				// at least 200 ms.
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Lets app time pass until done holds, up to ms of app time and as much real time (network replies come in
	 * real time, late on a loaded machine); returns whether it holds.
	 */
	public boolean waitFor(BooleanSupplier done, long ms)
	{
		long realEnd = System.currentTimeMillis() + ms;
		// Unlike waitForNext, it also checks at t = ms, and once more after the loop.
		for (long t = 0; t <= ms || System.currentTimeMillis() < realEnd; t += 100)
		{
			if (done.getAsBoolean())
				return true;
			step(t <= ms);
		}
		return done.getAsBoolean();
	}

	/** Waits (up to ms) until a visible text containing text is on screen; returns its view, or null. */
	public View waitForText(String text, long ms)
	{
		long realEnd = System.currentTimeMillis() + ms;
		for (long t = 0; t <= ms || System.currentTimeMillis() < realEnd; t += 100)
		{
			View v = findText(text);
			if (v != null)
				return v;
			step(t <= ms);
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
		// Waits up to 3 s for the text; failing that, throws with everything on screen.
		View v = waitForText(text, 3000);
		if (v == null)
			throw new AssertionError("No \"" + text + "\" on screen:\n" + texts());
		tap(v);
	}

	/** Taps v (or its nearest clickable parent); a row of a list is tapped as the list's item. */
	public void tap(View v)
	{
		View target = v;
		// Climbs to the nearest clickable parent, stopping at a list's row, since a row's click
		// goes through the list.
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

	/** The first visible view of that class on screen (in the latest dialog first), or null. */
	public <T extends View> T find(Class<T> type)
	{
		return type.cast(find(type::isInstance));
	}

	/** The first visible view on screen (in the latest dialog first) that matches, or null. */
	public View find(Predicate<View> match)
	{
		for (View root : roots())
		{
			View v = find(root, match);
			if (v != null)
				return v;
		}
		return null;
	}

	/** Taps the visible view whose content description is description (an image button). */
	public void tapDescribed(String description)
	{
		tapMatching(v -> description.contentEquals(String.valueOf(v.getContentDescription())), "described \"" + description + "\"");
	}

	/** Taps the visible view tagged tag (a button a view adds by code). */
	public void tapTagged(String tag)
	{
		tapMatching(v -> tag.equals(v.getTag()), "tagged \"" + tag + "\"");
	}

	void tapMatching(Predicate<View> match, String what)
	{
		View v = find(match);
		if (v == null)
			throw new AssertionError("Nothing " + what + " on screen:\n" + texts());
		tap(v);
	}

	static View find(View view, Predicate<View> match)
	{
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (match.test(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View v = find(((ViewGroup) view).getChildAt(i), match);
				if (v != null)
					return v;
			}
		return null;
	}

	/** Presses the device's Back key on the current activity (and goes back below it when it finishes). */
	public void back()
	{
		// Both down and up: the activity's default Back handling acts on the up event.
		current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(300);
		// If Back finished the activity, the one below comes back to the front.
		resumeBelow();
	}

	/** Types text into the first visible text field on screen (in the latest dialog first). */
	public void type(String text)
	{
		EditText field = find(EditText.class);
		if (field == null)
			throw new AssertionError("No text field on screen:\n" + texts());
		field.setText(text);
	}

	/** A finger's tap at the centre of v: a down and an up sent through its window, to whatever view is there. */
	public void touch(View v)
	{
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		float x = xy[0] + v.getWidth() / 2f;
		float y = xy[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Sent to the root view: whatever lies at that point gets the touch, not necessarily v.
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
		// Only the latest dialog is searched, and only while it shows; older dialogs are not.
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
		// A substring match: "Download" also finds a longer text containing it.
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

	/** The visible WebViews on screen (dialog first). */
	public List<WebView> webViews()
	{
		List<WebView> found = new ArrayList<>();
		for (View root : roots())
			webViews(root, found);
		return found;
	}

	static void webViews(View view, List<WebView> found)
	{
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof WebView)
			found.add((WebView) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				webViews(((ViewGroup) view).getChildAt(i), found);
	}

	/** The HTML the web view was last given (by loadData or loadDataWithBaseURL), or "". */
	public static String html(WebView web)
	{
		// Text given by loadDataWithBaseURL is returned over loadData's whenever both were used.
		if (shadowOf(web).getLastLoadDataWithBaseURL() != null)
			return shadowOf(web).getLastLoadDataWithBaseURL().data;
		if (shadowOf(web).getLastLoadData() != null)
			return shadowOf(web).getLastLoadData().data;
		return "";
	}

	/** The text of the pages on screen, tags left out. */
	public String pageText()
	{
		StringBuilder sb = new StringBuilder();
		for (WebView web : webViews())
			sb.append(html(web).replaceAll("(?s)<(script|style)[^>]*>.*?</\\1>", "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ")).append('\n');
		return sb.toString();
	}

	/**
	 * Groups: 1 the interface name, 2 the method, 3 the argument list, 4 the label up to the next
	 * tag. `<a href="javascript:Bridge.open(3);">Go</a>` gives Bridge, open, 3 and Go.
	 */
	static final Pattern WEB_BUTTON = Pattern.compile("<[^>]*\\b(?:lang|href|onclick)=\"(?:javascript:)?(\\w+)\\.(\\w+)\\(([^)]*)\\);?\"[^>]*>([^<]*)<");

	/**
	 * Taps the page element showing label whose script (in its lang, href or onclick attribute) is
	 * Object.method(args): calls that method of the JavaScript interface the page was given, as the script would
	 * (the WebView runs no script here).
	 */
	public void tapWeb(String label)
	{
		for (WebView web : webViews())
		{
			Matcher m = WEB_BUTTON.matcher(html(web));
			while (m.find())
			{
				// The label is compared after entities are decoded and the text is trimmed.
				if (!Html.fromHtml(m.group(4)).toString().trim().equals(label))
					continue;
				Object bridge = shadowOf(web).getJavascriptInterface(m.group(1));
				// No arguments calls a method with no parameters; otherwise the list is split at
				// commas.
				String[] args = m.group(3).trim().isEmpty() ? new String[0] : m.group(3).split(",");
				// The first public method with that name and number of parameters is called.
				for (Method method : bridge.getClass().getMethods())
				{
					if (!method.getName().equals(m.group(2)) || method.getParameterCount() != args.length)
						continue;
					Object[] values = new Object[args.length];
					for (int i = 0; i < args.length; i++)
					{
						String a = args[i].trim();
						// int parameters are parsed; any other gets the text with one quote
						// stripped at each end, so 'abc' passes abc.
						values[i] = (method.getParameterTypes()[i] == int.class) ? (Object) Integer.parseInt(a) : a.replaceAll("^['\"]|['\"]$", "");
					}
					try
					{
						method.invoke(bridge, values);
					}
					catch (Exception e)
					{
						throw new AssertionError(e);
					}
					idle(300);
					return;
				}
			}
		}
		throw new AssertionError("No page button \"" + label + "\" on screen:\n" + pageText());
	}
}
