/*
 * Mutable holder of role id, anchor uid and live token, written out as JSON under the keys rid,
 * uid and token.
 */
package org.cyritra.bloc.usercenter.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live account kept for the role: role id, anchor uid and live token.
 */
public class UserInfoData {

	private String rid;
	private String uid;
	private String sChusToken;

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setsChusToken(String sChusToken) {
		this.sChusToken = sChusToken;
	}

	/** The values as JSON text, or null when they can't be written. */
	public String serialize() {
		try {
			// org.json drops a key whose value is null, so unset fields are left out rather than
			// written as null.
			return new JSONObject().put("rid", rid).put("uid", uid).put("token", sChusToken).toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
