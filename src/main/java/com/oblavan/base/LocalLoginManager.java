package com.oblavan.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.oblavan.base.network.WebSerivceManager;
import com.oblavan.base.network.WebServiceHandler;
import com.oblavan.utils.Debug;

/**
 * Remembers whether the user is logged in to the games platform (Furet2), across launches. The
 * password is not kept: the server ties the login to this device's id, and the session cookie is
 * renewed with that id at start.
 */
public class LocalLoginManager {

	/**
	 * The instance exists from class load, but it is unusable until init has set preferences.
	 */
	private static final LocalLoginManager INSTANCE = new LocalLoginManager();

	protected SharedPreferences preferences;
	protected String email = null;

	public static LocalLoginManager getInstance() {
		return INSTANCE;
	}

	private LocalLoginManager() {
	}

	/**
	 * Reads the stored login and, when there is one, renews the server session. It must run after
	 * the cookie handler is set, so the new session cookie reaches the WebViews too.
	 */
	public void init(Application app) {
		preferences = app.getSharedPreferences("login", Context.MODE_PRIVATE);
		// A stored email is the only mark of being logged in.
		email = preferences.getString("email", null);

		if (isLoggedIn()) {
			WebSerivceManager.getInstance().loginRenew(new WebServiceHandler() {
				@Override
				public void result(Object returned, String errorString) {
					// The stored login stays: the next request that needs it asks again.
					if (errorString != null)
						Debug.log("LOGIN", "login renew failed: " + errorString);
				}
			});
		}
	}

	public boolean isLoggedIn() {
		return email != null;
	}

	/**
	 * init must have run first; preferences is null before it.
	 */
	public void loggedIn(String email, String password) {
		this.email = email;
		// commit writes before returning, so the login survives even if the app stops right after.
		preferences.edit().putString("email", email).commit();
	}

	/**
	 * Forgets the login and drops the session cookies, which the WebViews share.
	 */
	public void loggedOut() {
		email = null;
		preferences.edit().remove("email").commit();
		// This removes every site's cookies, not only the platform's. The null callback means
		// there is no notice when it finishes.
		CookieManager.getInstance().removeAllCookies(null);
	}
}
