/*
 * Callback that receives a single string result.
 */
package com.dalvolin.portal;

/**
 * 字符串结果回调
 */
public interface StringListener {

    void onResult(String result);
}
