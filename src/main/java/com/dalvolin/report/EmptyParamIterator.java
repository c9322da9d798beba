/*
 * An entry iterator that yields nothing. ReportEvent returns it when params is null; hasNext is
 * always false, and next returns null instead of throwing.
 */
package com.dalvolin.report;

import java.util.Iterator;
import java.util.Map;

final class EmptyParamIterator implements Iterator<Map.Entry<String, String>> {

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Map.Entry<String, String> next() {
        return null;
    }

    @Override
    public void remove() {
        // nothing
    }

}
