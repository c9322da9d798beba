/*
 * A single synchronized key-to-object map that lets one part leave a value and another pick it up
 * later, checked against an expected type.
 */
package org.cyritra.bloc.param;

import java.util.HashMap;
import java.util.Map;

/**
 * Values that the SDK's parts hand each other by key, such as callbacks that can't travel in an
 * Intent.
 */
public class ParamChainImpl {

	private static final ParamChainImpl GLOBAL = new ParamChainImpl();

	private final Map<String, Object> values = new HashMap<String, Object>();

	public static ParamChainImpl GLOBAL() {
		return GLOBAL;
	}

	/**
	 * A value under the same key replaces the earlier one. Returning this lets adds be chained.
	 */
	public synchronized ParamChainImpl add(String key, Object value) {
		values.put(key, value);
		return this;
	}

	/** The value under key if it is a type, else null. */
	public synchronized <T> T get(String key, Class<T> type) {
		Object value = values.get(key);
		// A missing key, a null value, or a value of another class all give null, never a
		// ClassCastException.
		return type.isInstance(value) ? type.cast(value) : null;
	}
}
