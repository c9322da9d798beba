/*
 * Base for tests that run the game shell as a device would. Each test starts the user-center
 * server, points the SDK at it, resets process-wide state and then starts MainActivity through
 * start(). Under Robolectric, service starts are only queued, so runServices builds and runs them,
 * and waitFor combines that with advancing the main looper while it polls a condition. The other
 * helpers read back what the app produced: started services, Unity messages and the HDC events
 * file.
 */
package com.talvivio.wjzb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dalvolin.AccelTestSupport;
import com.quicksdk.utility.AppConfig;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.UserCenterServer;

import org.cyritra.bloc.usercenter.SDKConfig;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.hdc.HDCCenter;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The game as Android starts it: GameApplication (made by Robolectric from the manifest), then
 * MainActivity, with the user center's replacement server. The tests play Android's part of running
 * started services, and the Unity game's part of calling MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameShellCase {
    Application app;
    ActivityController<MainActivity> controller;
    MainActivity game;

    @Before
    public void setUpDevice() throws Exception {
        UserCenterServer.start();
        // DEBUG_WEB_ADDRESS is static, so it is set before any activity makes a user-center
        // request.
        SDKConfig.DEBUG_WEB_ADDRESS = UserCenterServer.ADDRESS;
        // Marked as mounted so that code checking the external storage state sees it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        // Static singletons survive between tests in one JVM, so they are cleared before each
        // test.
        forgetUserCenter();
        // Unity messages are read under the same lock in unityMessages.
        synchronized (UnityPlayer.sentMessages) {
            UnityPlayer.sentMessages.clear();
        }
    }

    /** As in a new process, the user center's singletons and role ids are forgotten. */
    static void forgetUserCenter() throws Exception {
        for (String name : new String[] { "UserCenterImpl", "ModuleEnabledHelper", "ModuleMessageHelper" }) {
            // Each class must hold its singleton in a static field named instance; a missing class
            // or field throws and fails the setup.
            Field instance = Class.forName("org.cyritra.bloc.usercenter." + name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        UserCenterImpl.setServerId(Integer.MIN_VALUE);
        UserCenterImpl.setRoleId(Long.MIN_VALUE);
    }

    /** The names of the services started since the last look. */
    List<String> startedServices() {
        List<String> names = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so services taken here are not run
        // by runServices, and the reverse also holds.
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(start.getComponent().getClassName());
        }
        return names;
    }

    @After
    public void leaveGame() {
        // controller is null when a test never called start(), and an activity the test already
        // destroyed is not driven through the lifecycle again.
        if (controller != null && !game.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts MainActivity on the given channel; the splash plays only when asked for (once a process). */
    MainActivity start(int channel, boolean splash) throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("channel_type", channel);
        // AppConfig reads meta-data only when it loads, so it is reloaded after channel_type is
        // written.
        AppConfig.getInstance().load(app);
        Field shown = MainActivity.class.getDeclaredField("m_isSpalshShowed");
        shown.setAccessible(true);
        // The static flag records whether the splash was already shown in this process; setting it
        // to !splash makes start(9, true) play the splash and start(9, false) skip it.
        shown.setBoolean(null, !splash);
        // The launch intent from the package manager starts MainActivity as the home screen would,
        // and setup() takes it through its start-up lifecycle.
        controller = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        game = controller.get();
        return game;
    }

    MainActivity start() throws Exception {
        return start(9, false);
    }

    UnityPlayer unity() {
        // Relies on MainActivity's content view holding the UnityPlayer as its first child;
        // anything else there fails the cast.
        return (UnityPlayer) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Starts each service that was asked for, as Android would. */
    void runServices() {
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            try {
                // Each queued start becomes a created service with onStartCommand called once
                // (flags 0, start id 1). Services those start in turn are run by the same loop.
                Robolectric.buildService(Class.forName(start.getComponent().getClassName())
                        .asSubclass(android.app.Service.class), start).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until done, running the started services and the main looper's next 100 ms each round. */
    void waitFor(BooleanSupplier done) throws InterruptedException {
        AccelTestSupport.await(() -> {
            runServices();
            // Advancing the looper clock by 100 ms lets delayed posts come due, not only the posts
            // already queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** Runs what the calls queued on the main thread. */
    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> unityMessages() {
        synchronized (UnityPlayer.sentMessages) {
            return new ArrayList<>(UnityPlayer.sentMessages);
        }
    }

    /** The HDC events recorded so far, oldest first. */
    List<JSONObject> hdcEvents() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        File file = new File(app.getFilesDir(), HDCCenter.EVENTS_FILE);
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath())) {
                events.add(new JSONObject(line));
            }
        }
        return events;
    }

    JSONObject lastHdcEvent() throws Exception {
        List<JSONObject> events = hdcEvents();
        // Throws when no event has been recorded yet, which fails the test.
        return events.get(events.size() - 1);
    }
}
