package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services' Task: an operation that has already ended, with a result or
 * an exception. Listeners are called on the main thread.
 */
public class Task<TResult> {

	private final TResult result;
	private final Exception exception;

	Task(TResult result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public TResult getResult() {
		// Play services throws RuntimeExecutionException here, not IllegalStateException.
		if (exception != null) {
			throw new IllegalStateException("the task failed", exception);
		}
		return result;
	}

	public Exception getException() {
		return exception;
	}

	public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Task.this);
			}
		});
		return this;
	}
}
