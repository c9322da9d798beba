/*
 * Report task that posts a SessionReport as JSON. It counts as a success only when the reply is
 * 201 and its body holds a non-empty "id"; that id is then posted to the host as a SetUserIdTask.
 * Any other reply, including a 201 without an id, goes to ReportTask's own handling.
 */
package com.dalvolin.report;

import com.dalvolin.a.netrequest.HttpResponse;
import com.dalvolin.core.report.ReportTask;

import java.net.HttpURLConnection;

/**
 * 安装上报：发送会话报告，服务器在201的回复中给出本设备的 Dalvolin id
 */
final class ReportOpenTask extends ReportTask {

    private final ReportHandler owner;
    private final SessionReport report;

    ReportOpenTask(ReportHandler owner, SessionReport report) {
        super(owner, "Installation");
        this.owner = owner;
        this.report = report;
    }

    @Override
    protected final String path() {
        return "/v1/report/client/installation";
    }

    @Override
    protected final byte[] requestBody() {
        return SessionUtil.toJsonBytes(report);
    }

    @Override
    protected final void onResponse(HttpResponse response) {
        // For example, a 200 reply with {"id":"x"} gives null here, because only a 201 is parsed.
        String id = response.code == HttpURLConnection.HTTP_CREATED ? SessionUtil.parseSessionId(response.data) : null;
        if (id != null) {
            owner.host.post(new SetUserIdTask(id));
        } else {
            super.onResponse(response);
        }
    }
}
