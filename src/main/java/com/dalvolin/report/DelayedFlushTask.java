package com.dalvolin.report;

import com.dalvolin.portal.AccountManager;

final class DelayedFlushTask implements Runnable {

    private final int type;
    private ReportHandler owner;

    public DelayedFlushTask(ReportHandler owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public final void run() {
        final DalvolinUser user = DalvolinUser.create();
        // Nothing is sent when the current user has no valid dalvolin id.
        if (AccountManager.isValidDalvolinId(user.dalvolinId)) {
            AccelReport gaming = owner.host.createAccelReport(user);
            // The report is posted back to the handler thread, with type passed as the uid.
            owner.post(new GamingTask(owner, type, gaming));
        }
    }

}
