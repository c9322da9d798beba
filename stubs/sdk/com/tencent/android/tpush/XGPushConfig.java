/* Replacement for Tencent XG push's settings (com.tencent.android.tpush.XGPushConfig): the debug switch, which changes nothing here. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static void enableDebug(Context context, boolean enabled) {
    }
}
