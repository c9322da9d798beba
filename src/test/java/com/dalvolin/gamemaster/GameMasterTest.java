/*
 * Exercises the accelerator's main jobs through GameMaster, against the local portal and report
 * servers that GameMasterTestSupport starts once per run. The tests cover config and node delivery
 * to the engine, starting and stopping acceleration with their reports, following network changes,
 * feedback, Parcel round trips, the parallel-config request and the debug file. One engine is
 * shared by every test, and each test's setUp resets it to stopped with a fresh report server.
 * Reports are sent on their own thread, so checks wait on recorded requests. A few tests sleep
 * briefly before counting, so that a request that should not come would have had time to arrive.
 */
package com.dalvolin.gamemaster;

import static com.dalvolin.AccelTestSupport.await;
import static com.dalvolin.gamemaster.GameMasterTestSupport.find;
import static com.dalvolin.gamemaster.GameMasterTestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Parcel;
import android.telephony.TelephonyManager;

import com.dalvolin.AccelTestSupport;
import com.dalvolin.a.cellular.CellularListener;
import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.FileWrapper;
import com.dalvolin.core.netrequest.NetworkType;
import com.dalvolin.core.parallel.CellularRequest;
import com.dalvolin.portal.EndpointType;
import com.dalvolin.portal.AccountManager;
import com.dalvolin.report.DalvolinUser;
import com.dalvolin.vpn.AccelParams;
import com.dalvolin.vpn.VPNJni;
import com.dalvolin.vpn.VpnProxyThread;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.ReportServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** The accelerator's jobs as MainActivity drives them through GameMaster. */
@RunWith(RobolectricTestRunner.class)
public class GameMasterTest {

    @Before
    public void setUp() throws Exception {
        // Leaves the shared engine stopped and the report server holding only this test's
        // requests.
        GameMasterTestSupport.init();
    }

    @Test
    public void initHandsTheConfigsAndTheNodeListToTheEngine() throws Exception {
        // init downloads these four files, so the test waits until each is non-empty before the
        // engine is expected to hold them.
        for (String name : new String[] {"misc.portal", "udp_proxy_config.dalvolin", "qos.config", "anl.portal"}) {
            await(() -> GameStorage.dataFile(name).length() > 0);
        }
        // Four nodes match the local portal's node list, which gives the count the engine is
        // checked against.
        await(() -> GameMasterHub.getInstance().getCount() == 4);
        GameMaster.gameForeground();
        // The engine answers from the node list it was given.
        assertTrue(GameMaster.isNodeDetectSucceed());
        // A field written and waited for reaches the engine under its own key (2: the foreground game).
        VpnProxyThread.getInstance().syncSetIntField(2, -1);
        // Writing -1 under that key leaves the engine without a usable foreground game, and node
        // detection then reports failure.
        assertFalse(GameMaster.isNodeDetectSucceed());
    }

    @Test
    public void serviceStartInstallsTheDevice() {
        String installation = "POST /v1/report/client/installation ";
        // The recorded request list is the failure message, so a missing installation report shows
        // what was sent instead.
        assertTrue(String.valueOf(GameMasterTestSupport.firstInit),
                GameMasterTestSupport.firstInit.stream().anyMatch(r -> r.startsWith(installation)));
    }

    @Test
    public void startSuboAcceleratesWithItsReports() throws Exception {
        // A device the report server does not know yet: its first acceleration installs it.
        AccountManager.getInstance().setDalvolinId(null);
        // A null id makes this acceleration install the device. The installation report and a new
        // id are then expected before the id is used below.
        GameMaster.setUserToken("user1", "token1", "app1");
        VPNJni.switchAccel(true);
        await(GameMaster::isAccelOpened);
        // The UDP proxy follows acceleration: it is on while accelerated and off after
        // switchAccel(false) and after stop.
        assertTrue(GameMaster.isUDPProxy());
        sent("POST /v1/report/client/installation");
        await(() -> DalvolinUser.getDalvolinId() != null);
        VPNJni.switchAccel(false);
        await(() -> !GameMaster.isAccelOpened());
        assertFalse(GameMaster.isUDPProxy());

        // A second acceleration now runs for a known device, and its start report carries that id.
        String session = GameMasterTestSupport.accelerate();
        String start = sent("POST /v1/report/client/start");
        assertTrue(start, start.contains("\"id\":{\"id\":\"" + DalvolinUser.getDalvolinId() + "\""));
        // nodeNum has to equal the hub's own count, whatever earlier tests loaded.
        assertTrue(start, start.contains("\"nodeNum\":" + GameMasterHub.getInstance().getCount() + ","));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(120));
        // No link messages were sent, so the keepalive due after 120 s reports linksNum 0.
        sent("POST /v1/report/client/gaming/keepalive/" + session + " {\"linksNum\":0}");

        assertTrue(GameMaster.stop());
        // stop ends the session on the server with a DELETE, after which the session is no longer
        // live.
        sent("DELETE /v1/report/client/gaming/" + session);
        assertFalse(ReportServer.isLive(session));
        assertFalse(GameMaster.isUDPProxy());
    }

    @Test
    public void connectionTypeFollowsTheNetworkAndReachesTheGame() throws Exception {
        // Empties the queue so that the two network-change messages below are the only ones
        // polled.
        while (GameMaster.pollMessage() != null) {
        }
        GameMasterTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        // setNetwork idles the main looper, so the connection type has changed by the time it
        // returns.
        assertEquals(NetworkType.WIFI.code, GameMaster.getCurrentConnectionType());
        GameMasterTestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals(NetworkType.MOBILE_2G.code, GameMaster.getCurrentConnectionType());
        // Each change queues one message, in order: Wi-Fi first, then the 2G network.
        assertEquals("{\"msg_network_change\":{\"class\":1}}", GameMaster.pollMessage());
        assertEquals("{\"msg_network_change\":{\"class\":2}}", GameMaster.pollMessage());
        assertNull(GameMaster.pollMessage());
    }

    @Test
    public void feedbackCarriesTheNetworkAndQosState() throws Exception {
        GameMasterTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        // The network is set to Wi-Fi beforehand so that the feedback report has a known network
        // to carry.
        GameMaster.feedback("lag");
        String feedback = sent("POST /v1/report/client/feedback");
        for (String part : new String[] {"\"version\":{\"number\":\"1.5.4\"", "\"network\":{\"type\":4",
                "\"feedback\":{\"content\":\"lag\"}", "\"qos\":{\"support\":", "\"wifi\":{\"support\":"}) {
            assertTrue(feedback, feedback.contains(part));
        }
    }

    @Test
    public void secondStartAndSecondStopChangeNothing() throws Exception {
        String session = GameMasterTestSupport.accelerate();
        // A start while already accelerated still returns true, and so does a repeated stop. The
        // counts below show that neither sends a second report.
        assertTrue(GameMaster.start(0));
        assertTrue(GameMaster.stop());
        assertTrue(GameMaster.stop());
        sent("DELETE /v1/report/client/gaming/" + session);
        // The test waits so that any extra gaming or DELETE request would already be recorded
        // before counting.
        Thread.sleep(300);
        assertEquals(1, ReportServer.requests().stream().filter(r -> r.startsWith("POST /v2/report/client/gaming ")).count());
        assertEquals(1, ReportServer.requests().stream().filter(r -> r.startsWith("DELETE")).count());
    }

    @Test
    public void startReportGoesOncePerSystemLevel() throws Exception {
        GameMasterTestSupport.accelerate();
        sent("POST /v1/report/client/start");
        GameMaster.stop();
        await(() -> !GameMaster.isAccelOpened());
        // The test waits for the start-reported flag before restarting the server, so that the
        // second acceleration sees the report as already sent.
        await(ParallelManager::isStartReported);
        ReportServer.start();
        VPNJni.switchAccel(true);
        await(GameMaster::isAccelOpened);
        sent("POST /v2/report/client/gaming ");
        Thread.sleep(300);
        // The second acceleration's gaming report came, but no start report followed it.
        assertNull(find("POST /v1/report/client/start"));
    }

    @Test
    public void userAndEngineParamsComeBackFromAParcel() {
        DalvolinUser user = DalvolinUser.create();
        AccelParams params = new AccelParams("com.talvivio.wjzb", "1:10.1.1.1,");
        params.setToken("token-abc");
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(user, 0);
        parcel.writeParcelable(params, 0);
        // The position is rewound to 0 so that both objects are read back in the order they were
        // written.
        parcel.setDataPosition(0);
        assertEquals(user, parcel.readParcelable(getClass().getClassLoader()));
        assertEquals(params, parcel.readParcelable(getClass().getClassLoader()));
        parcel.recycle();
    }

    /** The parallel-config request as ParallelManager makes it, on a file of this test's own. */
    private static ParallelRequest parallelRequest(CellularListener listener) {
        // A null listener is allowed: the last check builds one this way only to read the stored
        // file.
        return new ParallelRequest(new FileWrapper(AccelTestSupport.file("parallel.config")), null,
                EndpointType.PRIMARY, listener);
    }

    @Test
    public void parallelConfigDecidesForThisDevice() throws Exception {
        List<CellularRequest> done = new ArrayList<>();
        ParallelRequest request = parallelRequest(done::add);
        // Before any download, the request answers false for every device.
        assertFalse("nothing stored yet", request.isEnabledFor(-1, null, null));
        request.executeOnExecutor(CommonUtils.getExecutor());
        await(() -> !done.isEmpty());
        // The downloaded config enables a device with no model and no chip given, but refuses both
        // models tried with the "exynos" chip.
        assertTrue(done.get(0).isEnabledFor(-1, null, null));
        assertFalse(done.get(0).isEnabledFor(-1, "SM-G9", "exynos"));
        assertFalse(done.get(0).isEnabledFor(-1, "Pixel 8", "exynos"));

        // A fresh request with no download in progress reads the file the first one saved and
        // gives the same answer.
        assertTrue("read back from the file", parallelRequest(null).isEnabledFor(-1, null, null));
    }

    @Test
    public void debugFileFailsInitOrPicksTheTestServer() throws Exception {
        File shared = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertTrue(shared.isDirectory() || shared.mkdirs());
        File file = new File(shared, "com.dalvolin.gamemaster.sdk.debug");
        write(file, "{\"server\":\"test\"}");
        // A debug file in the shared downloads is read without error, but it does not switch the
        // endpoint.
        assertTrue(ParallelManager.loadDebugConfig());
        file.delete();
        assertFalse("another app's file in the shared downloads", GameMaster.useBackupEndpoint());
        file = new File(GameMaster.getContext().getExternalFilesDir(null), "com.dalvolin.gamemaster.sdk.debug");
        try {
            write(file, "{\"server\":\"test\",\"debug_nodes\":[\"10.1.1.1\",\"10.1.1.2\"]}");
            // The file in the app's own external directory switches to the backup endpoint. Its
            // debug nodes become the node list, numbered from 1 in file order.
            assertTrue(ParallelManager.loadDebugConfig());
            assertTrue(GameMaster.useBackupEndpoint());
            assertEquals("1:10.1.1.1,2:10.1.1.2,", GameMasterHub.getInstance().getNodesString());
            write(file, "{\"init\":\"fail\"}");
            // A file asking for init to fail makes loading report false.
            assertFalse(ParallelManager.loadDebugConfig());
        } finally {
            // The release config with no debug nodes is written back, so that the shared engine
            // leaves this test on its primary endpoint.
            write(file, "{\"server\":\"release\",\"debug_nodes\":[]}");
            ParallelManager.loadDebugConfig();
            file.delete();
        }
        assertFalse(GameMaster.useBackupEndpoint());
    }

    private static void write(File file, String text) throws Exception {
        // FileWriter without append replaces the whole file, so each write stands alone.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
