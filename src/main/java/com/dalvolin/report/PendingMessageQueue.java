package com.dalvolin.report;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发到{@link ReportListener}之前的消息队列
 *
 */
final class PendingMessageQueue {

    final private SparseArray<List<ReportBase>> messages = new SparseArray<>(8);

    /**
     * 将消息加入队列
     * @param uid 消息队列所属的uid
     * @param json 消息的JSON
     * @param network 网络名
     * @param gameId 游戏ID
     * @param carrier 运营商信息
     * @return 返回放入队列后的消息队列长度
     */
    public final synchronized int enqueue(int uid, String json, String network, String gameId, Carrier carrier) {
        // Each uid gets its own list, created on first use with room for 16 messages.
        List<ReportBase> queue = messages.get(uid);
        if (queue == null) {
            queue = new ArrayList<>(16);
            messages.put(uid, queue);
        }
        queue.add(new ReportBase(json, network, gameId, carrier));
        // This is the size after adding: the first message in a new queue returns 1.
        return queue.size();
    }

    /**
     * 将消息队列里的消息取出来
     * @param uid 消息队列所属的uid
     * @return 返回队列里的消息列表，队列不存在或为空时返回null。
     * 取出后该队列被移除。
     */
    public final synchronized List drain(int uid) {
        int index = messages.indexOfKey(uid);
        if (index < 0) {
            return null;
        }
        List<ReportBase> result = messages.valueAt(index);
        // An existing but empty list stays in place and null is returned, so callers cannot tell
        // it from a missing queue.
        if (result.isEmpty()) {
            return null;
        }
        // The whole list is handed to the caller, and the next enqueue starts a fresh one.
        messages.removeAt(index);
        return result;
    }

}
