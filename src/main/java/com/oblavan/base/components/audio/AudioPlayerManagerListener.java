/*
 * Callback that receives soundOver when an AudioPlayerManager's sound or dialog ends.
 */
package com.oblavan.base.components.audio;

public interface AudioPlayerManagerListener {
	public void soundOver();
}
