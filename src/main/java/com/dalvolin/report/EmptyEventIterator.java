/*
 * An iterator with no elements. EventBatch returns it when its event list is null, so a for-each
 * over the batch runs zero times.
 */
package com.dalvolin.report;

import java.util.Iterator;

final class EmptyEventIterator implements Iterator {

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        return null;
    }

    @Override
    public void remove() {
        // nothing
    }
}
