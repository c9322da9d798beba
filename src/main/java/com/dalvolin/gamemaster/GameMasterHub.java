package com.dalvolin.gamemaster;

import com.dalvolin.portal.AccelNodeListManager;
import com.dalvolin.vpn.VpnManager;

/**
 * Singleton whose refresh pushes the current node list into VpnManager.
 */
final class GameMasterHub extends AccelNodeListManager {

    public static GameMasterHub logStats() {
        return instance;
    }

    /**
     * Built at class load, so GameMaster.getNodeSource() must be usable by then.
     */
    private static final GameMasterHub instance = new GameMasterHub();

    private GameMasterHub() {
        super(GameMaster.getNodeSource());
        addListener(new SetIntFieldTwoTask());
    }

    @Override
    public final void refresh() {
        String json = getNodesString();
        VpnManager.getInstance().setNodes(json);
    }

}
