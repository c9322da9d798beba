/*
 * Request settings for the SDK's network calls: Android SDK client type, GameMaster's channel as
 * URL, the version literal as user agent, the account app key, NetworkMonitor's HTTP options and
 * the device ID as token.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.a.netrequest.HttpOptions;
import com.dalvolin.a.netrequest.RequestSpec;
import com.dalvolin.portal.AccountManager;
import com.dalvolin.core.qos.ClientType;
import com.dalvolin.core.util.DeviceUtils;

public final class SdkEnvironment implements RequestSpec {

    @Override
    public final boolean verify(byte[] content) {
        // Any non-null body passes, including an empty array.
        return (content != null);
    }

    @Override
    public final ClientType getClientType() {
        return ClientType.ANDROID_SDK;
    }

    @Override
    public final String getUrl() {
        return GameMaster.getChannel();
    }

    @Override
    public final String getUserAgent() {
        // Same literal that ParallelManager passes to VersionInfo.create.
        return "1.5.4";
    }

    @Override
    public final String getAppKey() {
        return AccountManager.getInstance().getAppKey();
    }

    @Override
    public final HttpOptions getOptions() {
        return NetworkMonitor.getHttpOptions();
    }

    @Override
    public final String getToken() {
        return DeviceUtils.getDeviceId(GameMaster.getContext());
    }

}
