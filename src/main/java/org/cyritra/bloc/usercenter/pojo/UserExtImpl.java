/*
 * The role's avatar and item id list as an upload body, built by fill each time getReqMsg is
 * called.
 */
package org.cyritra.bloc.usercenter.pojo;

import java.util.List;

import org.cyritra.bloc.IUserExt;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The role's looks. The avatar also becomes the user center's current one.
 */
public class UserExtImpl extends ReqMsg implements IUserExt {

	private String roleAvatar;
	/**
	 * Holds the caller's own list, so later changes to that list show up in the next body and in
	 * hasChanged.
	 */
	private List<Integer> items;

	@Override
	public void setRoleAvatar(String roleAvatar) {
		this.roleAvatar = roleAvatar;
		UserCenterImpl.setRoleAvatar(roleAvatar);
	}

	@Override
	public void setItems(List<Integer> items) {
		this.items = items;
	}

	@Override
	void fill(JSONObject json) throws JSONException {
		// A null list yields a null value, which put treats as removing the key, so "items" is
		// then absent rather than sent as an empty array.
		json.put("roleavatar", roleAvatar).put("items", items == null ? null : new JSONArray(items));
	}
}
