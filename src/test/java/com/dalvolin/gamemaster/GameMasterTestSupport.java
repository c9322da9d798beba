/*
 * Brings up the accelerator once per run as its host app would, and gives the tests helpers to act
 * on it. init starts the local servers and GameMaster, stops any acceleration, and restarts the
 * report server, so each test sees only its own requests. The first call in the run also saves the
 * connectivity receiver and the installation-time requests, because later Robolectric tests lose
 * them. sent/find read the report server's recorded requests. setNetwork and accelerate play the
 * part of the system and the engine, and accelerate returns the new session id.
 */
package com.dalvolin.gamemaster;

import static com.dalvolin.AccelTestSupport.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dalvolin.AccelTestSupport;
import com.dalvolin.portal.AccountManager;
import com.dalvolin.vpn.VPNJni;

import java.util.List;

import localserver.ReportServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The accelerator as MainActivity starts it (one engine for the whole run), with its servers, and
 * what the native engine would do to it.
 */
public final class GameMasterTestSupport {

    private GameMasterTestSupport() {
    }

    /** The receiver that NetworkMonitor registered at the run's first init (the process keeps it, Robolectric's next test does not). */
    private static BroadcastReceiver connectivityReceiver;

    /** What the report server was sent during the run's first init. */
    static List<String> firstInit;

    /** Starts the servers and GameMaster as MainActivity.InnerInitSubo does (once a run). */
    public static void init() throws Exception {
        AccelTestSupport.startServers();
        ReportServer.start();
        // The report listener is still the no-op one before the first init, and this is how the
        // first init of the run is recognised.
        boolean first = GameMaster.getReportListener() instanceof NoOpListener;
        assertTrue(GameMaster.init(RuntimeEnvironment.getApplication(), 1, "YOUR_SUBO_GUID", "1001",
                "libR8NetWork.so", 2021));
        // Stopping here gives every test the same starting point, whatever the previous test left
        // running.
        GameMaster.stop();
        await(() -> !GameMaster.isAccelOpened());
        // What the last stop sent is not this test's.
        Thread.sleep(300);
        if (first) {
            for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
                // The receiver is found by its action, because that is the only handle the shadow
                // application gives to what the SDK registered.
                if (wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    connectivityReceiver = wrapper.getBroadcastReceiver();
                }
            }
            // The report thread sends what the first init posted in its own time: wait for it.
            sent("POST /v1/report/client/installation ");
            firstInit = ReportServer.requests();
        }
        // Restarting leaves the report server with no requests or sessions, which the tests' sent,
        // find and sessions checks rely on.
        ReportServer.start();
    }

    /** The first request sent to the report server that starts with prefix, once it came. */
    public static String sent(String prefix) throws InterruptedException {
        // The test waits until a matching request exists, then returns the first match in order of
        // arrival.
        await(() -> find(prefix) != null);
        return find(prefix);
    }

    public static String find(String prefix) {
        // Returns null when nothing matches, which lets callers assert that a report never went
        // out.
        return ReportServer.requests().stream().filter(r -> r.startsWith(prefix)).findFirst().orElse(null);
    }

    /** The app uid, which the engine uses as the game's id. */
    public static int uid() {
        return GameMaster.getContext().getApplicationInfo().uid;
    }

    /** Makes the active network this one and sends Android's connectivity broadcast, which the SDK hears. */
    public static void setNetwork(int type, int subtype) {
        Context context = GameMaster.getContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // A test after the first has no receiver for the action, so the saved one is registered
        // again before broadcasting.
        if (shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).isEmpty()) {
            context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        context.sendBroadcast(change);
        // Idling the main looper runs the receiver now, so callers can check the connection type
        // right after this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The engine turns acceleration on for a device the report server knows: the start and gaming
     * reports go out, and the session's id is returned.
     */
    public static String accelerate() throws Exception {
        if (!AccountManager.isValidDalvolinId(AccountManager.getInstance().getDalvolinId())) {
            // An id is set only when the current one is invalid, so an id the report server
            // already assigned is kept.
            AccountManager.getInstance().setDalvolinId("device-1");
        }
        FlowConfig.getInstance().setDrsmLevel(-1);
        VPNJni.switchAccel(true);
        await(GameMaster::isAccelOpened);
        sent("POST /v2/report/client/gaming ");
        // The report server was restarted in init, so the single session is the one this
        // acceleration created.
        await(() -> ReportServer.sessions().size() == 1);
        // The heartbeat is registered once the reply is read on the report thread.
        Thread.sleep(300);
        return ReportServer.sessions().get(0);
    }
}
