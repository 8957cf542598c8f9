/*
 * Loads images into ImageViews, trying local sources first and the network otherwise. Downloads
 * use a 50-entry bitmap cache keyed by URL and keep at most one tracked task per view. Each new
 * request for a view, or a direct set, cancels that view's pending task, so a late download cannot
 * overwrite a newer image. A finished download is cached and shown, and a parent
 * AnnotationInfoView is asked to rebuild its window. The class also estimates decoded bitmap
 * memory to choose a sample size, and extracts image paths from tagged text.
 */
package com.oblavan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.oblavan.base.BaseApplication;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.network.CircuitDownloader;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.Strings;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DrawableManager {
	/**
	 * removeEldestEntry runs after each put; once the map holds more than 50 entries, the oldest
	 * inserted one is dropped. Insertion order is kept, so reading an entry does not refresh it.
	 */
	private final LinkedHashMap<String, Bitmap> imageCache = new LinkedHashMap<String, Bitmap>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry eldest) {
			return size() > 50;
		}
	};
	/**
	 * Maps each view to its latest download; an entry is removed when that download is cancelled.
	 */
	private final Map<ImageView, DownloadImageTask> imageTasks = new HashMap<ImageView, DownloadImageTask>();

	/**
	 * Tries Settings first, then the current circuit's drawables, swallowing any exception so the
	 * next source is tried. Only when both give null is the path appended to the server base URL
	 * and downloaded.
	 */
	public void bestFetchDrawableOnThread(String bestFullPath, ImageView image) {
		Debug.logDebugOnly(Debug.DYNLOADIMAGES, "bestFetchDrawableOnThread urlString=" + bestFullPath + " image " + image);

		Drawable drawable = null;

		try {
			drawable = Settings.getDrawable(bestFullPath);
		}
		catch (Exception e) {
		}
		if (drawable == null)
			try {
				drawable = PlayingManager.getInstance().getCurrentCircuitDrawable(bestFullPath);
			}
			catch (Exception e) {
			}
		if (drawable == null) {
			String urlString = CircuitDownloader.serverBaseUrlString + "/" + bestFullPath;
			fetchDrawableOnThread(urlString, image);
		} else {
			setImageDrawable(image, drawable);
		}
	}

	public void setImageDrawable(ImageView image, Drawable drawable) {
		Debug.logDebugOnly(Debug.DYNLOADIMAGES, "setImageDrawable drawable=" + drawable + " image " + image);

		// Cancelling first keeps a pending download from replacing this drawable later.
		cancelDrawableOnThread(image);
		image.setImageDrawable(drawable);
	}

	private void cancelDrawableOnThread(ImageView image) {
		// Locks on the view itself; the same lock guards the cache checks in fetchDrawableOnThread
		// and in the task.
		synchronized (image) {
			if (imageTasks.containsKey(image)) {
				DownloadImageTask imageTask = imageTasks.get(image);
				// A task that is already cancelled stays in the map.
				if (!imageTask.isCancelled()) {
					Debug.logDebugOnly(Debug.DYNLOADIMAGES, "cancelDrawableOnThread cancel/interrupt imageView " + image + " thread=" + imageTask, false);
					imageTasks.remove(image);
					imageTask.cancel(true);
				}
			}
		}
	}

	public void fetchDrawableOnThread(final String urlString, final ImageView image) {
		Debug.logDebugOnly(Debug.DYNLOADIMAGES, "fetchDrawableOnThread urlString=" + urlString + " image " + image);

		// Cancelling before the cache lookup means a cache hit also ends any older download for
		// this view.
		cancelDrawableOnThread(image);

		synchronized (image) {

			// A cache hit sets the bitmap immediately; a miss registers a new task for the view
			// and starts it.
			if (imageCache.containsKey(urlString)) {
				Bitmap cachedBitmap = imageCache.get(urlString);
				image.setImageBitmap(cachedBitmap);
			} else {
				DownloadImageTask thread = new DownloadImageTask(image);

				Debug.logDebugOnly(Debug.DYNLOADIMAGES, "new thread " + thread + " for image " + image);
				imageTasks.put(image, thread);
				thread.execute(urlString);
			}
		}
	}

	/**
	 * Tries sample sizes 1, 2 and 4, stopping at the first whose estimate plus memoryMargin is
	 * below available memory. At 4 it also stops if the estimate alone fits; otherwise the size
	 * doubles past the loop and 8 is returned. Example: estimates of 40MB and 18MB with 30MB
	 * available and an 8MB margin: size 1 fails (48 > 30), size 2 passes (26 < 30), so 2 is
	 * returned.
	 */
	public int getBestImageSampleFactorForRemainingMemory(ArrayList<String> imageFullPaths, long memoryMargin) {
		long previsibleUsageInMemoryForImages;
		int sampleSize = 1;
		long availableMemory = BaseApplication.getMemory();

		Log.d("TMP", "getBestImageSampleFactorForRemainingMemory memoryMargin=" + memoryMargin + " availableMemory=" + availableMemory);

		while (sampleSize <= 4) {
			previsibleUsageInMemoryForImages = getPrevisibleUsageInMemoryForImages(imageFullPaths, sampleSize);
			if ((previsibleUsageInMemoryForImages + memoryMargin < availableMemory) ||
					((previsibleUsageInMemoryForImages < availableMemory) && (sampleSize >= 4)))
				break;
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * inJustDecodeBounds reads only each file's dimensions without allocating pixels; each image
	 * is then counted as width × height × 4 bytes.
	 */
	public long getPrevisibleUsageInMemoryForImages(ArrayList<String> imageFullPaths, int sampleFactor) {
		Log.d("TMP", "getPrevisibleUsageInMemoryForImages imageFullPaths.size=" + imageFullPaths.size());
		long ret = 0;
		for (String fullPath : imageFullPaths) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inSampleSize = sampleFactor;
			options.inDensity = MeasureUtils.densityDpi();
			BitmapFactory.decodeFile(fullPath, options);
			long imageWidth = (long) options.outWidth;
			long imageHeight = (long) options.outHeight;
			Log.d("TMP", "getPrevisibleUsageInMemoryForImages fullPath=" + fullPath + " size==" + imageWidth + "x" + imageHeight);
			// 4 bytes per pixel in 32bits color
			ret += imageWidth * imageHeight * 4;
		}
		Log.d("TMP", "getPrevisibleUsageInMemoryForImages ret=" + ret);
		return ret;
	}

	/**
	 * For each startTAG occurrence, skips the tag plus one more character, takes the text up to
	 * the next endTAG and reads its src parameter. The search then resumes after the tag. Each
	 * startTAG must be followed by endTAG, or substring throws. Only non-empty src values are
	 * resolved into the circuit's files directory.
	 */
	public ArrayList<String> extractImageFullPaths(String intro, String startTAG, String endTAG, Circuit circuit) {
		ArrayList<String> imageFullPaths = new ArrayList<String>();
		int currentIndex = 0;
		String fullPath;
		while ((currentIndex = intro.indexOf(startTAG, currentIndex)) >= 0) {
			currentIndex += startTAG.length();
			currentIndex += 1;
			String img = intro.substring(currentIndex, intro.indexOf(endTAG, currentIndex));
			String srcAttr = Strings.extractParamFromString(img, "src");
			if ((srcAttr != null) && (srcAttr.length() > 0)) {
				imageFullPaths.add(Settings.getInstance().getFilesDirectory(circuit, srcAttr).getPath());
			}
		}
		return imageFullPaths;
	}


	/**
	 * Downloads one URL's bitmap off the UI thread, then applies it to its view on the UI thread.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView imageView = null;
		String urldisplay;

		public DownloadImageTask(ImageView i) {
			imageView = i;
		}

		protected Bitmap doInBackground(String... urls) {
			Bitmap mIcon11 = null;

			urldisplay = urls[0];

			// Checks the cache again in the background, since another task may have stored this
			// URL after this one was started.
			synchronized (imageView) {
				if (imageCache.containsKey(urldisplay)) {
					mIcon11 = imageCache.get(urldisplay);

					return mIcon11;
				}
			}
			try {
				// Any failure, including a malformed URL, leaves the result null; a null result is
				// neither cached nor shown.
				mIcon11 = BitmapFactory.decodeStream(new URL(urldisplay).openStream());
			} catch (Exception e) {
				Log.e(Debug.DYNLOADIMAGES, e.getMessage());
			}
			return mIcon11;
		}

		protected void onPostExecute(Bitmap result) {

			if (result != null) {
				// A cancelled task shows nothing, so the image from the newer request stays in
				// place.
				if (!isCancelled()) {
					synchronized (imageView) {
						imageCache.put(urldisplay, result);
						imageView.setImageBitmap(result);
					}
					// Rebuilding lets the marker's info window pick up the newly loaded image.
					if (imageView.getParent() instanceof com.oblavan.base.mapoverlay.AnnotationInfoView) {
						com.oblavan.base.mapoverlay.AnnotationInfoView annotationInfoView = ((com.oblavan.base.mapoverlay.AnnotationInfoView) (imageView.getParent()));
						annotationInfoView.rebuildMarkerInfoWindow();
					}
				}
			}
		}
	}
}
