/*
 * Reports a QoS test result. requestBody wraps this task and its ISP in a QosJsonWriter and passes
 * it to ReportBase.insertJsonObject with a null key, together with the caller's message text. The
 * combined text is logged when the DalvolinMessage tag is enabled and is then sent as the body.
 */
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
     * Package-visible so QosJsonWriter can reach the host through it.
     */
    final ReportHandler handler;

    private final String message;
    private final String isp;
    /**
     * In milliseconds. QosJsonWriter divides it by 1000 and writes whole seconds.
     */
    final long timestamp;

    public QosTask(ReportHandler handler, String message, String isp, long timestamp) {
        super(handler, "Qos");
        this.handler = handler;
        this.message = message;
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
        String qosMessage = ReportBase.insertJsonObject(message, null, json);
        if (DalvolinLog.isTagEnabled("DalvolinMessage")) {
            Log.d("DalvolinMessage", "Qos Message:\n" + qosMessage);
        }
        // String.getBytes() with no argument uses the platform default charset, which is UTF-8 on
        // Android.
        return qosMessage.getBytes();
    }

}
