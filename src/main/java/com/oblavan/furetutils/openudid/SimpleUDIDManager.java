package com.oblavan.furetutils.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * An id of this installation of the app, sent to the web services as UDID / deviceid. It is made
 * once, at random, and kept in the app's shared preferences, so it stays the same until the app's
 * data is cleared.
 */
public class SimpleUDIDManager
{
	private static final SimpleUDIDManager INSTANCE = new SimpleUDIDManager();
	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";

	private String openUDID = null;

	public static SimpleUDIDManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * synchronized so that two first calls cannot each make and store a different id.
	 */
	public synchronized String getOpenUDID()
	{
		if (openUDID == null)
		{
			SharedPreferences prefs = applicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			openUDID = prefs.getString(PREF_KEY, null);
			if (openUDID == null)
			{
				// A random UUID without its dashes: 32 hex characters.
				openUDID = UUID.randomUUID().toString().replace("-", "");
				// commit writes before returning, so the id is stored before anyone gets it.
				prefs.edit().putString(PREF_KEY, openUDID).commit();
			}
		}
		return openUDID;
	}

	/**
	 * Callers give no Context, so the running application is asked for through the framework's
	 * ActivityThread, which every app process has.
	 */
	private static Context applicationContext()
	{
		try
		{
			return (Context)Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("No running application", e);
		}
	}
}
