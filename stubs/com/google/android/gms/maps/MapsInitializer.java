package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services maps' MapsInitializer: the stand-in maps need no set-up, so it
 * reports the renderer asked for (LATEST when none) on the main thread.
 */
public final class MapsInitializer {

	public enum Renderer { LEGACY, LATEST }

	private MapsInitializer() {
	}

	public static int initialize(Context context, Renderer preferredRenderer, final OnMapsSdkInitializedCallback callback) {
		final Renderer renderer = (preferredRenderer == null) ? Renderer.LATEST : preferredRenderer;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onMapsSdkInitialized(renderer);
				}
			});
		}
		return ConnectionResult.SUCCESS;
	}
}
