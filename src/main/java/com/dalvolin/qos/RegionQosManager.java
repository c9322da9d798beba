/*
 * Singleton that holds the user's region and ISP and resolves them to a QoS policy from the region
 * configuration. refreshRegionQos starts an asynchronous lookup, and its RegionCallback stores the
 * result through setRegionIsp. getRegionQos then combines that value with RegionConfigTask's
 * configuration. reportRegionQos publishes availability and the policy values to the shared state
 * listener. Access to the region-ISP field is synchronized.
 */
package com.dalvolin.qos;

import android.util.Log;
import android.util.Pair;

import com.dalvolin.a.netrequest.SslHelper;
import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.StateListener;
import com.dalvolin.core.DalvolinLog;
import com.dalvolin.portal.RegionIsp;

import java.util.ArrayList;
import java.util.List;

public final class RegionQosManager {

    private static final RegionQosManager INSTANCE = new RegionQosManager();

    private RegionIsp regionIsp;

    public final synchronized RegionIsp getRegionIsp() {
        return this.regionIsp;
    }

    final synchronized void setRegionIsp(RegionIsp regionIsp) {
        this.regionIsp = regionIsp;
    }

    public static RegionQosManager getInstance() {
        return INSTANCE;
    }

    private RegionQosManager() {
        // Empty
    }

    /**
     * 取得用户所在地域及运营商对应的QoS数据
     *
     * @return QoS数据，没有时返回null
     */
    public final QosPolicy getRegionQos() {
        QosPolicy result = null;
        // The result is null when there is no configuration, or when no region-ISP value has been
        // stored yet.
        if (RegionConfigTask.hasConfig()) {
            boolean logEnabled = DalvolinLog.isTagEnabled("DalvolinQos");
            RegionIsp regionIsp = getRegionIsp();
            if (regionIsp != null) {
                result = RegionConfigTask.getPolicy(regionIsp.region, regionIsp.isp);
            }
            if (logEnabled) {
                Log.d("DalvolinQos", String.format("User region and ISP qos param is: %s", (result == null) ? "null" : result.toString()));
            }
        }
        return result;
    }

    public final void refreshRegionQos(ReadyListener readyListener) {
        RegionCallback callback = new RegionCallback(this, readyListener);
        SslHelper.lookup(callback);
    }

    public final void reportRegionQos() {
        StateListener listener = CommonUtils.getListener();
        QosPolicy qosPolicy = getRegionQos();
        if (listener != null) {
            // 通知QoS参数是否可用，可用时再上报时长、最大速率及级别
            listener.onStatus(205, qosPolicy != null);
            if (qosPolicy != null) {
                // Each pair is a status key and a value; duration, maximum rate and level go under
                // keys 203, 202 and 206.
                List<Pair<Integer, Integer>> infoList = new ArrayList<Pair<Integer, Integer>>(3);
                infoList.add(new Pair<Integer, Integer>(203, qosPolicy.duration));
                infoList.add(new Pair<Integer, Integer>(202, qosPolicy.maxRate));
                infoList.add(new Pair<Integer, Integer>(206, qosPolicy.qosLevel));
                listener.onListUpdate(infoList);
            }
        }
    }
}
