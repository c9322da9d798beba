/*
 * One shared instance makes a blocking GET to the live-info address with the game id, server id,
 * role id and live key taken from UserCenterImpl, then wraps the reply body in TaskAnchorInfo.
 */
package org.cyritra.bloc.usercenter.task;

import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.entry.TaskAnchorInfo;
import org.cyritra.bloc.usercenter.util.SDKConnectionUtil;
import org.cyritra.bloc.usercenter.webkit.WebAgentAddress;

/**
 * Asks the live server about the current role's anchor account.
 */
public class AuthManger {

	private static final AuthManger instance = new AuthManger();

	public static AuthManger getInstance() {
		return instance;
	}

	/** The answer, or null when the live server gave none. Runs on a background thread. */
	public TaskAnchorInfo requestAnchorInfo() {
		// Any of these values that is null is dropped from the query by SDKConnectionUtil.encode
		// rather than sent empty.
		String body = SDKConnectionUtil.doHttpGet(WebAgentAddress.LiveAddress.LIVEINFO.url(),
				"gameid", UserCenterImpl.getGameId(), "serverid", UserCenterImpl.getServerId(),
				"roleid", UserCenterImpl.getRoleId(), "key", UserCenterImpl.getLiveKey());
		// A null body covers a timeout, a network error and any status other than 200, because
		// SDKConnectionUtil.request reports all of them the same way.
		return body == null ? null : new TaskAnchorInfo(body);
	}
}
