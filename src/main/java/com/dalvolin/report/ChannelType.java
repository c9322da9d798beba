/*
 * Interface with one method, so a lambda can implement it; type carries the report name.
 */
package com.dalvolin.report;

/**
 * Receives the outcome of a request under its report name: "ok", an HTTP status, "io" or "net".
 */
public interface ChannelType {

    void report(String type, String content);
}
