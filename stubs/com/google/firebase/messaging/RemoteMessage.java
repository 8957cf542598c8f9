package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: carries the data it is built with, and
 * a notification when its bundle has a notification body ("gcm.n.body" or
 * "gcm.notification.body").
 */
public class RemoteMessage {

	public static class Notification {

		private final String body;

		Notification(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}

	private final Map<String, String> data = new HashMap<String, String>();
	private final Notification notification;

	/**
	 * String entries of bundle are the data, except the reserved keys ("from", "google.*",
	 * "gcm.*").
	 */
	public RemoteMessage(Bundle bundle) {
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			// Firebase also keeps "message_type" and "collapse_key" out of the data; this stub
			// keeps them in.
			if (value instanceof String && !key.equals("from") && !key.startsWith("google.") && !key.startsWith("gcm.")) {
				data.put(key, (String)value);
			}
		}
		String body = bundle.getString("gcm.n.body", bundle.getString("gcm.notification.body"));
		notification = (body == null) ? null : new Notification(body);
	}

	public Map<String, String> getData() {
		return data;
	}

	public Notification getNotification() {
		return notification;
	}

	public static class Builder {

		private final Bundle bundle = new Bundle();

		/**
		 * to: the address the message is sent to.
		 */
		public Builder(String to) {
			bundle.putString("google.to", to);
		}

		public Builder addData(String key, String value) {
			bundle.putString(key, value);
			return this;
		}

		public RemoteMessage build() {
			return new RemoteMessage(bundle);
		}
	}
}
