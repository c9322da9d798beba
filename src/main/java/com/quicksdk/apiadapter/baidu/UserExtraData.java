/*
 * Parses the stored login result text into a JSONObject. Null text gives an empty object, and so
 * does text that fails to parse, after the failure is logged through SdkAdapter.
 */
package com.quicksdk.apiadapter.baidu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the channel's stored login result, JSON text, into the object QuickSDK's login notifier gets.
 */
public class UserExtraData {
	public static JSONObject btocStrToJSONObject(String loginResult) {
		try {
			return loginResult == null ? new JSONObject() : new JSONObject(loginResult);
		} catch (JSONException e) {
			SdkAdapter.printThrowableInfo(e);
			return new JSONObject();
		}
	}
}
