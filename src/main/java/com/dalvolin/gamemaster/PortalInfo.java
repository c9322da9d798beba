package com.dalvolin.gamemaster;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.FileWrapper;
import com.dalvolin.portal.PortalSource;

import java.io.File;

final class PortalInfo implements PortalSource {

    /**
     * The engine is not kept. appKey serves as the app id.
     */
    public PortalInfo(GameMasterEngine engine, String appKey, String clientName) {
        this.clientId = appKey;
        this.clientName = clientName;
    }

    @Override
    public final String getAppId() {
        return this.clientId;
    }

    @Override
    public final String getCacheTag() {
        return this.clientName;
    }

    @Override
    public final FileWrapper getStorage() {
        // portal.version lives in the data directory, so GameStorage.initDirs must run first.
        File file = GameStorage.dataFile("portal.version");
        return CommonUtils.wrapFile(file);
    }

    private final String clientId;
    private final String clientName;
}
