/*
 * instance ignores its context and always returns the same object, and ID returns its argument
 * unchanged, so ID(5) is 5.
 */
package org.cyritra.bloc.usercenter.util;

import android.content.Context;

/**
 * Maps the SDK's resource ids to those of the app that carries it. The SDK's resources are built
 * into the app's own, under the same ids, so each id maps to itself.
 */
public class JResUtil {

	private static final JResUtil instance = new JResUtil();

	public static JResUtil instance(Context context) {
		return instance;
	}

	public int ID(int resId) {
		return resId;
	}
}
