/*
 * Assorted Android helpers: a running-service lookup, preference access passed on to ConfigUtil,
 * toasts, the app's version name, manifest checks for the SDK's service and activities, and
 * widening a view's touch area.
 */
package org.cyritra.bloc.usercenter.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Toast;

import org.cyritra.bloc.BaseService;
import org.cyritra.bloc.rel.activity.ContactWebViewActivity;
import org.cyritra.bloc.rel.activity.InviteFriendActivity;
import org.cyritra.bloc.usercenter.general.LiveActivity;
import org.cyritra.bloc.usercenter.general.UserCenterActivity;

public class Utils {

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares the fully qualified class name of each running service that ActivityManager
		// reports with className; the first exact match ends the search.
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	public static String readConfigFromSharedPreferences(Context context, String key) {
		return ConfigUtil.readConfigFromSharedPreferences(context, key);
	}

	public static boolean writeConfig2SharedPreferences(Context context, String key, String value) {
		return ConfigUtil.writeConfig2SharedPreferences(context, key, value);
	}

	/**
	 * The same write as writeConfig2SharedPreferences, but the success flag is dropped.
	 */
	public static void setCache(Context context, String key, String value) {
		ConfigUtil.writeConfig2SharedPreferences(context, key, value);
	}

	public static void showToast(Context context, int resId, boolean longTime) {
		// resId must name a string resource; longTime selects the long display duration.
		Toast.makeText(context, resId, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/** The app's version name, or null when it can't be read. */
	public static String genGameVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * True for any non-empty text, including text of only spaces; false for null and "".
	 */
	public static boolean checkStr(String str) {
		return str != null && str.length() > 0;
	}

	/** True when the manifest declares BaseService; throws when it doesn't. */
	public static boolean CheckServiceConfigure(Context context) throws PackageManager.NameNotFoundException {
		// getServiceInfo throws NameNotFoundException for an undeclared service, so this never
		// returns false.
		return context.getPackageManager().getServiceInfo(new ComponentName(context, BaseService.class), 0) != null;
	}

	/** True when the manifest declares each of the SDK's activities; throws at the first missing. */
	public static boolean CheckActivityConfigure(Context context) throws PackageManager.NameNotFoundException {
		PackageManager manager = context.getPackageManager();
		for (Class<?> activity : new Class<?>[] { UserCenterActivity.class, LiveActivity.class,
				ContactWebViewActivity.class, InviteFriendActivity.class }) {
			// Called only for its exception: getActivityInfo throws NameNotFoundException for an
			// activity missing from the manifest, which stops the loop there.
			manager.getActivityInfo(new ComponentName(context, activity), 0);
		}
		return true;
	}

	/** Widens the view's touch area by the given pixels on each side, through its parent. */
	public static void expandViewTouchDelegate(final View view, final int top, final int bottom,
			final int left, final int right) {
		final View parent = (View) view.getParent();
		if (parent == null) {
			return;
		}
		// Posting defers the work, so the hit rect is read later on the UI thread rather than
		// during setup, when the view may not be laid out yet.
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect bounds = new Rect();
				// The hit rect is in the parent's coordinates. For example, (10, 10, 50, 30) grown
				// by 8 on every side becomes (2, 2, 58, 38).
				view.getHitRect(bounds);
				bounds.top -= top;
				bounds.bottom += bottom;
				bounds.left -= left;
				bounds.right += right;
				// A view holds only one TouchDelegate, so widening a second child of the same
				// parent replaces the first child's.
				parent.setTouchDelegate(new TouchDelegate(bounds, view));
			}
		});
	}
}
