/*
 * Posts one EventBatch as JSON without authentication. A failure or an HTTP 500 reply reposts it
 * up to 10 times, 10 seconds apart, through RetryableHttpTask.
 */
package com.dalvolin.report;

final class EventTask extends RetryableHttpTask {

    private final EventBatch event;

    public EventTask(ReportHandler owner, EventBatch event) {
        super(owner, "Event", 10);
        this.event = event;
    }

    @Override
    protected final String path() {
        return "/v1/report/client/event";
    }

    @Override
    protected final boolean needsAuth() {
        return false;
    }

    @Override
    protected final byte[] requestBody() {
        return SessionUtil.toJsonBytes(this.event);
    }

}
