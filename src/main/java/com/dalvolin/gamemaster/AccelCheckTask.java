package com.dalvolin.gamemaster;

import com.dalvolin.portal.AccountManager;
import com.dalvolin.report.DalvolinUser;

final class AccelCheckTask implements Runnable {

    @Override
    public final void run() {
        // The start report goes out only while acceleration is on, the id is valid and the
        // start was not yet reported on this system level.
        if (GameMaster.isAccelOpened() && AccountManager.isValidId(DalvolinUser.getDalvolinId()) && !ParallelManager.isStartReported()) {
            GameMaster.getReportListener().onAccelStart(ParallelManager.buildStartRequest(DalvolinUser.create()));
        }
        // The refresh is scheduled on every run, whether or not a report was sent.
        GameStorage.scheduleRefresh();
    }
}
