package com.dalvolin.a.netrequest;

import com.dalvolin.core.qos.ClientType;

/**
 * Describes one HTTP request: target URL, header values, accel parameters, options, and a check
 * that validates the returned data.
 */
public interface RequestSpec {

    /**
     * 返回请求的绝对路径
     *
     * @return 请求的绝对路径
     */
    String getUrl();

    /**
     * 返回请求的HTTP头中的User Agent字段<br>
     *
     * @return 请求的HTTP头中的User Agent字段<br>
     */
    String getUserAgent();

    /**
     * 返回请求的HTTP头中的App Key字段<br>
     *
     * @return 请求的HTTP头中的App Key字段<br>
     */
    String getAppKey();

    /**
     * 返回请求的HTTP头中的Token字段<br>
     *
     * @return 请求的HTTP头中的Token字段<br>
     */
    String getToken();

    /**
     * 返回发出请求的客户端类型
     *
     * @return 客户端类型
     */
    ClientType getClientType();

    /**
     * 返回HTTP请求的选项
     *
     * @return HTTP请求选项
     */
    HttpOptions getOptions();

    /**
     * 验证返回的数据（摘要）是否符合预期
     *
     * @param data 返回的数据
     * @return true 验证通过
     */
    boolean verify(byte[] data);

}
