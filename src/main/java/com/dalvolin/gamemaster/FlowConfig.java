/*
 * Holds four persisted values: an auto-start value, a level, a running flow counter and the month
 * of the last counter reset. The single instance reads config.dalvolin when the class is first
 * initialized. Each change queues a ConfigSaver that rewrites the whole file in the background.
 * Unknown keys are skipped and a missing file leaves the defaults. A read error is printed, and
 * any fields read before the failure are kept.
 */
package com.dalvolin.gamemaster;

import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.Log;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.DalvolinLog;

import java.io.File;
import java.io.FileReader;
import java.util.Calendar;

/**
 * Singleton that loads config.dalvolin once, when constructed. GameStorage.initDirs must have run
 * before first use.
 */
final class FlowConfig {

    public static FlowConfig getInstance() {
        return instance;
    }

    private FlowConfig() {
        load();
    }

    private void load() {
        File file = GameStorage.dataFile("config.dalvolin");
        // A missing file, or a directory with that name, leaves the defaults: 0, 0, 0 and -1.
        if (!file.exists() || !file.isFile()) {
            return;
        }
        JsonReader jsonReader = null;
        try {
            jsonReader = new JsonReader(new FileReader(GameStorage.dataFile("config.dalvolin")));
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                if ("auto_start".equals(name)) {
                    autoStart = jsonReader.nextLong();
                } else if ("drsm".equals(name)) {
                    drsmLevel = jsonReader.nextInt();
                } else if ("pf".equals(name)) {
                    parallelFlow = jsonReader.nextLong();
                } else if ("mpfr".equals(name)) {
                    lastResetMonth = jsonReader.nextInt();
                } else {
                    jsonReader.skipValue();
                }

            }

            jsonReader.endObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(jsonReader);
        }

    }

    public final long getAutoStart() {
        return autoStart;
    }

    public final void setAutoStart(long autoStart) {
        // Saves only when the value really changes, so repeated calls with the same value write
        // nothing.
        if (this.autoStart != autoStart) {
            this.autoStart = autoStart;
            save();
        }
    }

    public final int getDrsmLevel() {
        return drsmLevel;
    }

    public final void setDrsmLevel(int level) {
        if (this.drsmLevel != level) {
            this.drsmLevel = level;
            save();
        }
    }

    public final void addFlow(long delta) {
        // Zero and negative deltas are ignored, so the counter only grows between monthly resets.
        // The addition is locked because += on a volatile long is not atomic. The save runs after
        // the lock is released.
        if (delta > 0) {
            synchronized (this) {
                this.parallelFlow += delta;
            }
            save();
            if (DalvolinLog.isTagEnabled("DalvolinParallel")) {
                Log.d("DalvolinParallel", String.format("Flow increment %d, value = %d", delta, getFlow()));
            }
        }
    }

    public final synchronized long getFlow() {
        return parallelFlow;
    }

    public final boolean resetMonthlyFlow() {
        // Resets at most once a month and only on day 1. For example, on 1 March the Calendar
        // month is 2. If lastResetMonth is already 2, the method returns false; otherwise it
        // zeroes the counter, stores 2 and returns true.
        Calendar today = Calendar.getInstance();
        if (today.get(Calendar.DAY_OF_MONTH) != 1) {
            return false;
        }
        int month = today.get(Calendar.MONTH);
        if (month == lastResetMonth) {
            return false;
        }
        synchronized (this) {
            this.parallelFlow = 0L;
            this.lastResetMonth = month;
        }
        save();
        if (DalvolinLog.isTagEnabled("DalvolinParallel")) {
            Log.d("DalvolinParallel", "It's first day of month, parallel flow reset.");
        }
        return true;
    }

    private void save() {
        AsyncTask.SERIAL_EXECUTOR.execute(new ConfigSaver(this));
    }

    /**
     * Created during class initialization, so getInstance needs no lock, and the file is read on
     * whichever thread first touches the class.
     */
    private final static FlowConfig instance = new FlowConfig();
    long autoStart;
    int drsmLevel;
    private volatile long parallelFlow;
    /**
     * -1 matches no Calendar month (0-11), so without a saved value the first check on a
     * first-of-month always resets.
     */
    int lastResetMonth = -1;

}
