/*
 * Keeps a bounded queue of pending message strings and builds the small JSON messages the SDK
 * sends, each a single-key object wrapping one field. The builders write through JsonWriter into a
 * StringWriter and return whatever text was written. The queue is shared static state: addMessage
 * evicts the oldest entry when full, and pollMessage removes from the head.
 */
package com.dalvolin.gamemaster;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

final class JsonMessageBuilder {

    /**
     * 消息对列最大容量
     */
    private static final int MAX_SIZE = 32;

    /**
     * 消息队列
     */
    private static Queue<String> pendingMessages = new ConcurrentLinkedQueue<>();

    public static void addMessage(String message) {
        // Oldest-first eviction: with 32 messages queued, adding one more polls the head first, so
        // the queue holds 32 again.
        if (pendingMessages.size() >= MAX_SIZE) {
            pendingMessages.poll();
        }
        pendingMessages.add(message);
    }

    public static String pollMessage() {
        // Returns null when the queue is empty.
        return pendingMessages.poll();
    }

    /**
     * 产生json类型的修复请求
     *
     * @param state 状态
     * @return 如：
     * <p/>
     * <pre>{@code
     * {"msg_repair":{
     * "state":""
     * }
     * }
     * </pre>
     */
    public static String buildRepairMessage(String state) {
        StringWriter sw = new StringWriter();
        JsonWriter jw = null;
        // On an IOException the error is printed and the text written so far, possibly empty, is
        // still returned.
        try {
            jw = new JsonWriter(sw);
            jw.beginObject();
            jw.name("msg_repair");
            jw.beginObject();
            jw.name("state").value(state);
            jw.endObject();
            jw.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(jw);
        }
        // Reading the StringWriter after the JsonWriter is closed still gives the written text,
        // e.g. {"msg_repair":{"state":"ok"}} for state "ok".
        return sw.toString();
    }

    /**
     * 产生json格式的实时延迟
     *
     * @param delay 实时延迟
     * @return 如：
     * <p/>
     * <pre>{@code
     * {"msg_netdelay":{
     * "delay":""
     * }
     * }
     * </pre>
     */
    public static String buildNetDelayMessage(long delay) {
        StringWriter sw = new StringWriter();
        JsonWriter jw = null;
        try {
            jw = new JsonWriter(sw);
            jw.beginObject();
            jw.name("msg_netdelay");
            jw.beginObject();
            // The delay is written as a JSON number, e.g. 45 gives {"msg_netdelay":{"delay":45}}.
            jw.name("delay").value(delay);
            jw.endObject();
            jw.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(jw);
        }
        return sw.toString();
    }

    /**
     * 产生json格式的网络切换消息
     *
     * @param networkClass 网络类型
     * @return 如：
     * <p/>
     * <pre>{@code
     * {"msg_network_change":{
     * "class":""
     * }
     * }
     * </pre>
     * <p/>
     * class：网络类型
     */
    public static String buildNetworkChangeMessage(int networkClass) {
        StringWriter sw = new StringWriter();
        JsonWriter jw = null;
        try {
            jw = new JsonWriter(sw);
            jw.beginObject();
            jw.name("msg_network_change");
            jw.beginObject();
            jw.name("class").value(networkClass);
            jw.endObject();
            jw.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(jw);
        }
        return sw.toString();
    }
}
