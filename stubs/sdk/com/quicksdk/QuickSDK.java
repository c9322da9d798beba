/*
 * Stand-in for QuickSDK's entry point (com.quicksdk.QuickSDK), the sign-in and billing aggregator.
 * It is not rebuilt: init hands the activity to the channel adapter that the setting names
 * (channel_adapter, a class with a static getInstance()), exit hands it on likewise, the game's
 * notifiers are kept, and login has no user unless a test sets one (setLoginResult).
 */
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.utility.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickSDK {
    private static final QuickSDK INSTANCE = new QuickSDK();
    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private ExitNotifier exitNotifier;
    private String loginResult;
    private ISdkAdapter adapter;

    public static QuickSDK getInstance() {
        return INSTANCE;
    }

    /** Starts the channel adapter that the setting names; without one there is no channel. */
    public void init(Activity activity, String productCode, String productKey) {
        String name = AppConfig.getInstance().getConfigValue("channel_adapter");
        Log.d("QuickSDK", "init product " + productCode + " channel adapter " + name);
        if (name == null) {
            return;
        }
        try {
            adapter = (ISdkAdapter) Class.forName(name).getMethod("getInstance").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no channel adapter " + name, e);
        }
        // This stub never calls InitNotifier, unlike QuickSDK, whose init reports success or
        // failure through it.
        adapter.init(activity);
    }

    public void exit(Activity activity) {
        // This stub never calls ExitNotifier, unlike QuickSDK, which reports the exit result
        // through it.
        if (adapter != null) {
            adapter.exit(activity);
        }
    }

    /** Signs in: the user a test set, or a failure when there is none. */
    public void login() {
        if (loginNotifier == null) {
            return;
        }
        // This stub answers at once, with no channel sign-in screen, unlike QuickSDK, which shows
        // one.
        if (loginResult == null) {
            loginNotifier.onFailed("no user", "");
            return;
        }
        try {
            loginNotifier.onLogin(new JSONObject(loginResult));
        } catch (JSONException e) {
            loginNotifier.onFailed(e.getMessage(), "");
        }
    }

    public void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public String getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(String loginResult) {
        this.loginResult = loginResult;
    }

    public ISdkAdapter getAdapter() {
        return adapter;
    }

    public InitNotifier getInitNotifier() {
        return initNotifier;
    }

    public void setInitNotifier(InitNotifier initNotifier) {
        this.initNotifier = initNotifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public void setLoginNotifier(LoginNotifier loginNotifier) {
        this.loginNotifier = loginNotifier;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public void setExitNotifier(ExitNotifier exitNotifier) {
        this.exitNotifier = exitNotifier;
    }
}
