/* Replacement for Tencent XG push's settings (com.tencent.android.tpush.XGPushConfig): the debug switch. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static boolean debug;

    public static void enableDebug(Context context, boolean enabled) {
        debug = enabled;
    }
}
