/*
 * Receives the region-ISP lookup result and stores it in the RegionQosManager, even when it is
 * null. If a ready listener was given, it then evaluates the region policy and notifies the
 * listener.
 */
package com.dalvolin.qos;

import com.dalvolin.a.netrequest.CarrierCallback;
import com.dalvolin.core.DalvolinLog;
import com.dalvolin.portal.RegionIsp;

/**
 * 取得地域及运营商信息时，调用此对像的onResult回调方法
 */
final class RegionCallback implements CarrierCallback {

    private RegionQosManager regionQosManager;
    private ReadyListener readyListener;

    RegionCallback(RegionQosManager regionQosManager, ReadyListener readyListener) {
        this.regionQosManager = regionQosManager;
        this.readyListener = readyListener;
    }

    @Override
    public final void onResult(RegionIsp regionIsp) {
        DalvolinLog.debug("DalvolinQos", "User 4G: " + ((regionIsp == null) ? "null" : regionIsp.toString()));
        regionQosManager.setRegionIsp(regionIsp);
        if (readyListener != null) {
            // The return value is discarded; the only effect of this call is to log the resulting
            // policy when the tag is enabled.
            regionQosManager.getRegionQos();
            readyListener.onReady();
        }
    }
}
