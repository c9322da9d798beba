package com.talvivio.wjzb;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
