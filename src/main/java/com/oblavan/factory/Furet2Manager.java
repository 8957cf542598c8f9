package com.oblavan.factory;

import android.app.Activity;

import com.oblavan.base.LocalLoginManager;
import com.oblavan.base.components.WebViewActivity;
import com.oblavan.base.components.portal.GenericConnexionActivity;

/**
 * The user account of the games platform (Furet2): signing in goes through the app's login
 * screen, signing up through the platform's web page.
 */
public class Furet2Manager
{
	/**
	 * Built eagerly. The class holds no state, so one shared instance serves every caller.
	 */
	private static final Furet2Manager INSTANCE = new Furet2Manager();

	private Furet2Manager()
	{
	}

	public static Furet2Manager getInstance()
	{
		return INSTANCE;
	}

	public void goSignIn(Activity activity)
	{
		GenericConnexionActivity.launchFrom(activity);
	}

	/**
	 * Returns true when the user is not logged in: the login screen was opened instead of what
	 * needed the account.
	 */
	public boolean goSignInIfNeeded(Activity activity)
	{
		// The login state is read at each call, so a sign-in made meanwhile is seen at once.
		if (LocalLoginManager.getInstance().isLoggedIn())
			return false;
		goSignIn(activity);
		return true;
	}

	public void goSignUp()
	{
		WebViewActivity.showUrl("https://factory.games-maker.example/user/signupmobile");
	}
}
