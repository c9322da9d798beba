/*
 * Reports the UDP delay value stored at construction to native code through VPNJni.onUDPDelay when
 * the task runs.
 */
package com.dalvolin.vpn;

/**
 * UDP延迟
 */
final class UdpDelayTask implements Runnable {

    private int delay;

    UdpDelayTask(int delay) {
        this.delay = delay;
    }

    @Override
    public final void run() {
        VPNJni.onUDPDelay(delay);
    }

}
