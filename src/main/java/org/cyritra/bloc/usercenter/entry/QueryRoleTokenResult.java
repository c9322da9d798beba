/*
 * Reads the role token from the reply's data object.
 */
package org.cyritra.bloc.usercenter.entry;

/**
 * The role's token: data is {"token":"..."}.
 */
public class QueryRoleTokenResult extends BaseResult {

	public QueryRoleTokenResult(String body) {
		super(body);
	}

	public String getRoleToken() {
		// Null when data has no token, including after a failed request.
		return data().optString("token", null);
	}
}
