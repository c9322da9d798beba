/*
 * Singleton holding the acceleration on/off flag and the latency and boost figures shown to
 * listeners. switchAccel flips the atomic flag, starts or stops the VPN proxy, resumes or pauses
 * the ParallelManager, then notifies listeners on the main thread. setLatency and notifyMessage
 * reach the inherited listeners on the caller's thread. Repair reports go to the GameStorage
 * instance along with this manager.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.core.util.ThreadUtils;
import com.dalvolin.vpn.ProxyMode;
import com.dalvolin.vpn.VpnProxyThread;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 加速管理器，持有加速开关状态、延迟及加速百分比的显示数据。
 */
final class AccelManager extends CallbackHolder {

    private long latency = -2;
    private final AtomicBoolean opened;
    /**
     * At -1 this is below boostThreshold, so getBoostDisplay shows "---" until
     * setRandomBoost(false) runs.
     */
    private int boostPercent = -1;
    private int boostThreshold = 60;
    private Random random = null;
    private final ParallelManager recorder;
    protected final GameStorage repairState;
    private StateHandler handler;

    private static AccelManager instance = null;

    private AccelManager() {
        this.opened = new AtomicBoolean();
        this.recorder = new ParallelManager();
        this.repairState = new GameStorage();
        this.handler = new StateHandler(this);
    }

    public final boolean isOpened() {
        return this.opened.get();
    }

    /**
     * @param accel true 表示加速，false 表示结束加速
     * @return 一个状态代码，参见 AccelResultCode 系列常量值
     */
    public final int switchAccel(boolean accel) {
        // The swap succeeds only when the flag holds the opposite of accel, so a request for the
        // current state returns NO_CHANGE and leaves the VPN and listeners alone.
        if (!this.opened.compareAndSet(!accel, accel)) {
            return AccelResultCode.NO_CHANGE;
        }
        final VpnProxyThread vpn = VpnProxyThread.getInstance();
        if (accel) {
            if (!vpn.isReady()) {
                // The swap already set the flag to true, so a failed start must set it back before
                // returning FAILED.
                this.opened.set(false);
                return AccelResultCode.FAILED;
            }
            if (!vpn.setProxyMode(ProxyMode.SDK, 0)) {
                this.opened.set(false);
                return AccelResultCode.FAILED;
            }
            this.recorder.resume();
        } else {
            vpn.stopProxy();
            this.recorder.pause();
        }
        List listeners = this.copyListeners();
        if (listeners != null) {
            // Listeners always hear the switch on the main thread: directly if already there,
            // otherwise through a posted NotifyTask.
            if (ThreadUtils.isMainThread()) {
                NotifyTask.notifyListeners(listeners, accel);
            } else {
                MainThreadHandler.getInstance().post(new NotifyTask(listeners, accel));
            }
        }
        return AccelResultCode.SUCCESS;
    }

    /**
     * 线程安全地获得本单例对象
     */
    public static synchronized AccelManager getInstance() {
        if (instance != null) {
            return instance;
        }
        // 此处不允许非主线程调用
        if (!ThreadUtils.isMainThread()) {
            throw new RuntimeException("AccelManager.newInstance() must be called in main thread");
        }
        instance = new AccelManager();
        return instance;
    }

    public final long getLatency() {
        return latency;
    }

    public final String getBoostDisplay() {
        return boostPercent >= boostThreshold ? boostPercent + "%" : "---";
    }

    public final void setRandomBoost(boolean reset) {
        if (this.random == null) {
            this.random = new Random();
        }
        // nextInt(16) gives 0 to 15, so with a threshold of 60 the value lands in 60..75 and
        // always passes the display check, e.g. 60+7 shows "67%".
        this.boostPercent = reset ? -1 : boostThreshold + this.random.nextInt(16);
    }

    public final int getRepairedCount() {
        return repairState.repairedCount;
    }

    /**
     * 设置延迟。
     */
    public final void setLatency(long latency) {
        // 未加速时按区间放大延迟值
        if (!this.opened.get()) {
            // Each band scales with integer division: 40 gives 100, 80 gives 160, 150 gives 270,
            // 300 gives 480, 600 gives 840.
            if (latency < 50) {
                latency = latency * 25 / 10;
            } else if (latency < 100) {
                latency = latency << 1;
            } else if (latency < 200) {
                latency = latency * 18 / 10;
            } else if (latency < 500) {
                latency = (latency << 4) / 10;
            } else {
                latency = latency * 14 / 10;
            }
        }
        // The comparison uses the scaled value, so listeners hear only real changes, and they hear
        // them on the calling thread.
        if (this.latency != latency) {
            this.latency = latency;
            List l;
            if ((l = this.copyListeners()) != null) {
                for (Object o : l) {
                    ((VpnStateListener) o).onLatencyChange(latency);
                }
            }
        }
    }

    public final void onRepairReport(SpeedInfo report) {
        this.repairState.onRepairReport(this, report);
    }

    protected final void postMessage(int id, long delay_second) {
        if (this.handler != null) {
            if (delay_second > 0) {
                this.handler.sendEmptyMessageDelayed(id, delay_second * 1000);
            } else {
                this.handler.sendEmptyMessage(id);
            }
        }
    }

    protected final void notifyMessage(final String message) {
        List l;
        if ((l = this.copyListeners()) != null) {
            for (Object obj : l) {
                ((VpnStateListener) obj).onRepairState(message);
            }
        }
    }
}
