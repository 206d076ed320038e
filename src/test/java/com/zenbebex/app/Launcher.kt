package com.zenbebex.app

import com.zenbebex.app.mvp.welcome.WelcomeActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/**
 * Runs the app as its user would, with Robolectric as its host (README: the start command): points it
 * at the backend stand-in (the one at args[0], else one started here), starts the launcher activity,
 * lets the welcome countdown run and prints the screen it lands on. Not a test.
 */
fun main(args: Array<String>) {
    System.setProperty("robolectric.usePreinstrumentedJars", "false")
    args.firstOrNull()?.let { TestBackend.point(it) } ?: TestBackend.backend
    val result = JUnitCore().run(Launcher::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val home = Robolectric.buildActivity(Class.forName(shadowOf(welcome).nextStartedActivity.component!!.className)
            .asSubclass(android.app.Activity::class.java), shadowOf(welcome).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        println("Screen: ${home.javaClass.name}")
        home.window.decorView.texts().filter { it.isNotBlank() }.forEach { println("  $it") }
    }
}
