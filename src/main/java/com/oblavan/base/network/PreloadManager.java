package com.oblavan.base.network;

import android.widget.ImageView;

import com.oblavan.base.Settings;
import com.oblavan.base.data.CircuitShort;

import java.util.ArrayList;

/**
 * Fetches the catalogue's circuit icons ahead of time into the DrawableManager cache, so the search
 * screens (list, map info windows) show them without waiting.
 */
public class PreloadManager
{
	private static final PreloadManager INSTANCE = new PreloadManager();

	public static PreloadManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Asks the server for the catalogue, then each icon goes through the same lookup the info
	 * windows use (bundled drawable, played circuit, then the server), here into a view never
	 * shown, which leaves a downloaded icon in the cache.
	 */
	public void preloadPortalImages() {
		// An empty query asks for the whole catalogue.
		WebSerivceManager.getInstance().searchCircuits("", new WebServiceHandler() {
			@Override
			public void result(Object returned, String errorString) {
				// On error nothing is preloaded and nothing is retried.
				if (errorString != null)
					return;
				// This cast holds because circuitList only passes an ArrayList<CircuitShort> when
				// errorString is null.
				for (CircuitShort circuit : (ArrayList<CircuitShort>)returned) {
					// Circuits with a null or empty icon name are skipped.
					if (circuit.icon != null && circuit.icon.length() > 0)
						Settings.getInstance().drawableManager.bestFetchDrawableOnThread(circuit.icon, new ImageView(Settings.getInstance().applicationContext));
				}
			}
		});
	}
}
