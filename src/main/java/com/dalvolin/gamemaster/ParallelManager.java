/*
 * Holds the parallel-network switch, debug overrides and report builders. init decides at startup
 * whether the user is free-flow, starts the cellular request and network watcher, and applySwitch
 * turns isFreeFlowUser and parallelAllowed into the VPN proxy thread's flag. loadDebugConfig reads
 * an optional JSON file from external storage to override server choice, H5 settings,
 * recommendation result and node cache. The static builders wrap single events or version data in
 * report objects that share one lazily created VersionInfo. Instances only track accumulated
 * running time through resume and pause.
 */
package com.dalvolin.gamemaster;

import android.content.Context;
import android.os.SystemClock;
import android.util.JsonReader;
import android.util.Log;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.DalvolinLog;
import com.dalvolin.a.cellular.AuthInfo;
import com.dalvolin.core.parallel.CellularRequest;
import com.dalvolin.a.cellular.NetworkWatcher;
import com.dalvolin.report.AccelMode;
import com.dalvolin.report.AccelReport;
import com.dalvolin.report.AccelStartReport;
import com.dalvolin.report.DeviceInfo;
import com.dalvolin.report.EventBatch;
import com.dalvolin.report.ReportEvent;
import com.dalvolin.report.SessionReport;
import com.dalvolin.report.SessionUtil;
import com.dalvolin.report.StartType;
import com.dalvolin.report.DalvolinUser;
import com.dalvolin.report.VersionInfo;
import com.dalvolin.core.util.DrsmUtils;
import com.dalvolin.vpn.VpnProxyThread;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ParallelManager {

    /**
     * Filled by loadDebugConfig from the "recommend_result" key.
     */
    public static Integer recommendResult;

    /**
     * Both filled by loadDebugConfig from the "h5url" and "h5domain" keys.
     */
    public static String h5Url;
    public static String h5Domain;

    /**
     * Starts false; changed only through setParallelAllowed, which reapplies the switch on each
     * change.
     */
    private volatile static boolean parallelAllowed;

    /**
     * 是否处于免流状态下
     */
    static boolean isFreeFlowUser;

    /**
     * SDK信息 单例
     */
    private static VersionInfo sdkInfo;

    /**
     * True between resume and pause; both are synchronized on the instance, so running, startTime
     * and totalTime change together.
     */
    private boolean running;

    private long startTime;

    /**
     * Sum of completed running intervals in elapsed-realtime milliseconds; an interval still open
     * is not included until pause.
     */
    private long totalTime;

    public final synchronized void resume() {
        // A second resume while running is ignored, so the open interval keeps its original start.
        if (!running) {
            running = true;
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public final synchronized void pause() {
        if (running) {
            running = false;
            // E.g. resumed at 10,000 ms and paused at 13,500 ms adds 3,500 ms; elapsedRealtime
            // keeps counting through deep sleep.
            totalTime += SystemClock.elapsedRealtime() - startTime;
        }
    }

    /**
     * 设置是否允许并行
     *
     * @param allowed true表示允许并行，false表示禁止并行
     */
    public static void setParallelAllowed(boolean allowed) {
        // Setting the same value again does nothing, so the proxy flag is pushed only on a real
        // change.
        if (parallelAllowed != allowed) {
            parallelAllowed = allowed;
            applySwitch();
        }
    }

    static void applySwitch() {
        // Resulting flag: not free-flow gives off; free-flow with parallel not allowed gives on;
        // free-flow with parallel allowed is forced off.
        boolean switchOnned = isFreeFlowUser;
        if (parallelAllowed && switchOnned) {
            switchOnned = false;
            DalvolinLog.debug("DalvolinParallel", "Try to set parallel allowed, but it's Free-Flow user, turn off");
        }
        VpnProxyThread.getInstance().setProxyFlag(switchOnned);
        if (DalvolinLog.isTagEnabled("DalvolinParallel")) {
            Log.d("DalvolinParallel", "Now switch turn to " + (switchOnned ? "on" : "off"));
        }
    }

    public static void init(Context context) {
        // Reset first so the unsupported and missing-permission branches leave the switch off.
        isFreeFlowUser = false;
        if (!AuthInfo.isSupported()) {
            DalvolinLog.debug("DalvolinParallel", "Network watcher unsupported");
        } else if (!AuthInfo.hasChangeNetworkPermission(context)) {
            DalvolinLog.debug("DalvolinParallel", "Has not required permission");
        } else {
            File file = GameStorage.dataFile("parallel.config");
            CellularRequest request = new ParallelRequest(CommonUtils.wrapFile(file), null, GameMasterEngine.getEndpointType(), new ParallelInitCallback());
            // Free-flow status is asked of the request synchronously, before the request runs in
            // the background on the shared executor with ParallelInitCallback.
            isFreeFlowUser = request.isEnabledFor(-1, null, null);
            request.executeOnExecutor(CommonUtils.getExecutor());
        }
        // Runs on every path, so the proxy flag always matches the isFreeFlowUser just decided.
        applySwitch();
        if (isFreeFlowUser) {
            // The watcher is started only for free-flow users and reports to
            // ParallelStatusCallback.
            NetworkWatcher.getInstance().startWatch(context, new ParallelStatusCallback());
        }
    }

    /**
     * Returns false only when the file's "init" value is "fail"; a missing directory or file,
     * unreadable or malformed JSON and any runtime error all return true.
     */
    public static boolean loadDebugConfig() {
        File dir = GameMaster.getContext().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable.
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return true;
        }
        File file = new File(dir, "com.dalvolin.gamemaster.sdk.debug");
        if (!file.exists()) {
            return true;
        }
        JsonReader reader = null;
        try {
            reader = new JsonReader(new FileReader(file));
            reader.beginObject();
            // Keys apply in file order, so values read before a later error or an "init":"fail"
            // entry stay in effect; unknown keys are skipped.
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("init".equals(name)) {
                    if ("fail".equals(reader.nextString())) {
                        return false;
                    }
                    continue;
                }
                if ("server".equals(name)) {
                    // Any value other than "test" sets the flag false.
                    GameMaster.useTestServer = "test".equals(reader.nextString());
                    continue;
                }
                if ("h5url".equals(name)) {
                    h5Url = reader.nextString();
                    continue;
                }
                if ("h5domain".equals(name)) {
                    h5Domain = reader.nextString();
                    continue;
                }
                if ("recommend_result".equals(name)) {
                    recommendResult = reader.nextInt();
                    continue;
                }
                if ("debug_nodes".equals(name)) {
                    // The value must be an array of strings; anything else throws and ends parsing
                    // with a true result.
                    Iterable<String> result = parseNodeList(reader);
                    GameMasterHub.updateCache(result);
                    continue;
                }
                reader.skipValue();
            }
            reader.endObject();
            return true;
        } catch (IOException ignored) {
            return true;
        } catch (RuntimeException ignored) {
            return true;
        } finally {
            // Closes the reader on every exit, including the early false return.
            CommonUtils.closeQuietly(reader);
        }
    }

    private static Iterable<String> parseNodeList(JsonReader reader) throws IOException {
        List<String> result = new ArrayList<String>(4);
        reader.beginArray();
        while (reader.hasNext()) {
            result.add(reader.nextString());
        }
        reader.endArray();
        return result;
    }

    public static boolean isStartReported() {
        // True once ReportInitTask has stored the current DRSM level, and until that level
        // changes.
        return DrsmUtils.getLevel() == FlowConfig.getInstance().getDrsmLevel();
    }

    //===================== API =====================//

    public static synchronized VersionInfo getSdkInfo() {
        // Created once under the class lock; the channel is captured on the first call, so later
        // channel changes do not reach it.
        if (sdkInfo == null) {
            sdkInfo = VersionInfo.create("1.5.4", GameMaster.getChannel());
        }
        return sdkInfo;
    }

    public static AccelStartReport buildStartRequest(DalvolinUser user) {
        return new AccelStartReport(
                user,
                StartType.START,
                GameMasterHub.getInstance().getCount(),
                0,
                null,
                null,
                getSdkInfo(),
                PlatformConstants.PLATFORM
        );
    }

    public static SessionReport createSessionReport(Context context, String packageName) {
        return new SessionReport(context, "1.5.4", packageName, null, PlatformConstants.PLATFORM);
    }

    public static AccelReport createAccelReport(Context context, DalvolinUser user) {
        // Milliseconds become seconds by integer division, e.g. 12,345 ms becomes 12.
        return new AccelReport(
                user,
                System.currentTimeMillis() / 1000,
                PlatformConstants.PLATFORM,
                SessionUtil.getAppInfo(context),
                AccelMode.UNKNOWN_ACCEL_MODE,
                getSdkInfo(),
                DeviceInfo.getInstance(context)
        );
    }


    //===================== Report =====================//

    private static EventBatch createReport(DalvolinUser user, List<ReportEvent> events) {
        return new EventBatch(user, PlatformConstants.PLATFORM, getSdkInfo(), events);
    }

    public static EventBatch buildDelayReport(DalvolinUser user, int averageDelay, int deviation, float deviationRate) {
        // E.g. 40, 6 and 0.15f become avg "40", sd "6" and dr "0.15" in the event parameters.
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("avg", Integer.toString(averageDelay));
        params.put("sd", Integer.toString(deviation));
        params.put("dr", Float.toString(deviationRate));
        List<ReportEvent> events = buildEventList("tg_delay", params);
        return ParallelManager.createReport(user, events);
    }

    public static EventBatch buildRecommendReport(DalvolinUser user, int result, int net, int accel) {
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("result", Integer.toString(result));
        params.put("net", Integer.toString(net));
        params.put("accel", Integer.toString(accel));
        List<ReportEvent> events = buildEventList("tg_accel_recommend", params);
        return ParallelManager.createReport(user, events);
    }

    public static EventBatch buildParamReport(DalvolinUser user, String name, String param) {
        // The event name comes from the caller, with one "param" entry.
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("param", param);
        List<ReportEvent> events = buildEventList(name, params);
        return ParallelManager.createReport(user, events);
    }

    private static List<ReportEvent> buildEventList(String eventName, Map<String, String> params) {
        List<ReportEvent> events = new ArrayList<ReportEvent>(1);
        // Every report carries exactly one event, stamped in whole seconds.
        events.add(new ReportEvent(eventName, System.currentTimeMillis() / 1000, params));
        return events;
    }

}
