/*
 * Tracks which QoS ids are still within their granted time, using results of successful
 * operations. Open and modify set or extend an id's expiry to now plus the result's time length.
 * Close drops the id. hasActiveEntries prunes expired entries before it reports whether any
 * remain, so it changes the list as it reads it.
 */
package com.dalvolin.qos;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

final class QosExpiryTracker {

    private final List<ExpiryEntry> entries = new ArrayList<ExpiryEntry>(4);

    /**
     * 根据QoS操作的结果，跟踪Qos过期情况
     */
    public final void applyResult(QosOperation operation, QosResult result) {
        // Null or failed results leave the tracked state unchanged.
        if (result != null && result.error == ErrorCode.OK) {
            switch (operation) {
                case OPEN:
                case MODIFY: {
                    int qosID = result.id;
                    // timeLength is taken as seconds. Example: 60 gives 60000 ms added to
                    // elapsedRealtime.
                    long duration = result.timeLength * 1000;
                    long expireTime = SystemClock.elapsedRealtime() + duration;
                    for (int i = entries.size() - 1; i >= 0; --i) {
                        ExpiryEntry entry = entries.get(i);
                        // An id already tracked has its expiry overwritten in place, so the list
                        // holds each id at most once.
                        if (entry.id == qosID) {
                            entry.expireTime = expireTime;
                            return;
                        }
                    }
                    entries.add(new ExpiryEntry(qosID, expireTime));
                    return;
                }
                case CLOSE: {
                    int qosID = result.id;
                    // The loop runs backwards, so removing index i does not shift entries that
                    // have not been checked yet.
                    for (int i = entries.size() - 1; i >= 0; --i) {
                        ExpiryEntry entry = entries.get(i);
                        if (entry.id == qosID) {
                            entries.remove(i);
                        }
                    }
                    return;
                }
                default:
                    return;
            }
        }
    }

    public final boolean hasActiveEntries() {
        for (int i = entries.size() - 1; i >= 0; --i) {
            ExpiryEntry entry = entries.get(i);
            // An entry stays active up to and including its exact expiry millisecond.
            if (SystemClock.elapsedRealtime() > entry.expireTime) {
                entries.remove(i);
            }
        }
        return !entries.isEmpty();
    }

}
