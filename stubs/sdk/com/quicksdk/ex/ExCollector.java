/*
 * Stand-in for QuickSDK's error collector (com.quicksdk.ex.ExCollector). QuickSDK's report server is
 * not rebuilt: each error is logged with its node.
 */
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {
    public static void reportError(Exception exception, ExNode node) {
        Log.e("QuickSDK", "error at " + node, exception);
    }
}
