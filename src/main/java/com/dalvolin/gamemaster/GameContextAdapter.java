/*
 * Supplies the report module's ServiceHost with this SDK's context, platform, versions, node
 * selector and network state, mostly by delegating to ParallelManager, GameMaster, GameMasterHub
 * and NetworkMonitor. Its post method is how report tasks reach the main thread.
 */
package com.dalvolin.gamemaster;

import android.content.Context;

import com.dalvolin.a.netrequest.HttpOptions;
import com.dalvolin.portal.Identified;
import com.dalvolin.report.AccelReport;
import com.dalvolin.report.ReportType;
import com.dalvolin.report.ServiceHost;
import com.dalvolin.report.SessionReport;
import com.dalvolin.report.DalvolinUser;
import com.dalvolin.report.VersionInfo;
import com.dalvolin.core.util.ThreadUtils;

final class GameContextAdapter implements ServiceHost {

    private final Context context;

    private final String packageName;

    public GameContextAdapter(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public final void post(Runnable task) {
        // Tasks always run on the main thread: inline when already there, otherwise queued on the
        // main-looper Handler.
        if (ThreadUtils.isMainThread()) {
            task.run();
        } else {
            MainThreadHandler.getInstance().post(task);
        }
    }

    @Override
    public final void onStartReported() {
        // Records the current DRSM level in FlowConfig, which makes
        // ParallelManager.isStartReported return true while that level stays unchanged.
        post(new ReportInitTask());
    }

    @Override
    public final Context getContext() {
        return this.context;
    }

    @Override
    public final ReportType getReportType() {
        return PlatformConstants.PLATFORM;
    }

    @Override
    public final String getAppVersion() {
        return GameMaster.getAppVersion();
    }

    @Override
    public final Identified getNodeSelector() {
        return GameMasterHub.getInstance();
    }

    @Override
    public final VersionInfo getVersionInfo() {
        return ParallelManager.getSdkInfo();
    }

    @Override
    public final HttpOptions getNetworkState() {
        return NetworkMonitor.getHttpOptions();
    }

    @Override
    public final SessionReport createSessionReport() {
        // Uses the package name given at construction, not one read from the context.
        return ParallelManager.createSessionReport(context, packageName);
    }

    @Override
    public final AccelReport createAccelReport(DalvolinUser user) {
        return ParallelManager.createAccelReport(context, user);
    }

}
