package com.talvivio.plugins;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
