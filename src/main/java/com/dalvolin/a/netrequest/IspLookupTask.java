/*
 * Resolves a fixed host name on a background thread and reads a RegionIsp out of the returned IPv4
 * address. onPostExecute, on the main thread, stores the result in SslHelper and then passes it to
 * the listener, null included.
 */
package com.dalvolin.a.netrequest;

import android.os.AsyncTask;

import com.dalvolin.portal.RegionIsp;

import java.io.IOException;
import java.net.InetAddress;

/**
 * 查询运营商的异步类
 */
final class IspLookupTask extends AsyncTask {

    private CarrierCallback listener;

    @Override
    protected final Object doInBackground(Object[] params) {
        return lookupCarrier();
    }

    @Override
    protected final void onPostExecute(Object result) {
        RegionIsp isp = (RegionIsp) result;
        SslHelper.setRegionIsp(isp);
        this.listener.onResult(isp);
        // The listener is dropped after one delivery, so each task delivers once.
        this.listener = null;
    }

    /**
     * 构造函数
     *
     * @param listener 查询运营商结果的监听者。不可以为null
     * @throws NullPointerException 如果给定 listener 为 null
     */
    public IspLookupTask(CarrierCallback listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        this.listener = listener;
    }

    /**
     * 查询运营商
     *
     * @return RegionIsp 查询的结果
     */
    private static RegionIsp lookupCarrier() {
        final byte[] ip;
        try {
            InetAddress address = InetAddress.getByName("isp_map.vendor.example");
            if (address == null) {
                return null;
            }
            ip = address.getAddress();
            // Addresses shorter than four bytes cannot carry the two result bytes read below.
            if (ip.length < 4) {
                return null;
            }
            // 解析结果须为 172.16.x.x，后两段即查询结果
            if (ip[0] != -84 || ip[1] != 16) {
                return null;
            }
            // & 0xFF turns each signed byte into 0 to 255; for example, byte -56 becomes 200.
            return new RegionIsp(ip[2] & 0xFF, ip[3] & 0xFF);
        } catch (IOException | RuntimeException e) {
            // A failed resolution or any runtime error gives null, just as an address outside the
            // expected range does.
            return null;
        }
    }

}
