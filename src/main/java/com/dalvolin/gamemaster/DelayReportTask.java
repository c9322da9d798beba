package com.dalvolin.gamemaster;

import com.dalvolin.report.DalvolinUser;

final class DelayReportTask implements Runnable {

    private int earliestAverageDelay;

    private int earliestDeviation;

    private float earliestDeviationRate;

    DelayReportTask(int averageDelay, int deviation, float deviationRate) {
        this.earliestAverageDelay = averageDelay;
        this.earliestDeviation = deviation;
        this.earliestDeviationRate = deviationRate;
    }

    @Override
    public final void run() {
        DalvolinUser user = DalvolinUser.create();
        GameMaster.getReportListener().onEventBatch(ParallelManager.buildDelayReport(user, this.earliestAverageDelay, this.earliestDeviation, this.earliestDeviationRate));
    }

}
