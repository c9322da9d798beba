/*
 * Report task that posts an AccelStartReport as JSON to a fixed path. A 200 or 201 reply calls the
 * host's onStartReported, and any other status goes to ReportTask's own handling.
 */
package com.dalvolin.report;

import com.dalvolin.a.netrequest.HttpResponse;
import com.dalvolin.core.report.ReportTask;

import java.net.HttpURLConnection;

/**
 * 加速启动上报。服务器收下后（200/201）释放外壳，外壳据此记下本期已经上报
 */
final class AccelStartTask extends ReportTask {

    private final ReportHandler owner;
    private final AccelStartReport report;

    AccelStartTask(ReportHandler owner, AccelStartReport report) {
        super(owner, "AccelStart");
        this.owner = owner;
        this.report = report;
    }

    @Override
    protected final String path() {
        return "/v1/report/client/start";
    }

    @Override
    protected final byte[] requestBody() {
        // The body is rebuilt from the report's current state each time this method is called.
        return SessionUtil.toJsonBytes(report);
    }

    @Override
    protected final void onResponse(HttpResponse response) {
        if (response.code == HttpURLConnection.HTTP_OK || response.code == HttpURLConnection.HTTP_CREATED) {
            owner.host.onStartReported();
        } else {
            // Any other code, such as 204 or 500, falls back to the base handling, and the host is
            // not told.
            super.onResponse(response);
        }
    }
}
