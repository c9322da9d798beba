/*
 * Applies a batch of integer key/value pairs to native code through VPNJni.setIntValue, making one
 * call per pair in the iteration order of pairs.
 */
package com.dalvolin.vpn;

import android.util.Pair;

/**
 * 设置多个整型的值
 */
final class IntPairsTask implements Runnable {

    private Iterable<Pair<Integer, Integer>> pairs;

    IntPairsTask(Iterable<Pair<Integer, Integer>> pairs) {
        this.pairs = pairs;
    }

    @Override
    public final void run() {
        for (Pair<Integer, Integer> item : pairs) {
            final Integer first = item.first, second = item.second;
            // A pair with a null first or second is skipped without any notice, and iteration
            // continues.
            if (first != null && second != null) {
                VPNJni.setIntValue(item.first, second);
            }
        }
    }
}
