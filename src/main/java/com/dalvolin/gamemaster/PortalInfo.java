/*
 * Supplies the portal loader with an app id, a cache tag and a storage file. GameMasterEngine.init
 * builds one with the app key and the tag "30" and passes it to PortalLoader.setSource.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.FileWrapper;
import com.dalvolin.portal.PortalSource;

import java.io.File;

final class PortalInfo implements PortalSource {

    /**
     * appKey serves as the app id.
     */
    public PortalInfo(String appKey, String cacheTag) {
        this.appId = appKey;
        this.cacheTag = cacheTag;
    }

    @Override
    public final String getAppId() {
        return this.appId;
    }

    @Override
    public final String getCacheTag() {
        return this.cacheTag;
    }

    @Override
    public final FileWrapper getStorage() {
        // A new File is built on every call, and it resolves against whatever data directory
        // GameStorage holds at that moment.
        File file = GameStorage.dataFile("portal.version");
        return CommonUtils.wrapFile(file);
    }

    private final String appId;
    private final String cacheTag;
}
