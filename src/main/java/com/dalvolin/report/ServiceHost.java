/*
 * Interface through which the reporting code reaches the service it runs in: its Context,
 * factories for accel and session reports, a way to run Runnables asynchronously, network state,
 * report type, version data and a node selector. It also has a callback for when the server has
 * accepted the accel start report.
 */
package com.dalvolin.report;

import android.content.Context;

import com.dalvolin.a.netrequest.HttpOptions;
import com.dalvolin.portal.Identified;

/**
 * 运行服务的外壳，包含服务的基础信息
 */
public interface ServiceHost {

    /**
     * 获取服务上下文
     */
    Context getContext();

    /**
     * 根据用户信息返回一个加速游戏报告
     */
    AccelReport createAccelReport(DalvolinUser user);

    /**
     * 把一个 Runnable 发到异步执行
     */
    void post(Runnable r);

    /**
     * 获取网络状态
     */
    HttpOptions getNetworkState();

    /**
     * 获取上报类型
     */
    ReportType getReportType();

    /**
     * 服务器收下加速启动上报后调用
     */
    void onStartReported();

    /**
     * 生成会话报告
     */
    SessionReport createSessionReport();

    VersionInfo getVersionInfo();

    String getAppVersion();

    /**
     * 获取节点选择器
     */
    Identified getNodeSelector();

}
