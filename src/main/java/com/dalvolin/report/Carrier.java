/*
 * Enumerates the mobile carriers a report can name, each with a fixed numeric code, where 0 means
 * unrecognised.
 */
package com.dalvolin.report;

/**
 * 运营商类型
 *
 */
public enum Carrier {

    UNKNOWN(0),             // 未识别
    CMCC(1),                // 中国移动
    CUCC(2),                // 中国联通
    CTCC(3);                // 中国电信

    public int code;

    Carrier(int code) {
        this.code = code;
    }

}
