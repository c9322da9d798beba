/*
 * Builds the JSON object that goes with a QoS report: the current user's id, the task's timestamp
 * in seconds, report type, app version, IMSI, network name and ISP. QosTask creates it in
 * requestBody and hands it to ReportBase.insertJsonObject, which merges it into the caller's
 * message.
 */
package com.dalvolin.report;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;
import com.dalvolin.core.util.DeviceUtils;
import com.dalvolin.portal.AccountManager;

import java.io.IOException;

final class QosJsonWriter implements JsonSerializable {

    private QosTask task;
    private final String isp;

    /**
     * Only the task reference is kept, so the timestamp and host values are read from it when
     * writeTo runs, not when the writer is built.
     */
    public QosJsonWriter(QosTask task, String isp) {
        this.task = task;
        this.isp = isp;
    }

    @Override
    public final void writeTo(JsonWriter jsonWriter) throws IOException {
        // This throws before beginObject, so nothing is written for a user without a valid dalvolin
        // id.
        DalvolinUser dalvolinUser = DalvolinUser.create();
        if (!AccountManager.isValidDalvolinId(dalvolinUser.dalvolinId)) {
            throw new IOException("No DalvolinId Found");
        }
        jsonWriter.beginObject();
        CommonUtils.writeNamedObject(jsonWriter, "id", dalvolinUser);
        // The timestamp is written as whole seconds, truncated: 1500999 ms becomes 1500.
        jsonWriter.name("time").value(task.timestamp / 1000L);
        ReportBase.writeCodeField(jsonWriter, "type", task.handler.host.getReportType());
        CommonUtils.writeNamedString(jsonWriter, "version", task.handler.host.getAppVersion());
        // The IMSI is read from the device through the host's context at write time.
        CommonUtils.writeNamedString(jsonWriter, "imsi", DeviceUtils.getImsi(task.handler.host.getContext()));
        CommonUtils.writeNamedString(jsonWriter, "network", ReportHandler.getNetworkName(task.handler));
        CommonUtils.writeNamedString(jsonWriter, "isp", isp);
        jsonWriter.endObject();
    }
}
