/*
 * Routes an HttpResponse to onData or onFailure, and reports each outcome under the subclass's
 * report name when a reporter is set.
 */
package com.dalvolin.a.netrequest;

import com.dalvolin.report.ChannelType;

/**
 * 处理 HTTP Response 的抽象基类
 */
public abstract class ResponseHandler {

    private final ChannelType reporter;

    public ResponseHandler(ChannelType reporter) {
        this.reporter = reporter;
    }

    public final void handleResponse(HttpResponse response) {
        if (response == null) {
            this.fail(-1, null);
        } else {
            // Only a 2xx response with a body reaches onData. A null response, or a 2xx without a
            // body, fails with -1; for example, 204 with null data gives -1, while 404 is reported
            // and passed on as 404.
            boolean isSuccess = response.code >= 200 && response.code < 300;
            if (isSuccess) {
                if (response.data != null) {
                    this.onData(response.code, response.data);
                } else {
                    this.fail(-1, null);
                }
            } else {
                fail(response.code, response.data);
            }
        }
    }

    /**
     * The status is reported as a string before onFailure runs; a null reporter skips reporting
     * but still calls onFailure.
     */
    protected final void fail(int status, byte[] body) {
        if (reporter != null) {
            reporter.report(getReportName(), Integer.toString(status));
        }
        this.onFailure(status);
    }

    protected abstract String getReportName();

    /**
     * 不要另行添加fail代码，不然会report两次
     *
     * @param code http 错误
     */
    protected abstract void onFailure(int code);

    /**
     * 请求失败的回调
     */
    public final void onIoError() {
        // I/O and network errors are reported as "io" and "net", but both reach onFailure with -1.
        if (reporter != null) {
            reporter.report(getReportName(), "io");
        }
        this.onFailure(-1);
    }

    public final void onNetError() {
        if (reporter != null) {
            reporter.report(getReportName(), "net");
        }
        this.onFailure(-1);
    }

    /**
     * Only reports "ok"; the data itself reaches subclasses through onData.
     */
    protected final void onSuccess() {
        if (reporter != null) {
            reporter.report(getReportName(), "ok");
        }
    }

    protected abstract void onData(int status, byte[] content);

}
