/*
 * Reply to a match record upload; it adds nothing to BaseResult.
 */
package org.cyritra.bloc.usercenter.entry;

/**
 * The reply to a match record upload.
 */
public class TaskRoleMatch extends BaseResult {

	public TaskRoleMatch(String body) {
		super(body);
	}
}
