package com.google.ar.sceneform.rendering;

import android.graphics.SurfaceTexture;

/**
 * Stand-in for Sceneform's ExternalTexture: a SurfaceTexture that a producer (the camera) can
 * stream into; nothing is drawn from it.
 */
public class ExternalTexture {

	// Detached from any GL context, so it needs none.
	private final SurfaceTexture surfaceTexture = new SurfaceTexture(false);

	public SurfaceTexture getSurfaceTexture() {
		return surfaceTexture;
	}
}
