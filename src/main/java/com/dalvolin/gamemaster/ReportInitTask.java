/*
 * Stores the current DRSM level in FlowConfig, the value ParallelManager.isStartReported compares
 * against.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.core.util.DrsmUtils;

final class ReportInitTask implements Runnable {

    @Override
    public final void run() {
        FlowConfig fc = FlowConfig.getInstance();
        fc.setDrsmLevel(DrsmUtils.getLevel());
    }
}
