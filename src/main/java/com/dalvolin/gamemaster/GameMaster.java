/*
 * Keeps SDK-wide state in static fields that init fills once: the application context, app key,
 * channel, engine and report pipeline. start, stop, isUDPProxy and isNodeDetectSucceed check
 * initialized first and return false before a successful init. Session control goes to the engine,
 * token and proxy queries to VpnProxyThread, foreground changes to ForegroundMonitor and messages
 * to JsonMessageBuilder. Package-private getters share the stored state with the rest of the
 * package.
 */
package com.dalvolin.gamemaster;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.netrequest.NetworkType;
import com.dalvolin.portal.Endpoint;
import com.dalvolin.portal.LogModule;
import com.dalvolin.report.FeedbackInfo;
import com.dalvolin.report.ReportListener;
import com.dalvolin.report.ServiceContext;
import com.dalvolin.vpn.VpnProxyThread;

/**
 * 游戏加速 SDK 的入口：游戏通过本类的静态方法初始化、开关加速及查询状态
 */
public final class GameMaster {

    /**
     * The report server. The host name is resolved like the portal's, so the hosts the machine
     * knows decide where reports go.
     */
    private static final Endpoint REPORT_ENDPOINT = new Endpoint("report.example", 80);

    /**
     * Set by the debug file ("server":"test"); selects the backup endpoints.
     */
    static boolean useTestServer;

    private static Context context;
    private static String appKey;
    private static String channel;
    private static GameMasterEngine engine;
    private static boolean initialized;
    private static ServiceContext reportListener;
    /**
     * Returned by getReportListener until init creates the real listener, so feedback calls never
     * see null.
     */
    private static final ReportListener NO_REPORT = new NoOpListener();

    private GameMaster() {
    }

    /**
     * 初始化加速引擎，在主线程调用。成功后再次调用直接返回 true
     *
     * @param context   上下文
     * @param vpn       VPN 协议号，非0时游戏的UDP走代理
     * @param appKey    应用的键值，也是引擎的令牌
     * @param channelId 渠道ID
     * @param libVpn    动态库路径
     * @param threadId  线程ID
     * @return true = 成功
     */
    public static synchronized boolean init(Context context, int vpn, String appKey, String channelId,
                                            String libVpn, int threadId) {
        if (initialized) {
            return true;
        }
        // Keeps the application context rather than the caller's, so this static field holds no
        // activity. It is set before any step that can fail, so getCurrentConnectionType works
        // even after a failed init.
        GameMaster.context = context.getApplicationContext();
        GameMaster.appKey = appKey;
        GameMaster.channel = channelId;
        CommonUtils.appType = LogModule.SDK;
        GameStorage.initDirs(context);
        // A false result ends init before the engine exists and leaves initialized false, so a
        // later call runs the whole sequence again.
        if (!ParallelManager.loadDebugConfig()) {
            return false;
        }
        // Built once and kept across retries. If the engine then fails, the listener stays
        // unstarted but still receives reports.
        if (reportListener == null) {
            reportListener = new ServiceContext(REPORT_ENDPOINT,
                    new GameContextAdapter(GameMaster.context, context.getPackageName()));
        }
        engine = GameMasterEngine.create(context, libVpn, appKey, channelId);
        // Only a true result marks the SDK initialized and starts reporting. A false result lets a
        // later init call create a new engine.
        initialized = engine.init(context, appKey, vpn, appKey, threadId);
        if (initialized) {
            reportListener.start();
        }
        return initialized;
    }

    /**
     * 把用户的令牌交给引擎
     */
    public static void setUserToken(String userId, String token, String appId) {
        VpnProxyThread.getInstance().setUserToken(userId, token, appId);
    }

    /**
     * 开启加速
     *
     * @return true: 成功
     */
    public static boolean start(int reason) {
        // The short-circuit keeps engine untouched before a successful init, when it may still be
        // null.
        return initialized && engine.openSession();
    }

    /**
     * 关闭加速
     *
     * @return true: 成功
     */
    public static boolean stop() {
        return initialized && engine.closeSession();
    }

    /**
     * 游戏的UDP是否走代理
     */
    public static boolean isUDPProxy() {
        return initialized && VpnProxyThread.getInstance().isSdkUdpProxy();
    }

    /**
     * 当前网络连接类型的代码。初始化之前不监视网络，返回 UNKNOWN
     */
    public static int getCurrentConnectionType() {
        return context == null ? NetworkType.UNKNOWN.code : NetworkMonitor.getCurrent();
    }

    /**
     * 节点检测是否已经完成
     */
    public static boolean isNodeDetectSucceed() {
        // Same guard: engine.getUid is reached only after init has succeeded.
        return initialized && VpnProxyThread.getInstance().isNodeDetected(engine.getUid());
    }

    public static void gameForeground() {
        ForegroundMonitor.getInstance().onForegroundChanged(true);
    }

    public static void gameBackground() {
        ForegroundMonitor.getInstance().onForegroundChanged(false);
    }

    /**
     * 取出一条给游戏的消息（网络切换、实时延迟、修复状态），没有时返回 null
     */
    public static String pollMessage() {
        return JsonMessageBuilder.pollMessage();
    }

    /**
     * 上报用户对网络延迟质量的反馈
     */
    public static void feedback(String content) {
        // Before init, this goes to the no-op listener and is dropped.
        getReportListener().onFeedback(new FeedbackInfo(content));
    }

    static Context getContext() {
        return context;
    }

    static String getChannel() {
        return channel;
    }

    /**
     * The node list is the app's own: it is fetched under the app key.
     */
    static String getNodeSource() {
        return appKey;
    }

    /**
     * 游戏App的版本名
     */
    static String getAppVersion() {
        try {
            // Requires init to have run, since context is null until then.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Reports go nowhere until init has made the report pipeline.
     */
    static ReportListener getReportListener() {
        return reportListener == null ? NO_REPORT : reportListener;
    }

    static boolean isAccelOpened() {
        return AccelManager.getInstance().isOpened();
    }

    static boolean useBackupEndpoint() {
        return useTestServer;
    }

    /**
     * 引擎截获游戏网络的方式。只有一种
     */
    static int getHookType() {
        return 0;
    }
}
