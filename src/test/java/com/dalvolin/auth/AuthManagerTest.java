/*
 * Tests AuthManager against the local auth server. Each outcome reaches a recording
 * ProxyController, and each report goes through the session's channel. next reads results in
 * arrival order while driving the main looper, so each test checks one callback at a time. The
 * cases cover a JWT served from the cache, the node token, status and config calls, a refused
 * token clearing the cache, and no request being sent while offline.
 */
package com.dalvolin.auth;

import static com.dalvolin.AccelTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvolin.AccelTestSupport;
import com.dalvolin.core.ProxyController;
import com.dalvolin.report.ChannelType;
import com.dalvolin.report.DalvolinUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.AuthServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

    /** Each result the engine would get, as [method, arguments...]. */
    private final List<Object[]> results = new ArrayList<>();
    /**
     * Each report as "type=content", in the order the manager sent them.
     */
    private final List<String> reports = new ArrayList<>();
    /**
     * Read by the session's isValid; a test sets it to false to simulate having no network.
     */
    private boolean online = true;
    /**
     * Index of the next unread result; next advances it.
     */
    private int taken;

    private final ProxyController engine = new ProxyController() {
        @Override
        public void getToken(String userId, byte[] token, int tokenLength, int expiresIn, boolean success, int code) {
            results.add(new Object[] {"token", userId, token == null ? null : new String(token), tokenLength, expiresIn, success, code});
        }

        @Override
        public void getJwtToken(String token, long expires, String userId, int status, String config, boolean success, int code) {
            results.add(new Object[] {"jwt", token, expires, userId, status, config, success, code});
        }

        @Override
        public void getUserAccelStatus(String shortId, int status, String expiredTime, boolean success, int code) {
            results.add(new Object[] {"status", shortId, status, expiredTime, success, code});
        }

        @Override
        public void getUserConfig(String config, int code, boolean success) {
            results.add(new Object[] {"config", config, code, success});
        }
    };

    private final AuthContext session = new AuthContext() {
        @Override
        public boolean isValid() {
            return online;
        }

        @Override
        public ChannelType getSession() {
            return (type, content) -> reports.add(type + "=" + content);
        }
    };

    @Before
    public void setUp() throws Exception {
        AccelTestSupport.startServers();
        // Runs before each test, after the servers are up; "app1" matches the value the requests
        // below pass.
        AuthManager.setup(false, "app1");
        AuthManager.setAuthHttp(true);
    }

    private Object[] next() throws InterruptedException {
        // Waits until a result beyond those already taken has arrived, within await's time limit.
        await(() -> results.size() > taken);
        return results.get(taken++);
    }

    private String jwt(String userId) throws InterruptedException {
        AuthManager.requestJwtToken(session, "login-" + userId, userId, "app1", engine);
        // Element 1 of a "jwt" result is the token text.
        return (String) next()[1];
    }

    @Test
    public void jwtIsIssuedThenServedFromTheCache() throws Exception {
        AuthManager.requestJwtToken(session, "login", "u1", "app1", engine);
        Object[] issued = next();
        // Index 1, the token the server made, is left out. The rest pins expiry 3600, user u1,
        // status 0, config "000", success and code 200.
        assertEquals(Arrays.asList("jwt", 3600L, "u1", 0, "000", true, 200),
                Arrays.asList(issued[0], issued[2], issued[3], issued[4], issued[5], issued[6], issued[7]));
        assertEquals("auth_get_jwt_token=ok", reports.get(0));

        AuthManager.requestJwtToken(session, "login", "u1", "app1", engine);
        Object[] cached = next();
        assertEquals(issued[1], cached[1]);
        // The cached answer reports the time left, so it may have dropped below 3600 by the second
        // call.
        assertTrue((Long) cached[2] >= 3599L);
        // No second report, which shows the cached answer made no reported request.
        assertEquals(1, reports.size());
    }

    @Test
    public void nodeTokenStatusAndConfig() throws Exception {
        // The server is given a status and expiry for u2 before any request is made.
        AuthServer.setStatus("u2", 1, "2027-01-01 00:00:00");
        String jwt = jwt("u2");

        AuthManager.requestNodeToken(session, "u2", jwt, engine);
        Object[] token = next();
        // Index 2, the token text, varies between runs; its length of 36 and lifetime of 600 are
        // checked instead.
        assertEquals(Arrays.asList("token", "u2", 36, 600, true, 200),
                Arrays.asList(token[0], token[1], token[3], token[4], token[5], token[6]));

        AuthManager.requestUserStatus(session, "u2", jwt, engine);
        Object[] status = next();
        assertEquals(Arrays.asList(1, "2027-01-01 00:00:00", true, 200), Arrays.asList(status[2], status[3], status[4], status[5]));
        // A successful status call also stores the service id and status in DalvolinUser.
        assertEquals(status[1], DalvolinUser.getServiceId());
        assertEquals(1, DalvolinUser.getUserStatus());

        AuthManager.requestUserConfig(session, "110", "u2", engine);
        // The first call sends "110". Waiting until the server holds it keeps the next call from
        // racing that write.
        await(() -> "110".equals(AuthServer.config("u2")));
        AuthManager.requestUserConfig(session, null, "u2", engine);
        // After the null-config call, the next result carries "110" with code 200, and
        // getConfigFlags returns the same flags.
        assertArrayEquals(new Object[] {"config", "110", 200, true}, next());
        assertEquals("110", AuthManager.getConfigFlags("u2"));
    }

    @Test
    public void refusedTokenClearsTheCache() throws Exception {
        AuthManager.requestNodeToken(session, "u3", "forged", engine);
        // A forged JWT gets a 401: no token, length 0, lifetime -1 and failure.
        assertArrayEquals(new Object[] {"token", "u3", null, 0, -1, false, 401}, next());
        assertEquals("auth_get_node_token=401", reports.get(0));

        String jwt = jwt("u3");
        // Expiring the JWT on the server makes the status call fail with 401. The manager then
        // drops its cached JWT, so the next jwt call gets a different one.
        AuthServer.expire(jwt);
        AuthManager.requestUserStatus(session, "u3", jwt, engine);
        assertArrayEquals(new Object[] {"status", null, -1, null, false, 401}, next());
        assertNotEquals(jwt, jwt("u3"));
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        online = false;
        AuthManager.requestJwtToken(session, "login", "u4", "app1", engine);
        // Offline, the callback still arrives, with code -1 and expiry -1, and the report says
        // "net".
        assertArrayEquals(new Object[] {"jwt", null, -1L, null, 0, null, false, -1}, next());
        assertEquals("auth_get_jwt_token=net", reports.get(0));
        // Nothing was cached for u4, so a lookup at the current time finds no token.
        assertNull(AuthManager.userInfoCache.getToken("u4", System.currentTimeMillis()));
    }
}
