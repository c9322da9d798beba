/*
 * The start: runs the app the way Android starts it, under Robolectric (its Android host), and plays
 * the Unity game's part from a calls file. Not a test: it asserts nothing, it prints.
 *
 * It starts the replacement servers (each class of package localserver with a static start()), lets
 * Robolectric create GameApplication, creates the manifest's launcher activity, then runs the calls
 * file, a line each: a MainActivity method and its arguments (as Unity scripts call them by name:
 * words, "quoted text", null, $uid for the app's uid; a byte[] argument is given as text), a method of another class as
 * package.Class.method (a static one, such as the native engine's hooks in VPNJni, GameMaster's
 * calls or a replacement server's settings; else on a new instance), or one of the host's own steps:
 *   @idle MS    lets MS milliseconds of the app's clock pass
 *   @wait MS    waits MS milliseconds of real time for background work
 *   @tap        a tap on the top activity
 *   @rotate     the device turns (a configuration change of the launcher activity)
 *   @click      a tap on the newest notification (opens the activity it names)
 *   @exit       the game's QuickSDK side asks QuickSDK to exit (the channel adapter ends the channel SDK)
 *   @switchAccount CODE, @sessionInvalid CODE
 *               the Baidu SDK's account-switch or session-invalid event, CODE a ResultCode name
 *   @back       the back key on the top activity (a page that closes is destroyed, and its result handed back)
 *   @page ACTION JSON
 *               the top page's script calls its JavaScript object as its buttons do: bloc.invoke(ACTION, JSON)
 *   @activate CODE
 *               the contact page's activate button: a POST of rel/activate.html on the page's server with
 *               the token of the URL the page loaded and invite=CODE
 *   @network TYPE SUBTYPE, @network none
 *               the active network becomes that one (a ConnectivityManager type and subtype) or none, and
 *               Android's CONNECTIVITY_ACTION broadcast is sent
 *   @quit       the launcher activity is paused, stopped and destroyed
 * After each line it runs the main looper and prints the return value, each UnitySendMessage, each
 * activity and service started, each notification posted, each new HDC event, each request that
 * the replacement servers answered (with the body that they read, and the code), what QuickSDK's login
 * notifier hears, and the app's own log lines (tags "wjzb", the push receiver's, the Baidu adapter's and "DalvolinQos"). Activities of the app that are started run, as on a device, and
 * their result goes back to the activity that asked for it, and its services that are started run; the surface of each SurfaceView they show is
 * created, and each clip they play (a resource or a file that exists) lasts a second of the app's clock;
 * a missing file fails to open. The device's storage and free
 * memory figures are this machine's.
 *
 *   usage: Launcher CALLS_FILE   (the README's start command runs it)
 */
package start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.ResultCode;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.baidu.ActivityAdapter;
import com.quicksdk.notifier.LoginNotifier;
import com.tencent.xgpushwrap.PushBaseReceiver;
import com.unity3d.player.UnityPlayer;

import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.SDKConfig;
import org.cyritra.bloc.usercenter.general.UserCenterActivity;
import org.cyritra.bloc.usercenter.util.SDKConnectionUtil;
import org.cyritra.hdc.HDCCenter;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalHttp;
import localserver.UserCenterServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private static final Pattern WORD = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)");
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** The app's own log tags: the shell's, the push receiver's results, the Baidu adapter's and the accelerator's QoS relay. */
    private static final List<String> LOG_TAGS = Arrays.asList("wjzb", PushBaseReceiver.LogTag, ActivityAdapter.TAG, "DalvolinQos");
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startIds;
    private int logLines;
    private int hdcLines;
    private final Set<Notification> notifications = Collections.newSetFromMap(new IdentityHashMap<>());
    private Notification newest;
    private int received;

    public static void main(String[] args) {
        System.setProperty("start.calls", args.length > 0 ? args[0] : "stubs/start/example.calls");
        Result result = new JUnitCore().run(Request.method(Launcher.class, "run"));
        result.getFailures().forEach(failure -> System.out.println("start failed: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        startServers();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field path = DataSource.class.getDeclaredField("dataSource");
        path.setAccessible(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                String name = (String) path.get(source);
                return name.contains("://") || new File(name).isFile() ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            public void onLogin(JSONObject user) { System.out.println("  quicksdk: login " + user); }
            public void onLogout() { System.out.println("  quicksdk: logout"); }
            public void onFailed(String message, String trace) { System.out.println("  quicksdk: login failed " + message); }
        });
        Application app = RuntimeEnvironment.getApplication();
        for (File disk : new File[] {Environment.getDataDirectory(), Environment.getExternalStorageDirectory()}) {
            disk.mkdirs();
            ShadowStatFs.registerStats(disk, (int) (disk.getTotalSpace() / 4096), (int) (disk.getFreeSpace() / 4096),
                    (int) (disk.getUsableSpace() / 4096));
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getFreeMemorySize();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The permissions the manifest asks for are granted, as the installer and the player grant them.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        System.out.println("application " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        show(launch, -1);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("start.calls")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                step(line);
            } catch (Throwable e) {
                System.out.println("  threw " + (e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e));
            }
            settle();
        }
    }

    private void step(String line) throws Exception {
        List<String> words = new ArrayList<>();
        List<Boolean> quoted = new ArrayList<>();
        Matcher m = WORD.matcher(line);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1")
                    : "$uid".equals(m.group(2)) ? String.valueOf(main().get().getApplicationInfo().uid) : m.group(2));
            quoted.add(m.group(1) != null);
        }
        String name = words.remove(0);
        quoted.remove(0);
        Activity main = main().get();
        switch (name) {
            case "@idle":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words.get(0))));
                return;
            case "@wait":
                long end = System.currentTimeMillis() + Long.parseLong(words.get(0));
                while (System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                return;
            case "@tap":
                long now = SystemClock.uptimeMillis();
                top().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
                return;
            case "@rotate":
                Configuration turned = new Configuration(main.getResources().getConfiguration());
                turned.orientation = turned.orientation == Configuration.ORIENTATION_PORTRAIT
                        ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
                main().configurationChange(turned);
                return;
            case "@click":
                show(shadowOf(newest.contentIntent).getSavedIntent(), -1);
                return;
            case "@exit":
                QuickSDK.getInstance().exit(main);
                return;
            case "@switchAccount":
                BDGameSDK.changeAccountListener.response(ResultCode.class.getField(words.get(0)).getInt(null), "", null);
                return;
            case "@sessionInvalid":
                BDGameSDK.sessionInvalidListener.response(ResultCode.class.getField(words.get(0)).getInt(null), "", null);
                return;
            case "@back":
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            case "@page":
                ((UserCenterActivity.PageBridge) shadowOf(webView()).getJavascriptInterface(UserCenterActivity.JS_OBJECT))
                        .invoke(words.get(0), words.get(1));
                return;
            case "@activate":
                String loaded = shadowOf(webView()).getLastLoadedUrl();
                Matcher token = Pattern.compile("[?&]token=([^&]*)").matcher(loaded);
                SDKConnectionUtil.doHttpPost(new URL(new URL(loaded), "/rel/activate.html").toString(),
                        "token", token.find() ? URLDecoder.decode(token.group(1), StandardCharsets.UTF_8) : null, "invite", words.get(0));
                return;
            case "@network":
                ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
                shadowOf(connectivity).setActiveNetworkInfo("none".equals(words.get(0)) ? null : ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, Integer.parseInt(words.get(0)), Integer.parseInt(words.get(1)),
                        true, NetworkInfo.State.CONNECTED));
                main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                return;
            case "@quit":
                main().pause().stop().destroy();
                return;
            default:
                int dot = name.lastIndexOf('.');
                call(dot < 0 ? main.getClass() : Class.forName(name.substring(0, dot)), dot < 0 ? main : null,
                        name.substring(dot + 1), words, quoted);
        }
    }

    /**
     * Calls the method of type by name as Unity does (whatever its access), each word as its parameter
     * type: a static one on no instance, else on target, or on a new instance when target is null.
     */
    private void call(Class<?> type, Object target, String name, List<String> words, List<Boolean> quoted) throws Exception {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != words.size()) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                if (!Arrays.stream(types).allMatch(t -> t.isPrimitive() || t == String.class || t == byte[].class)) {
                    continue;
                }
                Object[] args = new Object[types.length];
                for (int i = 0; i < args.length; i++) {
                    args[i] = "null".equals(words.get(i)) && !quoted.get(i) ? null : value(types[i], words.get(i));
                }
                method.setAccessible(true);
                Object answer = method.invoke(Modifier.isStatic(method.getModifiers()) ? null
                        : target != null ? target : type.getConstructor().newInstance(), args);
                System.out.println("  = " + (method.getReturnType() == void.class ? "(void)" : answer));
                return;
            }
        }
        throw new NoSuchMethodException(name + " with " + words.size() + " arguments");
    }

    private static Object value(Class<?> type, String word) {
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == float.class) return Float.parseFloat(word);
        if (type == double.class) return Double.parseDouble(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        if (type == byte[].class) return word.getBytes(StandardCharsets.UTF_8);
        return word;
    }

    /** The activity on top, which taps and keys reach. */
    private Activity top() {
        return shown.get(shown.size() - 1).get();
    }

    /** The web view of the top activity (a user-center page). */
    private WebView webView() {
        return (WebView) top().findViewById(R.id.bloc_web_view);
    }

    /** The launcher activity that the game runs in: the newest one. */
    private ActivityController<? extends Activity> main() {
        for (int i = shown.size() - 1; i > 0; i--) {
            if (shown.get(i).get().getClass() == shown.get(0).get().getClass()) {
                return shown.get(i);
            }
        }
        return shown.get(0);
    }

    /** Runs the main looper, lets background work end, then prints what the line caused. */
    private void settle() throws Exception {
        for (int round = 0; round < 10; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            startActivities();
            startServices();
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logLines < logs.size(); logLines++) {
            ShadowLog.LogItem item = logs.get(logLines);
            if (LOG_TAGS.contains(item.tag)) {
                System.out.println("  log " + item.tag + ": " + item.msg);
            }
        }
        synchronized (UnityPlayer.sentMessages) {
            UnityPlayer.sentMessages.forEach(message -> System.out.println("  unity: " + message));
            UnityPlayer.sentMessages.clear();
        }
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (!notifications.add(n)) {
                continue;
            }
            newest = n;
            System.out.println("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        if (ShadowProcess.wasKilled(Process.myPid())) {
            System.out.println("  process killed");
            ShadowProcess.clearKilledProcesses();
        }
        File events = new File(app.getFilesDir(), HDCCenter.EVENTS_FILE);
        if (events.exists()) {
            List<String> lines = Files.readAllLines(events.toPath());
            for (; hdcLines < lines.size(); hdcLines++) {
                System.out.println("  hdc: " + lines.get(hdcLines));
            }
        }
        synchronized (LocalHttp.received) {
            for (; received < LocalHttp.received.size(); received++) {
                System.out.println("  server: " + LocalHttp.received.get(received));
            }
        }
    }

    /** Runs each activity that a shown activity started; an activity that finished hands back its result. */
    private void startActivities() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = shown.get(i);
            Activity activity = controller.get();
            if (activity.isFinishing() && i > 0) {
                shown.remove(i);
                int requestCode = requestCodes.remove(i);
                controller.pause().stop().destroy();
                System.out.println("  finished: " + activity.getClass().getName());
                if (requestCode >= 0) {
                    ShadowActivity caller = shadowOf(shown.get(i - 1).get());
                    caller.receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
                continue;
            }
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                System.out.println("  activity started: " + started.intent);
                if (started.intent.getComponent() != null
                        && activity.getPackageName().equals(started.intent.getComponent().getPackageName())) {
                    show(started.intent, started.requestCode);
                }
            }
        }
    }

    /** Runs each service of the app that was started: created once, then given each start command. */
    private void startServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            System.out.println("  service started: " + name);
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            }
            services.get(name).withIntent(intent).startCommand(0, ++startIds);
        }
    }

    private void show(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            shown.add(controller);
            requestCodes.add(requestCode);
            createSurfaces(controller.get().getWindow().getDecorView());
        } catch (ClassNotFoundException e) {
            System.out.println("  no activity " + intent.getComponent());
        }
    }

    /** The device creates the surface of each SurfaceView under view. */
    public static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Starts each replacement server (a class of package localserver with a static start()); the user center is pointed at its own. */
    private static void startServers() throws Exception {
        File folder = new File(Launcher.class.getClassLoader().getResource("localserver").toURI());
        for (String file : folder.list()) {
            if (!file.endsWith(".class") || file.contains("$")) {
                continue;
            }
            Class<?> server = Class.forName("localserver." + file.substring(0, file.length() - 6));
            try {
                server.getMethod("start").invoke(null);
                System.out.println("server started: " + server.getSimpleName());
            } catch (NoSuchMethodException e) {
                // not a server of its own (the shared base)
            }
        }
        SDKConfig.DEBUG_WEB_ADDRESS = UserCenterServer.ADDRESS;
    }
}
