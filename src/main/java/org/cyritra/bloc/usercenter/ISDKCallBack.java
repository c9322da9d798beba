/*
 * Callbacks the game implements for red-dot message types and for purchase requests raised by web
 * pages.
 */
package org.cyritra.bloc.usercenter;

import org.json.JSONObject;

/**
 * The game's observer of the user center: red-dot messages that are on, and purchase requests from
 * the SDK's web pages.
 */
public interface ISDKCallBack {

	void onReceiveMessage(String type);

	void onMessageRecharge(JSONObject jobj);
}
