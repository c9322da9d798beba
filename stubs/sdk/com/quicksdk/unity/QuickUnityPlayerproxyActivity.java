/*
 * Stand-in for QuickSDK's Unity activity (com.quicksdk.unity.QuickUnityPlayerproxyActivity), the
 * superclass of the game's MainActivity. It starts QuickSDK with the product code and key that the
 * game overrides, reads the channel type from the channel setting, and passes the lifecycle on to the
 * Unity view (mUnityPlayer, which the subclass creates).
 */
package com.quicksdk.unity;

import android.app.Activity;
import android.os.Bundle;

import com.quicksdk.QuickSDK;
import com.quicksdk.utility.AppConfig;
import com.unity3d.player.UnityPlayer;

public class QuickUnityPlayerproxyActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        QuickSDK.getInstance().init(this, getProductCode(), getProductKey());
    }

    public int getChannelType() {
        return AppConfig.getInstance().getChannelType();
    }

    public String getProductKey() {
        return "";
    }

    public String getProductCode() {
        return "";
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        mUnityPlayer.quit();
        super.onDestroy();
    }
}
