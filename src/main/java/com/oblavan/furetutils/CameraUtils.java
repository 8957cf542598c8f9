package com.oblavan.furetutils;

import android.hardware.Camera;

import java.util.List;

/**
 * Camera helpers.
 */
public class CameraUtils {

	/**
	 * The best focus mode the camera supports for a live preview: continuous picture, then
	 * continuous video, then auto. Null when it supports none of them (leave the mode as it is).
	 */
	public static String getCameraAutofocus(Camera camera) {
		List<String> modes = camera.getParameters().getSupportedFocusModes();
		// A null list is treated like one with none of the three modes: the result is null.
		if (modes == null) return null;
		// In order of preference; the first one the camera supports wins.
		String[] preferred = {
				Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
				Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
				Camera.Parameters.FOCUS_MODE_AUTO };
		for (String mode : preferred) {
			if (modes.contains(mode)) return mode;
		}
		return null;
	}
}
