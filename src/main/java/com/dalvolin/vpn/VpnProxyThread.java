/*
 * Runs one background thread, named "vpn looper", that makes all calls into the native engine.
 * Methods called from any thread wrap each request in a task and add it to a concurrent queue.
 * run() empties the queue, then calls proxyLoop, or sleeps 100 ms while the engine is not ready.
 * Requests that need an answer queue a ResultTask and wait in getResult until the loop thread has
 * run it, so they should not be called from the loop thread itself. start(params) is the entry
 * point; initProxy sets loopEnabled when native init returns 0, and mode is the Java-side record
 * of the proxy state.
 */
package com.dalvolin.vpn;

import android.util.Log;

import com.dalvolin.core.ProxyController;
import com.dalvolin.core.ResultTask;
import com.dalvolin.core.StateListener;
import com.dalvolin.portal.PortRule;
import com.dalvolin.qos.ErrorCode;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * VPN代理线程类，实现单子模式。
 */
public final class VpnProxyThread extends Thread implements ProxyController, StateListener {

    /**
     * Any thread adds, only the loop thread polls, and tasks run in the order they were added.
     */
    private final ConcurrentLinkedQueue<Runnable> que = new ConcurrentLinkedQueue<Runnable>();
    /**
     * Lets start run its setup only once; run() keeps looping while this is true.
     */
    private volatile boolean running;
    /**
     * While false, run() sleeps 100 ms after each pass through the queue; while true, it calls
     * proxyLoop instead. Only initProxy sets it to true, after init returns 0, and start resets it
     * to false.
     */
    volatile boolean loopEnabled;
    /**
     * Changed only inside the synchronized setProxyMode and stopProxy; StartProxyTask reads it on
     * the loop thread.
     */
    ProxyMode mode = ProxyMode.NONE;
    /**
     * The first enableProxyMode call claims this and gives it back if SetModeTask fails. While it
     * is claimed, later calls return true without queuing SetModeTask.
     */
    private final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Created eagerly, and the constructor is private, so this is the only instance.
     */
    private static final VpnProxyThread instance = new VpnProxyThread();

    /**
     * 初始化JNI并设置加速参数，成功时启用 proxyLoop
     *
     * @return init() 的结果码，token长度不足8时返回4
     */
    static int initProxy(VpnProxyThread thread, AccelParams params) {
        // A null token or data folder throws NullPointerException. A token shorter than 8 characters
        // returns 4 without calling init.
        String token = params.getToken();
        int result;
        if (token.length() < 8) {
            result = 4;
        } else {
            String dataDir = params.getDataDir();
            String nodes = params.nodes;
            int mode = params.getMode();
            int osVersion = params.getOsVersion();
            // dataDir and token are encoded directly, while nodes goes through toBytes, so a null
            // nodes value becomes an empty array. All encoding uses the platform default charset.
            result = VPNJni.init(dataDir.getBytes(), token.getBytes(), mode, osVersion, toBytes(nodes));
            // Any code other than 0 skips the extra fields and leaves loopEnabled false, so the
            // loop keeps only running queued tasks.
            if (result == 0) {
                VPNJni.setStrField(6, params.getDeviceId());
                VPNJni.setStrField(7, params.getSdkVersion());
                VPNJni.setStrField(8, params.getChannelId());
                VPNJni.setIntValue(11, params.getLogLevel());
                // The memory value goes over in KiB. For example, 268,435,456 bytes becomes
                // 262,144; byte counts of 2^41 or more do not fit in the int cast.
                VPNJni.setIntValue(22, (int) (params.getMemoryBytes() / 1024L));
                // Fields 21, 14 and 19 are sent only when an app key is present.
                if (params.appKey != null && params.appKey.length() > 0) {
                    VPNJni.setStrField(21, params.appKey);
                    VPNJni.setIntValue(14, params.getUid());
                    VPNJni.setIntValue(19, params.getHookType());
                }
                // The field is volatile, so isReady on other threads sees the change at once, and
                // run() calls proxyLoop on its next pass.
                thread.loopEnabled = true;
            }
        }
        return result;
    }

    /**
     * A null rule is ignored, but processName must be non-null. foreign becomes 1 or 0.
     */
    static void putSupportGame(PortRule rule) {
        if (rule != null) {
            // The two port strings go through as null when absent instead of through toBytes,
            // which would send an empty array.
            VPNJni.putSupportGame(rule.uid, rule.processName.getBytes(), rule.protocol,
                    rule.foreign ? 1 : 0,
                    rule.whitePorts == null ? null : rule.whitePorts.getBytes(),
                    rule.blackPorts != null ? rule.blackPorts.getBytes() : null);
        }
    }

    private VpnProxyThread() {
        // The name marks the loop thread in thread dumps and logs.
        super("vpn looper");
    }

    /**
     * Never returns null: toBytes(null) and toBytes("") both return the shared empty array, and
     * other strings use the platform default charset.
     */
    static byte[] toBytes(String str) {
        return (str == null || str.length() == 0)
                ? VPNJni.EMPTY_BYTES
                : str.getBytes();
    }

    public final void setNodeList(String list) {
        // Returns at once. A null list only fails later, on the loop thread, when SetNodeListTask
        // reads its length.
        que.add(new SetNodeListTask(list));
    }

    public final void sendRequest(PortRule portRule) {
        que.add(new RequestActionTask(portRule));
    }

    public final void setProxyFlag(boolean enabled) {
        que.add(new ProxyFlagTask(enabled));
    }

    /**
     * Returns before the native write happens; syncSetStrField is the version that waits.
     */
    public final void setStrField(int key, String value) {
        que.add(new SetStrFieldTask(key, value));
    }

    /**
     * Returns before the native write happens; syncSetIntField is the version that waits.
     */
    public final void setIntField(int key, int value) {
        que.add(new SetIntFieldTask(key, value));
    }

    public final void setFieldFour(int value) {
        que.add(new SetIntFieldFourTask(value));
    }

    /**
     * The StateListener key is used directly as the native boolean index.
     */
    @Override
    public final void onStatus(int key, boolean value) {
        que.add(new SetBoolFieldTask(key, value));
    }

    public final void syncSetStrField(int key, String value) {
        ResultTask<Void> task = new SyncSetStrFieldTask(key, value);
        que.add(task);
        // Blocks the caller until the loop thread has run the write.
        task.getResult();
    }

    public final void syncSetIntField(int key, int value) {
        ResultTask<Void> task = new SyncSetIntFieldTask(key, value);
        que.add(task);
        // Blocks the caller until the loop thread has run the write.
        task.getResult();
    }

    public final void clearUdpCache() {
        que.add(new ClearUdpCacheTask());
    }

    /**
     * 设置代理模式（模式2）。重复调用时直接返回true。
     */
    public final boolean enableProxyMode() {
        if (!this.initialized.compareAndSet(false, true)) {
            return true; // 避免重复初始化
        }
        ResultTask<Boolean> task = new SetModeTask(2);
        this.que.add(task);
        // While this first call waits, other callers already find the flag claimed and get true
        // before the outcome is known.
        boolean success = task.getResult();
        if (!success) {
            this.initialized.set(false); // 设置失败，清除初始化标记，下次调用再试
        }
        return success;
    }

    public final void openQosAccelResult(int key, String token, ErrorCode errorCode) {
        // errorCode must be non-null, since the task reads its code on the loop thread.
        que.add(new OpenQosAccelResultTask(key, token, errorCode));
    }

    public final void closeQosAccelResult(int key, ErrorCode errorCode) {
        que.add(new CloseQosAccelResultTask(key, errorCode));
    }

    public final void modifyQosAccelResult(int key, int value, ErrorCode errorCode) {
        que.add(new ModifyQosAccelResultTask(key, value, errorCode));
    }

    /**
     * 设置代理模式
     *
     * @param mode 要设置的代理模式。VPN模式不可设置。
     * @param fd   VPN模式的FD
     * @return true表示成功，false表示失败
     */
    public final synchronized boolean setProxyMode(ProxyMode mode, int fd) {
        if (mode == ProxyMode.VPN) {
            throw new IllegalArgumentException("VPN proxy mode must have valid FD");
        }
        boolean success = true;
        // Asking for the current mode logs a warning and returns true without touching native
        // state.
        if (this.mode == mode) {
            Log.w("DalvolinProxy", "Current proxy mode already is " + this.mode.name());
        } else {
            // StartProxyTask always passes native mode 0 and stops a running proxy first. For
            // example, going from ROOT to SDK stops the proxy, then starts it again.
            ResultTask<Boolean> task = new StartProxyTask(this, 0);
            this.que.add(task);
            // The method is synchronized, so the lock stays held during this wait and any
            // concurrent setProxyMode or stopProxy call waits too.
            success = task.getResult();
            if (success) {
                this.mode = mode;
            } else {
                // On failure the old proxy has already been stopped by StartProxyTask, so NONE
                // matches the native state.
                this.mode = ProxyMode.NONE;
            }
        }
        return success;
    }

    public final synchronized void stopProxy() {
        if (this.mode == ProxyMode.NONE) {
            Log.w("DalvolinProxy", "Proxy is already stopped");
        } else {
            // Does not wait. mode becomes NONE before the native stop runs, but tasks queued after
            // this one still run after the stop, in order.
            this.que.add(new StopProxyTask());
            this.mode = ProxyMode.NONE;
        }
    }

    public final void setForegroundUid(int uid) {
        // Ends up as native int field 2, through SetIntFieldTwoTask.
        que.add(new SetIntFieldTwoTask(uid));
    }

    public final void setNetworkState(int value) {
        // Ends up as native int field 1, and is logged on the loop thread.
        que.add(new SetNetworkStateTask(value));
    }

    public final void setKey(String key) {
        que.add(new KeyStringTask(key));
    }

    public final boolean isNodeDetected(int uid) {
        ResultTask<Boolean> task = new NodeDetectedTask(uid);
        que.add(task);
        // Waits for the loop thread, so this can take as long as the current proxyLoop call.
        return task.getResult();
    }

    public final boolean isSdkUdpProxy() {
        ResultTask<Boolean> task = new SdkUdpProxyTask();
        que.add(task);
        // Waits for the loop thread to answer.
        return task.getResult();
    }

    public final void setUdpDelay(int value) {
        que.add(new UdpDelayTask(value));
    }

    public final int getAccelRecommendation() {
        ResultTask<Integer> task = new AccelRecommendationTask();
        que.add(task);
        // Waits for the loop thread to answer.
        return task.getResult();
    }

    public final void setRecommendationGameIp(String ip, int port) {
        que.add(new RecommendationGameIpTask(ip, port));
    }

    public final void onNewMobileNetworkFd(int fd) {
        que.add(new MobileNetworkFdTask(fd));
    }

    /**
     * 加速启动入口
     *
     * @param params 加速参数
     * @return 初始化结果码，0表示成功；本方法之前已经被调用时也返回0，不会再次执行。
     */
    public final int start(AccelParams params) {
        int status = 0;
        if (!running) {
            running = true;
            // Clears any leftover tasks and the ready flag, so the init task is the first thing
            // the new loop runs.
            loopEnabled = false;
            que.clear();
            ResultTask<Integer> task = new AccelQueryTask(this, params);
            que.add(task);
            // This is the no-argument Thread.start, not this method, so it starts run() on the new
            // thread after the init task is already queued.
            start();
            // Waits for the init result code from the loop thread; 0 means the engine is ready.
            status = task.getResult();
        }
        return status;
    }


    /**
     * True once the native engine is initialised and proxyLoop runs.
     */
    public final boolean isReady() {
        return loopEnabled;
    }

    public static VpnProxyThread getInstance() {
        return instance;
    }

    @Override
    public final void run() {
        while (running) {
            // 执行队列里的全部任务
            Runnable task;
            // The whole queue is emptied before proxyLoop, so anything added during a proxyLoop
            // call waits until that call returns.
            while ((task = que.poll()) != null) {
                // Tasks run on this thread with no catch, so an exception from any task leaves
                // run() and ends the loop.
                task.run();
            }
            if (loopEnabled) { // 执行 proxyLoop
                // The queue is checked again only after this returns.
                VPNJni.proxyLoop();
            } else { // 休眠0.1秒
                try {
                    // The 100 ms sleep sets the longest wait for queued tasks before init has
                    // succeeded. An interrupt is ignored, and the loop carries on.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    @Override
    public final void onListUpdate(Iterable pairs) {
        // A null update is dropped rather than queued.
        if (pairs != null) {
            que.add(new IntPairsTask(pairs));
        }
    }

    @Override
    public final void getToken(
            String userId,
            byte[] token,
            int tokenLength,
            int expiresIn,
            boolean success,
            int code) {

        // Queues the token reply for native code without waiting.
        que.add(new GetTokenResultTask(userId, token, tokenLength, expiresIn, success, code));
    }

    @Override
    public final void getJwtToken(
            String token,
            long expires,
            String userId,
            int status,
            String config,
            boolean success,
            int code) {

        // Queues the JWT reply for native code without waiting.
        que.add(new GetJwtTokenResultTask(token, expires, userId, status, config, success, code));
    }

    @Override
    public final void getUserAccelStatus(
            String shortId,
            int status,
            String expiredTime,
            boolean success,
            int code) {

        // Queues the acceleration-status reply for native code without waiting.
        que.add(new GetUserAccelStatusResultTask(shortId, status, expiredTime, success, code));
    }

    public final void setSdkMode(int mode) {
        que.add(new SetSdkModeTask(mode));
    }

    public final void setUserToken(String userId, String token, String appId) {
        // The strings are converted on the caller's thread, with null or empty values becoming
        // empty arrays, before the task is queued.
        byte[] userIdBytes = toBytes(userId);
        byte[] tokenBytes = toBytes(token);
        byte[] appIdBytes = toBytes(appId);
        que.add(new SetUserTokenTask(userIdBytes, tokenBytes, appIdBytes));
    }

    public final String getWebUiUrl() {
        ResultTask<String> task = new WebUiUrlTask();
        que.add(task);
        // Waits for the loop thread, which returns the native URL string.
        return task.getResult();
    }

    public final String getVipValidTime() {
        ResultTask<String> task = new VipValidTimeTask();
        que.add(task);
        // Waits for VipValidTimeTask to run on the loop thread.
        return task.getResult();
    }

    public final int getAccelerationStatus() {
        ResultTask<Integer> task = new AccelerationStatusTask();
        que.add(task);
        // Waits for the status, then unboxes it to an int.
        return task.getResult();
    }

    @Override
    public final void getUserConfig(String config, int code, boolean success) {
        // The task takes the success flag before the code.
        que.add(new UserConfigResultTask(config, success, code));
    }
}
