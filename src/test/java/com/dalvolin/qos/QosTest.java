package com.dalvolin.qos;

import static com.dalvolin.AccelTestSupport.await;
import static com.dalvolin.AccelTestSupport.file;
import static com.dalvolin.AccelTestSupport.options;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.util.Pair;

import com.dalvolin.AccelTestSupport;
import com.dalvolin.a.netrequest.HttpOptions;
import com.dalvolin.a.netrequest.RequestSpec;
import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.FileWrapper;
import com.dalvolin.core.StateListener;
import com.dalvolin.core.netrequest.NetworkType;
import com.dalvolin.core.qos.ClientType;
import com.dalvolin.core.qos.QosSessionTask;
import com.dalvolin.core.qos.TargetInfo;
import com.dalvolin.portal.EndpointType;
import com.dalvolin.portal.RegionIsp;

import java.util.ArrayList;
import java.util.List;

import localserver.QosServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QosTest {

    private final List<QosResult> results = new ArrayList<>();

    /** What the SDK hands QosSessionTask (SdkEnvironment's part). */
    private static RequestSpec spec(final HttpOptions options) {
        return new RequestSpec() {
            @Override
            public String getUrl() {
                return "channel";
            }

            @Override
            public String getUserAgent() {
                return "1.5.4";
            }

            @Override
            public String getAppKey() {
                return "app1";
            }

            @Override
            public String getToken() {
                return "device1";
            }

            @Override
            public ClientType getNetworkInfo() {
                return ClientType.ANDROID_SDK;
            }

            @Override
            public HttpOptions getOptions() {
                return options;
            }

            @Override
            public boolean verify(byte[] data) {
                return true;
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        AccelTestSupport.startServers();
        AccelTestSupport.setPortalSource("app1");
        List<Boolean> ready = new ArrayList<>();
        RegionQosManager.getInstance().refreshRegionQos(() -> ready.add(true));
        await(() -> !ready.isEmpty());
    }

    private int taken;

    /** The next result that reached the callback. */
    private QosResult next() throws InterruptedException {
        await(() -> results.size() > taken);
        return results.get(taken++);
    }

    private QosResult open(int id, NetworkType network) throws InterruptedException {
        new QosSessionTask(new QosRequest(id, null, null), EndpointType.PRIMARY,
                new TargetInfo("10.0.0.2", 5000, QosServer.BASE, 0, Protocol.UDP), 600, new QosHelper(),
                spec(options(network, true)), results::add).run();
        return next();
    }

    @Test
    public void openModifyAndCloseReachTheCallback() throws Exception {
        QosResult opened = open(7, NetworkType.MOBILE_4G);
        assertEquals(ErrorCode.OK, opened.error);
        assertEquals(600, opened.timeLength);
        JSONObject session = QosServer.session(opened.sessionId);
        assertEquals(opened.speedId, session.getString("speedId"));
        // Jiangsu, China Telecom: the carrier's security token goes with the request.
        assertNotNull(session.getString("securityToken"));
        assertEquals("UDP", session.getJSONObject("connection").getString("protocol"));
        assertTrue(QosReporter.getInstance().hasStoredResult());
        // The session's time is in seconds.
        long left = QosState.requestCache.get(7).expireTime - SystemClock.elapsedRealtime();
        assertEquals(600000L, left);

        long expires = session.getLong("expires");
        new ModifyTask(new QosRequest(7, QosServer.BASE, null), 300, results::add).run();
        QosResult modified = next();
        assertEquals(ErrorCode.OK, modified.error);
        assertEquals(300, modified.timeLength);
        assertEquals(expires + 300000L, QosServer.session(opened.sessionId).getLong("expires"));
        assertEquals(900000L, QosState.requestCache.get(7).expireTime - SystemClock.elapsedRealtime());

        new CloseTask(new QosRequest(7, QosServer.BASE, null), results::add).run();
        assertEquals(ErrorCode.OK, next().error);
        assertNull(QosServer.session(opened.sessionId));
        assertFalse(QosReporter.getInstance().hasStoredResult());

        new CloseTask(new QosRequest(7, QosServer.BASE, null), results::add).run();
        assertEquals(ErrorCode.REQUEST_ERROR, next().error);
    }

    @Test
    public void refusalsBecomeErrors() throws Exception {
        assertEquals(ErrorCode.REQUEST_ERROR, open(8, NetworkType.WIFI).error);
        assertNull(QosState.requestCache.get(8));

        assertEquals(ErrorCode.OK, open(9, NetworkType.MOBILE_4G).error);
        new ModifyTask(new QosRequest(9, QosServer.BASE, null), 0, results::add).run();
        assertEquals(ErrorCode.SERVER_ERROR, next().error);

        new ModifyTask(new QosRequest(9, "http://qos.example:1", null), 60, results::add).run();
        assertEquals(ErrorCode.IO_ERROR, next().error);
    }

    @Test
    public void phoneHelperGivesNumberAndPrivateIp() {
        PhoneNumberInfo info = QosHelper.fetchPhoneNumber();
        assertEquals("127.0.0.1", info.privateIp);
        assertEquals(info, QosHelper.fetchPhoneNumber());
        assertTrue(info.phoneNumber.matches("\\d{11}"));
    }

    @Test
    public void regionPoliciesReachTheEngine() throws Exception {
        List<Object> engine = new ArrayList<>();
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
            CommonUtils.setListener(null);
        }
        assertEquals(new QosPolicy(5, 600, 0), QosHelper.parseQosParam("5,,x"));
    }

    @Test
    public void qosConfigArrivesAsABatch() throws Exception {
        List<Object> batch = new ArrayList<>();
        new QosConfigTask(options(NetworkType.WIFI, true), new FileWrapper(file("qos.config")), EndpointType.PRIMARY,
                notifies -> notifies.forEach(batch::add)).executeOnExecutor(CommonUtils.getExecutor());
        await(() -> !batch.isEmpty());
        assertEquals(2, batch.size());
        assertEquals(new Pair<>(201, 60), batch.get(0));
        assertEquals(new Pair<>(204, 1), batch.get(1));
    }
}
