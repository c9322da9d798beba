package org.cyritra.bloc.rel.utils;

import java.util.HashMap;
import java.util.Map;

import org.cyritra.bloc.rel.result.RelStateResult;

/**
 * The relation part's state for this game session.
 */
public class Constants {

	/** Role token to its relation state, once activated (activation isn't undone). */
	public static Map<String, RelStateResult> ContactMap = new HashMap<String, RelStateResult>();
}
