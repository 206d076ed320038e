package com.zenbebex.app

import android.view.View
import com.orhanobut.hawk.Hawk
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.requestBean.CardOrderReq
import com.zenbebex.app.http.bean.requestBean.CreateWashOrderReq
import com.zenbebex.app.http.bean.requestBean.WasherStartReq
import com.zenbebex.app.mvp.home.HomeActivity
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

private val homes = mutableListOf<ActivityController<HomeActivity>>()

/**
 * The home shell on its wash tab, opened as the tab bar does. Tests that open it call closeWashTabs()
 * after (@After).
 */
fun washTab(): HomeActivity {
    TestBackend.backend
    val home = Robolectric.buildActivity(HomeActivity::class.java).setup().also { homes += it }.get()
    home.findViewById<View>(R.id.tv_home_tabs_wash).performClick()
    waitFor("wash tab") { home.findViewById<View>(R.id.rv_wash_list) != null }
    // What the shell starts by itself (its permission request) is not the wash tab's.
    while (shadowOf(home).nextStartedActivity != null) Unit
    return home
}

/**
 * Destroys the home shells washTab() opened: the home page's article ticker would go on scrolling their
 * lists in later tests, where the scroll never ends and idling the main looper hangs.
 */
fun closeWashTabs() {
    homes.forEach { it.pause().stop().destroy() }
    homes.clear()
}

// What the logged-in user did earlier, through the server's API, for tests that start further along.

private fun token() = Hawk.get<LoginBean>("login_info").token

private fun data(bean: Any) = DesUtil.encrypt(CommonUtil.toJson(bean))

/** A wash started at washer no (wash/copt), using up what allowed it. */
fun washOnce(no: String) = runBlocking {
    val answer = RetrofitSingleton.instant.startWasher(token(), data(WasherStartReq(no, "31.2304", "121.4737"))).await()
    assertEquals(answer.errmsg, 0, answer.errno)
}

/** An unpaid order of club card id (user/buyUsrCard); returns the user's card id, the order's id. */
fun buyCard(id: Int): Int = runBlocking { RetrofitSingleton.instant.fetchCardOrderId(token(), data(CardOrderReq(id))).await().data!!.id }

/** An unpaid order of one wash at washer no (wash/savecarwash); returns its id. */
fun washOrder(no: String): Int = runBlocking {
    RetrofitSingleton.instant.createWashOrder(token(), data(CreateWashOrderReq(no, "31.2304", "121.4737"))).await().data!!.id!!
}
