package com.oblavan.base.system;

/**
 * Answer to a request made through PermissionsManager, with the request code it was made with.
 */
public interface PermissionsResultInterface {
	/**
	 * granted follows the request's rule: every permission granted, or any one of them for
	 * location.
	 */
	void permissionResult(int requestCode, boolean granted);
}
