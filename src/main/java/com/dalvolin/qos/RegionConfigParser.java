/*
 * Parses a region policy JSON object into a RegionConfig, either from a live HTTP stream or from
 * cached bytes. Both parse entry points feed parseConfig. It reads a cache tag and every key
 * starting with "cfg_", turns the key suffix into a RegionIsp and turns the string value into a
 * QosPolicy through QosHelper. Unknown keys and malformed region keys are skipped, and the reader
 * is closed in all cases.
 */
package com.dalvolin.qos;

import android.util.JsonReader;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.portal.DataParser;
import com.dalvolin.portal.RegionIsp;
import com.dalvolin.portal.TaggedData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 对json串的解析工具的实现
 */
final class RegionConfigParser implements DataParser {

    /**
     * 实现基类 DataParser 要求实现的接口。
     * @param source HTTP响应数据流
     * @return 解析结果
     */
    @Override
    public final TaggedData parse(InputStream source) throws IOException {
        return parseConfig(new JsonReader(new InputStreamReader(source)), null);
    }

    /**
     * 实现基类 DataParser 要求实现的接口。
     * 如果在缓存中找到了数据，就利用这个接口来处理数据
     * @param cacheTag tag串
     * @param cacheValue 缓存中的数据
     * @return 解析结果
     */
    @Override
    public final TaggedData parse(String cacheTag, byte[] cacheValue) throws IOException {
        // A tag passed in from the cache takes precedence over any cache_tag inside the cached
        // data.
        return parseConfig(new JsonReader(
                new InputStreamReader(new ByteArrayInputStream(cacheValue))), cacheTag);
    }

    private static RegionConfig parseConfig(JsonReader reader, String cacheTag) throws IOException {
        // data stays null when no valid cfg_ entry is found. In that case RegionConfig receives
        // null, not an empty map.
        Map<RegionIsp, QosPolicy> data = null;
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("cache_tag".equals(name)) {
                    // Starting with a null tag, only the first cache_tag field is taken. Later
                    // ones are skipped because cacheTag is already set.
                    if (cacheTag == null) {
                        cacheTag = reader.nextString();
                    } else {
                        reader.skipValue();
                    }
                } else if (name.startsWith("cfg_")) {
                    // The value is read before the key is checked, so the reader moves past it
                    // even when the key turns out to be invalid.
                    String strValue = reader.nextString();
                    // substring(4) strips "cfg_". For example, "cfg_5.0" gives RegionIsp(5, 0) and
                    // "cfg_*.1" gives RegionIsp(-1, 1).
                    RegionIsp mapKey = parseRegionKey(name.substring(4));
                    if (mapKey != null) {
                        QosPolicy value = QosHelper.parseQosParam(strValue);
                        if (data == null) {
                            data = new HashMap<RegionIsp, QosPolicy>(8);
                        }
                        // A repeated region key overwrites the earlier one, so the last occurrence
                        // wins.
                        data.put(mapKey, value);
                    }
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } finally {
            CommonUtils.closeQuietly(reader);
        }
        return new RegionConfig(cacheTag, data);
    }

    /**
     * 把key中的地区、运营商信息解析出来
     *
     * @param key 如 "5.0"
     * @return 解析结果，如果 key 不合法，返回null
     */
    private static RegionIsp parseRegionKey(String key) {
        // Parts after the second are ignored: "5.0.9" still gives RegionIsp(5, 0), while "5" alone
        // returns null.
        String[] items = key.split("\\.");
        if (items.length < 2) {
            return null;
        }
        try {
            int region = parseIdPart(items[0]);
            int isp = parseIdPart(items[1]);
            return new RegionIsp(region, isp);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    // "*" 表示任意值，记为 -1
    private static int parseIdPart(String ids) {
        return "*".equals(ids) ? -1 : Integer.parseInt(ids);
    }

}
