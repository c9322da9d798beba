/*
 * Opens the live server's online page in the user center's web template, under module key "live".
 */
package org.cyritra.bloc.usercenter.general;

import android.app.Activity;
import android.content.Intent;

import org.cyritra.bloc.usercenter.webkit.WebAgentAddress.LiveAddress;

/**
 * The live page on the live server, in the user center's page template.
 */
public class LiveActivity extends UserCenterActivity {

	public static Intent tryStart(Activity activity) {
		// No ref extra is given, so the stay record has none.
		return page(activity, LiveActivity.class, LiveAddress.CHUONLINE.url(), "live", null);
	}
}
