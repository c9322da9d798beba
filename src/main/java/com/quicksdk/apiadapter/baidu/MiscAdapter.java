/*
 * Shows or hides the Baidu SDK's float view by passing the visibility flag straight to
 * showFloatView.
 */
package com.quicksdk.apiadapter.baidu;

import com.baidu.gamesdk.BDGameSDK;

/**
 * The Baidu channel's float window (its account toolbar), shown while a user is logged in.
 */
public class MiscAdapter {
	public static void openFloatWindow() {
		BDGameSDK.showFloatView(true);
	}

	public static void closeFloatWindow() {
		BDGameSDK.showFloatView(false);
	}
}
