/*
 * Holds the report type this code reports as: the Android SDK.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.report.ReportType;

final class PlatformConstants {
    public static final ReportType PLATFORM = ReportType.ANDROID_SDK;
}
