package com.dalvolin.report;

/**
 * 上报系统实现的消息接口。<br/>
 * 外部只需要实现转发消息到上报系统的实体。<br/>
 * 类的每个方法对应一个消息类型（一个远程方法调用），方法的参数是消息对应的对象实体。
 */
public interface ReportListener {

    /**
     * 设置游戏ID
     * @param gameId 游戏ID
     */
    void onGameId(String gameId);

    /**
     * 设置运营商
     * @param carrier 运营商
     */
    void onCarrier(Carrier carrier);

    /**
     * One link message of the native engine for a uid, queued until it is flushed.
     */
    void onLinkMessage(int uid, String message);

    /**
     * A new link began for a uid: its session's link count goes up.
     */
    void onLinkMessageBegin(int uid);

    /**
     * A QoS message of the native engine.
     */
    void onQosMessage(String message);

    /**
     * A network measurement message of the native engine.
     */
    void onNetMeasureMessage(String message);

    void onAccelStart(AccelStartReport accelStart);

    void onAccelReport(int uid, AccelReport accelReport);

    /**
     * The game of this uid stopped: its session ends.
     */
    void onGameDone(int uid);

    void onEventBatch(EventBatch eventBatch);

    void onSessionReport(SessionReport session);

    void onFeedback(FeedbackInfo feedback);
}
