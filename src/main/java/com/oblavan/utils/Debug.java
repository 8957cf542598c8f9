/*
 * Logging helpers that prefix each tag with "JDP_" and label each message with the calling class
 * and method. The caller is found by walking the current stack past this class's own frames. Plain
 * log writes at debug level unless the tag is listed in DISABLED_TAGS. logDebugOnly logs only when
 * the app is flagged debuggable, which is checked once and then cached. error logs at error level
 * and always dumps the stack.
 */
package com.oblavan.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.oblavan.base.BaseApplication;

import java.util.HashMap;

public class Debug {

	public static final boolean VERBOSE = false;
	public static final boolean ERROR = true;
	public static final boolean WARN = false;
	public static final boolean DEBUG = false;
	public static final int LOGLEVEL = 0;
	public static final String ENTER = "JDP_ENTER";
	public static final String LEAVE = "JDP_LEAVE";
	public static final String STAMP = "JDP_STAMP";
	public static final String LOGIC = "JDP_LOGIC";
	public static final String UI = "JDP_UI";
	public static final String WEBSERVICES = "JDP_WEBSERVICES";
	public static final String DUMP = "JDP_DUMP";
	public static final String DYNLOADIMAGES = "JDP_DYNLOADIMAGES";
	public static final String CAMERA = "JDP_CAMERA";
	public static final String DOWNLOAD = "JDP_DOWNLOAD";
	public static final String FILE = "JDP_FILE";
	public static final String XML = "JDP_XML";
	public static final String PUSH_NOTIFICATIONS = "JDP_PUSH_NOTIFICATIONS";
	public static final String CALL = "JDP_CALL";
	public static final String PURCHASE = "JDP_PURCHASE";
	public static final String COCOS2DX = "JDP_COCOS2DX";

	public static void log(String tag, String string) {
		log(tag, string, false);
	}
	public static void logDebugOnly(String tag, String string) {
		logDebugOnly(tag, string, false);
	}
	public static void logDebugOnly(String tag, String string, boolean stack) {
		if (isDebugBuild())
			log(tag, string, stack);		
	}

	/**
	 * Tags are matched exactly against the raw tag argument, before the "JDP_" prefix is added.
	 */
	public static final String[] DISABLED_TAGS = { "last" };
	public static HashMap<String,Boolean> disabledTagsCache = null;

	/**
	 * The lookup map is built from DISABLED_TAGS on the first call, so later edits to that array
	 * have no effect.
	 */
	public static boolean isTagDisabled(String tag) {
		if (Debug.disabledTagsCache == null) {
			Debug.disabledTagsCache = new HashMap<String,Boolean>();
			for (String disabledTag : Debug.DISABLED_TAGS) {
				Debug.disabledTagsCache.put(disabledTag, true);
			}
		}
		return Debug.disabledTagsCache.containsKey(tag);
	}

	public static void log(String tag, String string, boolean stack) {
		StackTraceElement[] traceElements = Thread.currentThread().getStackTrace ();

		if (isTagDisabled(tag))
			return;

		// skip the frames belonging to this class to find the caller
		int i=3;
		StackTraceElement element = null;
		while (element==null) {
			element = Thread.currentThread().getStackTrace ()[i++];
			if (element.getClassName().startsWith("com.oblavan.utils.Debug")) {
				element = null;
			}
		}

		// Example: log(Debug.UI, "x") called from Foo.bar writes tag "JDP_JDP_UI" and message
		// "<fully qualified Foo>.bar - x", because the constants already carry the prefix.
		Log.d("JDP_"+tag, element.getClassName()+"."+element.getMethodName()+" - "+string);
		// When stack is true, Thread.dumpStack also prints the full trace to standard error.
		if (stack)
			Thread.dumpStack();
	}

	public static void error(String tag, String string) {
		int i=3;
		StackTraceElement element = null;
		while (element==null) {
			element = Thread.currentThread().getStackTrace ()[i++];
			if (element.equals("com.oblavan.utils.Debug")) {
				element = null;
			}
		}

		Log.e("JDP_"+tag, element.getClassName()+"."+element.getMethodName()+" - "+string);
		Thread.dumpStack();
	}

	/**
	 * null means the flag has not been read yet; once read, the value is cached for the life of
	 * the process.
	 */
	private static Boolean isDebugBuild = null;
	public static boolean isDebugBuild() {
		
		if (isDebugBuild == null) {
			
			PackageManager pm = BaseApplication.getContext().getPackageManager();
			try {
			    PackageInfo pi = pm.getPackageInfo(BaseApplication.getContext().getPackageName(), 0);
			    // Reads the debuggable flag from the installed package's application info.
			    isDebugBuild = ((pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
				} catch (PackageManager.NameNotFoundException e) {
			    e.printStackTrace();
			    // If the package cannot be found, the app is treated as a release build.
			    isDebugBuild = false;
			} catch (Exception e) {
			    e.printStackTrace();
			}
		}
		
	    return isDebugBuild;
	}

}
