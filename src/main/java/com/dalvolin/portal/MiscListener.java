/*
 * Callback invoked once when a MiscLoader finishes, whether or not data was loaded.
 */
package com.dalvolin.portal;

/**
 * {@link MiscLoader}的回调接口
 */
public interface MiscListener {

    void onLoaded(MiscLoader loader);
}
