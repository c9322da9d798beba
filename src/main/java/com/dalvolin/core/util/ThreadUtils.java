/*
 * Tells whether the calling thread is the Android main thread, comparing thread ids and caching
 * the main thread's id on first use.
 */
package com.dalvolin.core.util;

import android.os.Looper;

public final class ThreadUtils {
    private static long mainThreadId = -1L;

    /**
     * 判断当前线程是否主线程
     * @return true: 是主线程 / false: 不是主线程
     */
    public static boolean isMainThread() {
        long currentID = Thread.currentThread().getId();
        // -1 marks the id as not yet looked up.
        if (mainThreadId < 0L) {
            mainThreadId = Looper.getMainLooper().getThread().getId();
        }
        return currentID == mainThreadId;
    }
}
