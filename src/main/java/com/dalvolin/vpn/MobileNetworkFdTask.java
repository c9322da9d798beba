/*
 * Hands a mobile network file descriptor, captured at construction, to VPNJni.onNewMobileNetworkFD
 * when the task runs.
 */
package com.dalvolin.vpn;

/**
 * 处理获取移动网络FD通知
 */
final class MobileNetworkFdTask implements Runnable {

    private int fd;

    MobileNetworkFdTask(int fd) {
        this.fd = fd;
    }

    @Override
    public final void run() {
        VPNJni.onNewMobileNetworkFD(fd);
    }
}
