package com.dalvolin.gamemaster;

import com.dalvolin.portal.StringListener;
import com.dalvolin.report.DalvolinUser;

/**
 * Each new id replaces the DalvolinUser id. The engine argument is not kept.
 */
final class LocalIdCallback implements StringListener {

    LocalIdCallback(GameMasterEngine engine) {
    }

    @Override
    public void onResult(String localId) {
        DalvolinUser.setDalvolinId(localId);
    }
}
