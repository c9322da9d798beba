/*
 * Lists three Chinese carriers, each with a numeric id and a two-letter abbreviation. `getAll`
 * returns a copy of the constants array.
 */
package com.dalvolin.portal;

/**
 * 中国运营商枚举表
 */
@SuppressWarnings("unused")
public enum ChinaCarrier {

    CHINA_TELECOM(10, "中国电信", "CT"),
    CHINA_UNICOM (11, "中国联通", "CU"),
    CHINA_MOBILE (12, "中国移动", "CM");

    public final int id;
    public final String abbreviation;

    public static ChinaCarrier[] getAll() {
        // The clone means that changes a caller makes to the returned array do not reach other
        // callers.
        return values().clone();
    }

    ChinaCarrier(int id, String chineseName, String abbreviation) {
        this.id = id;
        this.abbreviation = abbreviation;
    }

}
