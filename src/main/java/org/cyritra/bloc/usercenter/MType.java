/*
 * Module keys, each paired with the lowercase mark used in the module switch data.
 */
package org.cyritra.bloc.usercenter;

/**
 * Module keys, as the module switches name them.
 */
public enum MType {
	K_SPREAD("spread"),
	K_TACTIC("tactic"),
	K_MATCH("match"),
	K_SHOP("shop");

	/**
	 * The name that module switch replies use for this module.
	 */
	private final String mark;

	MType(String mark) {
		this.mark = mark;
	}

	public String mark() {
		return mark;
	}
}
