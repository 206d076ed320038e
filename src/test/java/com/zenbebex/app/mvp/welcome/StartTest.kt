/*
 * Tests WelcomeActivity's countdown and its skip, each leading to HomeActivity; the home shell
 * built from the started intent is expected to show only HomePageFragment. Time moves only when
 * the test advances the main looper, so each read of the counter moves the clock forward.
 */
package com.zenbebex.app.mvp.welcome

import android.widget.TextView
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.mvp.home.HomeActivity
import com.zenbebex.app.mvp.home.HomePageFragment
import com.zenbebex.app.mvp.msgBox.Msg
import com.zenbebex.app.shownFragments
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** The app starts, the welcome screen counts down (or is skipped) into the home shell on its home page tab. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun welcomeCountsDownIntoTheHomePage() {
        TestBackend.backend
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // Each call advances the main looper by one second, then reads the single digit N from a
        // counter text of the form "跳过 Ns".
        val seconds = {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            Regex("跳过 (\\d)s").matchEntire(welcome.findViewById<TextView>(R.id.counter).text)!!.groupValues[1].toInt()
        }
        // Two calls in a row, so the second reading, taken a second later, must be smaller.
        assertTrue(seconds() > seconds())
        // Two more seconds after the two already run end the countdown, and HomeActivity has been
        // started.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        val next = shadowOf(welcome).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertTrue(welcome.isFinishing)

        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(HomePageFragment::class.java), home.shownFragments())
    }

    @Test
    fun tappingTheCounterSkipsTheCountdown() {
        TestBackend.backend
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        welcome.findViewById<TextView>(R.id.counter).performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
        assertTrue(welcome.isFinishing)
        // Skipping also leaves an empty list stored under "msg".
        assertEquals(emptyList<Msg>(), Hawk.get<List<Msg>>("msg"))
    }
}
