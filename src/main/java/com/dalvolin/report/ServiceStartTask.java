package com.dalvolin.report;

import com.dalvolin.portal.AccountManager;

/**
 * 服务启动时执行：清除 Dalvolin id，并投递报告任务
 */
final class ServiceStartTask implements Runnable {

    private ServiceContext context;

    ServiceStartTask(ServiceContext context) {
        this.context = context;
    }

    @Override
    public final void run() {
        // Clears the Dalvolin id first, then queues the open report on the handler instead of
        // running it inline.
        AccountManager.getInstance().setDalvolinId(null);
        SessionReport report = context.handler.host.createSessionReport();
        context.handler.post(new ReportOpenTask(context.handler, report));
    }

}
