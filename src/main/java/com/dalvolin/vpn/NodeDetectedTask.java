package com.dalvolin.vpn;

import com.dalvolin.core.ResultTask;

/**
 * 节点判断结果查询
 */
final class NodeDetectedTask extends ResultTask {

    private int nodeId;

    NodeDetectedTask(int nodeId) {
        this.nodeId = nodeId;
    }

    @Override
    public final void run() {
        // The detection answer for nodeId is read back through ResultTask.
        setResult(VPNJni.isNodeAlreadyDetected(nodeId));
    }
}
