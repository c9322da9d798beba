/*
 * Drives MainActivity through the calls the Unity game makes and checks the visible effect of each
 * job: started activities and services, files, broadcasts, notifications, Unity messages,
 * user-center uploads and HDC events. Most tests call start() with the default channel and no
 * splash. They then use idle() when a call only queues work on the main thread, and waitFor() when
 * the result depends on services, the local user-center server or timers. enterRole() is shared
 * setup for the user-center tests and gives each of them a role id of its own.
 */
package com.talvivio.wjzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalvolin.gamemaster.GameMasterTestSupport;
import com.dalvolin.vpn.VPNJni;
import com.talvivio.plugins.HeroLogoPlayer;
import com.tencent.android.tpush.service.XGPushService;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.youme.voiceengine.VoiceEngineService;
import com.youme.voiceengine.mgr.YouMeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import localserver.UserCenterServer;

import org.cyritra.bloc.rel.activity.ContactWebViewActivity;
import org.cyritra.bloc.rel.activity.InviteFriendActivity;
import org.cyritra.bloc.usercenter.general.UserCenterActivity;
import org.cyritra.bloc.usercenter.util.SDKConnectionUtil;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

import start.Launcher;

/**
 * One test a job of the game shell, through MainActivity as the Unity game calls it;
 * VPNJni.switchAccel plays the native engine's part.
 */
public class MainActivityJobsTest extends GameShellCase {
    /**
     * Static and atomic, so every enterRole call in the run draws a new id, 5001 first and then
     * 5002; uploads looked up by role id cannot match an earlier test's upload.
     */
    static final java.util.concurrent.atomic.AtomicLong roles = new java.util.concurrent.atomic.AtomicLong(5000);

    @Test
    public void startShowsUnityFullScreenAndSetsUpBuglyTheUserCenterAndHdc() throws Exception {
        // Counted before start, so the wait below ends only on a module fetch made by this start.
        int fetches = UserCenterServer.requests("/sdkapi/module.html");
        start();
        assertEquals("com.talvivio.wjzb.GameApplication", app.getClass().getName());
        assertNotNull(unity());
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        waitFor(() -> UserCenterServer.requests("/sdkapi/module.html") > fetches);
        JSONObject init = lastHdcEvent();
        assertEquals("init", init.getString("event"));
        assertEquals(108, init.getInt("gameId"));
        // The channel id is the string form of channel 9, which start() wrote into the meta-data.
        assertEquals("9", init.getString("channelId"));
    }

    @Test
    public void splashPlaysBothLogosThenCoversTheViewUntilHideSplash() throws Exception {
        // Every media source reports a 1000 ms duration, which sets the timing of the looper
        // advances below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new java.util.ArrayList<>();
        ShadowMediaPlayer.setCreateListener((created, shadow) -> players.add(created));
        start(9, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ShadowActivity.IntentForResult logo = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(HeroLogoPlayer.class.getName(), logo.intent.getComponent().getClassName());
        // The logo activity is built from the intent MainActivity started for a result, because
        // Robolectric does not launch it by itself.
        HeroLogoPlayer player = Robolectric.buildActivity(HeroLogoPlayer.class, logo.intent).setup().get();
        Launcher.createSurfaces(player.getWindow().getDecorView());
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        // Advancing 1000 ms, the length of the first logo, brings up a second player; another 1000
        // ms ends the second logo and finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, players.size());
        assertTrue(players.get(1).isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(player.isFinishing());

        // Delivering the logo activity's result back to MainActivity is what puts the splash image
        // over the Unity view as its last child.
        shadowOf(game).receiveResult(logo.intent, 0, null);
        UnityPlayer unity = unity();
        ImageView splash = (ImageView) unity.getChildAt(unity.getChildCount() - 1);
        assertNotNull(splash.getBackground());
        // HideSplash queues the removal on the main thread, hence the idle before checking that
        // the image is gone.
        game.HideSplash();
        idle();
        assertEquals(-1, unity.indexOfChild(splash));
    }

    @Test
    public void startSuboStartsTheAcceleratorWhichAnswersTheGameUntilStopSubo() throws Exception {
        GameMasterTestSupport.init();
        start();
        game.StartSubo("player1", "token-abc", "1001");
        idle();
        // Each round of the wait calls gameForeground before asking whether node detection
        // succeeded. The check after gameBackground shows that going to the background clears that
        // flag.
        waitFor(() -> {
            game.gameForeground();
            return game.isNodeDetectSucceed();
        });
        game.gameBackground();
        assertFalse(game.isNodeDetectSucceed());
        game.gameForeground();
        // Stands in for the native engine switching acceleration on; the game then reports a UDP
        // proxy and a connection type above 0.
        VPNJni.switchAccel(true);
        waitFor(() -> game.isUDPProxy());
        assertTrue(game.getCurrentConnectionType() > 0);

        // StopSubo turns the UDP proxy off at once, with no idling needed.
        game.StopSubo();
        assertFalse(game.isUDPProxy());
    }

    @Test
    public void logFileKeepsEachLineAfterFlush() throws Exception {
        start();
        File log = new File(app.getFilesDir(), "game.log");
        game._OpenLogFile(log.getPath());
        game._Log("first");
        game._Log("second");
        // Lines written before _Flush must be in the file right away; the third line appears only
        // after _CloseLogFile.
        game._Flush();
        assertEquals(Arrays.asList("first", "second"), Files.readAllLines(log.toPath()));
        game._Log("third");
        game._CloseLogFile();
        assertEquals("third", Files.readAllLines(log.toPath()).get(2));
    }

    @Test
    public void playVideoPlaysTheFileUntilATap() throws Exception {
        // A 5000 ms duration keeps the video playing when the tap arrives, since the looper is not
        // advanced.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        start();
        game.PlayVideo("/sdcard/intro.mp4");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("/sdcard/intro.mp4", intent.getStringExtra("path"));
        CVideoPlay video = Robolectric.buildActivity(CVideoPlay.class, intent).setup().get();
        Launcher.createSurfaces(video.getWindow().getDecorView());
        assertTrue(video.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource("/sdcard/intro.mp4"), shadowOf(video.mediaPlayer).getDataSource());
        // With EMULATE, a call that the player's state does not allow moves the player to the
        // error state instead of throwing, so the STOPPED check below would reveal a pause made
        // after the stop.
        shadowOf(video.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        long now = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(video.isFinishing());
        // the surface then goes, and the stopped player is not paused into its error state
        video.surfaceDestroyed(video.surfaceHolder);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(video.mediaPlayer).getState());
    }

    @Test
    public void savePictureWritesTheJpegScansItAndTellsUnity() throws Exception {
        start();
        File source = new File(app.getCacheDir(), "screen.png");
        // An 8 by 8 PNG serves as the source picture to convert.
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        game.SavePicture(source.getPath(), "shot.jpg");
        // The save folder is a private static field, read by reflection so that the test looks
        // where MainActivity wrote.
        Field folder = MainActivity.class.getDeclaredField("SAVE_REAL_PATH");
        folder.setAccessible(true);
        File saved = new File((String) folder.get(null), "shot.jpg");
        assertTrue(saved.length() > 0);
        // The last broadcast sent must be the media scan for the saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        // setUp cleared the Unity messages, so this list holds only what SavePicture sent.
        assertEquals(Arrays.asList("_GameRoot/ShareSys.OnSavePictureSucess(1)"), unityMessages());
    }

    @Test
    public void openApkAsksTheInstallerAndOpenUrlTheBrowser() throws Exception {
        start();
        game.OpenAPK("/sdcard/update.apk");
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(new File("/sdcard/update.apk")), install.getData());
        // OpenUrl returns true and starts a view intent aimed at the browser package.
        assertTrue(game.OpenUrl("http://www.example.com/news"));
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals("com.android.browser", page.getComponent().getPackageName());
        assertEquals("http://www.example.com/news", page.getDataString());
    }

    @Test
    public void pushRegistersPostsALocalNotificationWhoseTapReachesUnity() throws Exception {
        start();
        game.RegisterXGPush(1, 0, "");
        idle();
        // The registration log line must end in 32 lowercase hex characters after its fixed text.
        assertTrue(ShadowLog.getLogsForTag(com.tencent.xgpushwrap.PushBaseReceiver.LogTag).stream()
                .anyMatch(log -> log.msg.matches("注册成功 From Archer [0-9a-f]{32}")));
        assertTrue(startedServices().contains(XGPushService.class.getName()));

        // The local notification is built from a JSON string of title, content, date, hour and
        // minute; only the title is checked.
        game.XGLocalNotification("{\"title\":\"Stamina\",\"content\":\"Full\",\"date\":\"20261216\",\"hour\":\"9\",\"min\":\"30\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Stamina", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The tap's saved intent launches a new MainActivity, which forwards the push message to
        // Unity as an empty JSON object.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertEquals(Arrays.asList("XGMessage.messageSendFromXG({})"), unityMessages());
        // Clearing removes every notification posted through the manager.
        game.XGClearLocalNotifications();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void deviceAndAppFactsAndTheViewSizeKeptAcrossRotation() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2147483648 bytes of free memory; the 2097152 expected below is that value divided by
        // 1024.
        memory.availMem = 2147483648L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        start();
        assertEquals("1.0", game._GetVersion());
        assertEquals("com.talvivio.wjzb", game.GetAppPackageName());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), game.getExternalStoragePath());
        assertEquals(2097152, game.getmem_UNUSED());
        // WriteDll writes the bytes unchanged into r8_.assets under the files directory.
        game.WriteDll("blob".getBytes(StandardCharsets.UTF_8));
        assertEquals("blob", new String(Files.readAllBytes(new File(app.getFilesDir(), "r8_.assets").toPath()), StandardCharsets.UTF_8));

        // SaveOrgViewBound is called before the rotation; after the configuration change, the
        // Unity view's layout size must match the display size read here.
        game.SaveOrgViewBound();
        DisplayMetrics metrics = game.getResources().getDisplayMetrics();
        Configuration turned = new Configuration(game.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(turned);
        assertEquals(metrics.widthPixels, unity().getView().getLayoutParams().width);
        assertEquals(metrics.heightPixels, unity().getView().getLayoutParams().height);

        game.onWindowFocusChanged(true);
        assertEquals(4102, game.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void restartApplicationFinishesStartsTheLauncherAndEndsTheProcess() throws Exception {
        start();
        // Clears kills recorded earlier in the process, so the wait below ends only on the kill
        // from this restart.
        ShadowProcess.clearKilledProcesses();
        game.restartApplication();
        assertTrue(game.isFinishing());
        // The kill is awaited with the looper advancing rather than checked at once after
        // restartApplication returns.
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
        Intent launch = shadowOf(game).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // The relaunch targets MainActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void initSdksLoadsTheVoiceEngineAndLbUpdateQueriesTheUpdate() throws Exception {
        start();
        game.InitSdks();
        idle();
        // After the idle, InitSdks has handed the voice engine a context and started its service.
        assertNotNull(YouMeManager.context);
        assertTrue(startedServices().contains(VoiceEngineService.class.getName()));
        // LBUpdate returns its start message at once; the query result appears in the log only
        // after the looper runs.
        assertEquals("LBUpdate Check Start!!", game.LBUpdate(false));
        idle();
        assertTrue(ShadowLog.getLogsForTag("wjzb").stream().anyMatch(log -> log.msg.equals("result=0")));
    }

    /** The role data of the user center's jobs: a role that has logged in, chosen its server and role, and entered. */
    long enterRole() throws Exception {
        // A new role id for each call, so the upload waited for below belongs to this call.
        long role = roles.incrementAndGet();
        start();
        // The role calls begin only once the spread module reports active.
        waitFor(() -> game.isSpreadActivate_CenterHelper());
        game.OnRoleLogin_CenterHelper("ch-" + role, "g" + role);
        game.OnChooseServer_CenterHelper("12", "Server 12");
        game.OnChooseRole_CenterHelper(String.valueOf(role), "Hero");
        // The level argument is role % 90 + 1, so it stays between 1 and 90; for role 5001 it is
        // 52.
        game.OnEnterGame_CneterHelper(String.valueOf(role % 90 + 1), "1200", "2", "300", "5", "800", "1", "100", "5000", 120, 45, 1.5f, 1.1f, 7, "avatar" + role);
        // Waits until the server holds a record for this role under server 12 that has a data
        // object.
        waitFor(() -> UserCenterServer.role(7, 12, role) != null && UserCenterServer.role(7, 12, role).has("data"));
        return role;
    }

    @Test
    public void roleDataIsUploadedToTheUserCenter() throws Exception {
        long role = enterRole();
        JSONObject uploaded = UserCenterServer.role(7, 12, role);
        assertEquals("Hero", uploaded.getJSONObject("base").getString("rolename"));
        assertEquals("g" + role, uploaded.getJSONObject("base").getString("gameuserid"));
        // Compared against the same formula, so the level passed as a string must arrive as a
        // number.
        assertEquals(role % 90 + 1, uploaded.getJSONObject("data").getInt("level"));
        assertEquals("avatar" + role, uploaded.getJSONObject("ext").getString("roleavatar"));
        assertEquals(1.1, uploaded.getJSONObject("data").getDouble("maxkd"), 0);
        assertEquals("[1,1,1,1,1]", uploaded.getJSONObject("ext").getJSONArray("items").toString());
    }

    @Test
    public void moduleStatusFollowsTheServersSwitches() throws Exception {
        // friend is switched off for this test and back on in finally, so later tests on the same
        // server see it on again.
        UserCenterServer.setModule(7, "friend", 0);
        try {
            start();
            waitFor(() -> game.isSpreadActivate_CenterHelper());
            assertTrue(game.isTacticActivate_CenterHelper());
            assertTrue(game.isClubActivate_CenterHelper());
            // With friend off, contact is reported closed while the tactic and club modules stay
            // active.
            assertFalse(game.IsContactOpen());
        } finally {
            UserCenterServer.setModule(7, "friend", 1);
        }
    }

    @Test
    public void pagesOpenAndContactActivationReachesUnity() throws Exception {
        enterRole();
        game.ShowSpread_CenterHelper();
        game.ShowTactic_CenterHelper();
        game.ShowHeroClub_CenterHelper();
        game.ShowInvateFriendWnd();
        game.ShowContactActivate();
        // The five Show calls each start one activity: three user-center pages, the friend invite
        // and the contact page. They may start later, so the wait gathers them.
        List<Intent> started = new java.util.ArrayList<>();
        waitFor(() -> {
            for (Intent next; (next = shadowOf(game).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            return started.size() == 5;
        });
        Intent contact = started.stream().filter(i -> i.getComponent().getClassName().equals(ContactWebViewActivity.class.getName()))
                .findFirst().get();
        assertEquals(3, started.stream().filter(i -> i.getComponent().getClassName().equals(UserCenterActivity.class.getName())).count());
        assertTrue(started.stream().anyMatch(i -> i.getComponent().getClassName().equals(InviteFriendActivity.class.getName())));
        ActivityController<ContactWebViewActivity> page = Robolectric.buildActivity(ContactWebViewActivity.class, contact).setup();
        waitFor(() -> loadedUrl(page.get()) != null);
        // The contact page's URL carries a token query parameter, which is used below to activate
        // the contact through the server.
        java.util.regex.Matcher token = java.util.regex.Pattern.compile("[?&]token=([^&]+)").matcher(loadedUrl(page.get()));
        assertTrue(token.find());
        assertNotNull(SDKConnectionUtil.doHttpPost(UserCenterServer.ADDRESS + "rel/activate.html", "token", token.group(1), "invite", null));
        // After the page is closed, Unity must be told that the contact activation is true.
        page.pause().stop().destroy();
        waitFor(() -> unityMessages().contains("PlatformCall.NotifyContactActivate(true)"));
    }

    private static String loadedUrl(android.app.Activity page) {
        // Null until the page's web view has loaded something, so callers wait on it.
        return shadowOf((android.webkit.WebView) page.findViewById(org.cyritra.bloc.usercenter.R.id.bloc_web_view)).getLastLoadedUrl();
    }

    @Test
    public void newMessagesReachUnityAsTheirTypes() throws Exception {
        long role = enterRole();
        // Sets a server-side flag for this role before registering; the message then arrives as
        // TYPE_TACTIC.
        UserCenterServer.setPot(7, 12, role, "gonglvspot", 1);
        game.RegNewMsgCallBack_CenterHelper();
        waitFor(() -> unityMessages().contains("PlatformCall.OnMessageStatus(TYPE_TACTIC)"));
    }

    @Test
    public void fetchRelStateTellsUnityTheActivation() throws Exception {
        enterRole();
        // No activation was made for this role, so the state arrives as false.
        game.fetchRelState();
        waitFor(() -> unityMessages().contains("PlatformCall.OnRelStateNotify(false)"));
    }

    @Test
    public void analyticsEventsAreRecordedWithTheIdsSetBefore() throws Exception {
        start();
        // The server and user ids are set before the events and must appear in the fields of later
        // events.
        game.onChooseSuccess(12);
        game.onLoginSuccess("ch-1", "g-1");
        game.onGetGold(100, 3, "daily-quest", 10, 20, 30, 1000, 2000, 3000, "Hero", 30, 2);
        // Each idle runs the queued recording, so the file is complete before it is read.
        idle();
        game.onStartTask(1, "task-7", 2, "1/3");
        game.onQuitGame("80", "Hero", 30, 2);
        idle();
        List<JSONObject> events = hdcEvents();
        // onQuitGame records two events, playerLogout and then quitGame, so the gold event is
        // fourth from the end and the task event third.
        JSONObject gold = events.get(events.size() - 4);
        assertEquals("goldObtain", gold.getString("event"));
        assertEquals(12, gold.getInt("serverId"));
        assertEquals("ch-1", gold.getString("thirdUserId"));
        assertEquals("daily-quest", gold.getString("subReason"));
        assertEquals(3000, gold.getLong("goldCurrentCharge"));
        assertEquals("1/3", events.get(events.size() - 3).getString("taskProgr"));
        assertEquals("playerLogout", events.get(events.size() - 2).getString("event"));
        assertEquals("quitGame", events.get(events.size() - 1).getString("event"));
    }
}
