/*
 * Build identifiers and feature switches read across the SDK, with debug flags that stay mutable
 * at runtime.
 */
package org.cyritra.bloc.usercenter;

/**
 * SDK config.
 *
 */
public class SDKConfig {

    public static final String VERSION_NAME = "2.4.4";
    public static final String VERSION_DATE = "20170220";
    public static final int VERSION_CODE = 15;
    /**
     * Joins the code, name and date as "v" + code + "-" + name + "-" + date.
     */
    public static final String CONFIG_DESC = "v" + VERSION_CODE + "-" + VERSION_NAME + "-" + VERSION_DATE;
    public static final boolean SUPPORT_DEMO = false;
    public static final boolean SUPPORT_MODULE_LIVE = false;

    public static boolean DEBUG = false;
    public static boolean DEBUG_URL = false;
    /**
     * When both this and DEBUG are set, ModuleEnabledHelper skips its cache and always fetches.
     */
    public static boolean DEBUG_SDK_MODULE = false;
    public static String DEBUG_WEB_ADDRESS;


}
