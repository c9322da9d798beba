/*
 * Start actions for BaseService, each sent as its constant name and looked back up by that name.
 */
package org.cyritra.bloc.usercenter;

/**
 * The work that a start of BaseService asks for. id() travels in the start intent's "method" extra.
 */
public enum CAction {
	NORMAL,
	GAME_TRY_UPLOAD_ATTR,
	GAME_TRY_UPLOAD_TOKEN,
	GAME_TRY_UPLOAD_MATCH,
	GAME_TRY_OBTAIN_MESSAGE,
	GAME_TRY_FETCH_ACTSTATE,
	GAME_TRY_INIT_LIVE;

	public String id() {
		// The id is the constant's name, so renaming a constant changes what intents must carry.
		return name();
	}

	/** The action with the given id, or null for none. */
	public static CAction fromId(String id) {
		for (CAction action : values()) {
			// A null or unknown id matches nothing, and fromId returns null.
			if (action.id().equals(id)) {
				return action;
			}
		}
		return null;
	}
}
