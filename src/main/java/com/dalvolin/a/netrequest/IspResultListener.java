package com.dalvolin.a.netrequest;

import com.dalvolin.portal.Isp;

/**
 * Receives the carrier lookup result. SslHelper.lookup wraps it in a CarrierCallback adapter.
 */
public interface IspResultListener {

    /*
     * 查询运营商结果返回
     *
     * @param result
     * 运营商
     */
    void onResult(Isp result);
}
