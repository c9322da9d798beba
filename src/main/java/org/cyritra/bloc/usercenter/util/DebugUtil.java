/*
 * Debug logging of the upload bodies under one tag. Each part's getReqMsg builds the body again
 * and leaves the cached upload untouched, so logging never changes hasChanged.
 */
package org.cyritra.bloc.usercenter.util;

import org.cyritra.bloc.usercenter.pojo.FightImpl;
import org.cyritra.bloc.usercenter.pojo.UserBaseImpl;
import org.cyritra.bloc.usercenter.pojo.UserDataImpl;
import org.cyritra.bloc.usercenter.pojo.UserExtImpl;

/**
 * Logs the request bodies about to be uploaded (JARLog writes only in debug mode). Null parts are
 * left out.
 */
public class DebugUtil {

	private static final String TAG = "UserCenterUpload";

	public static void debug_ShowInfo(UserBaseImpl base, UserDataImpl data, UserExtImpl ext) {
		if (base != null) {
			// The body is built even when debug mode is off, because JARLog checks the flag only
			// after the message exists.
			JARLog.d(TAG, "base " + base.getReqMsg());
		}
		if (data != null) {
			JARLog.d(TAG, "data " + data.getReqMsg());
		}
		if (ext != null) {
			JARLog.d(TAG, "ext " + ext.getReqMsg());
		}
	}

	public static void debug_ShowInfo(FightImpl fight) {
		if (fight != null) {
			JARLog.d(TAG, "fight " + fight.getReqMsg());
		}
	}
}
