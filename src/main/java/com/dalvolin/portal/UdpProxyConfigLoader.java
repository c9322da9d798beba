/*
 * Downloads the UDP proxy configuration through the portal loader. A `PortalDataParser` is built
 * over eleven field specs, each pairing a field name with a numeric id from 101 to 111. On
 * completion the parsed data is turned into pairs and passed to the callback, at most once.
 */
package com.dalvolin.portal;

import com.dalvolin.a.netrequest.HttpOptions;
import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.FileWrapper;

import java.util.List;

/**
 * UDP加速配置的下载
 */
public final class UdpProxyConfigLoader extends PortalLoader {

    /**
     * Eleven specs; `onPostExecute` compares the number of parsed pairs against this length.
     */
    private static FieldSpec[] configItems = new FieldSpec[] {
            new FieldSpec("echo_measure_time", 101),
            new FieldSpec("direct_threshold", 102),
            new FieldSpec("proxy_threshold", 103),
            new FieldSpec("recommendation_accel_average_3g", 104),
            new FieldSpec("recommendation_accel_average_4g", 105),
            new FieldSpec("recommendation_accel_average_wifi", 106),
            new FieldSpec("recommendation_accel_sd", 107),
            new FieldSpec("direct_threshold_parallel", 108),
            new FieldSpec("proxy_threshold_parallel", 109),
            new FieldSpec("parallel_udp_recommendation_delay", 110),
            new FieldSpec("parallel_udp_recommendation_count", 111)
    };

    private UdpProxyConfigCallback callback;

    /**
     * The only way to create a loader. It starts right away on the shared executor, so callers
     * keep no reference.
     */
    public static void start(HttpOptions httpOptions, final FileWrapper file, int endpoint, UdpProxyConfigCallback callback) {
        new UdpProxyConfigLoader(httpOptions, file, endpoint, callback).executeOnExecutor(CommonUtils.getExecutor());
    }

    private UdpProxyConfigLoader(final HttpOptions httpOptions, final FileWrapper file,
                                 int endpoint, UdpProxyConfigCallback callback) {
        super(httpOptions, file, new PortalDataParser(configItems), endpoint);
        this.callback = callback;
    }

    @Override
    protected final String getLogName() {
        return "UDPProxyConfigManager";
    }

    @Override
    protected final String getRequestPath() {
        return buildPath("sdk_udp");
    }

    @SuppressWarnings({"ConstantConditions"})
    @Override
    protected final void onPostExecute(LoadResult result) {
        PortalDataForJni data = (PortalDataForJni) result.data;
        if (data != null) {
            List dataPairs = data.toPairs();
            // Any count other than eleven deletes the stored file. The pairs are still passed to
            // the callback below.
            if (dataPairs.size() != configItems.length) {
                FileWrapper file = getStorage();
                if (file != null) {
                    file.deleteFile();
                }
            }
            UdpProxyConfigCallback callback = this.callback;
            if (callback != null) {
                callback.onConfigLoaded(dataPairs);
            }
        }
        // Cleared whether or not data arrived, so the callback is not reached again through this
        // loader.
        this.callback = null;
    }

}
