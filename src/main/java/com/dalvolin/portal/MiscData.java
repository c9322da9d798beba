/*
 * Immutable record of misc settings: two error-report ratios in parts per ten thousand, a
 * network-measurement switch, a default config string and an auth-http switch, plus the tag held
 * by its base class. writeTo serialises it as a JSON object whose keys and "1"/"0" switch strings
 * match what MiscDataParser reads. A written file can therefore be parsed back into the same
 * values, and toString reuses that same JSON.
 */
package com.dalvolin.portal;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Misc数据的数据类
 */
public final class MiscData extends TaggedData {

    /**
     * 错误上报比例因子(万分比)
     */
    public final int erTencent;

    /**
     * 鉴权服务的错误上报比例因子(万分比)
     */
    public final int erAuth;

    /**
     * 是否启用网络测量
     */
    public final boolean netMeasure;

    /**
     * 默认配置
     */
    public final String defaultConfig;

    /**
     * 是否启用 authHttp
     */
    public final boolean authHttp;

    public MiscData(String tag,
                    int erTencent, int erAuth,
                    boolean netMeasure,
                    String defaultConfig,
                    boolean authHttp) {
        super(tag);
        this.erTencent = erTencent;
        this.erAuth = erAuth;
        this.netMeasure = netMeasure;
        this.defaultConfig = defaultConfig;
        this.authHttp = authHttp;
    }

    /**
     * Accepts 0 to 10000 inclusive, so 10000 means every event and 100 means one in a hundred.
     */
    public static boolean isValidRatio(int ratio) {
        return ratio >= 0 && ratio <= 10000;
    }

    @Override
    public final String getTypeName() {
        return "PortalMisc.Data";
    }

    @Override
    public final void writeTo(OutputStream os) throws IOException {
        JsonWriter writer = new JsonWriter(new BufferedWriter(new OutputStreamWriter(os), 1024));
        writer.beginObject();

        CommonUtils.writeNamedString(writer, "cache_tag", getTag());
        writer.name("er_tg").value(this.erTencent);
        writer.name("er_auth").value(this.erAuth);
        // Switches are written as the strings "1" and "0", not JSON booleans, because the parser
        // tests for the string "1".
        writer.name("net_measure").value(this.netMeasure ? "1" : "0");
        CommonUtils.writeNamedString(writer, "default_config", this.defaultConfig);
        writer.name("auth_http").value(this.authHttp ? "1" : "0");

        writer.endObject();
        CommonUtils.closeQuietly(writer);
    }

    @Override
    public String toString() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream(256);
            writeTo(bos);
            return bos.toString();
        } catch (IOException e) {
            // Falls back to the two ratios only when serialising into memory throws.
            return String.format("[erTencent=%d, erAuth=%d]", this.erTencent, this.erAuth);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof MiscData)) {
            return false;
        }
        MiscData other = (MiscData) obj;
        // Equality covers every field and also the tag check done by sameTagAs.
        return this.erTencent == other.erTencent &&
                this.erAuth == other.erAuth &&
                this.netMeasure == other.netMeasure &&
                this.authHttp == other.authHttp &&
                CommonUtils.objectsEqual(this.defaultConfig, other.defaultConfig) &&
                sameTagAs(other);
    }
}
