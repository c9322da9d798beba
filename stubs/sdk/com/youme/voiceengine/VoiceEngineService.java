/* Stand-in for the YouMe voice SDK's service (com.youme.voiceengine.VoiceEngineService): a plain Service. */
package com.youme.voiceengine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class VoiceEngineService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
