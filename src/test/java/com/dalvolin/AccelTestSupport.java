/*
 * Shared helpers for the accelerator tests. startServers brings up the local servers, file and
 * readQuietly reach the app's files folder, options builds a fixed network description, and await
 * drives the Robolectric main looper until a condition holds or time runs out.
 */
package com.dalvolin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dalvolin.a.netrequest.HttpOptions;
import com.dalvolin.core.netrequest.NetworkType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import localserver.AuthServer;
import localserver.PhoneNumberServer;
import localserver.PortalServer;
import localserver.QosServer;
import localserver.SecurityTokenServer;

/** What the accelerator's tests share: the servers, network options, waiting. */
public final class AccelTestSupport {

    private AccelTestSupport() {
    }

    public static void startServers() throws Exception {
        PortalServer.start();
        AuthServer.start();
        QosServer.start();
        SecurityTokenServer.start();
        PhoneNumberServer.start();
    }

    public static File file(String name) {
        // Resolved under the Robolectric application's files folder, which is where the code under
        // test writes its files.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    /** The file's text, or "" while it cannot be read (for waiting until something is written). */
    public static String readQuietly(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or partly unreadable file reads as "", for example before the first write,
            // so polling simply continues.
            return "";
        }
    }

    public static HttpOptions options(final NetworkType type, final boolean connected) {
        return new HttpOptions() {
            @Override
            public boolean isWifi() {
                return type == NetworkType.WIFI;
            }

            @Override
            public boolean isMobile() {
                // Every type except WIFI counts as mobile, so isWifi and isMobile are never both
                // true and never both false.
                return type != NetworkType.WIFI;
            }

            @Override
            public boolean isConnected() {
                // Connectivity is set apart from the type, so a test can describe a WIFI network
                // that is down.
                return connected;
            }

            @Override
            public NetworkType getNetworkType() {
                return type;
            }
        };
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // A fifteen-second limit, checked between 10 ms sleeps.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs the callbacks that background work posted to the main looper; without
            // it, results queued there would never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle lets callbacks posted just before the deadline still count; a condition
        // that is still false then fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
