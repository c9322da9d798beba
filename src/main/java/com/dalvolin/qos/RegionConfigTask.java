/*
 * Downloads the region policy file from the "qos_region" path and keeps the latest parsed
 * RegionConfig in a shared static slot. A built-in config is installed when the class loads, so
 * getPolicy has an answer before any download. A successful load replaces that config and triggers
 * RegionQosManager to report region QoS. Reads and writes of the slot go through synchronized
 * static accessors.
 */
package com.dalvolin.qos;

import com.dalvolin.core.FileWrapper;
import com.dalvolin.a.netrequest.HttpOptions;
import com.dalvolin.portal.ChinaCarrier;
import com.dalvolin.portal.PortalLoader;
import com.dalvolin.portal.LoadResult;
import com.dalvolin.core.portal.Province;
import com.dalvolin.portal.RegionIsp;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载网络策略配置文件
 *
 */
public final class RegionConfigTask extends PortalLoader {

    /**
     * 当前配置。
     * 因为多线程访问的缘故，所以这里提供getCurrent()和setCurrent()方法提供同步访问功能。
     * 这个变量的给它赋一个初始值，这样getPolicy()在download成功前是有值可返回的。
     */
    private static RegionConfig currentConfig;

    static {
        // 设置一个默认配置
        Map<RegionIsp, QosPolicy> map = new HashMap<RegionIsp, QosPolicy>(4);
        // The built-in entries cover four province and carrier pairs. Three use DEFAULT, and the
        // fourth gets a maximum rate of 1200.
        map.put(new RegionIsp(Province.Jiangsu.code, ChinaCarrier.CHINA_TELECOM.id), QosPolicy.DEFAULT);
        map.put(new RegionIsp(Province.Jiangsu.code, ChinaCarrier.CHINA_MOBILE.id), QosPolicy.DEFAULT);
        map.put(new RegionIsp(Province.Shanghai.code, ChinaCarrier.CHINA_TELECOM.id), QosPolicy.DEFAULT);
        map.put(new RegionIsp(Province.Guangdong.code, ChinaCarrier.CHINA_MOBILE.id), new QosPolicy(0, 1200, 0));
        currentConfig = new RegionConfig("", map);
    }

    public RegionConfigTask(HttpOptions httpOptions, FileWrapper file, int endpoint) {
        super(httpOptions, file, new RegionConfigParser(), endpoint);
    }

    /**
     * 返回服务端的路径
     *
     * @return 相对于服务根的路径
     */
    @Override
    protected final String getRequestPath() {
        return buildPath("qos_region");
    }

    @Override
    protected final String getLogName() {
        return "QosRegionConfig";
    }

    @Override
    protected final void onPostExecute(LoadResult result) {
        // A failed load keeps the previous config in place, whether that is the built-in one or an
        // earlier download.
        if (result.data != null) {
            setCurrent((RegionConfig) result.data);
        }
    }

    private static synchronized RegionConfig getCurrent() {
        return currentConfig;
    }

    private static synchronized void setCurrent(RegionConfig newConfig) {
        // The report runs while the class lock is held, so it sees the new config, and no other
        // setCurrent can swap it until the report returns.
        currentConfig = newConfig;
        RegionQosManager.getInstance().reportRegionQos();
    }

    /**
     * @return 当前配置存在且不为空时返回true
     */
    public static boolean hasConfig() {
        RegionConfig config = getCurrent();
        return config != null && !config.isEmpty();
    }

    public static QosPolicy getPolicy(int region, int isp) {
        RegionConfig config = getCurrent();
        // Matching, including any -1 parts produced by the parser, is left to
        // RegionConfig.getPolicy. This method can return null.
        return config == null ? null : config.getPolicy(region, isp);
    }

}
