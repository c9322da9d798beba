/*
 * Callback that receives the role's relation activation state as a boolean.
 */
package org.cyritra.bloc.rel.callback.provide;

/**
 * Gets the player's relation activation state.
 */
public interface FetchResultCallback {

	void onResult(boolean isActivate);
}
