/*
 * Class initialization builds INSTANCE exactly once, even when several threads reach it first,
 * without explicit locking.
 */
package com.quicksdk.apiadapter.baidu;

/**
 * Holds the channel's one SdkAdapter, created when SdkAdapter.getInstance() is first called.
 */
class AdapterHolder {
	static final SdkAdapter INSTANCE = new SdkAdapter();
}
