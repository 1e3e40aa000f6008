/*
 * Logs under one tag; setDebug can switch off info messages, while error messages are always
 * written. Null messages are dropped.
 */
package cn.brirovia.puzzlebox.sdk.api.util;

import android.util.Log;

public class LogUtil {
	public static final String TAG = "PuzzleBox";
	private static boolean DEBUG = true;
	public static final void setDebug(boolean debug){
		DEBUG = debug;
	}
	public static final void i(String message){
		if (message != null && DEBUG) {
			Log.i(TAG, message);
		}
	}
	public static final void e(String message){
		if (message != null) {
			Log.e(TAG, message);
		}
	}
}
