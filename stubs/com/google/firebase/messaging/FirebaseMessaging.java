package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging. No messaging service can be reached
 * from here, so token and topic calls end as they do on a device without one: their Task fails
 * with IOException("SERVICE_NOT_AVAILABLE").
 */
public class FirebaseMessaging {

	private static final FirebaseMessaging instance = new FirebaseMessaging();

	private FirebaseMessaging() {
	}

	public static FirebaseMessaging getInstance() {
		return instance;
	}

	public Task<String> getToken() {
		return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
	}

	public Task<Void> subscribeToTopic(String topic) {
		return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
	}

	public Task<Void> unsubscribeFromTopic(String topic) {
		return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
	}
}
