/*
 * Holds one tap's x, y position on the target numbered target_index.
 */
package com.oblavan.argame.engine;

public class TargetTap {
	public int target_index;
	public float x;
	public float y;
	
	public TargetTap(int target_index, float x, float y) {
		this.target_index = target_index;
		this.x = x;
		this.y = y;
	}
}
