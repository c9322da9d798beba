/*
 * Node-list data that came from JSON and can write itself back out in the same shape that
 * `AccelNodeListJsonParser` reads with a tag. The output is an object with "cache_tag" and a
 * "nodeList" array of {id, ip, isp}. The "isp" field is left out when the mask has no known ISP
 * bits.
 */
package com.dalvolin.portal;

import android.text.TextUtils;
import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

public final class AccelNodeListJsonData extends AccelDataList {

    public AccelNodeListJsonData(String tag, List<AccelNode> nodes) {
        super(tag, nodes);
    }

    @Override
    public final String getTypeName() {
        return "AccelNodeList_PortalData_Json";
    }

    private void writeNodes(JsonWriter jw) throws IOException {
        jw.name("nodeList");
        jw.beginArray();
        // Iterates this list through the inherited iterator, so nodes are written in list order.
        for (AccelNode node : this) {
            jw.beginObject();
            jw.name("id").value(node.id);
            jw.name("ip").value(node.ip);
            String ispString = AccelNode.ispMaskToString(node.ispMask);
            // Skipped for a mask of 0 or one with only unknown bits. On reading, such a node gets
            // mask 0 again.
            if (!TextUtils.isEmpty(ispString)) {
                jw.name("isp").value(ispString);
            }
            jw.endObject();
        }
        jw.endArray();
    }

    @Override
    public final void writeTo(OutputStream stream) throws IOException {
        // Closing the `JsonWriter` in `finally` also closes the `OutputStreamWriter` and the
        // caller's stream. Callers cannot write more to it afterwards.
        JsonWriter jw = new JsonWriter(new OutputStreamWriter(stream));
        try {
            jw.beginObject();
            jw.name("cache_tag").value(getTag());
            writeNodes(jw);
            jw.endObject();
        } finally {
            CommonUtils.closeQuietly(jw);
        }
    }

}
