/*
 * Turns text milliseconds into a Date, so "1000" gives one second past the epoch; null or
 * non-numeric text throws NumberFormatException.
 */
package org.cyritra.bloc.usercenter.util;

import java.util.Date;

public class DateUtil {

	/** The date of a time in milliseconds, given as text. */
	public static Date parserFromString(String millis) {
		return new Date(Long.parseLong(millis));
	}
}
