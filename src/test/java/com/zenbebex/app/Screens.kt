package com.zenbebex.app

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.zenbebex.app.mvp.home.HomeActivity
import com.zenbebex.app.mvp.home.HomePresenter
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

private val homes = mutableListOf<ActivityController<HomeActivity>>()

/**
 * The home shell on its mine tab, switched to as the tab bar's 我的 does; the controller can pause and
 * resume it. Tests that open it call closeMineTabs() after (@After).
 */
fun mineTab(): ActivityController<HomeActivity> {
    TestBackend.backend
    val controller = Robolectric.buildActivity(HomeActivity::class.java).setup().also { homes += it }
    controller.get().presenter.switchFragment(HomePresenter.MINE)
    ShadowLooper.idleMainLooper()
    return controller
}

/**
 * Destroys the home shells mineTab() opened. Robolectric keeps a test's activities alive, and the home
 * page's article ticker (a Timer) would go on scrolling their lists in later tests, where the scroll never
 * ends and idling the main looper hangs; without its view the ticker's next run ends its timer.
 */
fun closeMineTabs() {
    homes.forEach { it.pause().stop().destroy() }
    homes.clear()
}

/** The code of the last SMS the backend stand-in sent to phone, as the phone would show it; null before. */
fun smsTo(phone: String): String? = synchronized(TestBackend.state) { TestBackend.state.smsCodes[phone] }

fun toast(): String? = ShadowToast.getTextOfLatestToast()

fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Activity.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
