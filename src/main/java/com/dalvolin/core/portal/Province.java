/*
 * Fixed set of provinces, each carrying the integer code that lookups compare against.
 */
package com.dalvolin.core.portal;

/**
 * 省份。code 是地域编号（行政区划代码的前两位），即 ISP 查询结果与 qos_region 配置中的地域值
 */
public enum Province {
    Beijing(11),
    Shanghai(31),
    Jiangsu(32),
    Guangdong(44);

    public final int code;

    Province(int code) {
        this.code = code;
    }
}
