/*
 * Thread-safe map from request id to the mode, session id and expiry time of accepted QoS
 * requests. RequestCallback fills and clears it, and the close and modify tasks read it. Expiry
 * times are absolute elapsedRealtime milliseconds, so wall-clock changes do not affect them. Every
 * map access locks the entries array. The class also holds static helpers that decide whether a
 * region-ISP needs a security token, and that fetch and parse that token over HTTP.
 */
package com.dalvolin.qos;

import android.util.JsonReader;
import android.util.Log;
import android.util.SparseArray;

import com.dalvolin.core.netrequest.HttpClient;
import com.dalvolin.a.netrequest.HttpMethod;
import com.dalvolin.a.netrequest.HttpResponse;
import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.DalvolinLog;
import com.dalvolin.portal.ChinaCarrier;
import com.dalvolin.core.portal.Province;
import com.dalvolin.portal.RegionIsp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * 缓存QoS加速请求信息，以供停止加速等时使用
 */
class RequestCache {

    private static class SecurityTokenServer {

        private static final String APP_ID = "YOUR_APP_ID";
        private static final String HOST = "token.example";
        private static final String URI = "/t1?appid=" + APP_ID;
    }

    /**
     * SparseArray has no locking of its own, so every access below synchronizes on it.
     */
    private final SparseArray<RequestInfo> entries = new SparseArray<>(8);

    public RequestCache(int capacity) {
    }

    public final void put(int id, int mode, String sessionId, int ttl) {
        if (DalvolinLog.isTagEnabled("DalvolinQos")) {
            DalvolinLog.debug("DalvolinQos", String.format("Info Put: id=%d, expire=%d", id, ttl));
        }
        // Example: a ttl of 60 at elapsedRealtime 1,000,000 ms gives expireTime 1,060,000;
        // multiplying by 1000L keeps the arithmetic in long. A repeated id replaces the earlier
        // entry.
        final RequestInfo info = new RequestInfo(mode, sessionId, android.os.SystemClock.elapsedRealtime() + ttl * 1000L);
        synchronized (entries) {
            entries.put(id, info);
        }
    }

    public final void remove(int id) {
        if (DalvolinLog.isTagEnabled("DalvolinQos")) {
            DalvolinLog.debug("DalvolinQos", String.format("Info Remove (try): id=%d", id));
        }
        synchronized (entries) {
            // Removing an absent id does nothing.
            entries.remove(id);
        }
    }

    /**
     * 移除过期已超过5分钟的操作信息
     */
    public final void removeExpired() {
        long current = android.os.SystemClock.elapsedRealtime();
        // An entry is dropped once its expiry is at least 300000 ms in the past: expireTime
        // 1,000,000 goes when current reaches 1,300,000.
        long expire = current - 300000L;
        DalvolinLog.debug("DalvolinQos", "Try to remove all expired ... ");
        synchronized (entries) {
            // Walking from the end keeps the indexes of unvisited entries valid while removeAt
            // shifts later ones.
            for (int i = entries.size() - 1; i >= 0; --i) {
                if (expire >= entries.valueAt(i).expireTime) {
                    if (DalvolinLog.isTagEnabled("DalvolinQos")) {
                        DalvolinLog.debug("DalvolinQos", String.format("Info Remove Expired: id=%d", entries.keyAt(i)));
                    }
                    entries.removeAt(i);
                }
            }
        }
    }

    public final RequestInfo get(int id) {
        synchronized (entries) {
            // Returns null for an unknown id; the close and modify tasks then report
            // REQUEST_ERROR.
            return entries.get(id);
        }
    }

    public final void extendExpiry(int id, int duration) {
        synchronized (entries) {
            RequestInfo info = entries.get(id);
            if (info != null) {
                // Adds to the stored expiry instead of counting from now: expiry 1,060,000 plus a
                // duration of 30 becomes 1,090,000, even if it had already passed. The object is
                // changed in place, so references already returned by get see the new time.
                info.expireTime += 1000L * duration;
                if (DalvolinLog.isTagEnabled("DalvolinQos")) {
                    DalvolinLog.debug("DalvolinQos",
                            String.format("Info add time: %d seconds (expire time remain %dms)", duration, info.expireTime - android.os.SystemClock.elapsedRealtime()));
                }
            } else {
                if (DalvolinLog.isTagEnabled("DalvolinQos")) {
                    DalvolinLog.debug("DalvolinQos", String.format("Info add time failed, the id %d is not found", id));
                }
            }
        }
    }

    public static boolean needsSecurityToken(RegionIsp regionIsp) {
        final boolean logEnabled = DalvolinLog.isTagEnabled("DalvolinQos");
        if (logEnabled) {
            Log.d("DalvolinQos", String.format("The region-isp is %s", (regionIsp == null) ? "null" : regionIsp.toString()));
        }
        boolean result;
        // A token is required only for a non-null value whose isp and region both equal the
        // carrier and province constants checked here; every other case returns false.
        if (regionIsp == null
                || regionIsp.isp != ChinaCarrier.CHINA_TELECOM.id
                || regionIsp.region != Province.Jiangsu.code) {
            DalvolinLog.debug("DalvolinQos", "No security token required");
            result = false;
        } else {
            DalvolinLog.debug("DalvolinQos", "Security token required");
            result = true;
        }
        return result;
    }

    public static String fetchSecurityToken() {
        try {
            // Plain HTTP GET to the token server's path with the app id as a query, with the same
            // 10000 timeouts as the phone-number fetch.
            URL url = new URL("http", RequestCache.SecurityTokenServer.HOST, -1, RequestCache.SecurityTokenServer.URI);
            HttpClient httpClient = new HttpClient(10000, 10000);
            HttpResponse httpResponse = HttpClient.readResponse(httpClient.openConnection(url, HttpMethod.GET, null));
            if (DalvolinLog.isTagEnabled("DalvolinQos")) {
                // 只记录长度，不把令牌写入日志
                Log.d("DalvolinQos", "Get security token result: " + ((httpResponse.data == null) ? "(null)" : (httpResponse.data.length + " bytes")));
            }
            // Only 2xx responses are parsed; other status codes, exceptions and parse failures all
            // end in null.
            if (httpResponse.code >= 200 && httpResponse.code < 300) {
                String result = parseSecurityToken(httpResponse.data);
                if (result != null) {
                    DalvolinLog.debug("DalvolinQos", "Security-Token Took");
                } else {
                    DalvolinLog.debug("DalvolinQos", "Parse security token failed");
                }
                return result;
            } else {
                if (DalvolinLog.isTagEnabled("DalvolinQos")) {
                    Log.d("DalvolinQos", String.format("Get security token failed, response code: %d", httpResponse.code));
                }
            }
        } catch (RuntimeException e) {
            logTokenError(e);
        } catch (IOException e) {
            logTokenError(e);
        }
        return null;
    }

    private static void logTokenError(Exception e) {
        DalvolinLog.warn("DalvolinQos", "Get security token failed: " + e.getMessage());
    }

    /**
     * 从字节数组中解析出Security-Token（如果有）
     *
     * @param httpResponseBody 包含JSON数据的字节数组（可以为null）
     * @return Security-Token，如果不存在或解析失败，则返回null
     * @throws IOException 当读取{@code httpResponseBody}出错时抛出
     */
    private static String parseSecurityToken(byte[] httpResponseBody) throws IOException {
        if (httpResponseBody == null || httpResponseBody.length == 0) {
            return null;
        }
        final InputStream inputStream = new ByteArrayInputStream(httpResponseBody);
        final JsonReader reader = new JsonReader(new InputStreamReader(inputStream));
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // The first "result" value is returned at once, while an "error" key seen first
                // returns null; keys before either are skipped. A JSON null under "result" throws
                // IllegalStateException, which the catch below turns into null.
                if ("result".equals(name)) {
                    return reader.nextString();
                } else if ("error".equals(name)) {
                    return null;
                } else {
                    reader.skipValue();
                }
            }
        } catch (RuntimeException e) {
            // Runtime parse errors print a stack trace and fall through to null; IOException,
            // including malformed JSON, propagates to fetchSecurityToken.
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(reader);
        }
        // Also reached when the object has neither key.
        return null;
    }
}
