/*
 * Log wrappers that check SDKConfig.DEBUG on every call and pass a null message as the text
 * "null".
 */
package org.cyritra.bloc.usercenter.util;

import android.util.Log;

import org.cyritra.bloc.usercenter.SDKConfig;

/**
 * The SDK's log: written only in debug mode (SDKConfig.DEBUG).
 */
public class JARLog {

	public static void e(String tag, String msg) {
		if (SDKConfig.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (SDKConfig.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (SDKConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
