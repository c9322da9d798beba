package com.dalvolin.report;

import android.util.Log;

import com.dalvolin.core.DalvolinLog;
import com.dalvolin.core.report.ReportTask;

import java.io.IOException;

/**
 * 执行IP QoS测试的上报
 */
final class QosTask extends ReportTask {

    /**
     * Package-visible so QosJsonWriter can reach the network info through it.
     */
    final ReportHandler handler;

    private final String label;
    private final String isp;
    /**
     * In milliseconds. QosJsonWriter divides it by 1000 and writes whole seconds.
     */
    final long timestamp;

    public QosTask(ReportHandler handler, String label, String isp, long timestamp) {
        super(handler, "Qos");
        this.handler = handler;
        this.label = label;
        this.isp = isp;
        this.timestamp = timestamp;
    }

    @Override
    protected final String path() {
        return "/v1/report/client/qos";
    }

    @Override
    protected final byte[] requestBody() throws IOException {
        QosJsonWriter json = new QosJsonWriter(this, isp);
        String qosMessage = ReportBase.insertJsonObject(label, null, json);
        if (DalvolinLog.isTagEnabled("DalvolinMessage")) {
            Log.d("DalvolinMessage", "Qos Message:\n" + qosMessage);
        }
        return qosMessage.getBytes();
    }

}
