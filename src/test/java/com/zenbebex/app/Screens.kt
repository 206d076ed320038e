package com.zenbebex.app

import android.app.Activity
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import com.zenbebex.app.mvp.home.HomeActivity
import com.zenbebex.app.mvp.home.HomePresenter
import com.zenbebex.app.mvp.home.ServiceFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

private val homes = mutableListOf<ActivityController<HomeActivity>>()

/** The home shell, started against the backend stand-in; tests that open one call closeHomes() after (@After). */
fun homeShell(): ActivityController<HomeActivity> {
    TestBackend.backend
    return Robolectric.buildActivity(HomeActivity::class.java).setup().also { homes += it }
}

/** The home shell on its mine tab, switched to as the tab bar's 我的 does; the controller can pause and resume it. */
fun mineTab(): ActivityController<HomeActivity> {
    val controller = homeShell()
    controller.get().presenter.switchFragment(HomePresenter.MINE)
    ShadowLooper.idleMainLooper()
    return controller
}

/** The home shell on its wash tab, opened as the tab bar does. */
fun washTab(): HomeActivity {
    val home = homeShell().get()
    home.findViewById<View>(R.id.tv_home_tabs_wash).performClick()
    waitFor("wash tab") { home.findViewById<View>(R.id.rv_wash_list) != null }
    // What the shell starts by itself (its permission request) is not the wash tab's.
    while (shadowOf(home).nextStartedActivity != null) Unit
    return home
}

/**
 * The service map as a user reaches it (服务, then 附近门店), given the fix its location client would
 * report; returns once the shops near it are listed.
 */
fun serviceMap(): HomeActivity {
    val home = homeShell().get()
    home.tap(R.id.tv_home_tabs_service)
    ShadowLooper.idleMainLooper()
    home.tap(R.id.tv_my_merchant_nearby)
    ShadowLooper.idleMainLooper()
    home.supportFragmentManager.fragments.filterIsInstance<ServiceFragment>().single().onLocationChanged(TestBackend.located())
    waitFor("shops") { "您附近有4家门店" in home.findViewById<View>(R.id.home_content).texts() }
    return home
}

/** Destroys the home shells opened here: Robolectric keeps a test's activities alive, and with them the home page's article ticker. */
fun closeHomes() {
    homes.forEach { it.pause().stop().destroy() }
    homes.clear()
}

/** The code of the last SMS the backend stand-in sent to phone, as the phone would show it; null before. */
fun smsTo(phone: String): String? = synchronized(TestBackend.state) { TestBackend.state.smsCodes[phone] }

fun toast(): String? = ShadowToast.getTextOfLatestToast()

fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The classes of the fragments this activity shows, in the order they were added. */
fun FragmentActivity.shownFragments() = supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass }

fun Activity.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
