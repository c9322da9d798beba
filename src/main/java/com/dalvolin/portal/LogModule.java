/*
 * Names three log modules, each passing a name string to the constructor.
 */
package com.dalvolin.portal;

/**
 * 日志模块定义：SDK、UI、SERVICE
 */
public enum LogModule {
    SDK("SDK"),
    UI("UI"),
    SERVICE("SERVICE");

    LogModule(String name) {

    }
}
