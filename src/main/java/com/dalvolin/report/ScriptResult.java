/*
 * Lists script execution outcomes, each holding the fixed integer code that ScriptOutcome writes
 * as its result.
 */
package com.dalvolin.report;

/**
 * 枚举量：<b>脚本执行结果</b>。
 */
public enum ScriptResult {

    UNKNOWN_EXCE_RESULT(0),
    NO_SCRIPT(1),
    SCRIPT_DOWNLOAD_FAIL(2),
    SCRIPT_EXEC_SUCCESS(3),
    SCRIPT_EXEC_FAIL(4);

    public final int code;

    ScriptResult(int code) {
        this.code = code;
    }

}
