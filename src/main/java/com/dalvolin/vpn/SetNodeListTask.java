/*
 * Sends a node-list string to native code as bytes on the loop thread.
 */
package com.dalvolin.vpn;

import com.dalvolin.core.DalvolinLog;

final class SetNodeListTask implements Runnable {
    private String s;

    SetNodeListTask(String s) {
        this.s = s;
    }

    @Override
    public final void run() {
        DalvolinLog.debug("DalvolinProxy", String.format("setNodeList, length=%d", this.s.length()));
        // The string is encoded with the platform default charset. VPNJni.setNodeList drops null
        // input and anything of 8 bytes or fewer without calling native code.
        VPNJni.setNodeList(this.s.getBytes());
    }
}
