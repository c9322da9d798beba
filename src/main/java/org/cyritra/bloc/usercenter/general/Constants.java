/*
 * Static game id and app key set by the game, plus the SDK's data and config folder paths under
 * external storage.
 */
package org.cyritra.bloc.usercenter.general;

/**
 * The game's settings for the SDK, and its folders on external storage.
 */
public class Constants {

	/** The SDK's data folder, relative to external storage. */
	public static String SD_PATH_DATA = "bloc/usercenter";
	/** The SDK's config folder, relative to external storage. */
	public static String SD_PATH_CONFIG = SD_PATH_DATA + "/config";

	/**
	 * Integer.MIN_VALUE marks that no game id has been set yet.
	 */
	private static int gameId = Integer.MIN_VALUE;
	/**
	 * Null until the game calls setAppKey through UserCenterHelper.
	 */
	private static String appKey = null;

	public static void setGameId(int gameId) {
		Constants.gameId = gameId;
	}

	public static void setAppKey(String appKey) {
		Constants.appKey = appKey;
	}

	/** The app key that the game set, sent with every request to the SDK's server. */
	public static String getAppKey() {
		return appKey;
	}
}
