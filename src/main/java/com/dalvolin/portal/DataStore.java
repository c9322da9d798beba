/*
 * Keeps a process-wide string map that is loaded from a JSON file and written back by a delayed
 * SaveTask. setPersistent picks the file and loads it; putValue changes the map and, for a real
 * change, may schedule a save. The saving flag, pendingSaves and timer are shared with SaveTask
 * and changed under this instance's lock.
 */
package com.dalvolin.portal;

import android.util.JsonReader;
import android.util.Log;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.FileWrapper;
import com.dalvolin.core.DalvolinLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * 一个数据存储引擎，用来保存版本标记。
 *
 * 一旦版本未发生变化，则不会持久化存储。
 * 如果出现了版本更新，则版本将会在10秒后持久化。
 */
final class DataStore {

    // 本类实例
    private static DataStore instance = new DataStore();

    // 持久存储
    private FileWrapper persistent;

    // 存的数据内容
    private Map map;

    // 保存任务的计时器
    volatile Timer timer;

    volatile boolean saving;

    /**
     * Number of SaveTasks that are scheduled and not yet finished. SaveTask.run decrements it and
     * drops the timer when it reaches zero, so the next putValue creates a new Timer.
     */
    volatile int pendingSaves;

    private DataStore() {
        super();
    }

    public static DataStore getInstance() {
        return instance;
    }

    static void logVersion(String msg) {
        Log.d("DalvolinData", "Portal-Version: " + msg);
    }

    /**
     * 读取本地存储文件
     */
    private static Map readMap(FileWrapper persistent) throws IOException {
        // Expects {"map": {key: string, ...}}; a repeated key keeps its last value.
        Map result = new HashMap(16);
        JsonReader reader = new JsonReader(new BufferedReader(new InputStreamReader(persistent.openInput())));
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("map".equals(name)) {
                    reader.beginObject();
                    while(reader.hasNext()) {
                        String key = reader.nextName();
                        String value = reader.nextString();
                        result.put(key, value);
                    }
                    reader.endObject();
                }
            }
            reader.endObject();
        } finally {
            CommonUtils.closeQuietly(reader);
        }
        return result;
    }

    synchronized final FileWrapper getPersistent() {
        return persistent;
    }

    /**
     * 设置持久存储，并从中读取存储的版本标记和信息
     * @param persistent 持久存储
     */
    public final void setPersistent(FileWrapper persistent) {
        if (persistent == null) {
            throw new NullPointerException("Persistent can not be null.");
        }
        boolean changed;
        synchronized(this) {
            // Compared by identity, so passing the same FileWrapper again does not reload it.
            if (this.persistent == persistent) {
                changed = false;
            } else {
                this.persistent = persistent;
                changed = true;
            }
        }
        if (changed) {
            Map map;
            try {
                map = readMap(persistent);
            } catch (IOException e) {
                // A read that fails with IOException leaves the map null, so getValue returns null
                // until putValue creates an empty map.
                map = null;
            }
            synchronized (this) {
                this.map = map;
            }
        }
    }

    /**
     * 获取存储的版本号
     * @param key 版本号名称
     * @return 版本号
     */
    public final String getValue(String key) {
        synchronized (this) {
            return map == null ? null : (String) map.get(key);
        }
    }

    /**
     * 设置一个新的版本
     * @param key 版本名称
     * @param value 版本号
     */
    public final void putValue(String key, String value) {
        String oldValue;
        synchronized (this) {
            if (map == null) {
                map = new HashMap(16);
            }
            oldValue = (String) map.put(key, value);
        }
        boolean logEnabled = DalvolinLog.isTagEnabled("DalvolinData");
        // value must be non-null, and the map has already been updated before this comparison.
        if (value.equals(oldValue)) {
            // The data not change, nothing to do.
            if (logEnabled) {
                logVersion("version not change.");
            }
        } else {
            synchronized (this) {
                // A new save is scheduled only if none is pending or the pending one is already
                // writing. Example: the first change sets pendingSaves to 1. A second change 3 s
                // later sees saving false and pending 1, so it schedules nothing, because that
                // task copies the map only when it runs. A change that arrives while it writes
                // sees saving true and schedules a second task, which makes pendingSaves 2.
                if (this.saving || this.pendingSaves == 0) {
                    if (this.timer == null) {
                        this.timer = new Timer("Schedule for version save");
                        if (logEnabled) {
                            logVersion("create timer.");
                        }
                    }
                    // 在10秒后，保存版本。
                    this.timer.schedule(new SaveTask(this), 10000);
                    pendingSaves += 1;
                    if (logEnabled) {
                        logVersion("save task scheduled.");
                    }
                }
            }
        }
    }

    // 获取当前存储数据
    final Map copyMap() {
        synchronized (this) {
            // Returns a copy so SaveTask can iterate over it without holding the lock.
            return this.map == null ? null : new HashMap(this.map);
        }
    }

}
