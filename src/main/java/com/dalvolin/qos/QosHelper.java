/*
 * Helpers for QoS setup. They check whether the current network and region allow acceleration,
 * fetch the device phone number and private IP over HTTP and parse the JSON reply, and convert a
 * QosPolicy to and from its comma-separated text "level,maxRate,duration". fetchPhoneNumber chains
 * the HTTP call into parsePhoneNumber and turns any failure into null. parseQosParam relies on
 * splitToIntegers and getIntOrDefault so that missing or bad fields take default values. The
 * eligibility check depends on RegionQosManager having both region configuration and a stored
 * region-ISP value.
 */
package com.dalvolin.qos;

import android.util.JsonReader;
import android.util.Log;

import com.dalvolin.core.netrequest.HttpClient;
import com.dalvolin.a.netrequest.HttpMethod;
import com.dalvolin.a.netrequest.HttpOptions;
import com.dalvolin.a.netrequest.HttpResponse;
import com.dalvolin.core.netrequest.NetworkType;
import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.DalvolinLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class QosHelper {

    /**
     * 取号服务的地址；系统属性 dalvolin.qos.phoneHost 可改为别的地址
     */
    private static final String PHONE_HOST = System.getProperty("dalvolin.qos.phoneHost", "203.0.113.10");

    /**
     * Returns true only when a region QoS policy exists and the network is 4G. A null httpOptions
     * skips the network check and falls through to the policy lookup.
     */
    public boolean isEligibleNetwork(final HttpOptions httpOptions) {
        boolean result = false;

        if (httpOptions != null && httpOptions.getNetworkType() != NetworkType.MOBILE_4G) {
            DalvolinLog.debug("DalvolinQos", "Current is not 4G");
        } else {
            QosPolicy qosPolicy = RegionQosManager.getInstance().getRegionQos();
            if (qosPolicy != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 取得本机号码及对应的内部IP
     *
     * @return 号码及内部IP。请求或解析失败时返回null
     */
    public static PhoneNumberInfo fetchPhoneNumber() {
        final boolean logEnabled = DalvolinLog.isTagEnabled("DalvolinQos");
        try {
            HttpClient httpClient = new HttpClient(10000, 10000);
            // Port -1 selects the default HTTP port for the URL.
            HttpResponse httpResponse = HttpClient.readResponse(httpClient.openConnection(new URL("http", PHONE_HOST, -1, "/bdproxy/?"), HttpMethod.GET, null));

            if (logEnabled) {
                // The raw body is logged only when the tag is enabled, decoded with the platform
                // default charset.
                Log.d("DalvolinQos", "Get security token result:\n" + ((httpResponse.data == null) ? "(null)" : new String(httpResponse.data)));
            }

            // Any 2xx status is parsed; other codes are logged and fall through to return null.
            if (httpResponse.code >= 200 && httpResponse.code < 300) {
                PhoneNumberInfo result = parsePhoneNumber(httpResponse.data);
                if (logEnabled) {
                    Log.d("DalvolinQos", String.format("Phone number parse: %s", (result == null) ? "null" : result.toString()));
                }
                return result;
            } else {
                if (logEnabled) {
                    Log.d("DalvolinQos", String.format("Get phone number failed, response code: %d", httpResponse.code));
                }
            }

        } catch (RuntimeException e) {
            // Runtime and I/O failures, including JSON errors thrown from parsePhoneNumber, are
            // logged and turned into null.
            logPhoneError(e);
        } catch (IOException e) {
            logPhoneError(e);
        }
        return null;
    }

    /**
     * 从字节数组中解析出电话号码及其对应的内网IP地址
     *
     * @param httpResponseBody 包含JSON数据的字节数组（可以为null）
     * @return 电话号码及其对应的内网IP地址，如果数据为空，则返回null
     * @throws IOException 当解析数据出错时抛出
     */
    static PhoneNumberInfo parsePhoneNumber(byte[] httpResponseBody) throws IOException {
        // Empty input returns null before any reader is created.
        if (httpResponseBody == null || httpResponseBody.length == 0) {
            return null;
        }
        InputStream inputStream = new ByteArrayInputStream(httpResponseBody);
        // InputStreamReader decodes with the platform default charset.
        JsonReader reader = new JsonReader(new InputStreamReader(inputStream));
        String retNumber = null;
        String privateIp = null;
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // Only "result" (the number) and "privateip" are kept and other keys are skipped;
                // a repeated key overwrites the earlier value.
                if ("result".equals(name)) {
                    retNumber = CommonUtils.readNullableString(reader);
                } else if ("privateip".equals(name)) {
                    privateIp = CommonUtils.readNullableString(reader);
                } else {
                    reader.skipValue();
                }
            }
        } finally {
            CommonUtils.closeQuietly(reader);
        }
        // An object is returned even when neither key was present, so both fields may be null.
        return new PhoneNumberInfo(retNumber, privateIp);
    }

    static void logPhoneError(Exception e) {
        // Logs only the exception message, and only when warning level is enabled for the tag.
        if (DalvolinLog.isLoggable("DalvolinQos", Log.WARN)) {
            Log.w("DalvolinQos", "Get phone number failed: " + e.getMessage());
        }
    }

    // ----------------------------------------------------------------------------
    // Qos Policy 相关
    // ----------------------------------------------------------------------------

    /**
     * 将给定的QosPolicy格式化为字符串
     *
     * @param policy 原始数据
     * @return 格式化之后的字符串
     */
    public static String formatQosParam(final QosPolicy policy) {
        // Example: level 0, maxRate 2 and duration 60 give "0,2,60", the form parseQosParam reads
        // back. A null policy throws NullPointerException.
        return new StringBuilder(32)
                .append(policy.qosLevel).append(',')
                .append(policy.maxRate).append(',')
                .append(policy.duration)
                .toString();
    }

    /**
     * 分析Qos数据
     *
     * <p>Qos数据定义了加速级别、最大速率，以及建议的存续时间</p>
     *
     * @param text 包含Qos数据的字符串，例: "0,2,60"中，"0"表加速级别; "2"表示最大速率；"60"表示建议存续时间
     * @return 数据对像。如果给定的文本中有不能 解析的数据，则用缺省值填入；文本为空时返回{@link QosPolicy#DEFAULT}
     */
    public static QosPolicy parseQosParam(String text) {
        // Example: "1,abc" splits to [1, null], so level is 1, maxRate falls back to 600 and
        // duration to 0. Null or empty text gives QosPolicy.DEFAULT, and fields beyond the third
        // are ignored.
        Integer[] values = splitToIntegers(text);
        return (values == null)
                ? QosPolicy.DEFAULT
                : new QosPolicy(
                getIntOrDefault(values, 0, 0),
                getIntOrDefault(values, 1, 600),
                getIntOrDefault(values, 2, 0));
    }

    /**
     * 得到数组中指定位置的值
     *
     * @return 指定位置的值，或缺省值
     */
    private static int getIntOrDefault(Integer[] integerArray, int index, int defaultValue) {
        // An index past the end and a null slot both yield the default.
        if (integerArray != null && integerArray.length > index) {
            Integer tmp = integerArray[index];
            if (tmp != null) {
                return tmp;
            }
        }
        return defaultValue;
    }

    /**
     * 分解形如 "0, 2, 60"之类的字符串
     *
     * @param text 原始字符串
     * @return 分解结果
     */
    static Integer[] splitToIntegers(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        // split drops trailing empty strings: "1,2," gives two items and "," gives an empty array,
        // which makes every field take its default. "1,,2" keeps an empty middle item, which
        // becomes null.
        String[] tmp = text.split(",");
        Integer[] result = new Integer[tmp.length];
        for (int i = 0, tmpLen = tmp.length; i < tmpLen; i++) {
            Integer item = null;
            try {
                // trim lets " 2" parse; non-numbers and values outside int range throw
                // NumberFormatException and leave the slot null.
                item = Integer.parseInt(tmp[i].trim());
            } catch (NumberFormatException e) {
                // 不能解析的项保留为null
            }
            result[i] = item;
        }
        return result;
    }
}
