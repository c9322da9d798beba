/*
 * Writes a snapshot of the DataStore map to its file as {"map": {key: value, ...}}, the shape
 * DataStore.readMap reads. It marks the store as saving while it works. Afterwards it decrements
 * pendingSaves and releases the store's timer when no saves remain. Both updates hold the store's
 * lock, as putValue does.
 */
package com.dalvolin.portal;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.FileWrapper;
import com.dalvolin.core.DalvolinLog;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.TimerTask;

/**
 * 持久化存储任务，该任务会将当前加载的版本与其版本号保存至持久存储中
 */
final class SaveTask extends TimerTask {

    private final DataStore store;

    public SaveTask(DataStore store) {
        this.store = store;
    }

    @Override
    public final void run() {
        Map map;
        FileWrapper persistent;
        boolean logEnabled = DalvolinLog.isTagEnabled("DalvolinData");
        if (logEnabled) {
            DataStore.logVersion("begin save ...");
        }
        // 设置保存开始
        synchronized (store) {
            // While this is true, putValue schedules a further save, since this run may already
            // have copied the map.
            this.store.saving = true;
        }
        // Copied under the store's lock; changes made after this point wait for the next save.
        map = this.store.copyMap();
        persistent = this.store.getPersistent();
        // 开始写入版本信息
        JsonWriter jsonWriter = null;
        try {
            jsonWriter = new JsonWriter(new BufferedWriter(new OutputStreamWriter(persistent.openOutput())));
            jsonWriter.beginObject();
            jsonWriter.name("map");
            jsonWriter.beginObject();
            if (map != null) {
                for (Object o : map.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    String name = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    jsonWriter.name(name).value(value);
                }
            }
            jsonWriter.endObject();
            jsonWriter.endObject();
        } catch (IOException e) {
            // A failed write is only printed; the counters below are still updated.
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(jsonWriter);
        }
        if (logEnabled) {
            DataStore.logVersion("save over.");
        }
        // 保存结束，清空计划与标记
        synchronized(store) {
            this.store.saving = false;
            this.store.pendingSaves -= 1;
            if (this.store.pendingSaves == 0) {
                this.store.timer = null;
                if (logEnabled) {
                    DataStore.logVersion("set timer to null.");
                }
            }
        }
    }

}
