/*
 * Setters for the role's avatar and worn item ids.
 */
package org.cyritra.bloc;

import java.util.List;

/**
 * The role's looks: avatar and worn items.
 */
public interface IUserExt {

	void setRoleAvatar(String roleAvatar);

	void setItems(List<Integer> items);
}
