/*
 * Sends debug and error messages to the Android log under one tag, with a constant switch gating
 * both.
 */
package cn.brirovia.nj.amazingsudoku.log;

import android.util.Log;

public class Logger {
	private final static int SWITCH = 1;
	public static void debug(String message) {
		if (SWITCH == 1) {
			Log.d("AmazingSudoku", message);
		}
	}
	public static void error(String message) {
		if (SWITCH == 1) {
			Log.e("AmazingSudoku", message);
		}
		
	}
}
