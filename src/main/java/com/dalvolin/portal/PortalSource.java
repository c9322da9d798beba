/*
 * Supplies the storage, current cache tag and app id that all PortalLoader instances share.
 */
package com.dalvolin.portal;

import com.dalvolin.core.FileWrapper;

public interface PortalSource {

    FileWrapper getStorage();

    String getCacheTag();

    String getAppId();

}
