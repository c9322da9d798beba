/*
 * Sets up and drives the acceleration engine for the host app. create builds one shared instance.
 * init must run on the main thread and works once. It registers the portal source, resets the
 * monthly flow if due, refreshes the nodes, and starts the UDP config loader and accounts. It then
 * loads the native library and starts the VPN thread. Only when that start returns 0 does it start
 * the misc, QoS and region loaders and register one VpnStateListener. openSession and closeSession
 * switch acceleration through AccelManager, and on SUCCESS send the install report or post the
 * cleanup. The session and query methods use accelManager, so init must have run first.
 */
package com.dalvolin.gamemaster;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.DalvolinLog;
import com.dalvolin.auth.AuthManager;
import com.dalvolin.portal.AccountManager;
import com.dalvolin.portal.EndpointType;
import com.dalvolin.portal.MiscLoader;
import com.dalvolin.portal.PortRule;
import com.dalvolin.portal.PortalLoader;
import com.dalvolin.portal.PortalSource;
import com.dalvolin.portal.UdpProxyConfigLoader;
import com.dalvolin.report.DalvolinUser;
import com.dalvolin.a.netrequest.HttpOptions;
import com.dalvolin.qos.QosConfigTask;
import com.dalvolin.qos.RegionConfigTask;
import com.dalvolin.core.util.DeviceUtils;
import com.dalvolin.core.util.ThreadUtils;
import com.dalvolin.vpn.VPNJni;
import com.dalvolin.vpn.AccelParams;
import com.dalvolin.vpn.VpnProxyThread;

import java.io.File;

/**
 * 加速引擎
 *
 */
class GameMasterEngine {

    /**
     * 取得加速引擎
     *
     * @param context 上下文
     * @param libVpn 动态库路径
     * @param appKey 应用的键值
     * @param channelId 渠道ID
     * @return GameMasterEngine实例
     */
    static GameMasterEngine create(Context context, String libVpn,
                                   String appKey, String channelId) {
        // Double-checked locking: once the instance exists, the lock is skipped. Later calls
        // ignore their arguments and return the first instance.
        if (instance == null) {
            synchronized (GameMasterEngine.class) {
                if (instance == null) {
                    instance = new GameMasterEngine(context, libVpn, appKey, channelId);
                }
            }
        }
        return instance;
    }

    /**
     * 取得应用的UID
     *
     * @return 应用的UID
     */
    final int getUid() {
        return appUid;
    }

    /**
     * 启用加速
     *
     * @return true: 成功; false: 没有成功
     */
    final boolean openSession() {
        // Any code other than FAILED returns true. The installation report is sent only on
        // SUCCESS.
        int ret = this.accelManager.switchAccel(true);
        if (AccelResultCode.SUCCESS == ret) {
            // The appKey is passed as InstallationSender's channelId argument.
            InstallationSender.send(appContext, appKey, appUid);
            return true;
        }
        return AccelResultCode.FAILED != ret;
    }

    /**
     * 关闭加速
     *
     * @return true: 成功; false: 没有成功
     */
    final boolean closeSession() {
        int ret = this.accelManager.switchAccel(false);
        // Only SUCCESS posts the cleanup. Other non-FAILED codes still return true, but the
        // refresh is left running.
        if (ret == AccelResultCode.SUCCESS) {
            CleanupTask.postCleanup(appUid);
        }
        return AccelResultCode.FAILED != ret;
    }

    /**
     * 取得延迟
     *
     * @return 延迟
     */
    final long getLatency() {
        return accelManager.getLatency();
    }

    /**
     * 取得免流状态
     *
     * @return free flow state
     */
    final long getFreeFlowState() {
        // 1 while AccelManager reports acceleration open, otherwise 0.
        return accelManager.isOpened() ? 1 : 0;
    }

    /**
     * 加速引擎初始化
     *
     * @param context 上下文
     * @param appKey 应用的KEY
     * @param vpn VPN 协议号
     * @param token 应用验证码
     * @param threadId 线程ID
     * @return true = 成功, false = 失败
     */
    final boolean init(Context context, String appKey, int vpn, String token, int threadId) {
        // ***************** 模块 Dalvolin Portal **********************
        if (!ThreadUtils.isMainThread()) {
            throw new RuntimeException("EngineWrapper.init must be called in main thread");
        }
        // A non-null accelManager marks an earlier init, so a second call logs, returns false and
        // redoes no setup.
        if (this.accelManager != null) {
            Log.e("DalvolinGameMaster", "EngineWrapper.init already invoked");
            return false;
        }

        PortalSource portalSource = new PortalInfo(appKey, Integer.toString(30));
        PortalLoader.setSource(portalSource);

        // Runs before the engine start, so on a new month's first day the flow handed to
        // setMemoryBytes below is already 0.
        FlowConfig.getInstance().resetMonthlyFlow();

        // ***************** 模块 Accel Nodes **********************
        GameMasterHub nodeList = GameMasterHub.getInstance();
        int endpointType = getEndpointType();
        // Reads the backup-or-primary choice from GameMaster at call time, as every
        // getEndpointType call here does.
        nodeList.refresh(new NodeListFiles(), endpointType, null);

        // ***************** 模块 Net State **********************
        this.accelManager = AccelManager.getInstance();
        this.networkMonitor = NetworkMonitor.getInstance();

        // ***************** 初始化 Udp Proxy Config Loader **********************
        UdpProxyConfigLoader.start(
                NetworkMonitor.getHttpOptions(),
                CommonUtils.wrapFile(GameStorage.dataFile("udp_proxy_config.dalvolin")),
                getEndpointType(), new NodeUpdateCallback());

        // ***************** 初始化 账号管理 **********************
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.init(context);
        accountManager.setListener(new LocalIdCallback());
        // Reads the id once here. LocalIdCallback replaces it each time AccountManager reports a
        // new one.
        DalvolinUser.setDalvolinId(AccountManager.getInstance().getDalvolinId());

        // ***************** 初始化 VPN引擎 **********************
        int errorCode = -1;
        // errorCode stays -1 if the library fails to load, which leads to the same failure branch
        // as a nonzero start result.
        if (VPNJni.loadLibrary(this.engineLibPath)) {
            VpnProxyThread vpnManager = VpnProxyThread.getInstance();
            // accelManager is already set here, so the callback adapter never receives null.
            VPNJni.setCallback(new VpnCallbackAdapter(accelManager));

            boolean useBackupEndpoint = GameMaster.useBackupEndpoint();
            // init gets the data folder, the app's token and the node list (its IPs config).
            AccelParams vpnConfig = new AccelParams(appKey, GameMasterHub.getInstance().getNodesString());
            vpnConfig.setToken(token);
            vpnConfig.setUid(this.appUid);
            vpnConfig.setDataDir(GameStorage.dataDirPath());
            int logLevel;
            // DalvolinLog minimum level maps to VPN log level as follows: DEBUG or lower gives 1, INFO
            // gives 2, WARN gives 3, ERROR gives 4, and anything higher gives 5.
            if (DalvolinLog.getMinLevel() <= Log.DEBUG) {
                logLevel = 1;
            } else {
                switch (DalvolinLog.getMinLevel()) {
                    case Log.INFO:
                        logLevel = 2;
                        break;
                    case Log.WARN:
                        logLevel = 3;
                        break;
                    case Log.ERROR:
                        logLevel = 4;
                        break;
                    default:
                        logLevel = 5;
                        break;
                }
            }
            vpnConfig.setLogLevel(logLevel);
            vpnConfig.setDeviceId(DeviceUtils.getDeviceId(context));
            vpnConfig.setSdkVersion("1.5.4");
            vpnConfig.setChannelId(this.channelId);
            vpnConfig.setOsVersion(Build.VERSION.SDK_INT);
            vpnConfig.setHookType(GameMaster.getHookType());
            vpnConfig.setMode(threadId);
            // The persisted flow counter is passed to the engine through setMemoryBytes.
            vpnConfig.setMemoryBytes(FlowConfig.getInstance().getFlow());
            vpnConfig.setEnabled(useBackupEndpoint);
            errorCode = vpnManager.start(vpnConfig);
            if (errorCode == 0) {
                // The region QoS values go to the engine too.
                CommonUtils.setListener(vpnManager);
                AuthManager.setup(GameMaster.useBackupEndpoint(), appKey);
                // The third argument is 1 when vpn is nonzero and 2 when it is 0.
                PortRule portRule = new PortRule(this.appUid, context.getPackageName(), (vpn != 0) ? 1 : 2, false, null, null);
                vpnManager.sendRequest(portRule);
                // The current network state is pushed once here. Later changes arrive through
                // VpnStateListener.onStateChanged.
                vpnManager.setNetworkState(networkMonitor.getState().code);
            }
        }
        if (errorCode == 0) {

            // ***************** 初始化 Misc Loader **********************
            MiscLoader.start(
                    NetworkMonitor.getHttpOptions(),
                    CommonUtils.wrapFile(GameStorage.dataFile("misc.portal")),
                    getEndpointType(), new ResponseHandler());

            // ***************** 初始化 Qos Task **********************
            File qosFile = GameStorage.dataFile("qos.config");
            // One HttpOptions is shared by the QoS and region tasks. Both tasks are handed to
            // CommonUtils' executor.
            HttpOptions httpOptions = NetworkMonitor.getHttpOptions();
            new QosConfigTask(
                    httpOptions, CommonUtils.wrapFile(qosFile),
                    getEndpointType(), new VpnListListener()
            ).executeOnExecutor(CommonUtils.getExecutor());

            // ***************** 初始化 Region Qos Task **********************
            new RegionConfigTask(
                    httpOptions, CommonUtils.wrapFile(GameStorage.dataFile("qos_region.portal")), getEndpointType()
            ).executeOnExecutor(CommonUtils.getExecutor());

            // ***************** 初始化 流量管理器  **********************
            ParallelManager.init(context);

            // One listener handles foreground, network and accel events, so it is added to all
            // three sources. This happens only after a 0 start code.
            VpnStateListener listener = new VpnStateListener(this.appUid, this.accelManager, VpnProxyThread.getInstance());
            ForegroundMonitor.getInstance().addListener(listener);
            networkMonitor.addListener(listener);
            accelManager.addListener(listener);

            return true;
        } else {
            // Logs the start code, which is -1 when the library did not load.
            DalvolinLog.error("DalvolinGameMaster", "VPNManager.init() return " + errorCode);
            return false;
        }
    }

    public final String getBoostDisplay() {
        return this.accelManager.getBoostDisplay();
    }

    public final long getRepairedCount() {
        return this.accelManager.getRepairedCount();
    }

    static int getEndpointType() {
        // Re-evaluated on every call, so a change in GameMaster's setting affects every loader
        // started afterwards.
        return GameMaster.useBackupEndpoint() ? EndpointType.BACKUP : EndpointType.PRIMARY;
    }

    /**
     * 更新免流标志
     *
     * @param flowVal 免流标志
     */
    static void applyFreeFlow(int flowVal) {
        // Only 0, 1 and 2 allow parallel use. For example, 2 gives true, while 3 or -1 gives
        // false.
        boolean flowStatus = !(flowVal < 0 || flowVal > 2);
        if (DalvolinLog.isTagEnabled("DalvolinGameMaster")) {
            Log.d("DalvolinGameMaster", "Free flow user: " + flowVal);
        }
        ParallelManager.setParallelAllowed(flowStatus);
    }

    private GameMasterEngine(Context context, String libFile, String appKey, String channelId) {
        // Keeps the application context rather than the caller's, so an Activity passed to create
        // is not held.
        this.appContext = context.getApplicationContext();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Falls back to uid 0 when the context has no ApplicationInfo.
        this.appUid = applicationInfo == null ? 0 : applicationInfo.uid;
        this.engineLibPath = libFile;
        this.appKey = appKey;
        this.channelId = channelId;
    }

    private static GameMasterEngine instance = null;

    private final Context appContext;
    private final String channelId;
    private final String appKey;
    private final int appUid;
    private String engineLibPath;
    private AccelManager accelManager;
    private NetworkMonitor networkMonitor;

}
