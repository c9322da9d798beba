/*
 * Robolectric tests of the SSL helpers: a TLS round trip through a socket factory from SslHelper
 * to a local server that demands client certificates, a check that the platform trust manager
 * rejects a self-signed certificate, and IPv4 parsing that rejects empty octets.
 */
package com.dalvolin.a.netrequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SslHelperTest {

    /** A BKS key store, password "secret": one EC key "client" with its self-signed certificate, CN=private-ca. */
    private static final String PRIVATE_CA = "AAAAAgAAABSd8CazvWQRwyOE8+adat1//mVmxwAAByUEAAZjbGllbnQAAAGie3Ea5gAAAAEABVguNTA5AAABRTCC"
            + "AUEwgemgAwIBAgIIM1IyzbMQAIowCgYIKoZIzj0EAwIwFTETMBEGA1UEAxMKcHJpdmF0ZS1jYTAgFw0yNjEyMTUy"
            + "MDQyMTlaGA8yMTI2MTEyMTIwNDIxOVowFTETMBEGA1UEAxMKcHJpdmF0ZS1jYTBZMBMGByqGSM49AgEGCCqGSM49"
            + "AwEHA0IABDbBD3Z83HuBWkyglTOZ/t0KXLbJIvOBEXDlACEwQ145wxjT5lyoS9inVx7Slx2w+3s+9yf4/koqZY+Y"
            + "iRuf3ACjITAfMB0GA1UdDgQWBBRiX8j0B6oDzorY42HYD4k07j2aYTAKBggqhkjOPQQDAgNHADBEAiBeUd/0y8Ip"
            + "T16NwrolOUkWmzbmWmSXOkoGotrV7cwLNQIgLn5tW8aR8pjKQUIMKdTNRuANQ2JP9Ml0LqDzy+MgCnAAAAB0AAAA"
            + "FGMjG/tIWJMCyKeyuC6PzhslYT6XAAAGuWXqCKlICOchwG7X4CjwI05VWbgpK0BKUavi2lkgMKa3gWzhmfNhwS55"
            + "X3s/2NtDkRA5o4RMeo2X/PXN0fT12l0i9mjCJQ+alfxD+1jPPrhl+gIJDoYZYkQAJP+/xRmf8yl5I8iEqlEWq9fc"
            + "p5o=";

    /**
     * Returns a new stream on each call, because a stream can be read only once and both the key
     * store load and SslHelper consume one.
     */
    private static InputStream privateCaStream() {
        return new ByteArrayInputStream(Base64.getDecoder().decode(PRIVATE_CA));
    }

    private static KeyStore privateCa() throws Exception {
        KeyStore store = KeyStore.getInstance("BKS");
        store.load(privateCaStream(), "secret".toCharArray());
        return store;
    }

    /** A server of a private CA that asks for the client's certificate, reached with the CA and the client key store given. */
    @Test
    public void factoryTrustsTheGivenCaAndSendsTheClientKey() throws Exception {
        // One store plays every role: it is the server's key and trust material, the CA handed to
        // SslHelper and the client's key store. Each side therefore trusts the other only through
        // this one certificate.
        KeyStore store = privateCa();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "secret".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        // Port 0 lets the system choose a free port, a backlog of 1 is enough for the single
        // client, and binding to loopback keeps the server local.
        try (SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Requiring client authentication makes the handshake fail unless the factory actually
            // presents the client key.
            server.setNeedClientAuth(true);
            // Accepts one connection and writes a single byte. A failed handshake ends here
            // silently and shows up on the client side instead.
            new Thread(() -> {
                try (Socket peer = server.accept()) {
                    peer.getOutputStream().write(42);
                } catch (IOException e) {
                    // the client sees the failed handshake
                }
            }).start();
            // The certificate is taken from the store and DER-encoded, which gives SslHelper a
            // plain certificate stream to use as its CA.
            InputStream ca = new ByteArrayInputStream(store.getCertificate("client").getEncoded());
            SslFactory factory = SslHelper.createSslFactory(new InputStream[] {ca}, privateCaStream(), "secret");
            try (Socket socket = factory.socketFactory.createSocket(server.getInetAddress(), server.getLocalPort())) {
                // Ten seconds bounds the read, so a server that never writes fails the test
                // instead of hanging it; reading 42 proves the handshake completed in both
                // directions.
                socket.setSoTimeout(10000);
                assertEquals(42, socket.getInputStream().read());
            }
        }
    }

    @Test
    public void trustManagerRefusesACertificateThePlatformDoesNotTrust() throws Exception {
        X509Certificate selfSigned = (X509Certificate) privateCa().getCertificate("client");
        SystemTrustManager manager = new SystemTrustManager();
        // A certificate signed only by itself is not in the platform's trust store, so
        // checkServerTrusted throws; the second argument is the key-exchange name passed as
        // authType.
        assertThrows(CertificateException.class,
                () -> manager.checkServerTrusted(new X509Certificate[] {selfSigned}, "ECDHE_ECDSA"));
    }

    @Test
    public void addressWithAnEmptyOctetIsRefused() {
        // An empty octet, whether in the middle or at the start, gives null rather than being read
        // as 0, while an explicit "0" still parses.
        assertNull(IpUtils.parseIpv4("10..20.30"));
        assertNull(IpUtils.parseIpv4(".10.20.30"));
        assertArrayEquals(new byte[] {10, 0, 20, 30}, IpUtils.parseIpv4("10.0.20.30"));
    }
}
