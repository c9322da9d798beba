package com.dalvolin.gamemaster;

/**
 * One connection-repair report of the native engine (VPNJni.onRepairConnection).
 */
final class SpeedInfo {

    /**
     * The connection being repaired.
     */
    final int status;
    /**
     * How many times it was tried so far; 0 starts a new repair.
     */
    final int retryCount;
    /**
     * The engine's error code.
     */
    final int detail;
    final boolean success;

    SpeedInfo(int status, int retryCount, int detail, boolean success) {
        this.status = status;
        this.retryCount = retryCount;
        this.detail = detail;
        this.success = success;
    }
}
