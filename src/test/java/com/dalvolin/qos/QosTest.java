/*
 * Runs QoS session requests against a local QosServer under Robolectric and checks how times,
 * refusals and region policies come out. Each task reports through a callback that appends to
 * results. next() hands those results out in arrival order, so a test reads exactly one result for
 * each task it runs. setUp initializes the SDK support and blocks until the region QoS refresh has
 * called back, so every task starts with the region state already loaded.
 */
package com.dalvolin.qos;

import static com.dalvolin.AccelTestSupport.await;
import static com.dalvolin.AccelTestSupport.file;
import static com.dalvolin.AccelTestSupport.options;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.FileWrapper;
import com.dalvolin.core.StateListener;
import com.dalvolin.core.netrequest.NetworkType;
import com.dalvolin.core.qos.QosSessionTask;
import com.dalvolin.core.qos.TargetInfo;
import com.dalvolin.gamemaster.GameMasterTestSupport;
import com.dalvolin.gamemaster.SdkEnvironment;
import com.dalvolin.portal.EndpointType;
import com.dalvolin.portal.RegionIsp;

import java.util.ArrayList;
import java.util.List;

import localserver.QosServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QosTest {

    /**
     * Filled by the tasks' callbacks through results::add and read only through next(), which
     * keeps its own position in taken.
     */
    private final List<QosResult> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        GameMasterTestSupport.init();
        List<Boolean> ready = new ArrayList<>();
        // The callback adds to ready, and the await below blocks until it has, so no test starts
        // before the refresh finishes.
        RegionQosManager.getInstance().refreshRegionQos(() -> ready.add(true));
        await(() -> !ready.isEmpty());
    }

    /**
     * Count of results already handed out; the result at index taken is the next one returned, so
     * no result is read twice.
     */
    private int taken;

    /** The next result that reached the callback. */
    private QosResult next() throws InterruptedException {
        // Blocks until a task has appended a result beyond those already read, then returns it and
        // moves the position on.
        await(() -> results.size() > taken);
        return results.get(taken++);
    }

    /** Opens a session for request id with the SDK's environment on a network of that type. */
    private QosResult open(int id, int type, int subtype) throws InterruptedException {
        GameMasterTestSupport.setNetwork(type, subtype);
        // run() is called directly on this thread; the 600 here is the session length in seconds,
        // which the first test checks as 600000 ms.
        new QosSessionTask(new QosRequest(id, null, null), EndpointType.PRIMARY,
                new TargetInfo("10.0.0.2", 5000, QosServer.BASE, 0, Protocol.UDP), 600, new QosHelper(),
                new SdkEnvironment(), results::add).run();
        return next();
    }

    @Test
    public void sessionTimeIsCountedInSeconds() throws Exception {
        QosResult opened = open(7, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        long expireTime = QosState.requestCache.get(7).expireTime;
        // Opening with 600 puts the cached expiry 600 × 1000 = 600000 ms ahead on the
        // elapsed-realtime clock, with no rounding to a coarser unit.
        assertEquals(600000L, expireTime - SystemClock.elapsedRealtime());
        long expires = QosServer.session(opened.sessionId).getLong("expires");
        // Extending by 300 seconds must move both the server's expires value and the cached expiry
        // by 300000 ms; next() consumes the modify result before those checks.
        new ModifyTask(new QosRequest(7, QosServer.BASE, null), 300, results::add).run();
        next();
        assertEquals(expires + 300000L, QosServer.session(opened.sessionId).getLong("expires"));
        assertEquals(expireTime + 300000L, QosState.requestCache.get(7).expireTime);
    }

    @Test
    public void refusalsBecomeErrors() throws Exception {
        // A request refused when its session opens leaves no entry in the request cache, so the
        // close of id 8 below finds no session and also ends as REQUEST_ERROR.
        assertEquals(ErrorCode.REQUEST_ERROR, open(8, ConnectivityManager.TYPE_WIFI, 0).error);
        assertNull(QosState.requestCache.get(8));
        new CloseTask(new QosRequest(8, QosServer.BASE, null), results::add).run();
        assertEquals("no session of that id", ErrorCode.REQUEST_ERROR, next().error);

        assertEquals(ErrorCode.OK, open(9, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE).error);
        // Session 9 is open, so the 0-second modify reaches the server, and its refusal comes back
        // as SERVER_ERROR.
        new ModifyTask(new QosRequest(9, QosServer.BASE, null), 0, results::add).run();
        assertEquals(ErrorCode.SERVER_ERROR, next().error);

        // Pointing the request at another address gives IO_ERROR rather than a server error.
        new ModifyTask(new QosRequest(9, "http://qos.example:1", null), 60, results::add).run();
        assertEquals(ErrorCode.IO_ERROR, next().error);
    }

    @Test
    public void regionPoliciesReachTheEngine() throws Exception {
        List<Object> engine = new ArrayList<>();
        StateListener engineListener = CommonUtils.getListener();
        // The engine's listener is swapped for a recorder and put back in the finally block, so
        // later tests get the original listener even when an assertion fails.
        CommonUtils.setListener(new StateListener() {
            @Override
            public void onStatus(int level, boolean available) {
                engine.add(new Pair<>(level, available));
            }

            @Override
            public void onListUpdate(Iterable values) {
                for (Object value : values) {
                    engine.add(value);
                }
            }
        });
        try {
            new RegionConfigTask(options(NetworkType.MOBILE_4G, true), new FileWrapper(file("qos_region.portal")),
                    EndpointType.PRIMARY).executeOnExecutor(CommonUtils.getExecutor());
            // Four entries are expected. The first is the onStatus pair, and the next three hold
            // Integer second values, so they can only have come from onListUpdate.
            await(() -> engine.size() == 4);
            assertEquals(new Pair<>(205, true), engine.get(0));
            assertEquals(new Pair<>(203, 600), engine.get(1));
            assertEquals(new Pair<>(202, 800), engine.get(2));
            assertEquals(new Pair<>(206, 1), engine.get(3));
            assertEquals(new RegionIsp(32, 10), RegionQosManager.getInstance().getRegionIsp());
            // "*" matches any carrier; a province without an entry has no policy.
            assertEquals(new QosPolicy(0, 600, 300), RegionConfigTask.getPolicy(31, 11));
            assertNull(RegionConfigTask.getPolicy(11, 11));
        } finally {
            CommonUtils.setListener(engineListener);
        }
        // The expected values show how a loose string is parsed: the empty middle field comes out
        // as 600 and the non-numeric third field as 0.
        assertEquals(new QosPolicy(5, 600, 0), QosHelper.parseQosParam("5,,x"));
    }
}
