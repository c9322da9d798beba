/*
 * The role's last match as an upload body that shares ReqMsg's change tracking; its fill adds no
 * fields, so getReqMsg gives an empty JSON object.
 */
package org.cyritra.bloc.usercenter.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The role's last match record. No caller records one yet, so getInstance() stays null.
 */
public class FightImpl extends ReqMsg {

	private static FightImpl instance;

	public static FightImpl getInstance() {
		return instance;
	}

	@Override
	void fill(JSONObject json) throws JSONException {
	}
}
