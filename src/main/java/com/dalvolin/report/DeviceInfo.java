/*
 * Collects the device model, CPU speed, CPU core count and total memory once per process and
 * writes them as JSON. getInstance builds the single instance on its first call, using a Context.
 * peekInstance returns that instance without building it, so it is null until getInstance has run.
 */
package com.dalvolin.report;

import android.content.Context;
import android.os.Build;
import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;
import com.dalvolin.core.util.DeviceUtils;

import java.io.IOException;

public final class DeviceInfo implements JsonSerializable {

    private static DeviceInfo instance;

    private final String model;

    private final int cpuSpeed;

    private final int cpuCore;

    private final int memory;

    public synchronized static DeviceInfo peekInstance() {
        return DeviceInfo.instance;
    }

    private DeviceInfo(String model, int cpuSpeed, int cpuCore, int memory) {
        this.model = model;
        this.cpuSpeed = cpuSpeed;
        this.cpuCore = cpuCore;
        this.memory = memory;
    }

    public synchronized static DeviceInfo getInstance(Context context) {
        // Memory in bytes is divided by 1048576 to get megabytes, so 4294967296 bytes becomes
        // 4096. The CPU speed is cast to int.
        if (DeviceInfo.instance == null) {
            // 内存以MB为单位
            DeviceInfo.instance = new DeviceInfo(Build.MODEL, (int) DeviceUtils.getCpuSpeed(), DeviceUtils.getCpuCoreCount(),
                    (int) (DeviceUtils.getTotalMemory(context) / 1048576));
        }
        return instance;
    }

    @Override
    public final void writeTo(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        CommonUtils.writeNamedString(jsonWriter, "model", this.model);
        CommonUtils.writeNamedUnsigned(jsonWriter, "cpuSpeed", this.cpuSpeed);
        CommonUtils.writeNamedUnsigned(jsonWriter, "cpuCore", this.cpuCore);
        CommonUtils.writeNamedUnsigned(jsonWriter, "memory", this.memory);
        jsonWriter.endObject();
    }

}
