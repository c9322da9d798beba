/*
 * Builds the body of the links report as a string. A header object is merged into each link's own
 * JSON by ReportBase.insertJsonObject, the links are joined into one array, and the session id
 * object is merged in last under "id".
 */
package com.dalvolin.report;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;

import java.io.IOException;
import java.util.List;

/**
 * 上报内容的格式
 */
final class ContentFormat {

    private ContentFormat() {
    }

    /**
     * {"id":{"id":session},"links":[...]}: each link is the engine's JSON with the network, the game
     * id and the carrier code added as its first fields.
     */
    static String formatLinks(List<ReportBase> links, DalvolinIdJson sessionId) throws IOException {
        // The body starts with only the links array; the id object is inserted into the finished
        // text at the end.
        StringBuilder result = new StringBuilder("{\"links\":[");
        for (int i = 0; i < links.size(); ++i) {
            final ReportBase link = links.get(i);
            if (i > 0) {
                result.append(',');
            }
            // The lambda writes a separate header object; insertJsonObject splices its fields into
            // the link's JSON text.
            result.append(ReportBase.insertJsonObject(link.json, null, (JsonWriter writer) -> {
                writer.beginObject();
                writer.name("network").value(link.network);
                CommonUtils.writeNamedString(writer, "gameId", link.gameId);
                // A link with no carrier simply has no carrier field.
                if (link.carrier != null) {
                    writer.name("carrier").value(link.carrier.code);
                }
                writer.endObject();
            }));
        }
        return ReportBase.insertJsonObject(result.append("]}").toString(), "id", sessionId);
    }
}
