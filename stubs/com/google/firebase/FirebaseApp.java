package com.google.firebase;

/**
 * Stand-in for Firebase's FirebaseApp: the default app, which always exists here.
 */
public class FirebaseApp {

	private static final FirebaseApp defaultApp = new FirebaseApp();

	private FirebaseApp() {
	}

	public static FirebaseApp getInstance() {
		return defaultApp;
	}
}
