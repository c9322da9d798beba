/*
 * Receives VPN native callbacks and routes them. Most callbacks wrap their arguments in a task
 * posted to the main-thread handler. Link, QoS and net-measure messages go straight to
 * GameMaster's report listener on the calling thread. QoS open, modify and close requests become
 * QosRequest-based tasks that run inline when already on the main thread and are queued otherwise.
 * The AccelManager given at construction is used only for repair reports.
 */
package com.dalvolin.gamemaster;

import android.text.TextUtils;
import android.util.Log;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.DalvolinLog;
import com.dalvolin.qos.CloseTask;
import com.dalvolin.qos.ModifyTask;
import com.dalvolin.qos.Protocol;
import com.dalvolin.qos.QosHelper;
import com.dalvolin.qos.QosRequest;
import com.dalvolin.core.qos.QosSessionTask;
import com.dalvolin.core.qos.TargetInfo;
import com.dalvolin.core.util.ThreadUtils;
import com.dalvolin.vpn.VPNJniCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * 把 VPN JNI 回调转发到主线程或 GameMaster。
 */
final class VpnCallbackAdapter implements VPNJniCallback {

    final AccelManager manager;

    public VpnCallbackAdapter(AccelManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onGameDelayDetect(final int vpnNetDelay) {
        // The delay and this adapter go into a ParallelIndexTask that runs later on the main
        // thread, not on the callback's thread.
        MainThreadHandler.getInstance().post(new ParallelIndexTask(this, vpnNetDelay));
    }

    @Override
    public final void saveToFile(String fileName, String content) {
        // Null or empty content returns before the file is opened, so an existing log file stays
        // untouched.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final File f = GameStorage.logFile(fileName);
        OutputStreamWriter writer = null;
        try {
            // Append is false, so each call replaces the file's contents; open or write errors are
            // swallowed, and the finally block closes the writer, which stays null if the stream
            // could not be opened.
            writer = new OutputStreamWriter(new FileOutputStream(f, false));
            writer.write(content);
        }  catch (Exception e) {
            // IGNORE
        } finally {
            CommonUtils.closeQuietly(writer);
        }
    }

    @Override
    public final void onRepairConnection(int connId, int retryCount, boolean success, int errorCode) {
        // The SpeedInfo constructor takes errorCode before success, which is a different
        // order from the callback's parameters.
        SpeedInfo info = new SpeedInfo(connId, retryCount, errorCode, success);
        // The task carries both the manager and the info and runs on the main thread.
        MainThreadHandler.getInstance().post(new StateDispatchTask(this.manager, info));
    }


    @Override
    public final void onLinkMessage(int uid, String message) {
        // This forwarding and the next three run on the callback's own thread, so the report
        // listener gets calls off the main thread.
        GameMaster.getReportListener().onLinkMessage(uid, message);
    }

    @Override
    public final void onLinkMessageBegin(int uid) {
        GameMaster.getReportListener().onLinkMessageBegin(uid);
    }

    @Override
    public final void onQosMessage(String message) {
        GameMaster.getReportListener().onQosMessage(message);
    }

    @Override
    public final void onNetMeasureMessage(String message) {
        GameMaster.getReportListener().onNetMeasureMessage(message);
    }

    private static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable finishes before this returns; elsewhere it is only
        // queued, so the caller cannot rely on it having run.
        if (ThreadUtils.isMainThread()) {
            runnable.run();
        } else {
            MainThreadHandler.getInstance().post(runnable);
        }
    }

    @Override
    public final void openQosAccel(int appId, String id, String virtualIp, String remoteIp, int remotePort,
                        String networkType, int sessionSeq, String protocol, int timeout) {
        final QosRequest request = new QosRequest(appId, id, virtualIp);
        // Only the exact, case-sensitive string "TCP" selects TCP; "tcp", null or anything else
        // gives UDP. networkType arrives in startSession as controlAPI and sessionSeq as
        // currentIndex.
        startSession(
                request,
                remoteIp,
                remotePort,
                networkType,
                sessionSeq,
                "TCP".equals(protocol) ? Protocol.TCP : Protocol.UDP,
                timeout);
    }

    public static void startSession(
            final QosRequest request,
            String remoteIp,
            int remotePort,
            String controlAPI,
            int currentIndex,
            Protocol protocol,
            int timeout) {
        final TargetInfo targetInfo = new TargetInfo(remoteIp, remotePort, controlAPI, currentIndex, protocol);
        // NetworkMonitor.getCurrent() is read on the caller's thread when the task is built, not
        // when it runs.
        runOnMainThread(new QosSessionTask(
                request,
                NetworkMonitor.getCurrent(),
                targetInfo,
                timeout,
                new QosHelper(),
                new SdkEnvironment(),
                new OpenQosResultForwarder()
        ));
    }

    @Override
    public final void modifyQosAccel(int appId, String id, String virtualIp, int timeout) {
        final QosRequest request = new QosRequest(appId, id, virtualIp);
        modifySession(request, timeout);
    }

    public static void modifySession(final QosRequest request, int timeout) {
        runOnMainThread(new ModifyTask(request, timeout, new ModifyQosResultForwarder()));

    }

    @Override
    public final void closeQosAccel(int appId, String id, String virtualIp) {
        final QosRequest request = new QosRequest(appId, id, virtualIp);
        closeSession(request);
    }

    public static void closeSession(final QosRequest request) {
        runOnMainThread(new CloseTask(request, new CloseQosResultForwarder()));
    }

    @Override
    public final void onTencentSGameDelayInfo(int averageDelay, int deviation, float deviationRate) {
        // When reporting is not allowed the delay figures are dropped rather than queued.
        if (CommonUtils.isTgReportAllowed()) {
            MainThreadHandler.getInstance().post(new DelayReportTask(averageDelay, deviation, deviationRate));
        }
    }

    @Override
    public final void onGetToken(String userId, String jwt) {
        MainThreadHandler.getInstance().post(new GetTokenTask(userId, jwt));
    }

    @Override
    public final void onGetJWTToken(String token, String userId, String appId) {
        MainThreadHandler.getInstance().post(new GetJwtTokenTask(token, userId, appId));
    }

    @Override
    public final void onGetUserAccelStatus(String userId, String jwt) {
        MainThreadHandler.getInstance().post(new GetUserAccelStatusTask(userId, jwt));
    }

    @Override
    public final void onGetUserConfig(String userId, String config) {
        // The task takes config before userId, which is the reverse of this callback's
        // parameter order.
        MainThreadHandler.getInstance().post(new GetUserConfigTask(config, userId));
    }

    @Override
    public final void onQPPVicePathFlow(int uid, int flow, int totalTime, int enableTime) {
        // The debug line is formatted only when its tag is enabled, but the flow is added to
        // FlowConfig in every case.
        if (DalvolinLog.isTagEnabled("DalvolinParallel")) {
            Log.d("DalvolinParallel",
                    String.format("QPPVicePath: uid=%d, flow=%d, totalTime=%d, enableTime=%d", uid, flow, totalTime, enableTime));
        }
        FlowConfig.getInstance().addFlow(flow);
    }

    @Override
    public final void switchAccel(boolean isAccel) {
        // Acceleration is not switched here; the request is posted so GameMasterToggleTask applies
        // it on the main thread.
        MainThreadHandler.getInstance().post(new GameMasterToggleTask(isAccel));
    }
}
