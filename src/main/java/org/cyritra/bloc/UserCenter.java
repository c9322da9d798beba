/*
 * Holds one static set of base, progress and look data that the game fills through the three
 * interfaces. toCache marks all three as uploaded together. toast needs onCreate to have stored a
 * context first.
 */
package org.cyritra.bloc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.cyritra.bloc.usercenter.pojo.UserBaseImpl;
import org.cyritra.bloc.usercenter.pojo.UserDataImpl;
import org.cyritra.bloc.usercenter.pojo.UserExtImpl;

/**
 * The player's data that the game fills in and the user center uploads.
 */
public class UserCenter {

	private static final UserBaseImpl userBase = new UserBaseImpl();
	private static final UserDataImpl userData = new UserDataImpl();
	private static final UserExtImpl userExt = new UserExtImpl();
	/**
	 * Stays null until onCreate runs, and until then toast does nothing.
	 */
	private static Context context;

	public static void onCreate(Context context) {
		// Keeps the application context rather than the passed one, so no activity is held by this
		// static field.
		UserCenter.context = context.getApplicationContext();
	}

	public static IUserBase userBase() {
		return userBase;
	}

	public static IUserData userData() {
		return userData;
	}

	public static IUserExt userExt() {
		return userExt;
	}

	/** Marks what was just uploaded, so that only later changes count as changed. */
	public static void toCache() {
		userBase.toCache();
		userData.toCache();
		userExt.toCache();
	}

	/** Shows text from any thread. */
	public static void toast(final String text) {
		if (context == null) {
			return;
		}
		// Toast must be built on a thread with a looper, so the call is posted to the main looper
		// whatever thread asked.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
