package com.dalvolin.gamemaster;

import com.dalvolin.a.netrequest.HttpOptions;
import com.dalvolin.core.netrequest.NetworkType;

final class SdkStateAdapter implements HttpOptions {

    private final NetworkInfo2 state;

    SdkStateAdapter(NetworkInfo2 state) {
        this.state = state;
    }

    @Override
    public final NetworkType getNetworkType() {
        return this.state.getState();
    }

    @Override
    public final boolean isConnected() {
        return this.state.secure;
    }

    @Override
    public final boolean isWifi() {
        return this.state.cacheable;
    }

    @Override
    public final boolean isMobile() {
        return this.state.retryable;
    }

}
