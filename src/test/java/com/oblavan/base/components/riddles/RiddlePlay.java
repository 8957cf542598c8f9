package com.oblavan.base.components.riddles;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.data.CircuitRiddle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;

import org.robolectric.android.controller.ActivityController;
import java.util.regex.Pattern;

import host.AppDriver;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the answer screens' tests: plays a circuit of the game-server stand-in from the app's start as a
 * player does (search "@ID" in the portal, open the circuit, download it, the game opens), opens a
 * riddle from the riddles tab and taps an answer button of its page.
 */
class RiddlePlay
{
	final AppDriver driver = new AppDriver();

	/** From the start to the game of circuit id, titled title: its search opens its page, then its download. */
	RiddlePlay play(int id, String title)
	{
		driver.start();
		driver.waitForText("The Harbour Mystery", 20000);	// the catalogue has come, so it will not overwrite the search
		EditText search = find(driver.current.getWindow().getDecorView(), EditText.class);
		// For example, id 4001 is searched as "@ID4001".
		search.setText("@ID" + id);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Lays the screen out so that the results list makes its rows.
		layout();
		assertNotNull("no page of " + title + ":\n" + driver.texts(), driver.waitForText(title, 20000));
		driver.tapText("Download");
		// The download may take up to 60 s before the game screen starts.
		assertNotNull("the game did not open:\n" + driver.texts(), driver.waitForNext(60000));
		driver.follow();
		driver.idle(1000);
		return this;
	}

	/**
	 * Ends the app: its screens are destroyed, last first, so what they registered (event bus, location
	 * requests) does not outlive the test.
	 */
	void close()
	{
		// Screens are destroyed from last to first; one already destroyed is skipped.
		for (int i = driver.controllers.size() - 1; i >= 0; i--)
		{
			ActivityController<? extends Activity> screen = driver.controllers.get(i);
			if (!screen.get().isDestroyed())
				screen.pause().stop().destroy();
		}
		driver.current = null;
		driver.idle(100);
	}

	/** A tap on the nav bar's riddles button, then on the riddle's row in the riddles menu. */
	RiddlePlay open(String riddleTitle)
	{
		// The game screen is made current again, as answer screens may have closed over it.
		driver.current = PlayingManager.getInstance().engineActivity;
		layout();
		driver.tap(tagged(driver.current.getWindow().getDecorView(), "riddlesbutton"));
		tapRow(riddleTitle);
		return this;
	}

	CircuitRiddle riddle(int id)
	{
		return PlayingManager.getInstance().playedCircuit.controller.getRiddleWithId(id);
	}

	/** The riddle's points, as a page shows them ([RIDDLE_POINTS]). */
	int points(CircuitRiddle riddle)
	{
		// The tag is replaced by the points as text, so parseInt fails if it is not a whole
		// number.
		return Integer.parseInt(riddle.circuit.controller.replaceTags("[RIDDLE_POINTS]", riddle));
	}

	/** A tap on the answer button labelled label of the riddle page, in the game. */
	RiddlePlay tapAnswer(String label) throws Exception
	{
		// the answer screens that closed leave the game in front
		driver.current = PlayingManager.getInstance().engineActivity;
		return tapPage(label);
	}

	/**
	 * A tap on what shows label in a web page of the current screen: the page runs its script, a call to
	 * the "JeuDePiste" object (in the element's lang attribute or its javascript: link).
	 */
	RiddlePlay tapPage(String label) throws Exception
	{
		layout();
		// For example, href="javascript:JeuDePiste.f(0,2);" class="b">Label< gives method f with
		// arguments "0,2". Arguments may hold only digits and commas, and the label must be the
		// element's whole text.
		Pattern element = Pattern.compile("(?:lang|href)=\"(?:javascript:)?JeuDePiste\\.(\\w+)\\(([\\d,]*)\\);\"[^>]*>" + Pattern.quote(label) + "<");
		for (WebView web : webViews(driver.current.getWindow().getDecorView(), new ArrayList<WebView>()))
		{
			// A page loaded by URL has no data, so it is searched as an empty string.
			Matcher m = element.matcher(shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data);
			if (!m.find())
				continue;
			// A call with no argument leaves one empty string here, which parseInt rejects.
			String[] args = m.group(2).split(",");
			Class<?>[] types = new Class<?>[args.length];
			Object[] values = new Object[args.length];
			for (int i = 0; i < args.length; i++)
			{
				types[i] = int.class;
				values[i] = Integer.parseInt(args[i]);
			}
			Object bridge = shadowOf(web).getJavascriptInterface("JeuDePiste");
			// The bridge method must be public and take exactly as many int parameters as there
			// are arguments.
			bridge.getClass().getMethod(m.group(1), types).invoke(bridge, values);
			driver.idle(500);
			return this;
		}
		// Every visible page was searched without a match.
		throw new AssertionError("no " + label + " in the pages on screen");
	}

	static ArrayList<WebView> webViews(View v, ArrayList<WebView> found)
	{
		// A hidden view is skipped, along with everything inside it.
		if (v.getVisibility() != View.VISIBLE)
			return found;
		if (v instanceof WebView)
			found.add((WebView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				webViews(((ViewGroup) v).getChildAt(i), found);
		return found;
	}

	/** The player refuses the permissions the current screen asks for. */
	void refuse(String... permissions)
	{
		Activity screen = driver.current;
		shadowOf(driver.app).denyPermissions(permissions);
		// the system's permission screen
		assertNotNull(shadowOf(driver.app).getNextStartedActivity());
		int[] refused = new int[permissions.length];
		Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
		// The screen's request is answered with its own request code, every permission denied.
		screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, permissions, refused);
		driver.idle(500);
	}

	/** Follows to the screen the app started. */
	RiddlePlay follow()
	{
		assertNotNull("no screen started:\n" + driver.texts(), driver.waitForNext(3000));
		driver.follow();
		return this;
	}

	void tapRow(String text)
	{
		View v = null;
		// Up to 100 tries of 50 ms each, so about 5 s for the row to appear.
		for (int i = 0; i < 100 && v == null; i++)
		{
			layout();
			driver.idle(50);
			v = driver.findText(text);
		}
		assertNotNull("no " + text + " on screen:\n" + driver.texts(), v);
		// Climbs up to the row that is the list's direct child; performItemClick needs that row
		// and its position.
		while (!(v.getParent() instanceof AbsListView))
			v = (View) v.getParent();
		AbsListView list = (AbsListView) v.getParent();
		int position = list.getPositionForView(v);
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
		driver.idle(500);
	}

	/**
	 * Lays the current screen out and draws it on the display, as a device's frame does: lists make their
	 * rows, a drawer slides open.
	 */
	void layout()
	{
		View root = driver.current.getWindow().getDecorView();
		DisplayMetrics display = driver.current.getResources().getDisplayMetrics();
		// Measured to exactly the display's size, as a device window is.
		root.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, display.widthPixels, display.heightPixels);
		// The 1×1 bitmap lets drawing run while keeping nothing of it.
		root.draw(frame);
	}

	final Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

	/** The view tagged tag (findViewWithTag does not look into the tabs' windows). */
	static View tagged(View v, Object tag)
	{
		// tag.equals(...) accepts views with a null tag, but the tag looked for must not be null.
		if (tag.equals(v.getTag()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				View found = tagged(((ViewGroup) v).getChildAt(i), tag);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Depth-first search that returns the first match. Unlike webViews, it also looks into hidden
	 * views.
	 */
	static <T> T find(View v, Class<T> type)
	{
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
