/*
 * Static front door for the game. The setters store configuration into the user center and its
 * constants. onInit creates the user center instance; every call that needs it fetches that
 * instance and does nothing while it is still null. The rest runs async tasks on the shared pool
 * and reads BaseService start intents.
 */
package org.cyritra.bloc.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.Serializable;

import org.cyritra.bloc.rel.callback.provide.ActSuccessCallback;
import org.cyritra.bloc.rel.callback.provide.FetchResultCallback;
import org.cyritra.bloc.usercenter.general.Constants;
import org.cyritra.bloc.usercenter.task.SafeTask;

/**
 * The game's entry to the user center. Set the debug switches, game id, app key and channel id,
 * then call onInit from the game's activity; the rest works once onInit has run.
 */
public class UserCenterHelper {

	public static void setDebugURL(boolean debugUrl) {
		// Read from SDKConfig, so set it before onInit for it to affect the calls made there.
		SDKConfig.DEBUG_URL = debugUrl;
	}

	public static void setDebug(boolean debug) {
		SDKConfig.DEBUG = debug;
	}

	/**
	 * The game id goes to UserCenterImpl, while the app key below goes to general.Constants.
	 */
	public static void setGameId(int gameId) {
		UserCenterImpl.setGameId(gameId);
	}

	public static void setAppKey(String appKey) {
		Constants.setAppKey(appKey);
	}

	public static void setChannelId(String channelId) {
		UserCenterImpl.setChannelId(channelId);
	}

	public static void onInit(Activity activity) {
		// Creates the instance that every null check below waits for.
		UserCenterImpl.onGameCreate(activity);
	}

	public static void onGameOver(Activity activity) {
		// Before onInit the instance is null and the call is dropped silently.
		UserCenterImpl center = UserCenterImpl.getInstance();
		if (center != null) {
			center.onGameOver(activity);
		}
	}

	/** Uploads the role's attributes that changed since the last upload. */
	public static void onGameRoleAttr(Activity activity) {
		UserCenterImpl center = UserCenterImpl.getInstance();
		if (center != null) {
			center.onUserCenterAttr(activity);
		}
	}

	/** True when the module is closed; everything is closed before onInit. */
	public static boolean isCloseStatus(String module) {
		UserCenterImpl center = UserCenterImpl.getInstance();
		// With no instance yet, every module counts as closed.
		return center == null || center.isCloseStatus(module);
	}

	public static void showSpread(Activity activity) {
		UserCenterImpl center = UserCenterImpl.getInstance();
		if (center != null) {
			center.tryShowSpread(activity);
		}
	}

	public static void showTactic(Activity activity) {
		UserCenterImpl center = UserCenterImpl.getInstance();
		if (center != null) {
			center.tryShowTactic(activity);
		}
	}

	/** Opens the page at url (relative to the SDK's server) under title, with ext as its reference. */
	public static void showExtend(Activity activity, String title, String url, String ext) {
		UserCenterImpl center = UserCenterImpl.getInstance();
		if (center != null) {
			center.showExtend(activity, title, url, ext);
		}
	}

	public static void setEventObserver(ISDKCallBack callBack) {
		UserCenterImpl.setSDKEventCallback(callBack);
	}

	public static void fetchRelState(Activity activity, FetchResultCallback callback) {
		UserCenterImpl center = UserCenterImpl.getInstance();
		if (center != null) {
			center.tryFetchRelState(activity, callback);
		}
	}

	public static void showContactActivate(Activity activity, ActSuccessCallback callback) {
		UserCenterImpl center = UserCenterImpl.getInstance();
		if (center != null) {
			center.tryShowContactActivate(activity, callback);
		}
	}

	public static void showInviteFriend(Activity activity) {
		UserCenterImpl center = UserCenterImpl.getInstance();
		if (center != null) {
			center.tryShowInviteFriend(activity);
		}
	}

	/** Runs the task on the shared pool, so that tasks don't wait for each other. */
	@SafeVarargs
	public static <P> void kit_executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
		// executeOnExecutor with the thread pool runs tasks in parallel rather than one at a time.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	public static void kit_executeSafeTask(SafeTask task, Object... params) {
		// SafeTask is given the same pool, so both kinds of task share it.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	/** The action of a BaseService start, or null when the intent names none. */
	public static CAction readActionFromIntent(Intent intent) {
		// The action id is read from the "method" extra; an absent or unknown id gives null.
		return CAction.fromId(intent.getStringExtra(UserCenterImpl.K_METHOD));
	}

	/** The message of a BaseService start, or null when the intent carries none. */
	public static UserCenterMsg readMsgFromIntent(Intent intent) {
		Serializable msg = intent.getSerializableExtra(UserCenterImpl.K_MSG);
		// The instanceof check covers both a missing extra and an extra of another type.
		return msg instanceof UserCenterMsg ? (UserCenterMsg) msg : null;
	}
}
