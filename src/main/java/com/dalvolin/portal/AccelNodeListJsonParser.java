/*
 * Builds `AccelNodeListJsonData` from JSON in two shapes. The stream form is an object carrying
 * "cache_tag" and "nodeList", as read from the built-in data and the cache file. The byte form is
 * a bare node array whose tag the caller supplies. Both shapes share `readNodes`. Any
 * `RuntimeException` from `JsonReader` or from number parsing becomes an `IOException`, so callers
 * handle a single failure type.
 */
package com.dalvolin.portal;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.Pair;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.DalvolinLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class AccelNodeListJsonParser implements DataParser {

    @Override
    public final TaggedData parse(InputStream istream) throws IOException {
        // `parseJson` never returns null: on bad input it throws. Both pair fields are therefore
        // set when the data is built.
        Pair<String, List<AccelNode>> pair = parseJson(istream, true);
        return new AccelNodeListJsonData(pair.first, pair.second);
    }

    @Override
    public final TaggedData parse(String tag, byte[] bytes) throws IOException {
        Pair<String, List<AccelNode>> pair = parseJson(new ByteArrayInputStream(bytes), false);
        // The tag in the byte data is ignored. The tag passed in becomes the cache tag.
        return new AccelNodeListJsonData(tag, pair.second);
    }

    /**
     * The flag chooses the format: true reads the wrapping object and requires a tag, and false
     * reads a bare array and returns a null tag.
     */
    private static Pair<String, List<AccelNode>> parseJson(InputStream istream, boolean ignoreNodeExtraInfo) throws IOException {
        String tag = null;
        List<AccelNode> nodes = null;
        JsonReader jr = new JsonReader(new InputStreamReader(istream));
        try {
            if (ignoreNodeExtraInfo) {
                jr.beginObject();
                // Unknown keys are skipped. If "cache_tag" or "nodeList" appears twice, the last
                // one wins.
                while (jr.hasNext()) {
                    String name = jr.nextName();
                    if ("cache_tag".equals(name)) {
                        tag = CommonUtils.readNullableString(jr);
                    } else if ("nodeList".equals(name)) {
                        nodes = readNodes(jr);
                    } else {
                        jr.skipValue();
                    }
                }
                jr.endObject();
            } else {
                nodes = readNodes(jr);
            }

            // An object without "nodeList", or with an empty or null "cache_tag", is rejected. An
            // empty node array passes this check.
            if (nodes == null || (ignoreNodeExtraInfo && TextUtils.isEmpty(tag))) {
                throw new IOException("Invalid json data");
            }
            return new Pair<>(tag, nodes);
        } catch (RuntimeException e) {
            throw new IOException();
        } finally {
            // Closing the reader also closes the caller's stream, on success and on failure alike.
            CommonUtils.closeQuietly(jr);
        }
    }

    private static List<AccelNode> readNodes(JsonReader jr) throws IOException {
        // Starts with a capacity of 256. This only presizes the list and does not cap the number
        // of nodes.
        List<AccelNode> result = new ArrayList<>(256);
        try {
            jr.beginArray();
            while (jr.hasNext()) {
                jr.beginObject();
                Integer id = null;
                String ip = null;
                int ispMask = 0; // 结点的ISP属性掩码
                while (jr.hasNext()) {
                    String name = jr.nextName();
                    if ("id".equals(name)) {
                        id = jr.nextInt();
                    } else if ("ip".equals(name)) {
                        ip = CommonUtils.readNullableString(jr);
                    } else if ("isp".equals(name)) {
                        String s = CommonUtils.readNullableString(jr);
                        ispMask = parseIspMask(s);
                    } else {
                        jr.skipValue();
                    }
                }
                jr.endObject();
                // An entry without an id, or with a missing or empty IP, is dropped without an
                // error, while the other entries are still read.
                if (id != null && ip != null && ip.length() > 0) {
                    AccelNode node = AccelNode.create(id, ip, ispMask); // 有可能返回null
                    if (node != null) {
                        result.add(node);
                    }
                }
            }
            jr.endArray();
            DalvolinLog.debug("DalvolinData", "AccelNodeList from json, count = " + result.size());
            return result;
        } catch (RuntimeException e) {
            throw new IOException();
        }
    }

    /**
     * Splits on commas and ORs the mask of each known code. For example, "CTC,bgp" gives 0x02 |
     * 0x10 = 0x12. Unknown codes add nothing, and null or empty input gives 0.
     */
    private static int parseIspMask(String ispString) {
        int mask = 0;
        if (!TextUtils.isEmpty(ispString)) {
            String[] ispList = ispString.split(",");
            if (ispList != null && ispList.length != 0) {
                for (String item : ispList) {
                    Isp isp = Isp.fromCode(item);
                    if (isp != null) {
                        mask |= isp.mask;
                    }
                }
            }
        }
        return mask;
    }

}
