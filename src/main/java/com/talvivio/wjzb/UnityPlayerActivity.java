/*
 * Declares no members of its own, so all behavior comes from UnityPlayerNativeActivity.
 */
package com.talvivio.wjzb;

public class UnityPlayerActivity extends UnityPlayerNativeActivity{
}
