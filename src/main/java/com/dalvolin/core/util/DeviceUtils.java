/*
 * Static readers for device identifiers and hardware figures. Each method catches its own failures
 * and returns null or 0, so callers never handle exceptions. Identifiers come from system services
 * and secure settings, CPU speed from sysfs, and memory from ActivityManager.
 */
package com.dalvolin.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备信息。读不到的值返回 null 或 0
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getDeviceId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Without the phone permission, getSubscriberId throws SecurityException, which is a
     * RuntimeException, so this returns null.
     */
    @SuppressWarnings("MissingPermission")
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getSubscriberId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("MissingPermission")
    public static String getMacAddress(Context context) {
        try {
            // Looks up WifiManager through the application context.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 最高CPU频率，单位MHz
     */
    public static long getCpuSpeed() {
        try (BufferedReader reader = new BufferedReader(
                new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            // The file gives kHz, so 2400000 becomes 2400 MHz. An empty file makes readLine return
            // null, trim then throws, and the catch returns 0.
            return Long.parseLong(reader.readLine().trim()) / 1000L;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    public static int getCpuCoreCount() {
        // Counts the processors available to the VM, which can be fewer than those physically
        // present.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 总内存，单位字节
     */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns 0 when the service is missing; otherwise returns totalMem as MemoryInfo reports
        // it.
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
