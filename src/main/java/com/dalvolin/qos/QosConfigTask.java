/*
 * Downloads a small QoS configuration from the portal and hands its integer pairs to a
 * BatchListener. The parser is built from CONFIG_ITEMS, one FieldSpec per config name. After the
 * load, onPostExecute turns the parsed PortalDataForJni into pairs, drops those with no value and
 * calls onBatch.
 */
package com.dalvolin.qos;

import android.util.Pair;

import com.dalvolin.core.FileWrapper;
import com.dalvolin.core.DalvolinLog;
import com.dalvolin.a.netrequest.HttpOptions;
import com.dalvolin.portal.FieldSpec;
import com.dalvolin.portal.PortalDataForJni;
import com.dalvolin.portal.PortalDataParser;
import com.dalvolin.portal.PortalLoader;
import com.dalvolin.portal.LoadResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 从服务端下载QoS配置的异步任务
 *
 * 配置有两项：qos_measure_time 和 enable_qos_standard
 */
public final class QosConfigTask extends PortalLoader {

    /**
     * Each entry here adds a field for PortalDataParser to look for. The array is passed to the
     * parser as it stands.
     */
    private static final FieldSpec[] CONFIG_ITEMS = {
            new FieldSpec("qos_measure_time", 201),
            new FieldSpec("enable_qos_standard", 204)
    };

    private final BatchListener callback;

    public QosConfigTask(HttpOptions httpOptions, FileWrapper file, int endpoint, BatchListener callback) {
        super(httpOptions, file, new PortalDataParser(CONFIG_ITEMS), endpoint);
        this.callback = callback;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        DalvolinLog.debug("DalvolinQos", "Begin " + getLogName() + " download ...");
    }

    @Override
    protected final String getRequestPath() {
        // Uses an empty suffix, whereas RegionConfigTask asks buildPath for a named resource.
        return buildPath("");
    }

    @Override
    protected final String getLogName() {
        return "QosConfig";
    }

    @Override
    protected final void onPostExecute(LoadResult result) {
        // With no callback the result is ignored. A failed load, seen as null data, is only
        // logged, so onBatch is not called on failure.
        if (callback != null) {
            PortalDataForJni data = (PortalDataForJni) result.data;
            if (data == null) {
                DalvolinLog.debug("DalvolinQos", getLogName() + " download failed");
            } else {
                List<Pair<Integer, Integer>> list = data.toPairs();
                // Pairs whose second value is null are filtered out. The listener sees only
                // entries that have a value, and the list it gets may be empty.
                List<Pair<Integer, Integer>> newList = new ArrayList<Pair<Integer, Integer>>(list.size());
                for (Pair<Integer, Integer> p : list) {
                    if (p.second != null) {
                        newList.add(p);
                    }
                }
                callback.onBatch(newList);
            }
        }
    }

}
