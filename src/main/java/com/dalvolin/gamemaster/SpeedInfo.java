/*
 * Immutable value holding four report values; every field is final and is set once in the
 * constructor, which does no checks.
 */
package com.dalvolin.gamemaster;

/**
 * One connection-repair report of the native engine (VPNJni.onRepairConnection).
 */
final class SpeedInfo {

    /**
     * The connection being repaired.
     */
    final int connId;
    /**
     * How many times it was tried so far; 0 starts a new repair.
     */
    final int retryCount;
    /**
     * The engine's error code.
     */
    final int errorCode;
    /**
     * Whether the reported attempt succeeded; errorCode is stored either way.
     */
    final boolean success;

    SpeedInfo(int connId, int retryCount, int errorCode, boolean success) {
        this.connId = connId;
        this.retryCount = retryCount;
        this.errorCode = errorCode;
        this.success = success;
    }
}
