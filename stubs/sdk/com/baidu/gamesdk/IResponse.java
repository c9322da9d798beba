/* Stand-in for the Baidu game SDK's (sign-in) result callback, com.baidu.gamesdk.IResponse. */
package com.baidu.gamesdk;

public interface IResponse<T> {
    void response(int resultCode, String resultDesc, T extraData);
}
