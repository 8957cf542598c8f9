/*
 * CPU architecture detection from Build fields, and lookup of a static int field by name through
 * reflection.
 */
package com.oblavan.furetutils;

import android.util.Log;

import java.lang.reflect.Field;

public class FuretMisc {
	public static boolean isCpuArm() {
		// From API 21, SUPPORTED_ABIS lists every supported ABI. Older releases expose only
		// CPU_ABI and CPU_ABI2.
		if (android.os.Build.VERSION.SDK_INT >= 21)
		{
			String aabis[] = android.os.Build.SUPPORTED_ABIS;
			if (aabis != null) {
				for (String sabi : aabis) {
					sabi = sabi.toLowerCase();
					Log.d("RA", "isCpuArm abi=" + sabi);
					// "armeabi" matches both armeabi and armeabi-v7a; 64-bit ARM is caught by the
					// next test.
					if (sabi.contains("armeabi")) {
						return true;
					} else if (sabi.contains("arm64")) {
						return true;
					}
				}
			}
		}
		else
		{
			String sabi = android.os.Build.CPU_ABI;
			Log.d("RA", "isCpuArm Build.CPU_ABI=" + sabi);
			sabi = android.os.Build.CPU_ABI2;
			Log.d("RA", "isCpuArm Build.CPU_ABI2=" + sabi);
			if (android.os.Build.CPU_ABI.contains("armeabi") || android.os.Build.CPU_ABI2.contains("armeabi") ||
					android.os.Build.CPU_ABI.contains("arm64") || android.os.Build.CPU_ABI2.contains("arm64")) {
				return true;
			}
		}
		return false;
	}   
	public static int getId(String resourceName, Class<?> c) {
		try {
			Field idField = c.getDeclaredField(resourceName);
			// For a static field, getInt ignores its object argument. Any failure, such as a
			// missing name, is rethrown wrapped in a RuntimeException.
			return idField.getInt(idField);
		} catch (Exception e) {
			throw new RuntimeException("No resource ID found for: "
					+ resourceName + " / " + c, e);
		}
	}	
}
