/*
 * Single shared instance that stores an MD5 string per circuit in the Settings shared preferences.
 * Each entry sits under a circuit name, "md5c" followed by the id, and a key the caller gives;
 * clearCircuitId clears everything under that circuit name at once.
 */
package com.oblavan.base.data;

import com.oblavan.base.Settings;

public class FilesMD5Manager {
	
	private static final FilesMD5Manager INSTANCE=new FilesMD5Manager();
	
	private FilesMD5Manager(){}
	
	public static FilesMD5Manager getInstance()
	{
		return INSTANCE;
	}
	/**
	 * For example, circuit 42 gives "md5c42".
	 */
	protected String getKeyForCircuitId(int circuitId)
	{
		return "md5c"+circuitId;
	}
	
	public void setMD5(String md5,String serversettingsKey, int circuitId)
	{
		// Passing null deletes the stored entry instead of writing a value.
		if (md5==null)
		{
			Settings.getInstance().sharedPreferencesRemoveKey(serversettingsKey, getKeyForCircuitId(circuitId));
		}
		else
		{
			Settings.getInstance().sharedPreferencesWriteString(md5, serversettingsKey, getKeyForCircuitId(circuitId));
		}
	}
	
	public String getMD5(String serversettingsKey, int circuitId)
	{
		return Settings.getInstance().sharedPreferencesReadString(serversettingsKey, getKeyForCircuitId(circuitId));
	}
	
	public void clearCircuitId(int circuitId)
	{
		Settings.getInstance().sharedPreferencesClearFolder(getKeyForCircuitId(circuitId));
	}
}
