package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a Service whose two callbacks a
 * subclass overrides; nothing delivers tokens or messages here but the callers of those methods.
 */
public class FirebaseMessagingService extends Service {

	public void onNewToken(String token) {
	}

	public void onMessageReceived(RemoteMessage message) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
