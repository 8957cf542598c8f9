package com.google.ar.sceneform;

/**
 * Stand-in for Sceneform's Scene: the root of the node tree, with its camera.
 */
public class Scene extends NodeParent {

	private final Camera camera = new Camera();

	public Camera getCamera() {
		return camera;
	}
}
