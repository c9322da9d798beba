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
     * 根据用户信息返回一个报告对象
     */
    AccelReport openConnection(DalvolinUser user);

    /**
     * 把一个 Runnable 发到异步执行
     */
    void post2(Runnable r);

    /**
     * 获取网络状态
     */
    HttpOptions getNetworkState();

    /**
     * 获取上报调度类
     */
    ReportType getScheduler();

    /**
     * 服务器收下加速启动上报后调用
     */
    void onStartReported();

    /**
     * 获取报告tracker
     */
    SessionReport getTracker();

    VersionInfo getTrafficStats();

    String getSdkVersion();

    /**
     * 获取节点选择器
     */
    Identified getNodeSelector();

}
