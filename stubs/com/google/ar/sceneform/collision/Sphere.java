package com.google.ar.sceneform.collision;

import com.google.ar.sceneform.math.Vector3;

/**
 * Stand-in for Sceneform's Sphere collision shape (its radius is not kept: nothing collides here).
 */
public class Sphere extends CollisionShape {

	public Sphere(float radius, Vector3 center) {
		super(center);
	}
}
