package com.oblavan.base.system;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;

/**
 * Asks the user for run-time permissions on behalf of one activity. The activity forwards its
 * onRequestPermissionsResult here, and the answer goes back to the callback given with the request
 * code. When the permissions are already held, the callback is answered at once.
 */
public class PermissionsManager {

	/**
	 * Each code keys one pending request at a time. Features sharing one manager need distinct
	 * codes, or their callbacks replace each other.
	 */
	public static final int CAMERA_VUFORIA_PERMISSION_CODE = 1;
	public static final int OFFLINE_MAP_LOCATION_PERMISSION_CODE = 2;
	public static final int OFFLINE_MAP_GALLERY_PERMISSION_CODE = 3;
	public static final int GAME_MAP_LOCATION_PERMISSION_CODE = 4;
	public static final int COLOURING_PERMISSION_CODE = 5;
	public static final int CAMERA_OVERLAY_PERMISSION_CODE = 6;
	public static final int LOCATION_MANAGER_PERMISSION_CODE = 7;

	/**
	 * A request waiting for the user's answer. With anyOf, one granted permission is enough (the
	 * user may allow only the approximate location).
	 */
	protected static class PendingRequest {
		PermissionsResultInterface callback;
		String[] permissions;
		boolean anyOf;

		PendingRequest(PermissionsResultInterface callback, String[] permissions, boolean anyOf) {
			this.callback = callback;
			this.permissions = permissions;
			this.anyOf = anyOf;
		}
	}

	/**
	 * The activity is only kept here: activities build their manager in a field initializer, before
	 * they are attached.
	 */
	protected Activity activity;
	/**
	 * Keyed by request code. An entry lives from request() until its result arrives.
	 */
	protected HashMap<Integer, PendingRequest> pendingRequests = new HashMap<Integer, PendingRequest>();

	public PermissionsManager(Activity activity) {
		this.activity = activity;
	}

	public boolean hasAlreadyCameraPermission() {
		return isGranted(Manifest.permission.CAMERA);
	}

	public void requestCameraPermission(int requestCode, PermissionsResultInterface callback) {
		request(requestCode, callback, false, Manifest.permission.CAMERA);
	}

	public void requestLocationPermission(int requestCode, PermissionsResultInterface callback) {
		request(requestCode, callback, true, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/**
	 * From Android 10 on, pictures are added to the shared collections without this permission,
	 * and it can no longer be granted: the answer is then granted at once.
	 */
	public void requestWriteExternalStoratePermission(int requestCode, PermissionsResultInterface callback) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			request(requestCode, callback, false);
		else
			request(requestCode, callback, false, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public void requestCameraAndWriteExternalStoratePermission(int requestCode, PermissionsResultInterface callback) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			request(requestCode, callback, false, Manifest.permission.CAMERA);
		else
			request(requestCode, callback, false, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The entry is removed before the callback runs, so a request made from inside the
		// callback with the same code opens a new dialog.
		PendingRequest pending = pendingRequests.remove(requestCode);
		// A result for a code this manager did not ask for belongs to someone else.
		if (pending == null) return;

		// An empty result means the request was interrupted, which counts as a refusal.
		boolean granted = grantResults.length > 0 && !pending.anyOf;
		// All-of starts true and any-of starts false. One refusal then clears all-of, and one
		// grant sets any-of. E.g. fine denied and coarse granted gives true for location.
		for (int result : grantResults) {
			if (pending.anyOf && result == PackageManager.PERMISSION_GRANTED) granted = true;
			if (!pending.anyOf && result != PackageManager.PERMISSION_GRANTED) granted = false;
		}
		pending.callback.permissionResult(requestCode, granted);
	}

	/**
	 * Before Android 6, isGranted is always true, so requestPermissions, an API 23 call, is only
	 * reached on newer devices.
	 */
	protected void request(int requestCode, PermissionsResultInterface callback, boolean anyOf, String... permissions) {
		// An empty permission list counts as granted. That is how the Android 10 storage request
		// is answered at once, without a dialog.
		if (isGranted(permissions, anyOf)) {
			callback.permissionResult(requestCode, true);
			return;
		}
		// A second request with the same code replaces the first one's callback; while the first
		// waits for the user, it is not asked again (Android would cancel the second at once).
		boolean asking = pendingRequests.containsKey(requestCode);
		pendingRequests.put(requestCode, new PendingRequest(callback, permissions, anyOf));
		if (!asking)
			activity.requestPermissions(permissions, requestCode);
	}

	protected boolean isGranted(String[] permissions, boolean anyOf) {
		if (permissions.length == 0) return true;
		for (String permission : permissions) {
			boolean granted = isGranted(permission);
			if (anyOf && granted) return true;
			if (!anyOf && !granted) return false;
		}
		// The loop ended without deciding: all-of saw no refusal (true), and any-of saw no grant
		// (false).
		return !anyOf;
	}

	/**
	 * Before Android 6 every permission of the manifest is granted at install time.
	 */
	protected boolean isGranted(String permission) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
		// checkSelfPermission exists from API 23 on. The version check above keeps older devices
		// from calling it.
		return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
