package com.dalvolin.report;

import com.dalvolin.portal.AccountManager;

final class DelayedFlushTask implements Runnable {

    private final int uid;
    private ReportHandler owner;

    public DelayedFlushTask(ReportHandler owner, int uid) {
        this.owner = owner;
        this.uid = uid;
    }

    @Override
    public final void run() {
        final DalvolinUser user = DalvolinUser.create();
        // Nothing is sent when the current user has no valid dalvolin id.
        if (AccountManager.isValidDalvolinId(user.dalvolinId)) {
            AccelReport gaming = owner.host.createAccelReport(user);
            // The report is posted back to the handler thread.
            owner.post(new GamingTask(owner, uid, gaming));
        }
    }

}
