/*
 * Reads module switches from the reply's data object.
 */
package org.cyritra.bloc.usercenter.entry;

/**
 * The game's module switches: data is an object of module name to 0 (closed) or 1 (open).
 */
public class ModuleControlResult extends BaseResult {

	public ModuleControlResult(String body) {
		super(body);
	}

	/** The switches as JSON text. */
	public String getData() {
		// A failed reply gives the text "{}", which has no switches.
		return data().toString();
	}
}
