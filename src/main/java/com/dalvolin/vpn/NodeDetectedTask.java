package com.dalvolin.vpn;

import com.dalvolin.core.ResultTask;

/**
 * 节点判断结果查询
 */
final class NodeDetectedTask extends ResultTask {

    private int uid;

    NodeDetectedTask(int uid) {
        this.uid = uid;
    }

    @Override
    public final void run() {
        // The detection answer for uid is read back through ResultTask.
        setResult(VPNJni.isNodeAlreadyDetected(uid));
    }
}
