/*
 * Process-wide entry point that sends QoS HTTP requests asynchronously on the shared executor and
 * forwards successful results to an expiry tracker. Tasks call sendRequest with a RequestCallback.
 * That callback later calls storeResult for OK results, and hasStoredResult asks the tracker
 * whether any entries are still active.
 */
package com.dalvolin.qos;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;

import java.io.IOException;
import java.io.StringWriter;
import java.util.concurrent.Executor;

public final class QosReporter {

    private static QosReporter INSTANCE = new QosReporter();

    private final QosExpiryTracker expiryTracker;

    private final Executor executor;

    private QosReporter() {
        this.expiryTracker = new QosExpiryTracker();
        executor = CommonUtils.getExecutor();
    }

    public static QosReporter getInstance() {
        return INSTANCE;
    }

    /**
     * 把一个对象转为JSON格式
     *
     * @param obj 要转换的对象
     * @return JSON数据
     */
    public static String toJson(JsonSerializable obj) throws IOException {
        // Writes the object through a JsonWriter into an in-memory buffer. The flush is needed
        // before the buffer is read, and the finally block closes the writer even if writeTo
        // throws.
        StringWriter stringWriter = new StringWriter(1024);
        JsonWriter writer = new JsonWriter(stringWriter);
        try {
            obj.writeTo(writer);
            writer.flush();
            return stringWriter.toString();
        } finally {
            CommonUtils.closeQuietly(writer);
        }
    }

    /**
     * 异步发送QoS请求，结果通过{@code callback}返回
     */
    public final void sendRequest(String postUri, int qosMode, final QosRequestBase content, final RequestCallback callback) {
        // Returns at once; the task runs on the executor obtained at construction.
        new QosHttpTask(postUri, qosMode, content, callback).executeOnExecutor(executor);
    }

    /**
     * 处理请求的返回结果
     *
     * @param op     操作
     * @param result 结果
     */
    public final void storeResult(QosOperation op, QosResult result) {
        this.expiryTracker.applyResult(op, result);
    }

    /**
     * 判断是否有暂存的请求
     *
     * @return 如果有，为true，否则为false
     */
    public final boolean hasStoredResult() {
        return this.expiryTracker.hasActiveEntries();
    }
}
