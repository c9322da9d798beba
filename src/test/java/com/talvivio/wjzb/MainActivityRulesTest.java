/*
 * Checks MainActivity's rules under Robolectric: splash timing per channel, the once-a-process
 * logo, a video that can't open, XG push on stop, local notifications, the log queue, number
 * parsing in the center-helper calls and message filtering. Each test boots the game through
 * start, inherited from GameShellCase, with or without a channel and a flag. It then drives the
 * main looper by hand with idle or idleFor, so timed work runs at exact points. Results are read
 * from shadows, the log and the messages sent toward Unity. In the loops, leaveGame ends one game
 * before the next start.
 */
package com.talvivio.wjzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import com.talvivio.plugins.HeroLogoPlayer;
import com.tencent.xgpushwrap.PushBaseReceiver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.UserCenterServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import start.Launcher;

/** The rules and branches the game shell rests on. */
public class MainActivityRulesTest extends GameShellCase {

    @Test
    public void splashWaitsTwoSecondsOnChannels9_11_14AndOnlyChannel9AsksForItsEnd() throws Exception {
        // Channel 1 starts the logo player at once, with request code -1, which is what a plain
        // startActivity records, so no result is asked for.
        start(1, true);
        idle();
        ShadowActivity.IntentForResult logo = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(HeroLogoPlayer.class.getName(), logo.intent.getComponent().getClassName());
        assertEquals(-1, logo.requestCode);
        leaveGame();

        // Channel 11 has started nothing after 1500 ms but has by 2000 ms, which proves the
        // two-second wait; -1 again means no result is asked.
        start(11, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(-1, shadowOf(game).getNextStartedActivityForResult().requestCode);
        leaveGame();

        // Channel 9 also waits 2000 ms but uses request code 11, so the logo's end comes back to
        // the game as an activity result.
        start(9, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(11, shadowOf(game).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void splashPlaysOnceAProcessAndItsPictureGoesAfterTwoSeconds() throws Exception {
        // Only channel 9 asks for the logo's result, so only here can its end be fed back to bring
        // up the picture.
        start(9, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ShadowActivity.IntentForResult logo = shadowOf(game).getNextStartedActivityForResult();
        // receiveResult with result code 0 plays the logo player closing.
        shadowOf(game).receiveResult(logo.intent, 0, null);
        // The picture must be the last child of unity(); two seconds later its removal leaves
        // exactly one child fewer.
        int withPicture = unity().getChildCount();
        assertTrue(unity().getChildAt(withPicture - 1) instanceof ImageView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(withPicture - 1, unity().getChildCount());

        // A second MainActivity in the same process gets no logo after the same 2000 ms, so the
        // played-once mark outlives the first activity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    @Test
    public void aVideoThatFailsToOpenEndsWithoutPlaying() throws Exception {
        // With a provider that returns null, ShadowMediaPlayer has no media info for any source,
        // so opening the path fails.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        start();
        game.PlayVideo("/sdcard/missing.mp4");
        // PlayVideo starts CVideoPlay, and building it from that intent runs its lifecycle as
        // Android would.
        CVideoPlay video = Robolectric.buildActivity(CVideoPlay.class, shadowOf(game).getNextStartedActivity()).setup().get();
        Launcher.createSurfaces(video.getWindow().getDecorView());
        assertTrue(video.isFinishing());
        assertFalse(video.mediaPlayer.isPlaying());
    }

    @Test
    public void xgSeesTheActivityStopExceptOnChannels24And69() throws Exception {
        // Channel 1 is the control and must log under XGPush when the activity stops, while 24 and
        // 69 must log nothing there; the log is cleared each round so one channel's lines can't
        // count for another.
        for (int channel : new int[] { 24, 69, 1 }) {
            ShadowLog.clear();
            start(channel, false);
            leaveGame();
            assertEquals(channel == 1, !ShadowLog.getLogsForTag("XGPush").isEmpty());
        }
    }

    @Test
    public void pushResultOfUnregisterAndNoClickWithoutANotification() throws Exception {
        start();
        // Before any notification is clicked, nothing starting with XGMessage has gone to Unity.
        assertFalse(unityMessages().stream().anyMatch(message -> message.startsWith("XGMessage")));
        // With 0 as the first argument the call takes the unregister path, and after idle the
        // receiver logs its success text under PushBaseReceiver.LogTag.
        game.RegisterXGPush(0, 1, "player1");
        idle();
        assertTrue(ShadowLog.getLogsForTag(PushBaseReceiver.LogTag).stream().anyMatch(log -> log.msg.equals("反注册成功")));
    }

    @Test
    public void aLocalNotificationLackingAFieldIsNotPosted() throws Exception {
        start();
        // The JSON has title, content, date and hour but lacks a field the rule requires, so the
        // NotificationManager must end up with no notification.
        game.XGLocalNotification("{\"title\":\"Stamina\",\"content\":\"Full\",\"date\":\"20261216\",\"hour\":\"9\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void theLogQueueKeepsTheNewest15Lines() throws Exception {
        start();
        for (int i = 1; i <= 16; i++) {
            game._Log("line " + i);
        }
        assertEquals(15, game.mLatestLogs.size());
        assertEquals("line 2", game.mLatestLogs.peek());
    }

    @Test
    public void numbersThatDoNotParseAreThrownBackToTheCallerAndNothingIsQueued() throws Exception {
        start();
        // Each call holds one value that won't parse: "twelve", "12.5" as a whole-number id, and
        // the empty second argument of OnEnterGame.
        List<Runnable> calls = Arrays.asList(
                () -> game.OnChooseServer_CenterHelper("twelve", "Server 12"),
                () -> game.OnChooseRole_CenterHelper("12.5", "Hero"),
                () -> game.OnEnterGame_CneterHelper("30", "", "2", "300", "5", "800", "1", "100", "5000", 1, 1, 1f, 1f, 1, "a"));
        for (Runnable call : calls) {
            try {
                call.run();
                fail("no NumberFormatException");
            } catch (NumberFormatException expected) {
                // Messages 9, 10 and 11 are checked as the ones these calls would queue on
                // R8PluginHandler; none may be waiting after the throw, so parsing must happen
                // before anything is posted.
                assertFalse(game.R8PluginHandler.hasMessages(9) || game.R8PluginHandler.hasMessages(10)
                        || game.R8PluginHandler.hasMessages(11));
            }
        }
    }

    @Test
    public void messagesThatAreOffOrOfAClosedModuleAreDroppedAndUnknownTypesPassUnchanged() throws Exception {
        // A fresh role id from the shared counter keeps this test's pots apart from other tests'
        // pots on the same server.
        long role = MainActivityJobsTest.roles.incrementAndGet();
        // Closing tactic for game 7 makes its message type one that must be dropped; finally opens
        // it again so later tests see it open.
        UserCenterServer.setModule(7, "tactic", 0);
        try {
            start();
            waitFor(() -> game.isSpreadActivate_CenterHelper());
            game.OnChooseServer_CenterHelper("12", "Server 12");
            game.OnChooseRole_CenterHelper(String.valueOf(role), "Hero");
            // Three types are switched on and matchspot is off. By the expected list, gonglvspot
            // belongs to the closed module and is dropped, shoppot becomes TYPE_SHOP, and mailpot
            // passes unchanged.
            for (String type : new String[] { "gonglvspot", "shoppot", "mailpot" }) {
                UserCenterServer.setPot(7, 12, role, type, 1);
            }
            UserCenterServer.setPot(7, 12, role, "matchspot", 0);
            game.RegNewMsgCallBack_CenterHelper();
            // After two messages arrive, the 300 ms sleep and idle give any third message time to
            // arrive, so the exact-list check would catch it.
            waitFor(() -> unityMessages().size() >= 2);
            Thread.sleep(300);
            idle();
            List<String> sent = new ArrayList<>(unityMessages());
            // The list is sorted because the order of arrival isn't fixed.
            sent.sort(null);
            assertEquals(Arrays.asList("PlatformCall.OnMessageStatus(TYPE_SHOP)", "PlatformCall.OnMessageStatus(mailpot)"), sent);
        } finally {
            UserCenterServer.setModule(7, "tactic", 1);
        }
    }
}
