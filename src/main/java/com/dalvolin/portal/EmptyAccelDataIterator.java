/*
 * Iterator with no elements: hasNext always returns false, next always throws
 * NoSuchElementException, and the cache argument is ignored.
 */
package com.dalvolin.portal;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * 尚无数据时的加速结点迭代器，总是为空
 */
final class EmptyAccelDataIterator implements Iterator<AccelNode> {

    EmptyAccelDataIterator(AccelDataCache cache) {
    }

    @Override
    public final boolean hasNext() {
        return false;
    }

    @Override
    public final AccelNode next() {
        throw new NoSuchElementException();
    }
}
