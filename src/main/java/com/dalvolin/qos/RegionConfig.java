/*
 * Maps region and carrier pairs to QoS policies and writes itself out as tagged cache data. A
 * lookup tries four keys, from most to least specific. writeTo writes each entry under a key built
 * from both ids, with -1 written as "*".
 */
package com.dalvolin.qos;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.portal.RegionIsp;
import com.dalvolin.portal.TaggedData;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;

/**
 * 各地域、运营商的QoS策略。地域或运营商为-1的项（配置中的"*"）匹配任意值
 */
final class RegionConfig extends TaggedData {

    private final Map<RegionIsp, QosPolicy> policies;

    RegionConfig(String tag, Map<RegionIsp, QosPolicy> policies) {
        super(tag);
        this.policies = policies;
    }

    final boolean isEmpty() {
        // A null map and an empty map both count as empty, and getPolicy then returns null.
        return policies == null || policies.isEmpty();
    }

    /**
     * 精确匹配优先，然后是任意运营商、任意地域、全部任意
     */
    final QosPolicy getPolicy(int region, int isp) {
        if (isEmpty()) {
            return null;
        }
        // For region 3 and carrier 2, the keys tried are (3,2), (3,-1), (-1,2) and (-1,-1), and
        // the first policy found is returned, so a region-wide entry wins over a carrier-wide one.
        int[][] keys = {{region, isp}, {region, -1}, {-1, isp}, {-1, -1}};
        for (int[] key : keys) {
            // Each lookup builds a new RegionIsp key, so a match depends on RegionIsp's equals and
            // hashCode.
            QosPolicy policy = policies.get(new RegionIsp(key[0], key[1]));
            if (policy != null) {
                return policy;
            }
        }
        return null;
    }

    @Override
    public final String getTypeName() {
        return "QosRegionConfig";
    }

    /**
     * 写成 RegionConfigParser 能读回的形式：{"cache_tag":..,"cfg_地域.运营商":"级别,速率,时长",...}
     */
    @Override
    public final void writeTo(OutputStream os) throws IOException {
        // OutputStreamWriter without a charset uses the platform default, which is UTF-8 on
        // Android.
        JsonWriter writer = new JsonWriter(new BufferedWriter(new OutputStreamWriter(os)));
        try {
            writer.beginObject();
            CommonUtils.writeNamedString(writer, "cache_tag", getTag());
            if (policies != null) {
                for (Map.Entry<RegionIsp, QosPolicy> e : policies.entrySet()) {
                    // For example, region 5 with any carrier gives the key "cfg_5.*".
                    writer.name("cfg_" + idPart(e.getKey().region) + "." + idPart(e.getKey().isp))
                            .value(QosHelper.formatQosParam(e.getValue()));
                }
            }
            writer.endObject();
        } finally {
            // Closing the writer chain also closes the stream that was passed in, even when
            // writing fails.
            CommonUtils.closeQuietly(writer);
        }
    }

    private static String idPart(int id) {
        return id == -1 ? "*" : Integer.toString(id);
    }
}
