package com.tortelio;

/**
 * Stand-in for PanoramaGL's PLSpherical2Panorama: a spherical (equirectangular) panorama image
 * and its camera.
 */
public class PLSpherical2Panorama {

	private final PLCamera camera = new PLCamera();
	private PLImage image;

	public PLCamera getCamera() {
		return camera;
	}

	public void setImage(PLImage image) {
		this.image = image;
	}

	public PLImage getImage() {
		return image;
	}
}
