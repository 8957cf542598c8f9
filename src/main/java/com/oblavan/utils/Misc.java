package com.oblavan.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.oblavan.base.Settings;

import java.io.OutputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Application helpers shared by the portal and the engine.
 */
public class Misc {

	/**
	 * Parses options such as "no_user_comment=1&mca_columns=3" into name -> values. A name given
	 * twice keeps both values in order; a part without '=' gets the value "". Values are kept as
	 * written (a value "3|7" stays one value).
	 */
	public static HashMap<String, ArrayList<String>> getVariables(String options) {
		// Every name maps to a non-empty list, so callers can read get(name).get(0) without
		// checking the size.
		HashMap<String, ArrayList<String>> variables = new HashMap<String, ArrayList<String>>();
		if (options == null) return variables;
		for (String part : options.split("&")) {
			// Empty parts from "a&&b" or a trailing "&" are skipped, so they never create a ""
			// name.
			if (part.trim().length() == 0) continue;
			int eq = part.indexOf('=');
			// Only the name is trimmed. " mca_columns = 3" gives the name "mca_columns" and the
			// value " 3".
			String name = (eq < 0 ? part : part.substring(0, eq)).trim();
			// The split is at the first '=', so "a=b=c" gives the name "a" and the value "b=c".
			String value = eq < 0 ? "" : part.substring(eq + 1);
			ArrayList<String> values = variables.get(name);
			if (values == null) {
				values = new ArrayList<String>();
				variables.put(name, values);
			}
			values.add(value);
		}
		return variables;
	}

	/** Lower case without accents, so that "Église" and "eglise" compare equal. */
	public static String stringforSearch(String text) {
		String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
		// NFD splits "É" into "E" plus a combining accent. \p{M} removes the accent, and
		// lower-casing then gives "e".
		return decomposed.replaceAll("\\p{M}", "").toLowerCase();
	}

	/**
	 * The send intent is wrapped in a chooser whose title is the subject, so the user always picks
	 * the app.
	 */
	public static Intent newSendIntent(Context context, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		return Intent.createChooser(intent, subject);
	}

	/**
	 * Saves a bitmap as a JPEG in the device's picture library. Returns {error, uri}: the
	 * Throwable (null on success) and the Uri of the saved picture (null on failure). With
	 * showResult the outcome is also shown in a toast.
	 */
	public static Object[] savePictureToLibrary(Context context, Bitmap bitmap, String title, boolean showResult) {
		Throwable error = null;
		Uri uri = null;
		try {
			String name = (title == null || title.length() == 0) ? "picture" : title;
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, name);
			// The millisecond timestamp makes each save's file name distinct even when the title
			// repeats.
			values.put(MediaStore.Images.Media.DISPLAY_NAME, name + "_" + System.currentTimeMillis() + ".jpg");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			// insert returns null when the library refuses the entry; throwing here sends that
			// case through the same error path.
			if (uri == null) throw new Exception("The picture library refused the picture");
			OutputStream out = context.getContentResolver().openOutputStream(uri);
			if (out == null) throw new Exception("The picture library gave no stream");
			try {
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) throw new Exception("The picture could not be encoded");
			}
			finally {
				// The stream is closed even when encoding fails, before the cleanup below deletes
				// the entry.
				out.close();
			}
		}
		catch (Throwable e) {
			// Throwable is caught, not only Exception, so errors during encoding also end up in
			// the returned pair instead of propagating.
			error = e;
			// A failed save deletes the half-made entry so no empty picture stays in the library.
			// A failure of that delete is ignored, and uri becomes null so the result reads as a
			// failure.
			if (uri != null) {
				try { context.getContentResolver().delete(uri, null, null); } catch (Exception e2) {}
				uri = null;
			}
		}
		if (showResult) {
			// The toast comes after the cleanup, so it reflects the final outcome.
			Toast.makeText(context, Settings.getString(error == null ? "jdp_PictureSaved" : "jdp_PictureNotSaved"), Toast.LENGTH_SHORT).show();
		}
		return new Object[] { error, uri };
	}

	/** Colours the tab indicators: the current one with jdp_tabselected, the others with jdp_tabunselected. */
	public static void setTabColor(TabHost tabHost) {
		TabWidget tabWidget = tabHost.getTabWidget();
		if (tabWidget == null) return;
		int current = tabHost.getCurrentTab();
		int selectedColor = Settings.getColor("jdp_tabselected");
		int unselectedColor = Settings.getColor("jdp_tabunselected");
		for (int i = 0, n = tabWidget.getTabCount(); i < n; i++) {
			// Colours are set only when this runs, so it has to be called again after every tab
			// change.
			tabWidget.getChildTabViewAt(i).setBackgroundColor(i == current ? selectedColor : unselectedColor);
		}
	}

	/**
	 * Link handling shared by the web views: pages of the app itself (content:, file:, data:,
	 * about:) load in the view; any other link (web, mail, phone, the app's own url scheme) is
	 * handed to the system. Returns true when the view must not load the url.
	 */
	public static boolean shouldOverrideUrlLoading(Activity activity, WebView view, String url) {
		// A null url is left to the view.
		if (url == null) return false;
		String lower = url.toLowerCase();
		// The check uses a lower-cased copy so "FILE:" also stays in the view; the url itself is
		// passed on unchanged.
		if (lower.startsWith("content:") || lower.startsWith("file:") || lower.startsWith("data:") || lower.startsWith("about:")) {
			return false;
		}
		Context context = activity != null ? activity : view.getContext();
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Starting an activity from a context that is not an activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e) {
			JDPEventLogger.getInstance().addEvent("No application opens " + url);
		}
		// True is returned even when no app handles the link, so the view never loads an external
		// url itself.
		return true;
	}

	/** The activity a view lives in, or null when its context wraps none. */
	public static Activity getActivity(View view) {
		Context context = view.getContext();
		// Unwraps chains such as a ContextThemeWrapper. It stops with null at the first base
		// context that is not a wrapper.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) return (Activity) context;
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/**
	 * The scale of text relative to the scale of bitmaps on this display, in percent: 100 unless
	 * the user has chosen a larger or smaller font size in the system settings.
	 */
	public static int getDensityBitmapDisplayRatioPercent(Resources res) {
		DisplayMetrics metrics = res.getDisplayMetrics();
		// scaledDensity is density times the user's font scale. For example, density 2.0 and
		// scaledDensity 2.3 give round(115.0) = 115.
		return Math.round(100f * metrics.scaledDensity / metrics.density);
	}
}
