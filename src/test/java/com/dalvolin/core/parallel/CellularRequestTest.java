/*
 * Checks which networks the cellular watch refuses before it would bind a socket. The test starts
 * a watch that collects handed-on descriptors into a list and takes the single callback it
 * registered with the shadow ConnectivityManager. It then offers a Wi-Fi network and a 2G (EDGE)
 * mobile network, and expects nothing to be collected. Losing a network must replace the callback
 * with a fresh one.
 */
package com.dalvolin.core.parallel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dalvolin.a.cellular.NetworkWatcher;
import com.dalvolin.gamemaster.GameMasterTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CellularRequestTest {

    @Before
    public void setUp() throws Exception {
        // Starts the servers and the shared engine that every test in the run builds on.
        GameMasterTestSupport.init();
    }

    /** Binding a socket needs the device's libcore, so only the networks refused before that are run here. */
    @Test
    public void cellularWatchSkipsWifiAnd2g() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<Integer> fds = new ArrayList<>();
        // The consumer only records descriptors, so an empty list later means no network got as
        // far as a socket.
        NetworkWatcher.getInstance().startWatch(context, fds::add);
        // Before this point the test registers nothing, so the first callback is the watch's own.
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();

        Network wifi = ShadowNetwork.newInstance(101);
        shadowOf(cm).addNetwork(wifi, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The network is added to the shadow first so that the watch can look up its type when the
        // callback fires.
        callback.onAvailable(wifi);
        Network edge = ShadowNetwork.newInstance(102);
        shadowOf(cm).addNetwork(edge, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        // EDGE is a 2G subtype, so this mobile network is refused just as Wi-Fi is.
        callback.onAvailable(edge);
        assertTrue(fds.isEmpty());

        // Both network offers were refused, so losing one of them has no descriptor to withdraw.
        callback.onLost(edge);
        assertTrue("no socket was handed on, so none is withdrawn", fds.isEmpty());
        // After the loss, exactly one callback remains, and it is not the old one, so the watch
        // unregistered and registered again.
        assertEquals("the watch starts again", 1, shadowOf(cm).getNetworkCallbacks().size());
        assertFalse(shadowOf(cm).getNetworkCallbacks().contains(callback));
    }
}
