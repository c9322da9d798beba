package com.dalvolin.core.parallel;

import static com.dalvolin.AccelTestSupport.await;
import static com.dalvolin.AccelTestSupport.file;
import static com.dalvolin.AccelTestSupport.options;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dalvolin.a.cellular.CellularListener;
import com.dalvolin.a.cellular.NetworkWatcher;
import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.FileWrapper;
import com.dalvolin.core.netrequest.NetworkType;
import com.dalvolin.gamemaster.GameMasterTestSupport;
import com.dalvolin.portal.EndpointType;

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

    /** The parallel-config request as gamemaster's ParallelRequest makes it. */
    private static final class ParallelRequest extends CellularRequest {
        ParallelRequest(CellularListener listener) {
            super(options(NetworkType.WIFI, true), new FileWrapper(file("parallel.config")), null,
                    EndpointType.PRIMARY, listener);
        }

        @Override
        protected String getRequestPath() {
            return buildPath("parallel");
        }
    }

    @Before
    public void setUp() throws Exception {
        GameMasterTestSupport.init();
    }

    @Test
    public void parallelConfigDecidesForThisDevice() throws Exception {
        List<CellularRequest> done = new ArrayList<>();
        ParallelRequest request = new ParallelRequest(done::add);
        assertFalse("nothing stored yet", request.getValue(-1, null, null));
        request.executeOnExecutor(CommonUtils.getExecutor());
        await(() -> !done.isEmpty());
        assertTrue(done.get(0).getValue(-1, null, null));
        assertFalse(done.get(0).getValue(-1, "SM-G9", "exynos"));
        assertFalse(done.get(0).getValue(-1, "Pixel 8", "exynos"));

        assertTrue("read back from the file", new ParallelRequest(null).getValue(-1, null, null));
    }

    /** Binding a socket needs the device's libcore, so only the networks refused before that are run here. */
    @Test
    public void cellularWatchSkipsWifiAnd2g() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<Integer> fds = new ArrayList<>();
        NetworkWatcher.getInstance().startWatch(context, fds::add);
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();

        Network wifi = ShadowNetwork.newInstance(101);
        shadowOf(cm).addNetwork(wifi, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        callback.onAvailable(wifi);
        Network edge = ShadowNetwork.newInstance(102);
        shadowOf(cm).addNetwork(edge, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        callback.onAvailable(edge);
        assertTrue(fds.isEmpty());

        callback.onLost(edge);
        assertTrue("no socket was handed on, so none is withdrawn", fds.isEmpty());
        assertEquals("the watch starts again", 1, shadowOf(cm).getNetworkCallbacks().size());
        assertFalse(shadowOf(cm).getNetworkCallbacks().contains(callback));
    }
}
