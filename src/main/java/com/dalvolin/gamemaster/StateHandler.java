/*
 * Turns repair message codes into "start", "success" or "fail" notifications on the AccelManager
 * it was built with. Success and both failure codes remove every queued message, which also
 * cancels the 45 s fallback. The failures also reset the repair state, so the next report begins a
 * new attempt.
 */
package com.dalvolin.gamemaster;

import android.os.Message;

import com.dalvolin.core.WeakHandler;

final class StateHandler extends WeakHandler {

    public StateHandler(AccelManager holder) {
        super(holder);
    }

    @Override
    protected final void onMessage(Object holder, Message msg) {
        AccelManager manager = (AccelManager) holder;
        // These codes match those posted by GameStorage.onRepairReport. Code 4 is the 45 s
        // fallback, treated as failure.
        switch (msg.what) {
            case 1: {
                manager.notifyMessage("start");
                break;
            }
            case 2: {
                manager.notifyMessage("success");
                removeCallbacksAndMessages(null);
                break;
            }
            case 3:
            case 4: {
                manager.notifyMessage("fail");
                removeCallbacksAndMessages(null);
                manager.repairState.resetState();
                break;
            }
        }
    }

}
