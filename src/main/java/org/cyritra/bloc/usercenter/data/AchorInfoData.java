/*
 * Immutable holder for the anchor's uid, phone and live token, taken from the live server's reply.
 */
package org.cyritra.bloc.usercenter.data;

/**
 * The role's anchor account on the live service.
 */
public class AchorInfoData {

	private final String uid;
	private final String userPhone;
	/**
	 * Null when the reply had no "token" field.
	 */
	private final String sChusToken;

	public AchorInfoData(String uid, String userPhone, String sChusToken) {
		this.uid = uid;
		this.userPhone = userPhone;
		this.sChusToken = sChusToken;
	}

	public String getUid() {
		return uid;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getsChusToken() {
		return sChusToken;
	}
}
