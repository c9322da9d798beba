/*
 * Holds the tag and the per-field values read by PortalDataForJni.parseStream, indexed like the
 * specs.
 */
package com.dalvolin.portal;

public final class ParsedPortalData {

    public final String tag;

    public final Integer[] values;

    public ParsedPortalData(String tag, Integer[] values) {
        this.tag = tag;
        this.values = values;
    }

}
