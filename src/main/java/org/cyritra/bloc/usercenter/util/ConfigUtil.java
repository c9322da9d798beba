/*
 * Settings helpers. Text values are read and written synchronously in one private preferences
 * file, and whole files are written to a folder on external storage, which is created first if it
 * is missing.
 */
package org.cyritra.bloc.usercenter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.cyritra.bloc.usercenter.general.Constants;

/**
 * The SDK's settings: text values in its SharedPreferences, and files in its config folder on
 * external storage.
 */
public class ConfigUtil {

	/**
	 * The name of the single preferences file that all keys share; changing it loses every stored
	 * value.
	 */
	static final String PREFERENCES = "bloc.usercenter";

	/** The value stored under key, or null. */
	public static String readConfigFromSharedPreferences(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static boolean writeConfig2SharedPreferences(Context context, String key, String value) {
		// commit writes synchronously and returns whether the value was stored. A null value
		// removes the key, so a later read gives null.
		return prefs(context).edit().putString(key, value).commit();
	}

	/** Writes content to the file name in the config folder on external storage. */
	public static boolean writeConfig2SDCard(Context context, String name, String content) {
		File dir = new File(Environment.getExternalStorageDirectory(), Constants.SD_PATH_CONFIG);
		// mkdirs is tried only when the folder is missing; if it fails, nothing is written.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			// Replaces any earlier content, since the stream is not opened for appending; a null
			// content is written as the text "null".
			out.write(String.valueOf(content).getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (Exception e) {
			// Any failure while opening or writing is logged and reported as false.
			JARLog.e("ConfigUtil", "write " + name + ": " + e);
			return false;
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
