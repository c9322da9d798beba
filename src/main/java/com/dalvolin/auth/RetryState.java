/*
 * Holds the int constants FailureTracker returns to say whether retrying should go on.
 */
package com.dalvolin.auth;

/**
 * 返回的重试状态
 */
public final class RetryState {

    /**
     * 可以（应该）继续重试
     */
    public static final int NORMAL = 1;

    /**
     * 已经达到最大重试次数，不应再重试了
     */
    public static final int EXCEEDED = 2;

    protected RetryState() {
    }

}
