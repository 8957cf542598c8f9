/*
 * World values are recomputed through the parent chain on each call, never cached: a world
 * position is the parent's world position plus the parent's rotation applied to the local position
 * scaled by the parent's scale.
 */
package com.google.ar.sceneform;

import android.view.MotionEvent;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ModelRenderable;

/**
 * Stand-in for Sceneform's Node: a transform (position, rotation, scale) relative to its parent,
 * with world values composed through the parents, a renderable and a tap listener. Nothing is
 * rendered. World scales are combined per axis, which is exact for uniform scales.
 */
public class Node extends NodeParent {

	public interface OnTapListener {
		public void onTap(HitTestResult hitTestResult, MotionEvent motionEvent);
	}

	private NodeParent parent;
	private Vector3 localPosition = Vector3.zero();
	private Quaternion localRotation = Quaternion.identity();
	private Vector3 localScale = Vector3.one();
	private ModelRenderable renderable;
	/**
	 * Stored only: nothing here ever calls it, unlike Sceneform, which calls it when the node is
	 * tapped.
	 */
	private OnTapListener onTapListener;

	public void setParent(NodeParent newParent) {
		if (parent != null) {
			parent.removeChild(this);
		}
		parent = newParent;
		if (parent != null) {
			parent.addChild(this);
		}
	}

	private Node parentNode() {
		return (parent instanceof Node) ? (Node)parent : null;
	}

	public Vector3 getLocalScale() {
		return new Vector3(localScale);
	}

	public void setLocalScale(Vector3 scale) {
		localScale = new Vector3(scale);
	}

	public Quaternion getLocalRotation() {
		return new Quaternion(localRotation);
	}

	public void setLocalRotation(Quaternion rotation) {
		localRotation = new Quaternion(rotation);
	}

	public void setLocalPosition(Vector3 position) {
		localPosition = new Vector3(position);
	}

	public Vector3 getWorldPosition() {
		Node p = parentNode();
		if (p == null) {
			return new Vector3(localPosition);
		}
		Vector3 scale = p.getWorldScale();
		Vector3 scaled = new Vector3(localPosition.x * scale.x, localPosition.y * scale.y, localPosition.z * scale.z);
		return Vector3.add(p.getWorldPosition(), Quaternion.rotateVector(p.getWorldRotation(), scaled));
	}

	public void setWorldPosition(Vector3 position) {
		Node p = parentNode();
		if (p == null) {
			localPosition = new Vector3(position);
			return;
		}
		Vector3 v = Quaternion.rotateVector(p.getWorldRotation().inverted(), Vector3.subtract(position, p.getWorldPosition()));
		Vector3 scale = p.getWorldScale();
		localPosition = new Vector3(v.x / scale.x, v.y / scale.y, v.z / scale.z);
	}

	/**
	 * Private here, unlike Sceneform, where getWorldRotation and getWorldScale are public.
	 */
	private Quaternion getWorldRotation() {
		Node p = parentNode();
		return (p == null) ? new Quaternion(localRotation) : Quaternion.multiply(p.getWorldRotation(), localRotation);
	}

	public void setWorldRotation(Quaternion rotation) {
		Node p = parentNode();
		localRotation = (p == null) ? new Quaternion(rotation) : Quaternion.multiply(p.getWorldRotation().inverted(), rotation);
	}

	private Vector3 getWorldScale() {
		Node p = parentNode();
		if (p == null) {
			return new Vector3(localScale);
		}
		Vector3 s = p.getWorldScale();
		return new Vector3(s.x * localScale.x, s.y * localScale.y, s.z * localScale.z);
	}

	public void setWorldScale(Vector3 scale) {
		Node p = parentNode();
		if (p == null) {
			localScale = new Vector3(scale);
			return;
		}
		Vector3 s = p.getWorldScale();
		localScale = new Vector3(scale.x / s.x, scale.y / s.y, scale.z / s.z);
	}

	/**
	 * Turns the node so that its forward (-z) points along lookDirection in the world, its up as
	 * close to the world's up as it can.
	 */
	public void setLookDirection(Vector3 lookDirection) {
		setWorldRotation(Quaternion.lookRotation(lookDirection, Vector3.up()));
	}

	public void setRenderable(ModelRenderable renderable) {
		this.renderable = renderable;
	}

	public void setOnTapListener(OnTapListener listener) {
		onTapListener = listener;
	}
}
