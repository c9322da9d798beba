/*
 * Turns the anchor reply into two public flags and an anchor record.
 */
package org.cyritra.bloc.usercenter.entry;

import org.cyritra.bloc.usercenter.data.AchorInfoData;
import org.json.JSONObject;

/**
 * The live server's answer about the role's anchor account: code 1 with {uid, phone, token} once
 * authorised, code 2 while it isn't.
 */
public class TaskAnchorInfo extends BaseResult {

	public static final int CODE_NOT_AUTH = 2;

	/**
	 * isNotAuth is true when the reply's code is 2, that is CODE_NOT_AUTH.
	 */
	public boolean isNotAuth;
	public boolean isSuccess;
	private final AchorInfoData anchorInfoData;

	public TaskAnchorInfo(String body) {
		super(body);
		// Computed once from the code; the public fields can be changed later by callers.
		isNotAuth = code == CODE_NOT_AUTH;
		isSuccess = isSuccess();
		JSONObject data = data();
		// The record is always built, with null fields when the reply failed or lacked them.
		anchorInfoData = new AchorInfoData(data.optString("uid", null), data.optString("phone", null),
				data.optString("token", null));
	}

	public AchorInfoData getAnchorInfoData() {
		return anchorInfoData;
	}
}
