/*
 * Lets tests wait in real time for work done on other threads. It does this by idling the main
 * looper again and again, with 20 ms sleeps between rounds, so the callbacks those threads post
 * back to the main thread actually run.
 */
package com.obvelin.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper while background threads (timers, Volley, AsyncTask) finish their work.
 */
public final class Loopers {

    private Loopers() {
    }

    /** Idles the main looper until the condition holds; fails after the timeout. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // The looper is idled and the condition checked before the clock is read. A timeout of
            // zero still gets one check after the pending posts have run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }

    /** Idles the main looper for the given real time. */
    public static void runFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle after time is up means that a call with zero or a negative ms still runs
        // everything already posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
