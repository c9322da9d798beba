/*
 * Reply to a stay time upload; it adds nothing to BaseResult.
 */
package org.cyritra.bloc.usercenter.entry;

/**
 * The reply to a stay time upload.
 */
public class TaskUploadTime extends BaseResult {

	public TaskUploadTime(String body) {
		super(body);
	}
}
