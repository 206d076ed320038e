/*
 * Robolectric tests of FavorCarActivity's new, rental and used car tabs. open registers and logs
 * in a fresh phone, puts car ids straight into that account's follows in TestBackend.state and
 * builds the activity. The returned account lets a test follow more cars later and then refresh.
 * Tests tap visible texts on the decor view, read the lists' title columns, and swap or remove
 * Hawk's stored login to make requests fail.
 */
package com.zenbebex.app.mvp.favor

import android.widget.CheckBox
import com.orhanobut.hawk.Hawk
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.column
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.mvp.newcar.NewCarActivity
import com.zenbebex.app.mvp.rent.RentActivity
import com.zenbebex.app.mvp.usedcar.UsedCarActivity
import com.zenbebex.app.rows
import com.zenbebex.app.tap
import com.zenbebex.app.toast
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.waitFor
import com.zenbebex.server.Account
import kotlinx.android.synthetic.main.fragment_favor_car.*
import kotlinx.android.synthetic.main.fragment_new_car_favor.*
import kotlinx.android.synthetic.main.fragment_rent_car_favor.*
import kotlinx.android.synthetic.main.fragment_used_car_favor.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The favourites of a fresh user. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class FavorCarTest {
    /** Logs a fresh user in who follows these cars (the detail pages' follow does that) and opens the favourites. */
    private fun open(vararg follows: Int): Pair<FavorCarActivity, Account> {
        val phone = TestBackend.newPhone()
        TestBackend.login(phone)
        val account = TestBackend.state.accounts.first { it.info.phone == phone }
        // Follows are set on the backend account before the activity is built, so the first load
        // already includes them.
        account.follows += follows.toList()
        return Robolectric.buildActivity(FavorCarActivity::class.java).setup().get() to account
    }

    /** The new, rental and used tabs from user/follows; refresh re-asks; a row opens the car's page. */
    @Test
    fun tabs() {
        // Ids 1, 8 and 5 give exactly one car on each of the new, rental and used tabs.
        val (screen, account) = open(1, 8, 5)
        val root = screen.window.decorView
        waitFor("the new car") { screen.rv_favor_new_car_list?.column(R.id.tv_favor_new_car_title) == listOf("奥迪A4L 2023款 40 TFSI 时尚动感型") }
        root.tap("租车")
        waitFor("the rental car") { screen.rv_favor_rent_car_list?.column(R.id.tv_favor_rent_car_title) == listOf("丰田凯美瑞 2.0L 自动") }
        root.tap("二手车")
        val used = { screen.rv_favor_used_car_list?.column(R.id.tv_favor_used_car_title) }
        waitFor("the used car") { used() == listOf("宝马5系 2019款 530Li 领先型") }
        // A follow added after the first load appears only after the used list is refreshed.
        account.follows += 7
        screen.rv_favor_used_car_list.refresh()
        waitFor("the car followed since") { used() == listOf("宝马5系 2019款 530Li 领先型", "大众帕萨特 2020款 330TSI 精英版") }

        root.tap("宝马5系 2019款 530Li 领先型")
        // The row opens the used-car detail, with a url ending in /5 and carId 5 inside the bundle
        // extra.
        val bundle = shadowOf(screen).nextStartedActivity.getBundleExtra("bundle")!!
        assertEquals("${ConstantUtil.USEDCARDETAIL}/5", bundle.getString("url"))
        assertEquals(5, bundle.getInt("carId"))
        // Back on 新车 (its list has asked for a next page): the first page again, with the car followed since.
        account.follows += 3
        root.tap("新车")
        waitFor("the new cars again") { screen.rv_favor_new_car_list?.column(R.id.tv_favor_new_car_title) == listOf("奥迪A4L 2023款 40 TFSI 时尚动感型", "大众朗逸 2023款 1.5L 自动满逸版") }
    }

    /** Edit mode, a row picked and deleted through user/delFollow; select all; a refused delete; cancel. */
    @Test
    fun delete() {
        // With follows 1 and 3 the new tab lists two cars; titles keeps only the text before the
        // first space of each.
        val (screen, account) = open(1, 3)
        val root = screen.window.decorView
        val titles = { screen.rv_favor_new_car_list?.column(R.id.tv_favor_new_car_title)?.map { it.substringBefore(" ") } }
        val checkBox = { screen.rv_favor_new_car_list.rows().firstOrNull()?.findViewById<CheckBox>(R.id.cb_favor_new_car) }
        waitFor("two cars") { titles() == listOf("奥迪A4L", "大众朗逸") }
        root.tap("编辑")
        // In edit mode the tapped row is picked, and delete then leaves only follow 1 on the
        // backend.
        root.tap("大众朗逸 2023款 1.5L 自动满逸版")
        root.tap("删除")
        waitFor("the car gone") { titles() == listOf("奥迪A4L") }
        assertEquals(listOf(1), account.follows)

        root.tap("全选")
        // Select all checks the boxes and changes its own button's text.
        waitFor("all checked") { checkBox()?.isChecked == true }
        assertEquals("取消全选", screen.tv_favor_car_all.text.toString())
        // An expired login makes the delete fail with its message and leaves the list unchanged.
        Hawk.put("login_info", LoginBean(0, 0, "expired"))
        root.tap("删除")
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "取消关注失败" }
        assertEquals(listOf("奥迪A4L"), titles())
        // Cancel hides the boxes and the delete button and shows edit again.
        root.tap("取消")
        waitFor("the boxes gone") { checkBox()?.isShown == false }
        assertTrue(screen.tv_favor_car_edit.isShown)
        assertFalse(screen.btn_favor_car_delete.isShown)
    }

    /** Empty tabs: each one's button opens its list. */
    @Test
    fun emptyTabs() {
        // With no follows, every tab shows its empty state; started reads the next started
        // activity each time it is called.
        val (screen, _) = open()
        val started = { shadowOf(screen).nextStartedActivity.component!!.className }
        waitFor("the empty state") { screen.tv_new_car_favor_no_result?.isShown == true }
        screen.btn_new_car_favor_no_result.performClick()
        assertEquals(NewCarActivity::class.java.name, started())
        screen.window.decorView.tap("二手车")
        // Both the rental and used empty buttons must be showing once the used tab is opened.
        waitFor("the other tabs' empty state") { screen.btn_used_car_favor_no_result?.isShown == true && screen.btn_rent_car_favor_no_result?.isShown == true }
        screen.btn_rent_car_favor_no_result.performClick()
        assertEquals(RentActivity::class.java.name, started())
        screen.btn_used_car_favor_no_result.performClick()
        assertEquals(UsedCarActivity::class.java.name, started())
    }

    /** Failures: a refused and a failed refresh of each tab say so and end; the next refresh lists the car. */
    @Test
    fun failedRefreshesEnd() {
        val (screen, account) = open()
        // The real login is kept so it can be restored after the failures.
        val login = Hawk.get<LoginBean>("login_info")
        // For one tab, an expired login and then no login each make a refresh end with the tab's
        // failure message. After the login is restored and the given car followed, a refresh lists
        // exactly that one car.
        fun failThenList(tab: String, list: Int, empty: Int, title: Int, message: String, car: Int) {
            screen.window.decorView.tap(tab)
            waitFor("$tab empty") { screen.findViewById<android.view.View>(empty)?.isShown == true }
            val rows = screen.findViewById<XRecyclerView>(list)
            for (bad in listOf(LoginBean(0, 0, "expired"), null)) {
                if (bad != null) Hawk.put("login_info", bad) else Hawk.delete("login_info")
                // Cleared so that the same message from the second failure is seen again.
                ShadowToast.reset()
                rows.refresh()
                waitFor(message) { toast() == message }
            }
            Hawk.put("login_info", login)
            account.follows += car
            rows.refresh()
            waitFor("car $car") { rows.column(title).size == 1 }
        }
        // Car ids 1, 8 and 5 are the ones that tabs() shows on the new, rental and used tabs.
        failThenList("新车", R.id.rv_favor_new_car_list, R.id.btn_new_car_favor_no_result, R.id.tv_favor_new_car_title, "获取关注新车信息失败", 1)
        failThenList("租车", R.id.rv_favor_rent_car_list, R.id.btn_rent_car_favor_no_result, R.id.tv_favor_rent_car_title, "获取关注租车信息失败", 8)
        failThenList("二手车", R.id.rv_favor_used_car_list, R.id.btn_used_car_favor_no_result, R.id.tv_favor_used_car_title, "获取关注二手车信息失败", 5)
    }
}
