package com.applidium.shutterbug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for Shutterbug's FetchableImageView (com.applidium.shutterbug): an ImageView that
 * downloads the image at a URL on a background thread and shows it. The progress view it is handed
 * is shown while the image loads. A load can be cancelled; a cancelled load never reaches the view.
 */
public class FetchableImageView extends ImageView {

	// Daemon threads, so a pending download never keeps the process alive.
	private static final ExecutorService loader = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "FetchableImageView");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Future<?> currentLoad;
	// Increased at each new load and each cancel (main thread only); a result of an older load is dropped.
	private int loadGeneration = 0;
	private ProgressBar progressView;

	public FetchableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts loading url; progress may be null.
	 */
	public void setImage(final String url, ProgressBar progress) {
		cancelCurrentImageLoad();
		progressView = progress;
		if (progressView != null) {
			progressView.setVisibility(View.VISIBLE);
		}
		final int generation = loadGeneration;
		currentLoad = loader.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (generation != loadGeneration) {
							return;
						}
						currentLoad = null;
						hideProgress();
						if (bitmap != null) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	public void cancelCurrentImageLoad() {
		loadGeneration++;
		if (currentLoad != null) {
			currentLoad.cancel(true);
			currentLoad = null;
		}
		hideProgress();
	}

	public void cancel() {
		cancelCurrentImageLoad();
	}

	private void hideProgress() {
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
			progressView = null;
		}
	}

	/**
	 * Returns null when the image cannot be fetched or decoded.
	 */
	private static Bitmap download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection)new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
