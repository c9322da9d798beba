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
    void setGameId(String gameId);

    /**
     * 设置运营商
     * @param carrier 运营商
     */
    void setCarrier(Carrier carrier);

    /**
     * 设置客户端App类型
     * @param appType 客户端App类型
     */
    void setAppType(String appType);

    void setDalvolinId(String dalvolinId);

    /**
     * Session ids are given per uid, so one listener can track several games at once.
     */
    void setSessionId(int uid, String sessionId);

    void addAccelStart(AccelStartReport accelStart);

    void addAccelReport(int uid, AccelReport accelReport);

    void stopGame(int uid);

    void addEvent(EventBatch eventBatch);

    void addSessionReport(SessionReport session);

    void addFeedback(FeedbackInfo feedback);

    void flushMessages(int reason);

}
