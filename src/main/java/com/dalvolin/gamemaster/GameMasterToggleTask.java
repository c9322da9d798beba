/*
 * Deferred switch that, when run, starts GameMaster with argument 0 if built with true and stops
 * it otherwise.
 */
package com.dalvolin.gamemaster;

final class GameMasterToggleTask implements Runnable {

    /**
     * true表示加速，false表示不加速
     */
    private boolean start;

    GameMasterToggleTask(boolean start) {
        this.start = start;
    }

    @Override
    public final void run() {
        if (this.start) {
            GameMaster.start(0);
        } else {
            GameMaster.stop();
        }
    }

}
