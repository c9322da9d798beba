/*
 * Turns each listener callback into a task and posts it to one shared ReportHandler, so reports
 * run in posting order on the report thread. The game id and carrier are the exceptions: they are
 * set directly on the handler. The handler is built once in the constructor and used by every
 * task. start posts the service-start task.
 */
package com.dalvolin.report;

import com.dalvolin.portal.Endpoint;
import com.dalvolin.portal.LogModule;
import com.dalvolin.qos.RegionQosManager;

/**
 * 上报系统：把每个消息变成一个上报任务，在上报线程上依次执行
 */
public final class ServiceContext implements ReportListener {

    final ReportHandler handler;

    /**
     * @param endpoint 上报服务器
     * @param host     运行服务的外壳
     */
    public ServiceContext(Endpoint endpoint, ServiceHost host) {
        this.handler = new ReportHandler(LogModule.SDK, endpoint, host);
    }

    /**
     * 服务启动时调用
     */
    public void start() {
        handler.post(new ServiceStartTask(this));
    }

    @Override
    public void onGameId(String gameId) {
        // The game id is set directly instead of being posted, so it skips the task queue.
        handler.setGameId(gameId);
    }

    @Override
    public void onCarrier(Carrier carrier) {
        handler.setCarrier(carrier);
    }

    @Override
    public void onLinkMessage(int uid, String message) {
        handler.post(new ReportTask(handler, uid, message));
    }

    @Override
    public void onLinkMessageBegin(int uid) {
        // Tasks run in order, so this refresh runs before any link message for the uid that is
        // posted after it.
        handler.post(new SessionRefreshTask(handler, uid));
    }

    @Override
    public void onQosMessage(String message) {
        // The carrier name and the wall-clock time are captured when the message arrives, so the
        // task records the conditions at that moment rather than when it runs.
        String isp = SessionUtil.getIspName(RegionQosManager.getInstance().getRegionIsp());
        handler.post(new QosTask(handler, message, isp, System.currentTimeMillis()));
    }

    @Override
    public void onNetMeasureMessage(String message) {
        handler.post(new NetMeasureTask(handler, message));
    }

    @Override
    public void onAccelStart(AccelStartReport accelStart) {
        handler.post(new AccelStartTask(handler, accelStart));
    }

    @Override
    public void onAccelReport(int uid, AccelReport accelReport) {
        handler.post(new GamingTask(handler, uid, accelReport));
    }

    @Override
    public void onGameDone(int uid) {
        handler.post(new GameDoneTask(handler, uid));
    }

    @Override
    public void onEventBatch(EventBatch eventBatch) {
        handler.post(new EventTask(handler, eventBatch));
    }

    @Override
    public void onSessionReport(SessionReport session) {
        handler.post(new ReportOpenTask(handler, session));
    }

    @Override
    public void onFeedback(FeedbackInfo feedback) {
        handler.post(new DelayQualityFeedbackTask(handler, feedback));
    }
}
