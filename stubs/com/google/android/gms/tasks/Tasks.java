package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Tasks: makes tasks that have already ended.
 */
public final class Tasks {

	private Tasks() {
	}

	public static <TResult> Task<TResult> forException(Exception e) {
		return new Task<TResult>(null, e);
	}
}
