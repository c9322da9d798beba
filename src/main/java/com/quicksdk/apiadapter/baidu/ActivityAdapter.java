/*
 * Declares no behavior, only the public TAG constant that the adapters share.
 */
package com.quicksdk.apiadapter.baidu;

/**
 * The Baidu channel's activity adapter. Its log tag is shared by the channel's other adapters.
 */
public class ActivityAdapter {
	public static final String TAG = "quicksdk.baidu";
}
