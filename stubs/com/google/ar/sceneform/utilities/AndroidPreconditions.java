package com.google.ar.sceneform.utilities;

/**
 * Stand-in for Sceneform's AndroidPreconditions: the stand-in makes no thread or version checks,
 * so the testing switch is only kept.
 */
public class AndroidPreconditions {

	private static boolean underTesting = false;

	public static void setUnderTesting(boolean isUnderTesting) {
		underTesting = isUnderTesting;
	}
}
