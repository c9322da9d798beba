/*
 * Internet providers, each with a lowercase code and a one-bit mask. Masks can be ORed into the
 * node ISP masks built by the parser and tested by the manager's filter.
 */
package com.dalvolin.portal;

/**
 * 运营商信息
 */
public enum Isp {
    /**
     * Each constant uses a distinct bit (0x01 to 0x10), so any set of providers fits in one int.
     */
    FOREIGN("hw", 0x01),
    CTC("ctc", 0x02),  //中国电信
    CNC("cnc", 0x04),  //中国联通
    CMCC("cmcc", 0x08),    //中国移动
    BGP("bgp", 0x10);  //BGP线

    public final String code;
    public final int mask;

    Isp(String code, int mask) {
        this.code = code;
        this.mask = mask;
    }

    public static Isp[] getAll() {
        return values().clone();
    }

    /**
     * Case-insensitive: "CTC" and "ctc" both give CTC. Null, empty or unknown codes give null,
     * which callers skip.
     */
    public static Isp fromCode(String code) {
        if (code != null && code.length() > 0) {
            final String lowerCode = code.toLowerCase();
            for (Isp isp : getAll()) {
                if (isp.code.equals(lowerCode)) {
                    return isp;
                }
            }
        }
        return null;
    }

}
