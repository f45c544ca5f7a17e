package com.jaltanex.anveshijain.activity;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** For the player tests: driving the clock (the player's thread only moves when the test's clock does). */
final class PlayerTestSupport {

    private PlayerTestSupport() {
    }

    /** Moves the clock in 100 ms steps (letting the player's threads and the network run) until cond holds. */
    static void playUntil(BooleanSupplier condition, long maxClockMs) {
        for (long t = 0; t < maxClockMs && !condition.getAsBoolean(); t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
