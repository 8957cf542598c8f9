package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApiAvailability. The stand-in maps need no Google Play
 * services app, so the check always passes.
 */
public class GoogleApiAvailability {

	private static final GoogleApiAvailability instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return instance;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/**
	 * Missing, outdated and disabled services are the errors a user can fix.
	 */
	public boolean isUserResolvableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING
				|| errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| errorCode == ConnectionResult.SERVICE_DISABLED;
	}

	/**
	 * A dialog telling the user about a resolvable error, or null for any other code.
	 */
	public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
		if (!isUserResolvableError(errorCode)) {
			return null;
		}
		// Only an OK button, unlike Play services' dialog, whose button leads to fixing the error.
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are missing, out of date or disabled (error " + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
