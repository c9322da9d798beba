/* Stand-in for the Baidu game SDK's (sign-in) result codes, com.baidu.gamesdk.ResultCode. */
package com.baidu.gamesdk;

public final class ResultCode {
    public static final int INIT_SUCCESS = 1;
    public static final int LOGIN_SUCCESS = 2;
    public static final int LOGIN_FAIL = 3;
    public static final int SWITCH_ACCOUNT = 4;
    public static final int REINIT_SUC = 5;
    public static final int REINIT_FAIL = 6;
    public static final int RESULT_OK_EXIT = 7;

    private ResultCode() {
    }
}
