/*
 * Sends relation-state and invite requests for a role token through one shared instance. Activated
 * states are cached in Constants.ContactMap for the session. Callers run these requests off the
 * main thread.
 */
package org.cyritra.bloc.rel.utils;

import android.content.Context;

import org.cyritra.bloc.rel.result.RelStateResult;
import org.cyritra.bloc.usercenter.entry.BaseResult;
import org.cyritra.bloc.usercenter.util.SDKConnectionUtil;
import org.cyritra.bloc.usercenter.webkit.WebAgentAddress.AgentAddress;
import org.json.JSONObject;

/**
 * The relation requests to the SDK's server, by role token. Runs on background threads.
 */
public class ContactNetUtil {

	private static ContactNetUtil instance;

	/**
	 * The context isn't kept; the one instance is created on the first call.
	 */
	public static synchronized ContactNetUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ContactNetUtil();
		}
		return instance;
	}

	/** The token's relation state; never null. An activated state is kept for the session. */
	public RelStateResult checkRelState(String token) {
		// Only the cache lookup is under the lock; the slow request below runs outside it.
		synchronized (Constants.ContactMap) {
			RelStateResult known = Constants.ContactMap.get(token);
			if (known != null) {
				return known;
			}
		}
		// Two calls for the same token at once can both make this request; caching the result
		// twice is harmless.
		RelStateResult result = new RelStateResult(SDKConnectionUtil.doHttpGet(AgentAddress.RELSTATEADDRESS.url(),
				"token", token));
		// Only activated states are cached, so a token that isn't activated yet is asked again on
		// every call.
		if (result.isActivate()) {
			synchronized (Constants.ContactMap) {
				Constants.ContactMap.put(token, result);
			}
		}
		return result;
	}

	/** The token's invitation: {"code":..., "friends":[{"name":...}]}, or null when it failed. */
	public JSONObject fetchInvite(String token) {
		BaseResult result = new BaseResult(SDKConnectionUtil.doHttpGet(AgentAddress.RELINVITEADDRESS.url(),
				"token", token));
		// Any reply code other than success gives null, not an empty object.
		return result.isSuccess() ? result.data() : null;
	}
}
