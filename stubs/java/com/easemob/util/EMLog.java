/*
 * Stand-in for the Easemob chat SDK (proprietary, not served), part of a small in-process
 * replacement (see chat/EMChatManager): its log, handed on to Android's.
 */
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
