/*
 * Result codes carried by QosResult; only OK lets RequestCallback update the cache and reporter.
 */
package com.dalvolin.qos;

public enum ErrorCode {

    OK(0, "OK"),

    SERVER_ERROR(1, "SERVER_ERROR"),

    REQUEST_ERROR(2, "REQUEST_ERROR"),

    IO_ERROR(3, "IO_ERROR"),

    UNKNOWN_ERROR(4, "UNKNOWN_ERROR");

    public final int code;
    public final String description;

    ErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
