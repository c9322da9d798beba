/*
 * isActivate needs both a success code and a true "activate" flag; a missing flag reads as false.
 */
package org.cyritra.bloc.rel.result;

import org.cyritra.bloc.usercenter.entry.BaseResult;

/**
 * The relation state of a role token: data is {"activate":true|false}. A failed request counts as
 * not activated.
 */
public class RelStateResult extends BaseResult {

	public RelStateResult(String body) {
		super(body);
	}

	public boolean isActivate() {
		return isSuccess() && data().optBoolean("activate");
	}
}
