/*
 * Relays the engine's carrier-QoS calls (open, modify and close) to the local QoS server while on
 * an LTE network. Opening a session caches it in QosState.requestCache under the engine's id and
 * creates it on the server. Modifying changes the server session's expiry, and closing removes
 * both entries. Each step is checked by waiting, because the relay answers asynchronously.
 */
package com.dalvolin.qos;

import static com.dalvolin.AccelTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.dalvolin.gamemaster.GameMasterTestSupport;
import com.dalvolin.vpn.VPNJni;

import localserver.QosServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's operator-QoS hooks, relayed to the carrier's QoS API on a 4G network. */
@RunWith(RobolectricTestRunner.class)
public class QosRelayTest {

    @Test
    public void engineOpensExtendsAndClosesASession() throws Exception {
        GameMasterTestSupport.init();
        // The relay acts on a 4G network, and the region QoS config has to be loaded before the
        // open call below.
        GameMasterTestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        await(() -> RegionQosManager.getInstance().getRegionQos() != null);

        // 21 is the engine's id for this session, and the request cache is keyed by it.
        VPNJni.openQosAccel(21, "com.talvivio.wjzb", "10.8.0.2", "10.0.0.2", 5000, QosServer.BASE, 0, "TCP", 600);
        await(() -> QosState.requestCache.get(21) != null);
        String id = QosState.requestCache.get(21).sessionId;
        JSONObject session = QosServer.session(id);
        assertEquals("TCP", session.getJSONObject("connection").getString("protocol"));
        // The expiry is saved so that the modify step can be seen as a change on the server.
        long expires = session.getLong("expires");

        VPNJni.modifyQosAccel(21, QosServer.BASE, "10.8.0.2", 300);
        await(() -> QosServer.session(id).optLong("expires") != expires);
        VPNJni.closeQosAccel(21, QosServer.BASE, "10.8.0.2");
        // Close has to clear both sides, the server session and the cache entry.
        await(() -> QosServer.session(id) == null && QosState.requestCache.get(21) == null);
    }
}
