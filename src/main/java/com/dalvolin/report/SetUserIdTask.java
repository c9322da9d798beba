package com.dalvolin.report;

import com.dalvolin.portal.AccountManager;

/**
 * Wraps setting the Dalvolin id in a Runnable so it can be queued with the other tasks.
 */
final class SetUserIdTask implements Runnable {

    private final String dalvolinId;

    SetUserIdTask(String dalvolinId) {
        this.dalvolinId = dalvolinId;
    }

    @Override
    public final void run() {
        AccountManager.getInstance().setDalvolinId(this.dalvolinId);
    }

}
