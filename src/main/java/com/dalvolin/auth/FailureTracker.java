/*
 * Counts consecutive failures per key in a shared static list, so a caller can tell a first
 * failure from a repeat. recordFailure adds or bumps an entry and drops it once its count reaches
 * two, while removeKey clears a key outright, as JwtTokenRequest does whenever a response body
 * arrives.
 */
package com.dalvolin.auth;

import java.util.ArrayList;
import java.util.List;

final class FailureTracker {

    /**
     * Shared by every caller with no locking; it holds at most one entry per key, because
     * recordFailure updates an existing match instead of adding another.
     */
    private static final List<FailureTracker> instances = new ArrayList<FailureTracker>(2);

    private final String key;
    private int failureCount;

    private FailureTracker(String key) {
        this.key = key;
        this.failureCount = 1;
    }

    /**
     * 从列表中移除指定的记录
     *
     * @param key
     * @return true：移除成功； false：未移除那条记录（可能本来就没有）
     */
    public static boolean removeKey(String key) {
        for (int i = instances.size() - 1; i >= 0; --i) {
            FailureTracker ft = instances.get(i);
            if (ft.key.equals(key)) {
                instances.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Example: the first call for a key finds no match and adds an entry with count 1, returning
     * NORMAL; the next call bumps it to 2, removes it and returns EXCEEDED, so a third call starts
     * over at NORMAL.
     */
    public static int recordFailure(String key, int reportLimit) {
        for (int i = instances.size() - 1; i >= 0; --i) {
            FailureTracker ft = instances.get(i);
            if (ft.key.equals(key)) {
                ++ft.failureCount;
                if (ft.failureCount >= 2) {
                    instances.remove(i);
                    return RetryState.EXCEEDED;
                }
                return RetryState.NORMAL;
            }
        }
        instances.add(new FailureTracker(key));
        return RetryState.NORMAL;
    }

}
