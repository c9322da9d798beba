/*
 * Implemented by ErrorType and ReportType, so each of their constants reports a fixed numeric
 * code.
 */
package com.dalvolin.report;

/**
 * 以数字代码上报的枚举量
 */
public interface ChannelProbe {

    int getCode();
}
