/*
 * Sends the reports due when a session opens, always on the main thread. With no valid id, it
 * sends a session report built by ParallelManager and stops. With a valid id, it builds one user
 * snapshot. It then either starts the refresh or sends a start request, and in both cases finishes
 * with an accel report for the uid.
 */
package com.dalvolin.gamemaster;

import android.content.Context;

import com.dalvolin.core.DalvolinLog;
import com.dalvolin.portal.AccountManager;
import com.dalvolin.report.ReportListener;
import com.dalvolin.report.SessionReport;
import com.dalvolin.report.DalvolinUser;
import com.dalvolin.core.util.ThreadUtils;

final class InstallationSender implements Runnable {

    public static void send(Context context, String channelId, int uid) {
        InstallationSender runnable = new InstallationSender(context, channelId, uid);
        if (ThreadUtils.isMainThread()) {
            runnable.run();
        } else {
            MainThreadHandler.getInstance().post(runnable);
        }
    }

    private InstallationSender(Context context, String channelId, int uid) {
        this.appContext = context;
        // Only used to build the session report. GameMasterEngine.openSession passes its appKey
        // here.
        this.channelId = channelId;
        this.uid = uid;
    }

    @Override
    public final void run() {

        boolean needInstallation;
        DalvolinUser user;
        final Context context = this.appContext;
        final String channelId = this.channelId;
        final AccountManager accountManager = AccountManager.getInstance();
        final String dalvolinId = accountManager.getDalvolinId();
        // Without a valid DalvolinId, only the installation report is sent. Start, gaming and
        // refresh are skipped.
        if (AccountManager.isValidDalvolinId(dalvolinId)) {
            needInstallation = false;
            DalvolinLog.debug("DalvolinMessage", "DalvolinId already exists, do not send INSTALLATION message.");
        } else {
            DalvolinLog.debug("DalvolinMessage", "No DalvolinId found, make INSTALLATION message.");
            needInstallation = true;
        }
        // Returning here skips the user snapshot and every later report.
        if (needInstallation) {
            SessionReport report = ParallelManager.createSessionReport(context, channelId);
            GameMaster.getReportListener().onSessionReport(report);
            return;
        }
        // The start request and the accel report are both built from this one snapshot.
        user = DalvolinUser.create();
        ReportListener reportListener = GameMaster.getReportListener();
        // Once the start was reported on this system level, the 10-minute refresh starts instead of
        // sending a start request.
        if (ParallelManager.isStartReported()) {
            GameStorage.startRefresh();
        } else {
            reportListener.onAccelStart(ParallelManager.buildStartRequest(user));
        }
        reportListener.onAccelReport(uid, ParallelManager.createAccelReport(appContext, user));
    }

    /**
     * Stored as given. GameMasterEngine passes its application context.
     */
    private final Context appContext;
    private final String channelId;
    private final int uid;
}
