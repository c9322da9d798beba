/*
 * Integer result constants 0 to 2, grouped in a non-public holder class.
 */
package com.dalvolin.gamemaster;

/**
 * AccelManager.switchAccel 的结果代码
 */
final class AccelResultCode {

    static final int SUCCESS = 0;

    /**
     * Acceleration already was in the state asked for.
     */
    static final int NO_CHANGE = 1;

    static final int FAILED = 2;
}
