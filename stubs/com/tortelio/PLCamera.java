package com.tortelio;

/**
 * Stand-in for PanoramaGL's PLCamera: where the viewer looks, in degrees.
 */
public class PLCamera {

	private float pitch;
	private float yaw;

	public void lookAt(float pitch, float yaw) {
		this.pitch = pitch;
		this.yaw = yaw;
	}
}
