/*
 * Writes one network connection, its two endpoints and its protocol, as a single JSON object
 * through the JsonSerializable contract.
 */
package com.dalvolin.qos;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;

import java.io.IOException;

final class ConnectionJsonWriter implements JsonSerializable {

    private String srcIp;
    private int srcPort;
    private String dstIp;
    private int dstPort;
    private String protocol;

    public ConnectionJsonWriter(
            String srcIp, int srcPort, String dstIp, int dstPort, String protocol) {
        this.srcIp = srcIp;
        this.srcPort = srcPort;
        this.dstIp = dstIp;
        this.dstPort = dstPort;
        this.protocol = protocol;
    }

    @Override
    public final void writeTo(JsonWriter jsonWriter) throws IOException {
        // Keys are always written in the fixed order srcIp, srcPort, dstIp, dstPort, protocol. The
        // three strings go through CommonUtils.writeNamedString, while both ports are written
        // directly as JSON numbers.
        jsonWriter.beginObject();
        CommonUtils.writeNamedString(jsonWriter, "srcIp", srcIp);
        jsonWriter.name("srcPort").value(srcPort);
        CommonUtils.writeNamedString(jsonWriter, "dstIp", dstIp);
        jsonWriter.name("dstPort").value(dstPort);
        CommonUtils.writeNamedString(jsonWriter, "protocol", protocol);
        jsonWriter.endObject();
    }

}
