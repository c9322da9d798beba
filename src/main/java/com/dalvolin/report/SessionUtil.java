/*
 * Static helpers for the report code: app identity, a clock based on time since boot, JSON
 * encoding of serializable objects, reading the id from a server reply, and mapping a region and
 * carrier pair to the carrier's abbreviation. parseSessionId and getIspName return null instead of
 * failing, and toJsonBytes turns an IOException into an IllegalStateException.
 */
package com.dalvolin.report;

import android.content.Context;
import android.os.SystemClock;
import android.util.JsonReader;
import android.util.JsonWriter;

import com.dalvolin.core.JsonSerializable;
import com.dalvolin.portal.ChinaCarrier;
import com.dalvolin.portal.RegionIsp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * 上报用的工具方法
 */
public final class SessionUtil {

    private SessionUtil() {
    }

    /**
     * The label and package name of the app this runs in.
     */
    public static AppInfo getAppInfo(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // The label is converted to a String only when one is present.
        return new AppInfo(label == null ? null : label.toString(), context.getPackageName());
    }

    /**
     * A clock for ages: milliseconds since boot.
     */
    static long nowMillis() {
        // elapsedRealtime keeps counting during deep sleep and does not change when the wall clock
        // is set, so the difference of two readings is the true elapsed time.
        return SystemClock.elapsedRealtime();
    }

    static byte[] toJsonBytes(JsonSerializable object) {
        // 1024 is only the starting capacity; the buffer grows as needed.
        StringWriter writer = new StringWriter(1024);
        try {
            JsonWriter jsonWriter = new JsonWriter(writer);
            object.writeTo(jsonWriter);
            // close flushes the writer and throws if the object left the JSON document incomplete,
            // which this method turns into an IllegalStateException.
            jsonWriter.close();
        } catch (IOException e) {
            // A StringWriter does not fail.
            throw new IllegalStateException(e);
        }
        // The text is encoded as UTF-8 whatever the platform default is.
        return writer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The "id" of a reply such as {"id":"..."}, or null when the body has none.
     */
    static String parseSessionId(byte[] body) {
        if (body == null) {
            return null;
        }
        // try-with-resources closes the reader on every path, including the early returns.
        try (JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(body), StandardCharsets.UTF_8))) {
            String id = null;
            reader.beginObject();
            while (reader.hasNext()) {
                // If "id" appears more than once, the last value wins. A number is read as its
                // text, and an object or array makes nextString throw, so the result is null.
                if ("id".equals(reader.nextName())) {
                    id = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            // For example, {"id":""} and {"code":1} both give null.
            return id == null || id.isEmpty() ? null : id;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The carrier's abbreviation (CT, CU, CM), or null when it is unknown.
     */
    static String getIspName(RegionIsp regionIsp) {
        if (regionIsp != null) {
            for (ChinaCarrier carrier : ChinaCarrier.getAll()) {
                // Only the carrier id is compared, the region is ignored, and the first carrier
                // that matches wins.
                if (carrier.id == regionIsp.isp) {
                    return carrier.abbreviation;
                }
            }
        }
        return null;
    }
}
