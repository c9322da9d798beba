/*
 * Adapts a CarrierCallback result to an IspResultListener by mapping the lookup's isp code to an
 * Isp value.
 */
package com.dalvolin.a.netrequest;

import com.dalvolin.portal.Isp;
import com.dalvolin.portal.RegionIsp;

/**
 * 将 {@link RegionIsp} 转换成 {@link Isp} 并传给回调的适配器
 */
final class CarrierResultHandler implements CarrierCallback {

    private IspResultListener listener;

    /**
     * 构造函数
     * @param listener 回调接口。不可以为null
     * @throws NullPointerException 如果 listener 为 null
     */
    public CarrierResultHandler(IspResultListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        this.listener = listener;
    }

    @Override
    public final void onResult(RegionIsp result) {
        final Isp carrier;
        if (result != null) {
            // Codes 10, 11 and 12 map to CTC, CNC and CMCC; any other code, or a null result,
            // passes null to the listener.
            switch (result.isp) {
                case 10:
                    carrier = Isp.CTC;
                    break;
                case 11:
                    carrier = Isp.CNC;
                    break;
                case 12:
                    carrier = Isp.CMCC;
                    break;
                default:
                    carrier = null;
            }
        } else {
            carrier = null;
        }
        this.listener.onResult(carrier);
        // Clearing the listener means each handler delivers one result only and drops its
        // reference once done.
        this.listener = null;
    }

}
