/*
 * Callback that the relation page calls once, on closing, when the role's relation is activated.
 */
package org.cyritra.bloc.rel.callback.provide;

/**
 * Told when the player's relation (contact) activation has succeeded.
 */
public interface ActSuccessCallback {

	void onSuccess();
}
