/*
 * Reads the misc JSON object into a MiscData, starting from defaults that any key present
 * overrides: er_tg 100, er_auth 1000, net_measure on, default_config "100" and auth_http off.
 * Unknown keys are skipped. Both parse entry points share parseStream; the stream form keeps the
 * body's cache_tag, while the byte form replaces it with the caller's tag.
 */
package com.dalvolin.portal;

import android.util.JsonReader;

import com.dalvolin.core.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 平台misc数据的解析器
 */
public final class MiscDataParser implements DataParser {

    @Override
    public TaggedData parse(InputStream is) throws IOException {
        return parseStream(is);
    }

    @Override
    public TaggedData parse(String tag, byte[] data) throws IOException {
        // The body's own cache_tag is dropped here, so only the tag passed in ends up on the
        // result.
        MiscData result = parseStream(new ByteArrayInputStream(data));
        return new MiscData(tag, result.erTencent, result.erAuth, result.netMeasure,
                result.defaultConfig, result.authHttp);
    }

    private static MiscData parseStream(InputStream is) throws IOException {
        String cacheTag = null;
        int erTencent = 100;
        int erAuth = 1000;
        boolean netMeasure = true;
        String defaultConfig = "100";
        boolean authHttp = false;

        JsonReader reader = new JsonReader(new InputStreamReader(is));
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                if ("cache_tag".equals(key)) {
                    cacheTag = reader.nextString();
                } else if ("er_tg".equals(key)) {
                    erTencent = reader.nextInt();
                } else if ("er_auth".equals(key)) {
                    erAuth = reader.nextInt();
                } else if ("net_measure".equals(key)) {
                    // Only the exact string "1" turns the switch on; "0", the string "true" or any
                    // other value leaves it off.
                    netMeasure = "1".equals(reader.nextString());
                } else if ("default_config".equals(key)) {
                    defaultConfig = reader.nextString();
                } else if ("auth_http".equals(key)) {
                    authHttp = "1".equals(reader.nextString());
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } finally {
            CommonUtils.closeQuietly(reader);
        }
        // Ranges are checked only after the whole object is read, so {"er_tg": 20000} parses but
        // fails here.
        if (!MiscData.isValidRatio(erTencent) || !MiscData.isValidRatio(erAuth)) {
            throw new IOException("Invalid RatioEvent Value");
        }
        return new MiscData(cacheTag, erTencent, erAuth, netMeasure, defaultConfig, authHttp);
    }

}
