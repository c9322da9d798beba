package com.dalvolin.gamemaster;

import com.dalvolin.portal.StringListener;
import com.dalvolin.report.DalvolinUser;

/**
 * Each new id replaces the DalvolinUser id.
 */
final class LocalIdCallback implements StringListener {

    @Override
    public void onResult(String localId) {
        DalvolinUser.setDalvolinId(localId);
    }
}
