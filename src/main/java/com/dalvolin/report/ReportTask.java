/*
 * Queues one report string for a uid, along with the current network, game id and carrier. It then
 * flushes that uid's messages once the queue call returns a large enough count.
 */
package com.dalvolin.report;

import com.dalvolin.portal.LogModule;

/**
 * 将数据写入待发送队列
 */
final class ReportTask implements Runnable {

    private ReportHandler handler;

    private final String data;

    private final int uid;

    public ReportTask(ReportHandler handler, int uid, String data) {
        this.handler = handler;
        this.uid = uid;
        this.data = data;
    }

    @Override
    public final void run() {
        String network = ReportHandler.getNetworkName(this.handler);

        // 写入数据至待发送队列
        int count = this.handler.messageQueue.enqueue(
                this.uid,
                this.data,
                network,
                this.handler.gameId,
                this.handler.carrier);
        // The threshold is 1 for the SDK app type and 4 otherwise; for example, a returned count
        // of 3 waits and a count of 4 flushes.
        int needCount = this.handler.appType == LogModule.SDK ? 1 : 4;
        if (count >= needCount) {
            this.handler.flushMessages(this.uid);
        }
    }

}
