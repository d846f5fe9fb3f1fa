package com.lorraria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorraria.stubserver.LessonServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the server stand-in once for the test JVM and points the JVM at it; waits on the app's requests. */
public final class TestServer {

    private static LessonServer server;

    private TestServer() {
    }

    public static synchronized LessonServer start() {
        if (server == null) {
            try {
                server = LessonServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            LessonServer.pointJvmAtIt(server);
        }
        return server;
    }

    /** Runs the main looper and its clock (Volley answers and delayed posts arrive there) until the condition holds, for at most 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for the app", condition.getAsBoolean());
    }

    /** Runs the action with the JVM's proxies on a closed port, so that every request fails as when the network drops. */
    public static void unreachable(Runnable action) {
        String http = System.getProperty("http.proxyPort");
        String https = System.getProperty("https.proxyPort");
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            action.run();
        } finally {
            System.setProperty("http.proxyPort", http);
            System.setProperty("https.proxyPort", https);
        }
    }

    /** Runs the action and returns the request with this tag that the server answered meanwhile (it logs each on System.err). */
    public static String request(String tag, Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            action.run();
            waitFor(() -> log.toString(StandardCharsets.UTF_8).contains(tag));
        } finally {
            System.setErr(err);
        }
        return log.toString(StandardCharsets.UTF_8).replaceAll("(?s).*(" + tag + "\\S*).*", "$1");
    }
}
