/*
 * Stand-in for the YouMe voice SDK's loader (com.youme.voiceengine.mgr.YouMeManager). The voice
 * engine is a device service and is not rebuilt: Init only keeps the context it was given.
 */
package com.youme.voiceengine.mgr;

import android.content.Context;
import android.util.Log;

public class YouMeManager {
    public static Context context;

    public static boolean Init(Context ctx) {
        context = ctx.getApplicationContext();
        Log.d("YouMe", "voice engine loaded");
        return true;
    }
}
