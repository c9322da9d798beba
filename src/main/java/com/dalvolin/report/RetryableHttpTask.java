/*
 * Adds bounded retries to HttpTask. A failed request or an HTTP 500 reply reposts the same task
 * after retryDelay, which is 10 seconds unless given. Other response codes end the task.
 */
package com.dalvolin.report;

import android.util.Log;

import com.dalvolin.core.DalvolinLog;
import com.dalvolin.a.netrequest.HttpResponse;

import java.net.HttpURLConnection;

public abstract class RetryableHttpTask extends HttpTask {

    private final int maxRetries;
    private boolean exponentialBackoff;
    private int retryCount;
    private long retryDelay;

    public RetryableHttpTask(ReportHandler owner, String tag, int maxRetries) {
        this(owner, tag, maxRetries, 10000L);
    }

    public RetryableHttpTask(ReportHandler owner, String tag, int maxRetries, long retryDelay) {
        this(owner, tag, maxRetries, retryDelay, false);
    }

    private RetryableHttpTask(ReportHandler owner, String tag, int maxRetries, long retryDelay, boolean exponentialBackoff) {
        super(owner, tag);
        this.maxRetries = maxRetries;
        this.retryDelay = retryDelay;
        this.exponentialBackoff = exponentialBackoff;
    }

    private void scheduleRetry() {
        // Counted before the check, so a maxRetries of 10 allows ten reposts and the eleventh
        // failure stops. The count is never reset.
        retryCount += 1;
        if (retryCount <= maxRetries) {
            postDelayed(retryDelay);
            if (exponentialBackoff) {
                retryDelay += retryDelay;
            }
            if (DalvolinLog.isTagEnabled("DalvolinMessage")) {
                Log.d("DalvolinMessage", String.format("[%s] retry after %d milliseconds (%d/%d)", tag, retryDelay, retryCount, maxRetries));
            }
        }
    }

    @Override
    protected final void onFailure() {
        scheduleRetry();
    }

    @Override
    protected void onResponse(HttpResponse response) {
        if (response.code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            // Other codes, including 4xx, are not retried. A subclass that overrides this must
            // call it to keep retrying on 500.
            scheduleRetry();
        }
    }

}
