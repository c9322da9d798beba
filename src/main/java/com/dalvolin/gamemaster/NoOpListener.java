/*
 * Answers each ReportListener callback it overrides with an empty body, so any report, message or
 * event passed to it is dropped without effect. It holds no state, so one instance can serve any
 * number of callers.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.report.AccelReport;
import com.dalvolin.report.AccelStartReport;
import com.dalvolin.report.Carrier;
import com.dalvolin.report.EventBatch;
import com.dalvolin.report.FeedbackInfo;
import com.dalvolin.report.ReportListener;
import com.dalvolin.report.SessionReport;

final class NoOpListener implements ReportListener {
    @Override
    public final void onSessionReport(SessionReport report) {
    }

    /**
     * An accelerate-start report sent here, such as the one AccelCheckTask builds, goes nowhere.
     */
    @Override
    public final void onAccelStart(AccelStartReport report) {
    }

    @Override
    public final void onLinkMessage(int uid, String message) {
    }

    @Override
    public final void onLinkMessageBegin(int uid) {
    }

    @Override
    public final void onAccelReport(int uid, AccelReport report) {
    }

    @Override
    public final void onGameDone(int uid) {
    }

    @Override
    public final void onEventBatch(EventBatch eventBatch) {
    }

    @Override
    public final void onNetMeasureMessage(String message) {
    }

    @Override
    public final void onQosMessage(String message) {
    }

    @Override
    public final void onCarrier(Carrier carrier) {
    }

    @Override
    public final void onGameId(String gameId) {
    }

    @Override
    public final void onFeedback(FeedbackInfo feedbackInfo) {
    }
}
