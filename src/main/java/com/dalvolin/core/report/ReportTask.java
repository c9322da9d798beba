/*
 * Report task base that passes the fixed values 1 and 10000L to RetryableHttpTask, so subclasses
 * give only the handler and a name.
 */
package com.dalvolin.core.report;

import com.dalvolin.report.ReportHandler;
import com.dalvolin.report.RetryableHttpTask;

/**
 * ReportHandler使用的可重试任务基类，用于上报操作。
 */
public abstract class ReportTask extends RetryableHttpTask {

    public ReportTask(ReportHandler handler, String name) {
        super(handler, name, 1, 10000L);
    }

}
