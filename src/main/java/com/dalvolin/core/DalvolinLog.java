package com.dalvolin.core;

import android.util.Log;

/**
 * 记录日志的类
 */
public final class DalvolinLog {
	
	/** 最小日志输出级别 */
	static int minLevel = Log.DEBUG;
	
	/**
	 * isLoggable is an instance method of CommonUtils, so one shared instance serves every check.
	 */
	private static CommonUtils util = new CommonUtils();

	/**
	 * 获取minLevel(最小日志输出级别)
	 * @return 新的minLevel
	 */
	public static int getMinLevel() {
		return minLevel;
	}
	
	/**
	 * 输出日志
	 * @param logTag 日志标签
	 * @param level 日志级别
	 * @param msg 消息
	 */
	private static void printLog(String logTag, int level, String msg) {
		// A null message is dropped silently, and the level must also pass minLevel.
		if (msg == null || !isLoggable(logTag, level)) {
			return;
		}
		Log.println(level, logTag, msg);
	}
	
	/**
	 * 检查是否可向指定的日志标签写日志
	 * @param logTag 日志标签
	 * @param level 日志级别
	 * @return true表示可写日志
	 */
	public static boolean isLoggable(String logTag, int level) {
		return util.isLoggable(logTag, level);
	}
	
	/**
	 * 检查是否允许向指定TAG写DEBUG日志
	 * @param logTag 日志标签
	 * @return true表示可DEBUG日志
	 */
	public static boolean isTagEnabled(String logTag) {
		return isLoggable(logTag, Log.DEBUG);
	}

	/**
	 * 写DEBUG日志
	 * @param logTag 日志标签
	 * @param msg 日志内容
	 */
	public static void debug(String logTag, String msg) {
		printLog(logTag, Log.DEBUG, msg);
	}
	
	/**
	 * 写INFO日志
	 * @param logTag 日志标签
	 * @param msg 日志内容
	 */
	public static void info(String logTag, String msg) {
		printLog(logTag, Log.INFO, msg);
	}
	
	/**
	 * 写WARN日志
	 * @param logTag 日志标签
	 * @param msg 日志内容
	 */
	public static void warn(String logTag, String msg) {
		printLog(logTag, Log.WARN, msg);
	}

	/**
	 * 写WARN日志(带异常)
	 * @param logTag 日志标签
	 * @param msg 日志内容
	 * @param e 异常
	 */
	public static void warn(String logTag, String msg, Throwable e) {
		// Unlike printLog, this path does not reject a null msg.
		if (!isLoggable(logTag, Log.WARN)) {
			return;
		}
		Log.w(logTag, msg, e);
	}

	/**
	 * 写ERROR日志
	 * @param logTag 日志标签
	 * @param msg 日志内容
	 */
	public static void error(String logTag, String msg) {
		printLog(logTag, Log.ERROR, msg);
	}

}
