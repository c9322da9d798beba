/*
 * Keeps one shared accel node list. It is built with GameMaster's node source and loaded from
 * NodeListFiles on first use. Each refresh serializes the current nodes to a string and hands it
 * to the VPN thread.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.portal.AccelNodeListManager;
import com.dalvolin.vpn.VpnProxyThread;

/**
 * Singleton whose refresh pushes the current node list into VpnProxyThread.
 */
final class GameMasterHub extends AccelNodeListManager {

    public static GameMasterHub getInstance() {
        return instance;
    }

    private static final GameMasterHub instance = new GameMasterHub();

    private GameMasterHub() {
        super(GameMaster.getNodeSource());
        load(new NodeListFiles());
    }

    @Override
    public final void refresh() {
        String json = getNodesString();
        VpnProxyThread.getInstance().setNodeList(json);
    }

}
