package com.jaltanex.anveshijain;

import android.os.Looper;

import com.jaltanex.anveshijain.utils.Utils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server replacement once and points the app's base URL setting at it. */
public final class TestServer {

    private static ApiServer server;

    private TestServer() {
    }

    public static synchronized ApiServer get() {
        if (server == null) {
            try {
                server = new ApiServer(0, "stubs/server/catalogue.json");
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("razr.api.url", server.baseUrl());
        forgetTaps();
        return server;
    }

    /**
     * Each test is a new app start, but the double-tap guard's last tap lives on in this JVM, on a
     * clock that restarted: forget it, as a new process would.
     */
    private static void forgetTaps() {
        try {
            Field lastClickAt = Utils.class.getDeclaredField("lastClickAt");
            lastClickAt.setAccessible(true);
            lastClickAt.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
