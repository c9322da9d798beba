/*
 * Base for the player-data parts: each subclass writes its fields in fill, getReqMsg builds a new
 * body from them on every call, and toCache stores that body so hasChanged can tell whether
 * another upload is needed.
 */
package org.cyritra.bloc.usercenter.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A part of the player's data as a request body, remembering the body last uploaded.
 */
abstract class ReqMsg {

	/**
	 * Null until toCache runs, so hasChanged is true for a part that was never uploaded, even when
	 * every field still holds its default.
	 */
	private String cached;

	abstract void fill(JSONObject json) throws JSONException;

	/** The JSON request body of the values set. */
	public String getReqMsg() {
		JSONObject json = new JSONObject();
		try {
			fill(json);
		} catch (JSONException e) {
			// org.json throws its checked JSONException for a non-finite number, among other
			// cases; it is rethrown unchecked so callers of getReqMsg, hasChanged and toCache need
			// no handler.
			throw new IllegalStateException(e);
		}
		return json.toString();
	}

	/** True when the values differ from those last marked uploaded. */
	public boolean hasChanged() {
		return !getReqMsg().equals(cached);
	}

	/** True once an upload was marked. */
	public boolean hasCached() {
		return cached != null;
	}

	/**
	 * Call this after the upload of the current values succeeds. It snapshots the body as rebuilt
	 * now, so values must not change between building the uploaded body and this call, or the new
	 * values count as uploaded.
	 */
	public void toCache() {
		cached = getReqMsg();
	}
}
