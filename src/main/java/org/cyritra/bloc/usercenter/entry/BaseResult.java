/*
 * Parses a server reply once and keeps its code and JSON. Subclasses read typed fields from
 * data(). A null or unparsable body never throws: it becomes an empty reply with code 0, which
 * counts as failure.
 */
package org.cyritra.bloc.usercenter.entry;

import org.json.JSONObject;

/**
 * A reply of the SDK's server: {"code":1,"data":...} on success; code -2 when the request's time
 * was refused; any other code, or no reply, is a failure.
 */
public class BaseResult {

	public static final int CODE_SUCCESS = 1;
	public static final int CODE_ERROR_TIME = -2;

	protected final int code;
	protected final JSONObject reply;

	public BaseResult(String body) {
		JSONObject json = null;
		try {
			// Any parse error, such as an HTML error page, falls through to the empty reply below.
			json = body == null ? null : new JSONObject(body);
		} catch (Exception e) {
			json = null;
		}
		reply = json == null ? new JSONObject() : json;
		// optInt gives 0 when code is missing, so a reply without a code is neither success nor
		// time error.
		code = reply.optInt("code");
	}

	public boolean isSuccess() {
		return code == CODE_SUCCESS;
	}

	public boolean isErrorTime() {
		return code == CODE_ERROR_TIME;
	}

	/** The reply's data object, or an empty one. */
	public JSONObject data() {
		JSONObject data = reply.optJSONObject("data");
		// Never null, so subclasses can call opt methods on it without checks.
		return data == null ? new JSONObject() : data;
	}
}
