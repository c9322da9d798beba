/*
 * Checks how the Baidu channel adapter turns Baidu SDK callbacks into QuickSDK notifier calls.
 * setUp clears the singleton's login result and installs notifiers that append a short line to
 * told for each call, so a test asserts on the whole ordered list. Callbacks are fired by invoking
 * the listeners stored on BDGameSDK directly. The main looper is then idled so that the work
 * queued there runs before the check.
 */
package com.quicksdk.apiadapter.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.ResultCode;
import com.quicksdk.QuickSDK;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.utility.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * QuickSDK's Baidu channel adapter, reached as QuickSDK reaches it (the channel setting names it),
 * with the game's notifiers recording what they are told.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkAdapterTest {
    /**
     * Ordered record of notifier calls, such as "login u7" or "init failed" followed by the
     * message; tests clear it so they check only what follows.
     */
    final List<String> told = new ArrayList<>();
    Activity game;

    @Before
    public void setUp() {
        QuickSDK quick = QuickSDK.getInstance();
        // QuickSDK is a singleton, so a login result set in one test would otherwise still be
        // there in the next.
        quick.setLoginResult(null);
        quick.setInitNotifier(new InitNotifier() {
            public void onSuccess() { told.add("init"); }
            public void onFailed(String message, String trace) { told.add("init failed " + message); }
        });
        quick.setExitNotifier(new ExitNotifier() {
            public void onSuccess() { told.add("exit"); }
            public void onFailed(String message, String trace) { told.add("exit failed " + message); }
        });
        quick.setLoginNotifier(new LoginNotifier() {
            public void onLogin(JSONObject user) { told.add("login " + user.optString("uid")); }
            public void onLogout() { told.add("logout"); }
            public void onFailed(String message, String trace) { told.add("login failed " + message); }
        });
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    void setting(String key, String value) {
        // Writes a manifest meta-data value into the shadow package info and reloads AppConfig,
        // because AppConfig reads the value only when it loads.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
        AppConfig.getInstance().load(app);
    }

    @Test
    public void initStartsBaiduWithTheChannelSettingAndExitEndsIt() {
        QuickSDK.getInstance().init(game, "code", "key");
        assertSame(SdkAdapter.getInstance(), QuickSDK.getInstance().getAdapter());
        // With no channel_app_id written through setting(), the app id comes out as 0 and the key
        // as its placeholder value.
        assertEquals(0, BDGameSDK.setting.getAppID());
        assertEquals("YOUR_CHANNEL_APP_KEY", BDGameSDK.setting.getAppKey());
        assertEquals(BDGameSDKSetting.Domain.RELEASE, BDGameSDK.setting.getDomain());
        assertEquals(BDGameSDKSetting.Orientation.LANDSCAPE, BDGameSDK.setting.getOrientation());
        QuickSDK.getInstance().exit(game);
        assertEquals(List.of("init", "exit"), told);
    }

    @Test
    public void accountSwitchLogsOutThenLogsInAgain() {
        QuickSDK.getInstance().init(game, "code", "key");
        told.clear();
        // A switch with no login result set produces a logout followed by a failed login.
        BDGameSDK.changeAccountListener.response(ResultCode.SWITCH_ACCOUNT, "", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("logout", "login failed no user"), told);

        told.clear();
        QuickSDK.getInstance().setLoginResult("{\"uid\":\"u7\"}");
        // Once a login result exists, the same switch path logs in with its uid and shows the
        // float view.
        BDGameSDK.changeAccountListener.response(ResultCode.LOGIN_SUCCESS, "", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("logout", "login u7"), told);
        assertTrue(BDGameSDK.floatViewShown);
    }

    @Test
    public void invalidSessionLogsOutAndOnlyAReinitLogsInAgain() {
        QuickSDK.getInstance().init(game, "code", "key");
        QuickSDK.getInstance().setLoginResult("{\"uid\":\"u8\"}");
        told.clear();
        // LOGIN_FAIL alone only logs out; the login with u8 comes only after REINIT_SUC, which
        // first logs out again.
        BDGameSDK.sessionInvalidListener.response(ResultCode.LOGIN_FAIL, "", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("logout"), told);
        BDGameSDK.sessionInvalidListener.response(ResultCode.REINIT_SUC, "", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("logout", "logout", "login u8"), told);
    }

    @Test
    public void aChannelAppIdThatIsNoNumberFailsTheInit() {
        setting("channel_app_id", "none");
        QuickSDK.getInstance().init(game, "code", "key");
        assertEquals(1, told.size());
        // Integer parsing of "none" fails with a NumberFormatException whose message starts with
        // "For input string". That message is passed to onFailed, and no success call follows.
        assertTrue(told.get(0), told.get(0).startsWith("init failed For input string"));
        assertFalse(told.contains("init"));
    }
}
