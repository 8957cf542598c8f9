package com.google.ar.sceneform.collision;

import com.google.ar.sceneform.math.Vector3;

/**
 * Stand-in for Sceneform's CollisionShape: a shape around a centre.
 */
public abstract class CollisionShape {

	private final Vector3 center;

	CollisionShape(Vector3 center) {
		this.center = new Vector3(center);
	}

	public Vector3 getCenter() {
		return new Vector3(center);
	}
}
