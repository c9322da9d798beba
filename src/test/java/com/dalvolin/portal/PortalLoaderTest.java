/*
 * Covers the portal loaders against the local portal server. MiscLoader downloads the misc config
 * into a file, answers a repeat request from a not-modified reply, and keeps its saved copy when
 * the published one is refused or the device is offline. AccelNodeListManager downloads the node
 * list, hands the node string on, and filters it again once the connection state leads to an ISP
 * lookup. Tests that publish other content restore the default in finally, because the portal
 * server is shared by the whole run.
 */
package com.dalvolin.portal;

import static com.dalvolin.AccelTestSupport.await;
import static com.dalvolin.AccelTestSupport.file;
import static com.dalvolin.AccelTestSupport.options;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvolin.a.netrequest.HttpOptions;
import com.dalvolin.a.netrequest.SslHelper;
import com.dalvolin.core.FileWrapper;
import com.dalvolin.core.netrequest.NetworkType;
import com.dalvolin.gamemaster.GameMasterTestSupport;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import localserver.PortalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PortalLoaderTest {

    /**
     * Wi-Fi with a network reachable, which is the normal online case for every load here except
     * the offline one.
     */
    private static final HttpOptions ONLINE = options(NetworkType.WIFI, true);

    @Before
    public void setUp() throws Exception {
        GameMasterTestSupport.init();
    }

    /**
     * The loader reports itself through the callback when it is done, and the test waits for that
     * before reading its data.
     */
    private static MiscLoader loadMisc(HttpOptions options, File file) throws InterruptedException {
        List<MiscLoader> loaded = new ArrayList<>();
        MiscLoader.start(options, new FileWrapper(file), EndpointType.PRIMARY, loaded::add);
        await(() -> !loaded.isEmpty());
        return loaded.get(0);
    }

    @Test
    public void miscIsDownloadedThenNotModified() throws Exception {
        File file = file("misc.portal");
        MiscData first = loadMisc(ONLINE, file).getData();
        assertEquals(10000, first.erTencent);
        assertTrue(first.authHttp);
        assertTrue(file.length() > 0);

        // The server's not-modified count is read as a baseline, because earlier loads in the run
        // also count.
        int notModified = PortalServer.notModified("configs/misc");
        MiscData second = loadMisc(ONLINE, file).getData();
        // The second load is answered not-modified and still yields data equal to the first.
        assertEquals(notModified + 1, PortalServer.notModified("configs/misc"));
        assertEquals(first, second);

        // A copy stored under another cache tag of the SDK is stale: downloaded again in full.
        DataStore.getInstance().putValue("PortalMisc", "31");
        assertEquals(first.erAuth, loadMisc(ONLINE, file).getData().erAuth);
        assertEquals(notModified + 1, PortalServer.notModified("configs/misc"));
    }

    /** Saves the published misc, publishes another, and loads again with the options given. */
    private static void assertLocalCopyKept(String published, HttpOptions options) throws Exception {
        File file = file("misc.portal");
        MiscData saved = loadMisc(ONLINE, file).getData();
        PortalServer.publish("configs/misc", published);
        try {
            // With the published misc refused or unread, the data must equal what the online load
            // saved just before.
            assertEquals(saved, loadMisc(options, file).getData());
        } finally {
            // The default misc is published again so that later loads see what the first test
            // expects.
            PortalServer.publish("configs/misc", PortalServer.MISC);
        }
    }

    @Test
    public void invalidMiscKeepsTheLocalCopy() throws Exception {
        // This published misc is refused, and the copy saved from the default remains.
        assertLocalCopyKept("{\"er_tg\":20000,\"er_auth\":5,\"net_measure\":\"0\",\"auth_http\":\"0\"}", ONLINE);
    }

    @Test
    public void offlineUsesTheFileWithoutAsking() throws Exception {
        // Offline options mean the loader reads the file and never contacts the server.
        assertLocalCopyKept("{\"er_tg\":1,\"er_auth\":2,\"net_measure\":\"0\",\"auth_http\":\"0\"}",
                options(NetworkType.DISCONNECT, false));
    }

    /** The node manager as the SDK joins it: each refresh hands the node string on. */
    private static final class Nodes extends AccelNodeListManager {
        final List<String> handedOn = new ArrayList<>();

        Nodes() {
            // No provider is given at construction. The test passes one to refresh(provider, ...)
            // instead.
            super(null);
        }

        @Override
        public void refresh() {
            // Records the node string at each refresh, so the test can see every list that was
            // handed on.
            handedOn.add(getNodesString());
        }
    }

    private static CacheFileProvider provider() {
        return new CacheFileProvider() {
            @Override
            public File getFile(String fileName) {
                // Files resolve to this test's own files, so the node list is saved apart from the
                // engine's.
                return file(fileName);
            }

            @Override
            public InputStream openInputStream() {
                return null;
            }

            @Override
            public HttpOptions getNetworkConfig() {
                return ONLINE;
            }
        };
    }

    @Test
    public void nodeListIsHandedOnAndFilteredByIsp() throws Exception {
        Nodes nodes = new Nodes();
        // The second refresh, started while the first is still loading, is refused.
        assertTrue(nodes.refresh(provider(), EndpointType.PRIMARY, null));
        assertFalse("one download at a time", nodes.refresh(provider(), EndpointType.PRIMARY, null));
        await(() -> !nodes.handedOn.isEmpty());
        // All four published nodes are handed on first, numbered by their ids.
        assertEquals("1:127.0.0.11,2:127.0.0.12,3:127.0.0.13,4:127.0.0.14,", nodes.handedOn.get(0));

        // The ISP lookup answers China Telecom: its nodes and the BGP ones are kept.
        nodes.setConnectionState(NetworkType.MOBILE_4G);
        // The connection state change leads to a second hand-on, with only nodes 1 and 3 left
        // after filtering.
        await(() -> nodes.handedOn.size() == 2);
        assertEquals("1:127.0.0.11,3:127.0.0.13,", nodes.handedOn.get(1));
        assertEquals(new RegionIsp(32, 10), SslHelper.getRegionIsp());
        String ip = nodes.selectNodeIp();
        // selectNodeIp picks only from the filtered list.
        assertTrue(ip, ip.equals("127.0.0.11") || ip.equals("127.0.0.13"));
    }

    @Test
    public void nodeListOfTwoIsRefused() throws Exception {
        // This list holds only two nodes.
        PortalServer.publish("nodes", "[{\"id\":1,\"ip\":\"127.0.0.11\",\"isp\":\"ctc\"},{\"id\":2,\"ip\":\"127.0.0.12\"}]");
        try {
            Nodes nodes = new Nodes();
            nodes.refresh(provider(), EndpointType.PRIMARY, null);
            // Nothing is handed on for this list, so the test waits for loading to end instead of
            // for a refresh.
            await(() -> !nodes.loading);
            assertTrue(nodes.handedOn.isEmpty());
            assertEquals(0, nodes.getCount());
            // A refused list leaves the manager empty, and selectNodeIp then returns null.
            assertNull(nodes.selectNodeIp());
        } finally {
            PortalServer.publish("nodes", PortalServer.NODES);
        }
    }
}
