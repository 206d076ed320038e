/*
 * Tests UsedCarActivity and its UsedCarFragment list against TestBackend: open posts a sticky
 * location fix and builds the activity, and titles reads the list back as the first word of each
 * row's title. Menus are tapped by their visible text and each result is checked by comparing
 * titles with an expected list. Further tests cover the detail link, the header's city picker,
 * message box and back, the merchant shortcut, a rebuilt fragment view and a search right after
 * the first page.
 */
package com.zenbebex.app.mvp.usedcar

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.column
import com.zenbebex.app.mvp.login.LoginActivity
import com.zenbebex.app.mvp.msgBox.MsgBoxActivity
import com.zenbebex.app.mvp.webview.WebViewRoute
import com.zenbebex.app.tap
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.waitFor
import kotlinx.android.synthetic.main.fragment_used_car.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The used-car list, opened after the located fix. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class UsedCarTest {
    /**
     * The fix is posted sticky before the build so the page can pick it up when created; a null
     * bundle puts a null extra under "bundle".
     */
    private fun open(bundle: Bundle? = null): UsedCarActivity {
        TestBackend.backend
        EventBus.getDefault().postSticky(TestBackend.located())
        return Robolectric.buildActivity(UsedCarActivity::class.java, Intent().putExtra("bundle", bundle)).setup().get()
    }

    /**
     * Only the text before the first space is kept, so "本田雅阁 2018款 260TURBO 精英版" reads as "本田雅阁".
     */
    private fun UsedCarActivity.titles() = rv_used_car_list.column(R.id.tv_used_car_title).map { it.substringBefore(" ") }

    /**
     * The located city's three cars, in the order the list shows them by default.
     */
    private val all = listOf("宝马5系", "本田雅阁", "大众帕萨特")

    /** The located city's used cars, filtered and sorted through the menus, searched by text. */
    @Test
    fun browseFilterAndSearch() {
        val screen = open()
        val root = screen.window.decorView
        waitFor("the located city's cars") { screen.titles() == all }
        assertEquals("上海", screen.tv_used_car_city.text.toString())
        // The first row's year and mileage line, area and price, read column by column.
        assertEquals(listOf("2019/4.6万公里", "上海市", "¥ 26.80 万"), listOf(R.id.tv_used_car_property, R.id.tv_used_car_area,
            R.id.tv_used_car_price).map { screen.rv_used_car_list.column(it)[0] })

        root.tap("品牌")
        root.tap("本田")
        waitFor("本田's car") { screen.titles() == listOf("本田雅阁") }
        // Tapping a chosen brand again removes it and brings back all three cars.
        root.tap("本田")
        waitFor("the brand chip undone") { screen.titles() == all }
        root.tap("首付")
        root.tap("4-5万")
        waitFor("4-5万") { screen.titles() == listOf("大众帕萨特") }
        root.tap("重置")
        waitFor("all cars again") { screen.titles() == all }
        root.tap("默认排序")
        root.tap("车价最低")
        waitFor("cheapest first") { screen.titles() == listOf("本田雅阁", "大众帕萨特", "宝马5系") }

        // An empty search is refused with a toast straight away, so no wait is needed.
        screen.et_used_car_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("搜索内容为空", ShadowToast.getTextOfLatestToast())
        screen.et_used_car_search.setText("雅阁")
        screen.iv_used_car_search_btn.performClick()
        waitFor("the match") { screen.titles() == listOf("本田雅阁") }
        root.tap("清除")
        // Only the number of rows is checked after clearing the search, not their order.
        waitFor("all cars again") { screen.titles().size == 3 }
    }

    /** A row opens the used car's detail page. */
    @Test
    fun detail() {
        val screen = open()
        screen.window.decorView.tap("本田雅阁 2018款 260TURBO 精英版")
        val bundle = shadowOf(screen).nextStartedActivity.getBundleExtra("bundle")!!
        // The detail link is USEDCARDETAIL followed by the car's id, 6 for this row.
        assertEquals("${ConstantUtil.USEDCARDETAIL}/6", bundle.getString("url"))
        assertEquals(6, bundle.getInt("carId"))
        assertEquals(WebViewRoute.USEDCAR.route, bundle.getInt("route"))
    }

    /** The header: a picked city, the message box (login first), back. */
    @Test
    fun headerShortcuts() {
        val screen = open()
        waitFor("cars") { screen.titles() == all }
        screen.tv_used_car_city.performClick()
        waitFor("the city picker") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        // Finds the index of the picker item equal to "杭州"; first throws if the picker has no such
        // city.
        shadowOf(picker).clickOnItem((0 until picker.listView.count).first { picker.listView.adapter.getItem(it) == "杭州" })
        waitFor("no result") { screen.iv_used_car_no_result.visibility == View.VISIBLE }
        assertEquals("杭州", screen.tv_used_car_city.text.toString())

        // Logged out, the message icon opens login; after login the same icon opens the message
        // box.
        screen.iv_used_car_msg.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        TestBackend.login()
        screen.iv_used_car_msg.performClick()
        assertEquals(MsgBoxActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        screen.iv_used_car_back.performClick()
        assertTrue(screen.isFinishing)
    }

    /** The merchant tab's shortcut (service=true): the bound merchant's used cars only. */
    @Test
    fun merchantShortcut() {
        val phone = TestBackend.newPhone()
        TestBackend.login(phone)
        // What user/bindDept does: the user's merchant is the new-car shop.
        TestBackend.state.accounts.first { it.info.phone == phone }.info.deptId = 1
        // With service set and the account's deptId at 1, the list is expected to end empty with
        // the no-result image shown.
        val screen = open(Bundle().apply { putBoolean("service", true) })
        waitFor("no result") { screen.iv_used_car_no_result.visibility == View.VISIBLE }
        assertEquals(emptyList<String>(), screen.titles())
    }

    /** The fragment's view made again (detached, attached): its menus still filter. */
    @Test
    fun viewMadeAgain() {
        val screen = open()
        waitFor("cars") { screen.titles() == all }
        val fragments = screen.supportFragmentManager
        val fragment = fragments.fragments.filterIsInstance<UsedCarFragment>().single()
        // commitNow runs each transaction at once, so the fragment's view is torn down and made
        // again before the menus are tapped.
        fragments.beginTransaction().detach(fragment).commitNow()
        fragments.beginTransaction().attach(fragment).commitNow()
        screen.window.decorView.tap("首付")
        screen.window.decorView.tap("4-5万")
        waitFor("4-5万") { screen.titles() == listOf("大众帕萨特") }
    }

    /** A search right after the first page (whose end asked for page 2) shows its match from page 1. */
    @Test
    fun searchFirst() {
        val screen = open()
        waitFor("cars") { screen.titles() == all }
        screen.et_used_car_search.setText("雅阁")
        screen.iv_used_car_search_btn.performClick()
        waitFor("the match") { screen.titles() == listOf("本田雅阁") }
    }
}
