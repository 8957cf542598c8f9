package com.google.ar.sceneform;

import java.util.ArrayList;

/**
 * Stand-in for Sceneform's NodeParent: what nodes hang from (the scene or another node).
 */
public abstract class NodeParent {

	private final ArrayList<Node> children = new ArrayList<Node>();

	void addChild(Node child) {
		// Listed again if already a child; Sceneform reparents instead.
		children.add(child);
	}

	void removeChild(Node child) {
		children.remove(child);
	}
}
