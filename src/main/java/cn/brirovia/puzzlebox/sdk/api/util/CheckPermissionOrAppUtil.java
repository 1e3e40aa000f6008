/*
 * Static device checks: whether a package is installed, asked of the package manager, and whether
 * this process or its caller holds a permission.
 */
package cn.brirovia.puzzlebox.sdk.api.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class CheckPermissionOrAppUtil {

	/**
	 * True when the package is installed.
	 */
	public static boolean checkApplication(Context context, String packageName) {
		// Null or empty names return false before the package manager is asked.
		if (packageName == null || packageName.equals("")) {
			return false;
		}
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * True when this app holds the permission.
	 */
	public static boolean checkPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
