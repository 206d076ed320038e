package com.zenbebex.app

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper (where the app's uiCountext work lands) until cond holds, while the app's
 * network coroutines and the backend stand-in work on their own threads.
 */
fun waitFor(what: String = "condition", timeoutMs: Long = 10000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Runs 100 ms of the main looper's time, so work posted with a short delay runs too. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
