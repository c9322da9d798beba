/*
 * Reply to a role attribute upload; it adds nothing to BaseResult.
 */
package org.cyritra.bloc.usercenter.entry;

/**
 * The reply to a role attribute upload.
 */
public class TaskRoleAttr extends BaseResult {

	public TaskRoleAttr(String body) {
		super(body);
	}
}
