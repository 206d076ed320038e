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

/** The home shell on its mine tab, switched to as the tab bar's 我的 does; the controller can pause and resume it. */
fun mineTab(): ActivityController<HomeActivity> {
    TestBackend.backend
    val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
    controller.get().presenter.switchFragment(HomePresenter.MINE)
    ShadowLooper.idleMainLooper()
    return controller
}

/** The code of the last SMS the backend stand-in sent to phone, as the phone would show it; null before. */
fun smsTo(phone: String): String? = synchronized(TestBackend.state) { TestBackend.state.smsCodes[phone] }

fun toast(): String? = ShadowToast.getTextOfLatestToast()

fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Activity.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
