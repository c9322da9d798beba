package com.dalvolin.report;

import com.dalvolin.portal.AccountManager;

/**
 * Wraps setting the user ID in a Runnable so it can be queued with the other tasks.
 */
final class SetUserIdTask implements Runnable {

    private final String userId;

    SetUserIdTask(String userId) {
        this.userId = userId;
    }

    @Override
    public final void run() {
        AccountManager.getInstance().setDalvolinId(this.userId);
    }

}
