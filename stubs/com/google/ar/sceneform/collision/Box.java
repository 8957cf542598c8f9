package com.google.ar.sceneform.collision;

import com.google.ar.sceneform.math.Vector3;

/**
 * Stand-in for Sceneform's Box collision shape (its size is not kept: nothing collides here).
 */
public class Box extends CollisionShape {

	public Box(Vector3 size, Vector3 center) {
		super(center);
	}
}
