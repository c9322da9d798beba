/*
 * Supplies the node-list cache's files: each file name resolves through GameStorage.dataFile,
 * openInputStream returns null, and every getNetworkConfig call returns fresh HTTP options built
 * from the shared NetworkMonitor.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.a.netrequest.HttpOptions;
import com.dalvolin.portal.CacheFileProvider;

import java.io.File;
import java.io.InputStream;

/**
 * The node list's files: its cache lives in the data folder, and no list ships with the app.
 */
final class NodeListFiles implements CacheFileProvider {

    @Override
    public final File getFile(String fileName) {
        return GameStorage.dataFile(fileName);
    }

    @Override
    public final InputStream openInputStream() {
        return null;
    }

    @Override
    public final HttpOptions getNetworkConfig() {
        return NetworkMonitor.getHttpOptions();
    }
}
