package com.dalvolin.report;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话管理器，按uid管理进行中的心跳任务。
 */
final class SessionMap {

    // uid->HeartbeatTask 的映射
    private final SparseArray<HeartbeatTask> sessions = new SparseArray<>(4);

    /**
     * 向待处理队列加入一个新的数据
     * @param session 新加入的数据
     * @return 被替换的旧会话任务（如果存在）
     */
    public final HeartbeatTask put(HeartbeatTask session) {
        // The map key is the task's uid field; get and remove look up by that same value.
        int uid = session.uid;
        // 确保线程安全
        synchronized (this.sessions) {
            // 替换已存在的任务，并返回旧任务。
            HeartbeatTask oldValue = this.sessions.get(uid);
            // Replaces any earlier task for this key without a warning. The caller receives the
            // old task, which the map no longer holds.
            this.sessions.put(uid, session);
            return oldValue;
        }
    }

    /**
     * 按uid获取心跳任务
     * @param uid Key
     * @return 心跳任务
     */
    public final HeartbeatTask get(int uid) {
        synchronized (this.sessions) {
            return this.sessions.get(uid);
        }
    }

    /**
     * 从队列中移除一个心跳任务
     * @param uid 心跳任务的uid
     * @return 如果任务存在，则返回。否则为null
     */
    public final HeartbeatTask remove(int uid) {
        synchronized (this.sessions) {
            HeartbeatTask heartbeat = this.sessions.get(uid);
            // Removes only on a hit; an unknown uid returns null.
            if (heartbeat != null) {
                this.sessions.remove(uid);
            }
            return heartbeat;
        }
    }

    /**
     * 获取当前所有正在进行的对话
     * @return 所有Key的列表，没有对话时为null
     */
    public final List getAllIds() {
        // Returns null rather than an empty list. The list is a snapshot taken under the lock, so
        // it can be iterated while sessions change.
        List result = null;
        synchronized (this.sessions) {
            int count = this.sessions.size();
            if (count > 0) {
                result = new ArrayList(count);
                for (int i = 0, n = this.sessions.size(); i < n; ++i) {
                    result.add(this.sessions.keyAt(i));
                }
            }
        }
        return result;
    }

}
