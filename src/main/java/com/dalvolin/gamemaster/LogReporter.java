/*
 * Forwards a typed log entry, with a fresh user snapshot, as an event batch to the report
 * listener. The entry is dropped unless CommonUtils allows auth reports.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.report.ChannelType;
import com.dalvolin.report.DalvolinUser;

final class LogReporter implements ChannelType {

    @Override
    public final void report(String type, String content) {
        if (CommonUtils.isAuthReportAllowed()) {
            GameMaster.getReportListener().onEventBatch(ParallelManager.buildParamReport(DalvolinUser.create(), type, content));
        }
    }
}
