/*
 * Holds one shared UTC TimeZone, so callers avoid repeated lookups.
 */
package com.dalvolin.core.util;

import java.util.TimeZone;

public final class TimeZones {

    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private TimeZones() {
    }
}
