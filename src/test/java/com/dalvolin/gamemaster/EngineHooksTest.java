/*
 * Drives the native engine's entry points in VPNJni as the engine would, and checks what reaches
 * the report, auth and game sides. Each test starts from the shared engine that
 * GameMasterTestSupport.init prepares, and empties the game's message queue first. The engine's
 * call goes in first. The test then waits on the local servers' recorded requests (sent) or on the
 * polled game messages (game) until the effect shows. Because reports leave on a separate thread,
 * almost every check waits or polls instead of asserting at once.
 */
package com.dalvolin.gamemaster;

import static com.dalvolin.AccelTestSupport.await;
import static com.dalvolin.AccelTestSupport.readQuietly;
import static com.dalvolin.gamemaster.GameMasterTestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvolin.auth.AuthManager;
import com.dalvolin.core.CommonUtils;
import com.dalvolin.report.DalvolinUser;
import com.dalvolin.vpn.VPNJni;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.AuthServer;
import localserver.ReportServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** The native engine's calls into the SDK (VPNJni's hooks), made as the engine makes them. */
@RunWith(RobolectricTestRunner.class)
public class EngineHooksTest {

    /** The messages the game has polled. */
    private final List<String> game = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        GameMasterTestSupport.init();
        // Drains messages left by init or by earlier tests, so that game() holds only what this
        // test produced.
        while (GameMaster.pollMessage() != null) {
        }
    }

    /**
     * Moves every queued message into the field and returns the field. Successive calls therefore
     * accumulate, and indexes such as subList(2, 4) count from the start of the test.
     */
    private List<String> game() {
        String message;
        while ((message = GameMaster.pollMessage()) != null) {
            game.add(message);
        }
        return game;
    }

    /**
     * Builds the exact JSON the game receives for a repair state, for example repair("fail") gives
     * {"msg_repair":{"state":"fail"}}.
     */
    private static String repair(String state) {
        return "{\"msg_repair\":{\"state\":\"" + state + "\"}}";
    }

    @Test
    public void authHooksRelayTheServersAnswers() throws Exception {
        // The test waits until auth reporting is allowed, because the event check below relies on
        // the auth event being reported.
        await(CommonUtils::isAuthReportAllowed);
        // The engine trades the game's login token for a JWT, then stores the user's config with it
        // and reads it back.
        VPNJni.onGetJWTToken("login-u7", "u7", "app1");
        // The event must report the outcome "ok" as its only parameter.
        String event = sent("POST /v1/report/client/event");
        assertTrue(event, event.contains("\"events\":[{\"id\":\"auth_get_jwt_token\",") && event.contains("\"paras\":[{\"key\":\"param\",\"value\":\"ok\"}]"));
        // A non-null config is a write: the auth server must end up holding "110" for user u7.
        VPNJni.onGetUserConfig("u7", "110");
        await(() -> "110".equals(AuthServer.config("u7")));
        // A null config is a read: the value comes back from the server and lands in AuthManager.
        VPNJni.onGetUserConfig("u7", null);
        await(() -> "110".equals(AuthManager.getConfigFlags("u7")));
    }

    @Test
    public void linkQosAndMeasureMessagesAreReported() throws Exception {
        // Acceleration is needed because the links report carries the session id that accelerate
        // returns.
        String session = GameMasterTestSupport.accelerate();
        int uid = GameMasterTestSupport.uid();
        String user = "{\"id\":{\"id\":\"" + DalvolinUser.getDalvolinId() + "\"";

        // The engine's JSON is appended to the SDK's link entry, which is why the report ends with
        // the engine's own field ",\"conn\":1}".
        VPNJni.onLinkMessage(uid, "{\"conn\":1}");
        String links = sent("POST /v2/report/client/gaming/links");
        assertTrue(links, links.startsWith("POST /v2/report/client/gaming/links {\"id\":{\"id\":\"" + session
                + "\"},\"links\":[{\"network\":"));
        assertTrue(links, links.endsWith(",\"conn\":1}]}"));
        // After one link message, the next keepalive counts that link as linksNum 1.
        VPNJni.onLinkMessageBegin(uid);
        sent("POST /v1/report/client/gaming/keepalive/" + session + " {\"linksNum\":1}");

        // QoS and measurement reports are sent under the device's user id rather than the session
        // id, and end with the engine's fields.
        VPNJni.onQosMessage("{\"delay\":30}");
        String qos = sent("POST /v1/report/client/qos");
        assertTrue(qos, qos.contains(" " + user) && qos.endsWith(",\"delay\":30}"));
        VPNJni.onNetMeasureMessage("{\"rtt\":12}");
        String measure = sent("POST /v2/report/client/network/measurement");
        assertTrue(measure, measure.contains(" " + user) && measure.endsWith("},\"rtt\":12}"));
    }

    @Test
    public void lostSessionIsReportedAgain() throws Exception {
        String session = GameMasterTestSupport.accelerate();
        // The server forgets the session: its keepalive stops, and links bring a new session.
        ReportServer.start();
        // Moving the clock 120 s on makes the keepalive for the forgotten session due.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(120));
        sent("POST /v1/report/client/gaming/keepalive/" + session);
        VPNJni.onLinkMessage(GameMasterTestSupport.uid(), "{\"conn\":2}");
        sent("POST /v2/report/client/gaming/links");
        // The report thread reads the 404 and hands the lost session back to the main thread.
        Thread.sleep(500);
        // A new gaming report, and then a second session on the server, show that the lost session
        // was reported again.
        sent("POST /v2/report/client/gaming ");
        await(() -> ReportServer.sessions().size() == 1);
        // Only the new session's keepalive follows, so the old session was sent exactly one
        // keepalive and its heartbeat was stopped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(120));
        sent("POST /v1/report/client/gaming/keepalive/" + ReportServer.sessions().get(0));
        assertEquals(1, ReportServer.requests().stream().filter(r -> r.contains("keepalive/" + session)).count());
    }

    @Test
    public void repairStateReachesTheGame() throws Exception {
        // getRepairedCount is read as a baseline, because the shared engine may already hold
        // repairs from earlier tests.
        GameMasterEngine engine = GameMasterEngine.create(null, null, null, null);
        long repaired = engine.getRepairedCount();
        // Connection 7 reports a start and then a success, which yields two messages and adds
        // exactly one to the repaired count.
        VPNJni.onRepairConnection(7, 0, false, 3);
        VPNJni.onRepairConnection(7, 1, true, 3);
        await(() -> game().size() == 2);
        assertEquals(Arrays.asList(repair("start"), repair("success")), game);
        assertEquals(repaired + 1, engine.getRepairedCount());

        // Five failed retries give up at once; a repair that stays silent gives up after 45 s.
        for (int retry = 0; retry <= 5; ++retry) {
            // Connection 8 gets retries 0 to 5, which is six failed calls. Only one start and one
            // fail reach the game, so the retries in between post nothing.
            VPNJni.onRepairConnection(8, retry, false, 4);
        }
        await(() -> game().size() == 4);
        assertEquals(Arrays.asList(repair("start"), repair("fail")), game.subList(2, 4));
        // Connection 9 starts and then stays silent, and the fail is driven only by main-looper
        // time.
        VPNJni.onRepairConnection(9, 0, false, 4);
        await(() -> game().size() == 5);
        // At 44 s the fail has not come and the game still has five messages. One more second
        // brings the sixth, which puts the timeout between 44 and 45 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
        assertEquals(5, game().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(repair("fail"), game().get(5));
        // Failed repairs leave the repaired count where the success at connection 7 put it.
        assertEquals(repaired + 1, engine.getRepairedCount());
    }

    @Test
    public void delayInfoIsReportedAsAnEvent() throws Exception {
        // The test waits until this event is allowed, because the delay hook reports only then.
        await(CommonUtils::isTgReportAllowed);
        // The three values come back as strings under avg, sd and dr, with 0.25f written as
        // "0.25".
        VPNJni.onTencentSGameDelayInfo(35, 6, 0.25f);
        String event = sent("POST /v1/report/client/event");
        for (String part : new String[] {"\"id\":\"tg_delay\"", "{\"key\":\"avg\",\"value\":\"35\"}",
                "{\"key\":\"sd\",\"value\":\"6\"}", "{\"key\":\"dr\",\"value\":\"0.25\"}"}) {
            assertTrue(event, event.contains(part));
        }
    }

    @Test
    public void engineLogsAndParallelFlowAreKept() throws Exception {
        File log = GameStorage.logFile("engine.log");
        VPNJni.saveToFile("engine.log", "line 1");
        VPNJni.saveToFile("engine.log", "");
        assertEquals("line 1", new String(Files.readAllBytes(log.toPath())));

        // The expected total is read before the call, so the check holds whatever flow earlier
        // tests added.
        long flow = FlowConfig.getInstance().getFlow() + 2048;
        // 2048 here adds exactly 2048 to the flow that FlowConfig keeps.
        VPNJni.onQPPVicePathFlow(1, 2048, 0, 0);
        assertEquals(flow, FlowConfig.getInstance().getFlow());
        File config = GameStorage.dataFile("config.dalvolin");
        // The new total is also persisted as "pf" in config.dalvolin, written later, so the test
        // waits for the file.
        await(() -> config.exists() && readQuietly(config).contains("\"pf\":" + flow + ","));
    }

    @Test
    public void delayReachesTheGameWorseWhileNotAccelerated() throws Exception {
        // When acceleration is not on, a measured 40 reaches the game as 100.
        VPNJni.onGameDelayDetectResult(40);
        await(() -> game().contains("{\"msg_netdelay\":{\"delay\":100}}"));
        // Once accelerated, the same 40 is passed on unchanged.
        GameMasterTestSupport.accelerate();
        VPNJni.onGameDelayDetectResult(40);
        await(() -> game().contains("{\"msg_netdelay\":{\"delay\":40}}"));
    }
}
