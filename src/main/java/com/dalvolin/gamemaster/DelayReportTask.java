/*
 * Sends one delay statistics report when run: it creates a fresh DalvolinUser, lets
 * ParallelManager turn the average, deviation and deviation rate into a "tg_delay" event batch,
 * and hands that batch to GameMaster's report listener.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.report.DalvolinUser;

final class DelayReportTask implements Runnable {

    private int averageDelay;

    private int deviation;

    private float deviationRate;

    DelayReportTask(int averageDelay, int deviation, float deviationRate) {
        this.averageDelay = averageDelay;
        this.deviation = deviation;
        this.deviationRate = deviationRate;
    }

    @Override
    public final void run() {
        DalvolinUser user = DalvolinUser.create();
        GameMaster.getReportListener().onEventBatch(ParallelManager.buildDelayReport(user, this.averageDelay, this.deviation, this.deviationRate));
    }

}
